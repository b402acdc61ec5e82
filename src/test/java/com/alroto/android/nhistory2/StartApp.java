/*
 * Starts the app as the launcher would and prints a trace of what follows, without asserting
 * anything. It builds SplashActivity, answers a showing appcompat consent dialog with its positive
 * button, then builds each activity that the current one starts until it reaches MainActivity. It
 * then prints the screen's title, its fragment, the visible texts, any newer dialog, the visible
 * menu titles and every activity started afterwards. texts() gathers the visible text of a view
 * tree for each of these prints.
 */
package com.alroto.android.nhistory2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the app as the launcher does, answers the consent dialog,
 * follows the started activities to MainActivity and prints what its screen shows. Its name keeps
 * it out of the test run; it runs with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.alroto.android.nhistory2", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        System.out.println("started: " + activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()).replace('\n', ' '));
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("answered: personalised ads");
        }
        Intent next;
        // The loop ends at MainActivity, or when the current activity started nothing. The casts
        // to MainActivity below assume it ended at MainActivity.
        while (!(activity instanceof MainActivity) && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("-> " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        // Idling first lets posted startup work change the screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        System.out.println("fragment: " + activity.getFragmentManager().findFragmentById(R.id.fragment_placeholder).getClass().getSimpleName());
        String shown = texts(activity.findViewById(R.id.fragment_placeholder));
        System.out.println("shows: " + (shown.isEmpty() ? "an empty list" : shown));
        Dialog onTop = ShadowDialog.getLatestDialog();
        // Comparing with the consent dialog keeps it from being printed a second time.
        if (onTop != null && onTop != dialog && onTop.isShowing()) {
            System.out.println("dialog on top: " + texts(onTop.getWindow().getDecorView()).replace('\n', ' '));
        }
        // Only visible items are listed, and the separator is added only once the builder already
        // holds a title.
        StringBuilder menu = new StringBuilder();
        for (int i = 0; i < ((MainActivity) activity).getOptionsMenu().size(); i++) {
            MenuItem item = ((MainActivity) activity).getOptionsMenu().getItem(i);
            if (item.isVisible()) {
                menu.append(menu.length() > 0 ? ", " : "").append(item.getTitle());
            }
        }
        System.out.println("menu: " + menu);
        // Drains what MainActivity started. An implicit intent has no component, so its action is
        // printed instead.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("it then opens: " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction()));
        }
    }

    /**
     * Resolves the intent's explicit component to a class, so the intent must name one. A missing
     * class becomes an IllegalStateException that fails the run with the cause attached.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first and gives each shown TextView, buttons included, as "[text] ".
     * For example, a layout with a title "A" and a button "OK" yields "[A] [OK] ". A tree with no
     * shown text gives "", which the caller prints as an empty list.
     */
    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
