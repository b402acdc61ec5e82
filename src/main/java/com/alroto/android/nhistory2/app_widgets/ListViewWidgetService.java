/*
 * Widget collection service that gives the home-screen list a new ListviewRemoteViewsFactory,
 * built on the application context, for each factory request.
 */
package com.alroto.android.nhistory2.app_widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListViewWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new ListviewRemoteViewsFactory(this.getApplicationContext(), intent));
    }

}
