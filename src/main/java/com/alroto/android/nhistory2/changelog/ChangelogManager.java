package com.alroto.android.nhistory2.changelog;

import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.changelog.ChangelogBuilder;
import com.alroto.android.nhistory2.helpers.FirstRunHelper;

/**
 * This will handle the logic to determine if the Changelog should be shown
 * on the first run of the installed app version
 */
public class ChangelogManager {

    public static final String LOGTAG = "ChangelogManager";

    private AppCompatActivity activity;

    public ChangelogManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * it will check for a FIRST RUN of this version, if true, will show up the Changelog
     */
    public void handle() {
        // FirstRunHelper decides whether this is the first run of the installed version.
        if (FirstRunHelper.isVersionFirstRun(activity)) {
            showChangelog();
        }
    }

    /**
     * it will fire the Changelog dialog
     */
    public void showChangelog() {
        // The library's own show-on-start tracking is off because handle() already decides when
        // the dialog appears.
        new ChangelogBuilder()
                .withUseBulletList(true) // bullet list or html?
                .withManagedShowOnStart(false)
                .buildAndShowDialog(activity, false);
    }
}
