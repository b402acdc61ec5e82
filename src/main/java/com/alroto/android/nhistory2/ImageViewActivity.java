/*
 * Shows the first name from a semicolon-separated list passed in the intent. The name is resolved
 * inside WhatsappFileHandler's images directory and loaded into one ImageView through
 * SmartImageLoader. A missing extra, a missing file or a load exception ends the activity. The
 * static startActivity builds the launching intent and works with or without a calling activity.
 */
package com.alroto.android.nhistory2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappFileHandler;
import com.alroto.android.nhistory2.imaging.SmartImageLoader;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ImageViewActivity extends BaseActivity {

    public static final String LOGTAG = "ImageViewActivity";
    public static final String INTENT_FILENAMES = "filenames";

    @BindView(R.id.image) ImageView imageView;

    private List<String> filenames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ButterKnife.bind(this);
        retrieveFilenames();
        // finish only schedules closing, so loadUi still runs; with no names, the exception from
        // filenames.get(0) is caught there and finish is called again.
        if (filenames == null || filenames.size() == 0) {
            finish();
        }
        loadUi();
    }

    private void loadUi() {
        if (filenames == null || filenames.size() == 0) {
            finish();
        }
        try {
            // Only the first name is displayed; for example, "a.jpg;b.jpg" shows a.jpg.
            String pathUri = generateUri(filenames.get(0));
            if (pathUri == null) {
                finish();
            }
            SmartImageLoader.loadImageWithPicassoInto(this, pathUri, imageView, null);
        } catch (Exception ex) {
            finish();
        }
    }

    private String generateUri(String filename) {
        String dir = new WhatsappFileHandler().getMyWhatsappImagesDir();
        // The name is appended to the directory as-is; for example, directory "/x" and "a.jpg"
        // give "/x/a.jpg".
        String filepath = dir + File.separator + filename;

        File file = new File(filepath);
        if (!file.exists()) {
            return null;
        }

        return Uri.fromFile(file).toString();
    }

    private void retrieveFilenames() {
        // Any exception leaves filenames null, which onCreate treats like an absent extra.
        try {
            String filenamesString = getIntent().getStringExtra(INTENT_FILENAMES);
            if (filenamesString != null && !filenamesString.isEmpty()) {
                // split drops trailing empty strings: "a.jpg;b.jpg;" yields two names, while
                // "a.jpg;;b.jpg" keeps an empty middle entry.
                String[] auxPaths = filenamesString.split(";");
                filenames = new LinkedList<String>();
                for (String filename : auxPaths) {
                    filenames.add(filename);
                }
            }
        } catch (Exception ex) {

        }
    }

    public static void startActivity(Activity activity, String filenames) {
        Context context = (activity == null) ? Application.getContext() : activity;
        Intent intent = new Intent(context, ImageViewActivity.class);
        if (activity == null) {
            // starting from the application context requires a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null or empty list is not added, so the started activity finds no extra and finishes
        // at once.
        if(filenames != null && !filenames.isEmpty()) {
            intent.putExtra(INTENT_FILENAMES, filenames);
        }
        context.startActivity(intent);
    }
}
