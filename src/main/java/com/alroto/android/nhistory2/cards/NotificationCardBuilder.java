/*
 * Turns a list of notifications into materialList cards. Each notification becomes a dismissible
 * card that uses NotificationCardProvider and carries the notification as its tag. After each card
 * that builds, MobileAdManager is asked whether a non-dismissible ad card should follow it. Cards
 * that throw while being built are skipped and only counted for the log line. Both kinds of card
 * are built against the application's last activity.
 */
package com.alroto.android.nhistory2.cards;

import com.dexafree.materialList.card.Card;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.mobile_ads.MobileAdManager;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class NotificationCardBuilder {

    public static final String LOGTAG = "NotificationCardBuilder";
    private static final int NATIVE_AD_CARD_THRESHOLD = 3;

    public List<Card> buildCards(List<MyNotification> notifications) {
        List<Card> cards = new LinkedList<>();
        // A null input gives an empty list rather than null, so callers can iterate the result
        // directly.
        if(notifications == null){
            return cards;
        }

        int counter = 0;
        int countFailed = 0;
        for (MyNotification n : notifications) {
            Card notificationCard = createCard(n, counter);
            if(notificationCard != null){
                cards.add(notificationCard);
                // counter counts only cards that were built, and ad cards are not counted. If the
                // second notification fails, the third one is the second card and counter becomes
                // 2 after it.
                counter++;

                if(MobileAdManager.getInstance().shouldInsertAdNow(
                        false,
                        notifications.size(),
                        counter))
                {
                    // The ad card's list position is the number of notification cards placed
                    // before it.
                    Card adCard = createAdCard(n, counter);
                    cards.add(adCard);
                }
            }
            else{
                countFailed++;
            }
        }
        MyLog.d(LOGTAG, "buildCards status [success:" + counter+"] [failed:"+countFailed+"]");

        return cards;
    }


    private Card createCard(MyNotification n, int position) {
        Card notificationCard = null;
        try {
            // The tag must be the MyNotification itself, because NotificationFilter casts each
            // card's tag back to MyNotification to search it.
            notificationCard = new Card.Builder(Application.getInstance().getLastActivity())
                    .setTag(n)
                    .withProvider(new NotificationCardProvider())
                    .setLayout(R.layout.notification_item_v2)
                    .setNotification(n)
                    .endConfig()
                    .build();
            notificationCard.setDismissible(true);
        } catch (Exception e) {
            // Any failure while building yields null, which buildCards counts as failed and leaves
            // out of the list.
            return null;
        }
        return notificationCard;
    }

    private Card createAdCard(MyNotification n, int position) {
        Card adCard = null;
        try {
            adCard = new Card.Builder(Application.getInstance().getLastActivity())
                    .setTag(UUID.randomUUID().toString())
                    .withProvider(new NotificationListAdCardProvider())
                    .setPosInList(position)
                    .endConfig()
                    .build();
            // Ad cards cannot be swiped away, unlike notification cards.
            adCard.setDismissible(false);
        } catch (Exception e) {
            return null;
        }
        return adCard;
    }
}
