package com.alroto.android.nhistory2.file_events.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.nhistory2.R;

import java.io.File;
import java.util.List;

public class WAVideoViewer {

    private Activity activity;

    public WAVideoViewer(Activity activity) {
        this.activity = activity;
    }

    public void show(List<String> fileNames) {
        try {

        // Null or empty input does nothing. The catch covers the direct single-file call and the
        // building of the dialog; a showOne started from a dialog click runs later, outside it.
        if (fileNames == null || fileNames.size() == 0) return;

        if (fileNames.size() == 1) {
            showOne(fileNames.get(0));
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.select_video_file);
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });

        final VideoFileAdapter adapter = new VideoFileAdapter(
                activity,
                R.layout.videofile_list_item,
                fileNames);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is the tapped row index, mapped back to the file name through the adapter.
                final String fileName = adapter.getItem(which);
                WAVideoViewer.this.showOne(fileName);
                d.dismiss();
            }
        });

        dialog.show();
        } catch(Exception e) {}
    }

    /**
     * A missing file returns quietly; unlike the audio viewer, no toast is shown here if
     * startActivity throws.
     */
    private void showOne(String fileName) {
        Uri selectedUri = getProperUri(fileName);
        if (selectedUri == null) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "video/*");
        activity.startActivity(intent);
    }

    /**
     * Returns a file: Uri for the directory, a separator and the name only when that file exists,
     * otherwise null.
     */
    private Uri getProperUri(String fileName) {
        String dirName = (new WhatsappFileHandler().getMyWhatsappVideosDir()) + File.separator;
        File file = new File(dirName + fileName);
        if (!file.exists()) return null;

        return Uri.fromFile(file);
    }

    /**
     * Binds each name and its first character to the row layout; names must be non-empty for
     * substring(0, 1).
     */
    public static class VideoFileAdapter extends ArrayAdapter<String> {

        private List<String> data;

        public VideoFileAdapter(Context context, int resource, List<String> vFiles) {
            super(context, resource, vFiles);
            this.data = vFiles;
        }

        @Override
        public View getView(int position, View cView, ViewGroup parent) {

            View view = cView;
            // Reuses a recycled row when one is given and inflates only otherwise.
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                view = layoutInflater.inflate(R.layout.videofile_list_item, parent, false);
            }
            String fileName = data.get(position);
            ((TextView) view.findViewById(R.id.tv_text)).setText(fileName);
            ((TextView) view.findViewById(R.id.tv_text_initial)).setText(fileName.substring(0, 1));

            return view;
        }

    }
}
