/*
 * Broadcast receiver that logs the action of the received intent and hands off to a new
 * ServiceStateManager, whose start runs the service check on a background thread.
 */
package com.alroto.android.nhistory2.initiators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alroto.android.nhistory2.helpers.MyLog;

public class ServiceChecker extends BroadcastReceiver {

    private static final String LOGTAG = "ServiceChecker-Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.d(LOGTAG, "APP STARTED :: "+intent.getAction());

        new ServiceStateManager(context).start();
    }

}
