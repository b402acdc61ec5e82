/*
 * Supplies the rows of the home-screen widget list. onCreate starts with an empty record list, and
 * onDataSetChanged replaces it with notifications that are not in the trash, fetched from DBHelper
 * and capped at 7 or 50 depending on the stored premium flag. getCount and getViewAt then read
 * whatever the last reload stored. Each row shows the app icon, title, text, date and time, and
 * carries a fill-in intent with the notification id; that intent is merged into the click template
 * set on the list by NewAppWidget.
 */
package com.alroto.android.nhistory2.app_widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.SplashActivity;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.LocaleHelper;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.imaging.IconCacheHandler;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

import java.util.LinkedList;
import java.util.List;

public class ListviewRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public static final String LOGTAG = "ListViewRemoteViewsFactory";
    private List<MyNotification> records;
    private Context mContext;

    public static final int LIMIT_FREE = 7;  //Limit recent items for free version
    public static final int LIMIT_PRO = 50;  //Limit recent items for PRO version

    /**
     * DBHelper is created here so that DBHelper.getInstance() in onDataSetChanged has an instance
     * even when only the widget side of the app is running.
     */
    public ListviewRemoteViewsFactory(Context ctxt, Intent intent) {
        this.mContext = ctxt;
        //instantiates from the application
        DBHelper.newInstance(mContext);
    }

    @Override
    public void onCreate() {
        // Starting with an empty list lets getCount return 0 before the first reload instead of
        // failing on a null list.
        this.records = new LinkedList<MyNotification>();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        //Get the inflated view
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.new_app_widget_item);
        //Get record from the dataset
        MyNotification not = records.get(position);
        //Populate the view
        drawItem(not, rv);
        //Handle on click
        handleOnClick(not, rv);
        return (rv);
    }

    /**
     * The fill-in intent is merged with the PendingIntent template that NewAppWidget sets on
     * list_view, so a tap on a row opens SplashActivity with this row's notification id under
     * EXTRA_ITEM.
     */
    private void handleOnClick(MyNotification not, RemoteViews rv) {
        Intent newintent = new Intent(Intent.ACTION_MAIN);
        newintent.addCategory(Intent.CATEGORY_LAUNCHER);
        newintent.setComponent(new ComponentName(mContext.getPackageName(), SplashActivity.class.getName()));
        newintent.putExtra(NewAppWidget.EXTRA_ITEM, not.getId());
        newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rv.setOnClickFillInIntent(R.id.item_layout, newintent);
    }

    /**
     * The date and time are formatted inside a try block. If formatting throws, the row still
     * shows its icon, title and text, and the two date fields keep whatever the layout gives them.
     */
    private void drawItem(MyNotification item, RemoteViews rv) {
        rv.setImageViewBitmap(R.id.notification_icon, (new IconCacheHandler(mContext, item.getPack())).getBitmap());
        rv.setTextViewText(R.id.firstLine, item.getTitle());
        rv.setTextViewText(R.id.secondLine, item.getText());
        try {
            rv.setTextViewText(R.id.notif_item_date, LocaleHelper.getMediumFormatedDate(item.getReceived()));
            rv.setTextViewText(R.id.notif_item_time, LocaleHelper.getFormatedTime(item.getReceived()));
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        MyLog.d(LOGTAG,"size="+records.size());
        return (records.size());
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row is inflated from new_app_widget_item, so only one view type exists.
        return (1);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return (position);
    }

    @Override
    public boolean hasStableIds() {
        return (true);
    }

    @Override
    public void onDataSetChanged() {
        // Passing false selects notifications that are not in the trash. The limit is computed
        // again on every reload, so a change in premium state takes effect on the next
        // data-changed notification.
        this.records = DBHelper.getInstance().findNotificationByTrashFlagAndLimit(false, calculateLimit());
        MyLog.d(LOGTAG,"fetched " + records.size() + " items");
    }

    private int calculateLimit() {
        // For example, a premium user sees up to 50 rows and a free user up to 7.
        if(InAppPurchase.isPremiumBySharedPrefsValue()){
            return LIMIT_PRO;
        }
        return LIMIT_FREE;
    }

    @Override
    public void onDestroy() {
        // This drops the rows held by the factory when the widget host destroys it.
        this.records.clear();
    }
}
