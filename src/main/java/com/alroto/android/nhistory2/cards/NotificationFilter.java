/*
 * Holds the full card list in one process-wide instance and returns the cards whose notification
 * matches a search string. getInstance and getOurInstance return the same object. setFullList must
 * be given the current cards first, since getFiltered only reads that list.
 */
package com.alroto.android.nhistory2.cards;

import com.dexafree.materialList.card.Card;
import com.alroto.android.nhistory2.entity.MyNotification;

import java.util.LinkedList;
import java.util.List;

public class NotificationFilter {

    private static final NotificationFilter ourInstance = new NotificationFilter();

    private List<Card> fullList = new LinkedList<>();

    public static NotificationFilter getInstance() {
        return ourInstance;
    }

    private NotificationFilter() {

    }

    public List<Card> getFiltered(String filter) {
        // A null, empty or one-letter filter returns the stored list itself rather than a copy, so
        // changes to the result change the stored list too.
        if (filter == null || filter.length() < 2) {
            return fullList;
        }

        List<Card> out = new LinkedList<>();
        for (Card c : fullList) {
            // Every card in the list must carry a MyNotification tag, otherwise this cast throws.
            MyNotification notification = (MyNotification) c.getTag();

            if (isMatching(notification, filter)) {
                out.add(c);
            }
        }

        return out;
    }

    private boolean isMatching(MyNotification n, String filter) {
        // Each of package, title, text and app name is checked for the filter as a
        // case-insensitive substring, using the not-null getters. For example, "ab" matches a
        // title "About".
        return n.getPackNotNull().toLowerCase().contains(filter.toLowerCase())
                || n.getTitleNotNull().toLowerCase().contains(filter.toLowerCase())
                || n.getTextNotNull().toLowerCase().contains(filter.toLowerCase())
                || n.getAppNameNotNull().toLowerCase().contains(filter.toLowerCase());
    }

    public static NotificationFilter getOurInstance() {
        return ourInstance;
    }

    public List<Card> getFullList() {
        return fullList;
    }

    public void setFullList(List<Card> fullList) {
        this.fullList = fullList;
    }
}
