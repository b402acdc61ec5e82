// Stand-in for the changelog library (not served here): a dialog listing the releases and changes
// of the app's res/raw/changelog.xml (<changelog><release versionName=".."><change>text</change>).
package com.michaelflisar.changelog;

import android.util.Xml;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Builds a plain-text AlertDialog from the raw changelog XML, where the library renders the
 * releases as rows in a list; withManagedShowOnStart and the darkTheme flag are ignored.
 */
public class ChangelogBuilder {
    private boolean bulletList;

    public ChangelogBuilder withUseBulletList(boolean bulletList) {
        this.bulletList = bulletList;
        return this;
    }

    public ChangelogBuilder withManagedShowOnStart(boolean managed) {
        return this;
    }

    public AlertDialog buildAndShowDialog(AppCompatActivity activity, boolean darkTheme) {
        StringBuilder text = new StringBuilder();
        int id = activity.getResources().getIdentifier("changelog", "raw", activity.getPackageName());
        try (InputStream in = activity.getResources().openRawResource(id)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("release".equals(parser.getName())) {
                    text.append(text.length() > 0 ? "\n" : "").append(parser.getAttributeValue(null, "versionName")).append('\n');
                } else if ("change".equals(parser.getName())) {
                    text.append(bulletList ? "\u2022 " : "").append(parser.nextText().trim()).append('\n');
                }
            }
        } catch (Exception e) {
            text.append(e.getMessage());
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Changelog")
                .setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
