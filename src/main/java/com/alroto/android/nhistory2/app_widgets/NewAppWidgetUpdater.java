/*
 * Sends broadcasts to NewAppWidget. update() sends the standard widget-update action, which makes
 * the widget reload its list data. updatePurchase() sends the purchase action, which also shows or
 * hides the free banner. Only update() swallows exceptions thrown while sending.
 */
package com.alroto.android.nhistory2.app_widgets;

import android.content.Context;
import android.content.Intent;

public class NewAppWidgetUpdater {

    private Context context;

    public NewAppWidgetUpdater(Context context) {
        this.context = context;
    }

    public void update() {
        try {
            Intent updateIntent = new Intent(context, NewAppWidget.class);
            updateIntent.setAction(NewAppWidget.UPDATE_MEETING_ACTION);
            context.sendBroadcast(updateIntent);
        }catch (Exception e){
            //Do nothing
        }

    }

    public void updatePurchase() {
        Intent updateIntent = new Intent(context, NewAppWidget.class);
        updateIntent.setAction(NewAppWidget.UPDATE_PURCHASE);
        context.sendBroadcast(updateIntent);
    }
}
