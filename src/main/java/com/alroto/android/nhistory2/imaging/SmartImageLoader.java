package com.alroto.android.nhistory2.imaging;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads an image URI (file:// or http) into a view through the Picasso singleton; a missing URI
 * shows the placeholder, when one is given.
 */
public class SmartImageLoader {

    public static void loadImageWithPicassoInto(Context context, String uri, ImageView target, Integer placeholderResId) {
        if (uri == null || uri.isEmpty()) {
            if (placeholderResId != null) {
                target.setImageResource(placeholderResId);
            }
            return;
        }
        RequestCreator request = Picasso.with(context).load(uri);
        if (placeholderResId != null) {
            request.placeholder(placeholderResId).error(placeholderResId);
        }
        request.into(target);
    }
}
