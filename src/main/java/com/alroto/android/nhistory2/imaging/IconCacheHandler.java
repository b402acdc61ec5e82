/*
 * Turns a package's launcher icon into a 96 by 96 PNG at cache/icons/<package>.png and later hands
 * it out as a file URI or a decoded bitmap. handleAppIcon has to run for a package before the
 * getters are useful: until it has written the file, getIconUri and getBitmap return null. All
 * three build the same path from the package name, so separate instances for one package share one
 * file.
 */
package com.alroto.android.nhistory2.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.alroto.android.nhistory2.helpers.MyLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the launcher icon of a package as a PNG file in the cache dir, written once when a
 * notification of that package arrives; the list, the detail and the widget draw it from there.
 */
public class IconCacheHandler {
    public static final String LOGTAG = "IconCacheHandler";
    private static final int ICON_SIZE_PX = 96;

    private final Context context;
    private final String packageName;

    public IconCacheHandler(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    private File getIconFile() {
        return new File(new File(context.getCacheDir(), "icons"), packageName + ".png");
    }

    public void handleAppIcon() {
        try {
            File iconFile = getIconFile();
            // An existing file is never rewritten, so a later change to the app's icon is not
            // picked up here.
            if (iconFile.exists()) {
                return;
            }
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE_PX, ICON_SIZE_PX, Bitmap.Config.ARGB_8888);
            // setBounds scales the icon to the fixed bitmap size, whatever its own size.
            icon.setBounds(0, 0, ICON_SIZE_PX, ICON_SIZE_PX);
            icon.draw(new Canvas(bitmap));
            iconFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(iconFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown package or an unwritable directory, is only logged
            // and leaves no file behind.
            MyLog.d(LOGTAG, "no icon cached for " + packageName + ": " + e.getMessage());
        }
    }

    public String getIconUri() {
        File iconFile = getIconFile();
        return iconFile.exists() ? Uri.fromFile(iconFile).toString() : null;
    }

    public Bitmap getBitmap() {
        File iconFile = getIconFile();
        return iconFile.exists() ? BitmapFactory.decodeFile(iconFile.getAbsolutePath()) : null;
    }
}
