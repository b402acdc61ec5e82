package com.alroto.android.nhistory2.app_widgets;

import android.content.Context;
import android.content.Intent;

/**
 * Sends explicit broadcasts to NewAppWidget to refresh either its list or its purchase state.
 */
public class NewAppWidgetUpdater {

    private Context context;

    public NewAppWidgetUpdater(Context context) {
        this.context = context;
    }

    public void update() {
        try {
            Intent tupdate = new Intent(context, NewAppWidget.class);
            tupdate.setAction(NewAppWidget.UPDATE_MEETING_ACTION);
            context.sendBroadcast(tupdate);
        }catch (Exception e){
            //Do nothing
        }

    }

    /**
     * Unlike update(), any exception from sending here reaches the caller.
     */
    public void updatePurchase() {
        Intent tupdate = new Intent(context, NewAppWidget.class);
        tupdate.setAction(NewAppWidget.UPDATE_PURCHASE);
        context.sendBroadcast(tupdate);
    }
}
