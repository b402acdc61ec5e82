/*
 * Shows saved images in a full-screen swipeable gallery built with ImageViewer. File names are
 * resolved against the images directory from WhatsappFileHandler and files that do not exist are
 * dropped. The remaining file: Uri strings go to the viewer, starting at the first image. An
 * overlay with left and right chevrons is updated on each image change.
 */
package com.alroto.android.nhistory2.file_events.whatsapp;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.alroto.android.nhistory2.R;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WAImageViewer {

    private Activity activity;

    public WAImageViewer(Activity activity) {
        this.activity = activity;
    }

    public void show(List<String> fileNames) {
        try {

        // Nothing is shown for an empty list or when none of the files exist. Any exception,
        // including one from a null list, is swallowed.
        if (fileNames.size() == 0) return;

        final List<String> uriStrings = getUriStrings(fileNames);
        if (uriStrings.size() == 0) return;

        final View overlayView = LayoutInflater.from(activity).inflate(R.layout.image_overlay, null);

        final View leftChevron = overlayView.findViewById(R.id.img_overlay_nav_left);
        final View rightChevron = overlayView.findViewById(R.id.img_overlay_nav_right);

        new ImageViewer.Builder<>(
                activity,
                uriStrings)
                .setStartPosition(0)
                .setBackgroundColor(activity.getResources().getColor(R.color.colorAccentOld))
                .setOverlayView(overlayView)
                .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                    @Override
                    public void onImageChange(int position) {
                        // Hides the left chevron on the first image and the right one on the last.
                        // E.g. with 3 images, position 2 hides only the right chevron; with 1
                        // image, both are hidden.
                        if (position == 0) {
                            leftChevron.setVisibility(View.GONE);
                        } else {
                            leftChevron.setVisibility(View.VISIBLE);
                        }
                        if (position == uriStrings.size() - 1) {
                            rightChevron.setVisibility(View.GONE);
                        } else {
                            rightChevron.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .show();
        } catch(Exception e) {}
    }

    /**
     * Keeps input order and skips missing files, so viewer positions refer to this filtered list,
     * not to fileNames.
     */
    private List<String> getUriStrings(List<String> fileNames) {
        String dirName = (new WhatsappFileHandler().getMyWhatsappImagesDir()) + File.separator;
        List<String> result = new ArrayList<>();
        for (String fileName : fileNames) {
            final File file = new File(dirName + fileName);
            if (file.exists())  {
                result.add(Uri.fromFile(file).toString());
            }
        }
        return result;
    }

}
