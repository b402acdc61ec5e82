/*
 * Binds one MyNotification to a notification_item_v2 row. It fills in the title, text, app label
 * and received date and time, and loads the app icon through Picasso from a URI taken from the
 * icon cache. It also sets an occurrence badge, a marker background for packages named in a
 * resource array, and toast styling for non-notification types. setNotification must be called
 * before render, and it calls notifyDataSetChanged so the card redraws.
 */
package com.alroto.android.nhistory2.cards;

import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.LocaleHelper;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.imaging.IconCacheHandler;
import com.alroto.android.nhistory2.imaging.SmartImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationCardProvider extends CardProvider<NotificationCardProvider> {

    public static final String LOGTAG = "NotificationCardProvider";

    private MyNotification notification;

    private View view;

    public NotificationCardProvider() {
    }

    public NotificationCardProvider setNotification(MyNotification notification) {
        this.notification = notification;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public void render(final View view, final Card card) {
        super.render(view, card);


        CircleImageView notificationImg = view.findViewById(R.id.notification_icon);
        TextView titleTV = view.findViewById(R.id.firstLine);
        TextView textTV = view.findViewById(R.id.secondLine);
        TextView appPckLabel = view.findViewById(R.id.thirdLine);
        TextView notifItemDate = view.findViewById(R.id.notif_item_date);
        TextView notifItemTime = view.findViewById(R.id.notif_item_time);
        TextView badgeCounter = view.findViewById(R.id.badge_counter);

        // The colour is taken from the second line before any styling is applied. The else branch
        // uses it to undo toast colouring on the title, so a plain title gets the second line's
        // colour.
        int textColorTV = textTV.getCurrentTextColor();

        titleTV.setText(notification.getTitle());
        textTV.setText(notification.getText());
        appPckLabel.setText(notification.getApplicationNameAndPackageFormated());
        // If date formatting throws, the error is swallowed and the date and time views keep
        // whatever text they held before.
        try {
            notifItemDate.setText(LocaleHelper.getMediumFormatedDate(notification.getReceived()));
            notifItemTime.setText(LocaleHelper.getFormatedTime(notification.getReceived()));
        } catch (Exception ex) {
        }

        // load an icon
        IconCacheHandler icH = new IconCacheHandler(getContext(), notification.getPack());
        // The icon is looked up by package name, so all notifications from one app share the same
        // icon URI.
        String iconUri = icH.getIconUri();
        SmartImageLoader.loadImageWithPicassoInto(getContext(), iconUri, notificationImg, null);

        // handle counter
        badgeCounter.setVisibility(View.INVISIBLE);
        // The badge has just been hidden. It is shown only when received and lastOccurred differ
        // at one-second precision and the database count is above one. A count of 3 shows "3",
        // while a count of 1 or null leaves it hidden. The database is queried only for
        // notifications that occurred again.
        if (C.compareDatesWithPrecision1sec(notification.getReceived(), notification.getLastOccurred()) != 0) {
            Integer c = DBHelper.getInstance().countOccurrences(notification);
            MyLog.i("ADAPTER", "count occurrences: " + c + "  for: " + notification.toString());
            if (c != null && c > 1) {
                badgeCounter.setVisibility(View.VISIBLE);
                badgeCounter.setText(c.toString());
            }
        }

        // check for mark color
        if(isListedInAArray(notification.getPack(), view)){
            // Packages in packages_for_bg_a get the marker background behind their icon.
            notificationImg.setBackgroundResource(R.drawable.icon_bg_a);
        } else {
            // Other packages have the background cleared, so a view that was marked before does
            // not keep the marker.
            notificationImg.setBackground(null);
        }



        // check if toast
        if (notification.getNotificationType() != null
                && !notification.getNotificationType().equals(NotificationType.NOTIFICATION)
                ) {
            // Any non-null type other than NOTIFICATION is shown as a toast, with a fixed title
            // string and toast colours. A null type falls to the else branch and is shown as a
            // normal notification.
            titleTV.setText(R.string.common_toast_text);
            titleTV.setBackgroundResource(R.drawable.toast_bg_listitem);
            titleTV.setTextColor(view.getResources().getColor(R.color.toastText));
        }
        else{
            // These two calls remove toast styling that an earlier render may have applied to this
            // view.
            titleTV.setBackground(null);
            titleTV.setTextColor(textColorTV);
        }


        this.view = view;
    }

    @Override
    public int getLayout() {
        return R.layout.notification_item_v2;
    }

    private boolean isListedInAArray(String pkg, View v){
        // The array is read from resources on every call, and a package matches only if its name
        // is exactly equal to an entry. A null pkg never matches, because s.equals(null) is false.
        String[] list = v.getResources().getStringArray(R.array.packages_for_bg_a);
        for(String s: list){
            if(s.equals(pkg)){
                return true;
            }
        }
        return false;
    }
}
