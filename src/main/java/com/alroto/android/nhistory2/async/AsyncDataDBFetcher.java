/*
 * Background task that loads one page of notifications as cards. It first copies the
 * show-notifications and show-toasts preferences into the query object, then queries DBHelper by
 * date range and trash flag. It turns the rows into cards with NotificationCardBuilder and hands
 * the result to the listener on the main thread.
 */
package com.alroto.android.nhistory2.async;

import android.os.AsyncTask;

import com.dexafree.materialList.card.Card;
import com.alroto.android.nhistory2.cards.NotificationCardBuilder;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.pojo.CustomData;

import java.util.List;

public class AsyncDataDBFetcher extends AsyncTask<Void, Void, List<Card>> {

    public static final String LOGTAG = "AsyncDataDBFetcher";

    interface OnCompleteListener{
        void onData(List<Card> cards);
    }

    private CustomData customData;
    private boolean trashFlag;
    private OnCompleteListener onCompleteListener;

    public AsyncDataDBFetcher(CustomData customData, boolean trashFlag, OnCompleteListener onCompleteListener) {
        this.customData = customData;
        this.trashFlag = trashFlag;
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected List<Card> doInBackground(Void... voids) {

        MyLog.d(LOGTAG, "dataloading STARTED ...");
        // If any step throws, this stays null and the listener receives null. AsyncDataLoader
        // handles null like an empty page, except that it does not mark the end of the data.
        List<Card> cards = null;
        try {
            // Both preference flags default to true when they are unset. A null customData skips
            // this step and is passed to the query unchanged.
            if (customData != null) {
                customData.setShowNotifications(SharedPreferencesHelper.getInstance().getBoolean("view_notifications", true));
                customData.setShowToasts(SharedPreferencesHelper.getInstance().getBoolean("view_toasts", true));
            }
            List<MyNotification> myNotifications = DBHelper.getInstance().findNotificationByTrashFlagAndDateRange(customData, trashFlag);
            NotificationCardBuilder cardBuilder = new NotificationCardBuilder();
            cards = cardBuilder.buildCards(myNotifications);
            MyLog.d(LOGTAG, "dataloading FINISHED ...");
        } catch (Exception e) {
            //fail ..
        }
        return cards;
    }

    @Override
    protected void onPostExecute(List<Card> cards) {
        super.onPostExecute(cards);
        // This runs on the main thread after doInBackground. The listener must not be null.
        onCompleteListener.onData(cards);
    }
}
