/*
 * Turns hourly notification counts and the last notification time into a HealthCheckResult. The
 * whole analysis runs in the constructor, so getResult only returns the finished object. Each
 * count is found by a linear search for the formatted hour key. The two most recent hour buckets
 * are each compared with the mean of the same bucket on the three previous days. The flow is
 * judged broken when the last notification is over 24 hours old, or when it is over 2 hours old,
 * both recent buckets are empty and both averages are above zero.
 */
package com.alroto.android.nhistory2.notification_health_checking;

import com.alroto.android.nhistory2.helpers.C;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatsAnalyzer {
    public static final String LOGTAG = "StatsAnalyzer";

    private static final int LAST_NOTIFICATION_OLD_THRESHOLD_HOURS = 24;

    private List<NotificationStatItem> statItems;
    private int allNotiCount;
    private Date firstDate;
    private Date lastDate;

    private HealthCheckResult hcr;

    public StatsAnalyzer(List<NotificationStatItem> statItems, int allNotiCount, Date firstDate, Date lastDate) {
        this.statItems = statItems;
        this.allNotiCount = allNotiCount;
        this.firstDate = firstDate;
        this.lastDate = lastDate;
        // Null dates are replaced here, so countHoursBetweenNowAndDate never receives null.
        if (firstDate == null) this.firstDate = C.getDateDefault();
        if (this.lastDate == null) this.lastDate = C.getDateDefault();
        hcr = new HealthCheckResult();
        // analyze writes into hcr, so hcr must be created before this call.
        analyze();
    }

    public HealthCheckResult getResult() {
        return hcr;
    }

    private void analyze() {
        hcr.setLastNotificationIsTooOld(calculateLastNotificationIsTooOld());
        hcr.setThisHrCnt(getCountForThisHour());

        // After truncation, 25, 49 and 73 hours back land on the same clock hour as thisHrCnt's
        // bucket, one, two and three days earlier; at 14:37, 25 hours back is 13:37 yesterday,
        // giving 13:00.
        int hr1 = getCountForHour(getNormalizedDateBeforeNowInHours(25), false);
        int hr2 = getCountForHour(getNormalizedDateBeforeNowInHours(49), false);
        int hr3 = getCountForHour(getNormalizedDateBeforeNowInHours(73), false);
        float avgForThisHr = (hr1 + hr2 + hr3) / 3f;
        hcr.setAvgForThisHr(avgForThisHr);
        // Two hours back, truncated, is the bucket before thisHrCnt's: 12:00 at 14:37.
        hcr.setHrCnt_1(getCountForHour(getNormalizedDateBeforeNowInHours(2), false));

        // Adding one hour to each offset moves the average to that 12:00 bucket on the previous
        // days.
        hr1 = getCountForHour(getNormalizedDateBeforeNowInHours(26), false);
        hr2 = getCountForHour(getNormalizedDateBeforeNowInHours(50), false);
        hr3 = getCountForHour(getNormalizedDateBeforeNowInHours(74), false);
        float avgForHr1 = (hr1 + hr2 + hr3) / 3f;
        hcr.setAvgForHr_1(avgForHr1);

        updateNotificationFlowValueByCalculatedValues();
    }

    private void updateNotificationFlowValueByCalculatedValues() {
        if (hcr.isLastNotificationIsTooOld()) {
            hcr.setNotificationFlowOk(false);
        }
        // Hours are truncated, so 2h59m counts as 2 and at least three full hours must have
        // passed.
        if (lastDate != null && (countHoursBetweenNowAndDate(lastDate) > 2)) { //no notification for more than 2 hours
            if (hcr.getThisHrCnt() == 0) {
                if (hcr.getHrCnt_1() == 0) { //...no notifications now and 1 hr ago
                    // Both averages must be strictly positive, so an hour that is normally quiet
                    // does not mark the flow broken.
                    if (hcr.getAvgForThisHr() > 0 && (hcr.getAvgForHr_1() > 0)) { //... but 3 days avg is not 0
                        hcr.setNotificationFlowOk(false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hours are truncated, so 24h30m counts as 24; the flag needs at least 25 full hours.
     */
    private boolean calculateLastNotificationIsTooOld() {
        //compute hour difference of now and lastDate, if > threshold return true
        return countHoursBetweenNowAndDate(lastDate) > LAST_NOTIFICATION_OLD_THRESHOLD_HOURS;
    }

    private int getCountForThisHour() {
        return getCountForHour(new Date(), true);
    }

    //subtractHour=true counts the hour before the given date
    private int getCountForHour(Date date, boolean subtractHour) {
        // A missing row counts as zero notifications for that hour.
        NotificationStatItem sti = getStatItemByKey(getKeyForDate(date, subtractHour));
        if (sti == null) {
            return 0;
        }
        return sti.getCnt();
    }

    private NotificationStatItem getStatItemByKey(String key) {
        if (statItems == null || statItems.size() == 0) return null;
        for (NotificationStatItem sti : statItems) {
            // This lookup only matches if both sides were formatted with C.DF_DB; each call scans
            // the whole list, and one analysis makes seven calls.
            if (sti.getDateAsKey().equals(key)) {
                return sti;
            }
        }
        return null;
    }

    private String getKeyForDate(Date date, boolean subtractHour) {
        date = getNormalizedDate(date, subtractHour);
        return C.getDateFormat(C.DF_DB).format(date);
    }

    private Date getNormalizedDate(Date date, boolean subtractHour) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The hour is subtracted before the minutes are zeroed, so 14:37 becomes 13:00 and not
        // 14:00.
        if (subtractHour) c.add(Calendar.HOUR_OF_DAY, -1); //set clock before
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private Date getNormalizedDateBeforeNowInHours(int hr) {
        return getNormalizedDate(getDateBeforeNowInHours(hr), false);
    }

    private Date getDateBeforeNowInHours(int hr) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.add carries across midnight, so going 25 hours back from 00:30 lands at 23:30
        // two calendar days earlier.
        c.add(Calendar.HOUR_OF_DAY, hr * -1);
        return c.getTime();
    }


    private int countHoursBetweenNowAndDate(Date date) {
        Date nowDate = new Date();
        long diff = nowDate.getTime() - date.getTime();
        // Integer division drops partial hours, and a date in the future gives zero or a negative
        // count.
        return (int) (diff / (1000 * 60 * 60));
    }
}
