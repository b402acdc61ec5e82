package com.alroto.android.nhistory2.app_widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.SplashActivity;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

/**
 * Home-screen widget with a list of notifications, a top bar that opens the app, and a
 * free-version panel hidden for premium users.
 */
public class NewAppWidget extends AppWidgetProvider {

    private static final String LOGTAG = "NewAppWidget";

    /**
     * Same string as the system update action, so both this app's broadcasts and system update
     * broadcasts refresh the list.
     */
    public static final String UPDATE_MEETING_ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static final String EXTRA_ITEM = "notification_id";
    public static final String UPDATE_PURCHASE = "android.appwidget.action.APPWIDGET_UPDATE_PURCHASE";

    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager mgr=AppWidgetManager.getInstance(context);


        // When we receive an update broadcast,
        // we need to notify the ListView
        if (intent.getAction().equals(UPDATE_MEETING_ACTION)) {
            ComponentName cn=new ComponentName(context, NewAppWidget.class);
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            MyLog.d("received",intent.getAction());
            // Now update all widgets
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view);
        }else if (intent.getAction().equals(UPDATE_PURCHASE)) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.new_app_widget);
            handlePurchaseState(views);
            ComponentName cn=new ComponentName(context, NewAppWidget.class);
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            mgr.partiallyUpdateAppWidget(appWidgetIds, views);
            MyLog.d("received",intent.getAction());
            // Now update all widgets
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view);
        }
        // Called last so the base class still dispatches the standard widget events to the
        // callbacks below.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Here we setup the intent which points to the ListViewWidgetService service which will
            // provide the views for this collection.
            Intent intent = new Intent(context, ListViewWidgetService.class);
            //Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Puts the extras into the data URI so each widget id gives a distinct intent. Intents
            // that differ only in extras compare equal, and the widgets would then share one
            // factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Instantiate the RemoteViews object for the App Widget layout.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService  through the specified intent.
            // This is how you populate the data.
            rv.setRemoteAdapter(R.id.list_view, intent);

            // Rows open the app through SplashActivity, so the lock stays in force; the template
            // is mutable so that each row's fill-in intent adds its notification_id.
            Intent clickIntent = new Intent(context, SplashActivity.class);
            PendingIntent clickPI = PendingIntent
                    .getActivity(context, 0,
                            clickIntent,
                            PendingIntent.FLAG_MUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            // Rows only add fill-in intents, and setOnClickFillInIntent has no effect on a list
            // without a template.
            rv.setPendingIntentTemplate(R.id.list_view, clickPI);

            // The empty view is displayed when the collection has no items.
            // It should be in the same layout used to instantiate the RemoteViews
            // object above.
            //
            rv.setEmptyView(R.id.list_view, R.id.empty_view);

            //The purchase stuff
            handlePurchaseState(rv);
            //Handle on click
            handleOnClick(context, rv);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Shows the free-version panel unless the stored premium flag is set.
     */
    private void handlePurchaseState(RemoteViews rv) {
        if(InAppPurchase.isPremiumBySharedPrefsValue()){
            rv.setViewVisibility(R.id.linlay_widget_free, View.GONE);
        }else {
            rv.setViewVisibility(R.id.linlay_widget_free, View.VISIBLE);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    private void handleOnClick(Context context, RemoteViews rv) {
        //When the top bar is clicked, the SplashActivity is called
        Intent newintent = new Intent(Intent.ACTION_MAIN);
        newintent.addCategory(Intent.CATEGORY_LAUNCHER);
        newintent.setComponent(new ComponentName(context.getPackageName(),
                SplashActivity.class.getName()));
        // Request code 0 is also used by the list template. The two PendingIntents stay separate
        // because only this intent has an action and a category.
        PendingIntent pi = PendingIntent.getActivity(context, 0, newintent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.linlay_top_bar, pi);
    }
}
