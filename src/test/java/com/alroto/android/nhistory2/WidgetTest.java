/*
 * Robolectric tests of the home-screen widget. Each test stores notifications, creates a widget
 * through the shadow AppWidgetManager and gets list rows from a fresh ListviewRemoteViewsFactory.
 * The first test inflates one row into the widget's list view. It then fires the list's
 * pending-intent template with that row's fill-in intent and checks which activity starts and
 * which id it carries. The second test compares the row count and the free-user panel's visibility
 * before and after the billing stub marks "premium" as bought.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alroto.android.nhistory2.app_widgets.ListviewRemoteViewsFactory;
import com.alroto.android.nhistory2.app_widgets.NewAppWidget;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

    /**
     * Stores ten notifications from one package, item i dated (10 - i) seconds ago, so "Title 9"
     * is the newest. Each one is inserted at index 0, so the returned list runs newest first and
     * index 2 holds "Title 7".
     */
    private List<MyNotification> storeTen() {
        List<MyNotification> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            rows.add(0, store("com.example.chat", "Title " + i, "Text " + i, new Date(System.currentTimeMillis() - (10 - i) * 1000L)));
        }
        return rows;
    }

    /**
     * Reads the fill-in intent that RemoteViews.apply left on the row as a tag. It reaches it by
     * reflection into the private mFillIntent field of the tagged object, so it depends on
     * framework internals and throws if that field is not there.
     */
    private static Intent fillInOf(View row) throws Exception {
        Object response = row.getTag(com.android.internal.R.id.fillInIntent);
        Field fillIn = response.getClass().getDeclaredField("mFillIntent");
        fillIn.setAccessible(true);
        return (Intent) fillIn.get(response);
    }

    /**
     * Builds a new factory on each call and runs onCreate and onDataSetChanged, so the rows
     * reflect what is stored at that moment. The second test calls it again after the purchase to
     * see the new count.
     */
    private ListviewRemoteViewsFactory rows() {
        ListviewRemoteViewsFactory factory = new ListviewRemoteViewsFactory(app, new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void widgetListsTheNewestAndARowOpensItsDetailThroughTheSplash() throws Exception {
        List<MyNotification> newestFirst = storeTen();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget));
        ListView list = widget.findViewById(R.id.list_view);

        // The widget host marks list rows as collection children, so their fill-in intents apply.
        RemoteViews row = rows().getViewAt(2);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View third = row.apply(app, list);
        // Row 2 of the newest-first rows is the third newest, "Title 7".
        assertEquals("Title 7", ((TextView) third.findViewById(R.id.firstLine)).getText().toString());

        // A tap sends the list's template with the row's fill-in intent, as the widget host does.
        PendingIntent template = (PendingIntent) list.getTag();
        template.send(app, 0, fillInOf(third));
        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The extra must equal the id stored for the same row, index 2 of newestFirst; -1 comes
        // back only if the extra is missing.
        assertEquals(newestFirst.get(2).getId().intValue(), opened.getIntExtra("notification_id", -1));
    }

    @Test
    public void freeUserGetsSevenRowsAndThePanelPremiumFifty() {
        storeTen();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // Ten notifications are stored, but a free user gets only seven rows.
        assertEquals(7, rows().getCount());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.linlay_widget_free).getVisibility());

        billing.BillingStore.setPurchasedForTest("premium", true);
        // InAppPurchase is created anew after the stub marks "premium" as bought, and the factory
        // is only queried again after idle().
        InAppPurchase.newInstance(app);
        idle();
        assertEquals(10, rows().getCount());
        // A second widget is created so that its views are built after the purchase, and the free
        // panel is checked on that widget, not on the first one.
        int premiumId = widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
        assertEquals(View.GONE, widgets.getViewFor(premiumId).findViewById(R.id.linlay_widget_free).getVisibility());
    }
}
