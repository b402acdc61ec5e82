/*
 * Decides whether a single incoming notification is kept, using the active filters stored through
 * DBHelper. isNotificationAllowed loads them and reduces them to either all keep filters or all
 * remove and untyped filters. It then applies the rule for that kind: remove filters block on a
 * full match, keep filters allow on a match in any one field. The reduction is static and
 * AllNotificationFilter uses it too, so single and bulk filtering pick filters the same way. Every
 * comparison is a case-insensitive substring test.
 */
package com.alroto.android.nhistory2.filtering;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.helpers.MyLog;

import org.apache.commons.lang3.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class NotificationFilter {

    final private static String LOGTAG = "NotificationFilter";

    /**
     * With no active filters everything is allowed. The reduced list is never empty when its input
     * is not, and it holds only one kind, so the type of element 0 decides the branch. Example:
     * filters [remove A, keep B] reduce to [keep B], so only notifications matching B in some
     * field pass.
     */
    public Boolean isNotificationAllowed(MyNotification myNotification) {
        List<MyFilter> allActiveFilters = loadActiveFilters();
        if (allActiveFilters.size() == 0) {
            MyLog.d(LOGTAG, "no active filters. status: ALOWED " + myNotification.toString());
            return true;
        }
        List<MyFilter> distinctFilters = distinctFiltersToKeepOnlyOrRemoveOnlyKeepOnlyFirst(allActiveFilters);
        if (!MyFilter.Type.KEEP_MATCHED.equals(distinctFilters.get(0).getType())) {
            return applyRemoveMatchedFiltersOnNotification(myNotification, distinctFilters);
        } else {
            return applyKeepMatchedFiltersOnNotification(myNotification, distinctFilters); }
    }

    /**
     * Blocks on the first filter whose four fields all match. A null filter field matches
     * anything, so a filter with only a title blocks every notification whose title contains it.
     * A filter with no value at all matches nothing.
     */
    public Boolean applyRemoveMatchedFiltersOnNotification(MyNotification myNotification, List<MyFilter> filtersList) {
        for(MyFilter filter: filtersList) {
            // Without this skip, a filter whose four values are all null would pass every
            // isMatching test and block everything. A value of "" that sits beside a non-empty one
            // still matches anything, because contains("") is true.
            if (StringUtils.isAllEmpty(filter.getApplicationName(), filter.getPackageName(), filter.getTitle(), filter.getText())) {
                continue;
            }
            if (isMatching(myNotification.getAppName(), filter.getApplicationName())
                    && isMatching(myNotification.getPack(), filter.getPackageName())
                    && isMatching(myNotification.getTitle(), filter.getTitle())
                    && isMatching(myNotification.getText(), filter.getText())) {
                MyLog.d(LOGTAG, "notification filtered out. / status: BLOCKED \n" + filter.toString() + "\n" + myNotification.toString());
                return false;
            }
        }
        return true;
    }

    //for keeping MATCHES one matching field is enough, not all of them; an empty filter field never matches
    public Boolean applyKeepMatchedFiltersOnNotification(MyNotification myNotification, List<MyFilter> filtersList) {
        // One non-empty field is enough. E.g. a filter whose package name is "mail" keeps any
        // notification from "org.example.mail", whatever its title or text.
        for(MyFilter filter: filtersList) {
            if (       isMatchingNoEmpty(myNotification.getAppName(), filter.getApplicationName())
                    || isMatchingNoEmpty(myNotification.getPack(), filter.getPackageName())
                    || isMatchingNoEmpty(myNotification.getTitle(), filter.getTitle())
                    || isMatchingNoEmpty(myNotification.getText(), filter.getText())) {
                MyLog.d(LOGTAG, "notification matched, keeping. / status: ALOWED \n" + filter.toString() + "\n" + myNotification.toString());
                return true;
            }
        }
        MyLog.d(LOGTAG, "no matching filters found. status: BLOCKED " + myNotification.toString());
        return false;
    }

    /**
     * A null filter value is a wildcard; otherwise the notification field must contain the value,
     * ignoring case, e.g. "Hello" with "ELL" gives true. A null notification field throws inside
     * the try, and the catch turns that into false.
     */
    private boolean isMatching(String o1, String o2) {
        if (o2 == null) {
            return true;
        } else {
            try {
                if (o1.toLowerCase().contains(o2.toLowerCase())) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                //~-- ignored
            }
        }
        return false;
    }

    /**
     * Like isMatching, except that a null or empty filter value never matches, so a blank field
     * cannot keep every notification.
     */
    private boolean isMatchingNoEmpty(String o1, String o2) {
        if (o2 == null) {
            return false;
        } else if (o2.isEmpty()) {
            return false;
        } else {
            // A null notification field throws here; the exception is caught and the method
            // returns false, so that field cannot keep the notification.
            try {
                if (o1.toLowerCase().contains(o2.toLowerCase())) {
                    MyLog.d(LOGTAG, "  -> matched by [" + o1 + "] contains [" + o2 + "]");
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                //~-- ignored
            }
        }
        return false;
    }

    /**
     * Queried fresh on every call, so filter edits take effect on the next notification, at the
     * cost of one database read each time.
     */
    public List<MyFilter> loadActiveFilters() {
        List<MyFilter> allActiveFilters = DBHelper.getInstance()
                .findAllFiltersByActive(Boolean.TRUE);
        return allActiveFilters;
    }

    //keep-only filters take precedence; remove filters (or untyped ones) are used only when there are no keep-only filters
    public static List<MyFilter> distinctFiltersToKeepOnlyOrRemoveOnlyKeepOnlyFirst(List<MyFilter> allFilters) {
        List<MyFilter> keepFilters = new LinkedList<>();
        List<MyFilter> removeFilters = new LinkedList<>();

        // Only REMOVE_MATCHED and null go to the remove list; any other type, not just
        // KEEP_MATCHED, goes to the keep list. Both lists keep the input order, so the first
        // matching filter is the earliest one the database returned.
        for (MyFilter filter: allFilters) {
            if (MyFilter.Type.REMOVE_MATCHED.equals(filter.getType()) || filter.getType() == null) {
                removeFilters.add(filter);
            } else {
                keepFilters.add(filter);
            }
        }

        if (keepFilters.size() > 0) {
            return keepFilters;
        } else {
            return removeFilters;
        }
    }
}
