/*
 * Opens saved audio files in an external player. A single name goes straight to an ACTION_VIEW
 * intent; several names are first offered in a picker dialog, and the chosen one is opened the
 * same way. Names are resolved against the audio directory reported by WhatsappFileHandler, and a
 * file that no longer exists is skipped without notice. Launch failures show a toast, and other
 * errors are swallowed.
 */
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;

import java.io.File;
import java.util.List;

public class WAAudioViewer {

    private Activity activity;

    public WAAudioViewer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null or empty input does nothing, and a single name skips the dialog. Every exception thrown
     * while building or showing the dialog is swallowed.
     */
    public void show(List<String> fileNames) {
        try {

        if (fileNames == null || fileNames.size() == 0) return;

        if (fileNames.size() == 1) {
            showOne(fileNames.get(0));
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.select_audio_file);
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });

        // Reuses the row adapter from WAVideoViewer, which shows each name with its first
        // character as an initial.
        final WAVideoViewer.VideoFileAdapter adapter = new WAVideoViewer.VideoFileAdapter(
                activity,
                R.layout.videofile_list_item,
                fileNames);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is the tapped row index, so it maps directly to the adapter item.
                final String fileName = adapter.getItem(which);
                WAAudioViewer.this.showOne(fileName);
                d.dismiss();
            }
        });

        dialog.show();
        } catch(Exception e) {}
    }

    private void showOne(String fileName) {
        Uri selectedUri = getProperUri(fileName);
        if (selectedUri == null) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "audio/*");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Toast.makeText(Application.getContext(), R.string.error_starting_chooser, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {}
        }
    }

    /**
     * Builds the directory, a separator and the name, and returns a file: Uri only if that file
     * exists, otherwise null.
     */
    private Uri getProperUri(String fileName) {
        String dirName = (new WhatsappFileHandler().getMyWhatsappAudiosDir()) + File.separator;
        File file = new File(dirName + fileName);
        if (!file.exists()) return null;

        return Uri.fromFile(file);
    }

    /**
     * Binds each name and its first character to the row layout. Names must be at least one
     * character long, since the initial is taken with substring(0, 1).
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
            // Inflates a row only when none is recycled; otherwise the given view is rebound.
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
