/*
 * Holds the outcome of one notification health check: a flow flag, a staleness flag, and counts
 * for two recent hour buckets next to their three-day averages. NotificationsHealthChecker either
 * builds it directly or gets it from StatsAnalyzer. It acts only on the flow flag, and the counts
 * and averages reach the log through toString.
 */
package com.alroto.android.nhistory2.notification_health_checking;

/**
 * Outcome of one health check. The defaults describe a healthy flow with no counts, so
 * StatsAnalyzer only ever clears notificationFlowOk and never has to set it back.
 */
public class HealthCheckResult {

    private boolean notificationFlowOk = true;
    private boolean lastNotificationIsTooOld = false;

    /**
     * Count for the clock hour before the current one; at 14:37 this is the 13:00 bucket.
     */
    private int thisHrCnt = 0;
    /**
     * Mean of the same bucket on each of the three previous days, so 4, 0 and 2 give 2.0.
     */
    private float avgForThisHr = 0f;
    /**
     * Count for the bucket one hour earlier still; at 14:37 this is the 12:00 bucket.
     */
    private int hrCnt_1 = 0;
    /**
     * Mean of that earlier bucket on the three previous days.
     */
    private float avgForHr_1 = 0f;

    public boolean isNotificationFlowOk() {
        return notificationFlowOk;
    }

    public void setNotificationFlowOk(boolean notificationFlowOk) {
        this.notificationFlowOk = notificationFlowOk;
    }

    public boolean isLastNotificationIsTooOld() {
        return lastNotificationIsTooOld;
    }

    public void setLastNotificationIsTooOld(boolean lastNotificationIsTooOld) {
        this.lastNotificationIsTooOld = lastNotificationIsTooOld;
    }

    public int getThisHrCnt() {
        return thisHrCnt;
    }

    public void setThisHrCnt(int thisHrCnt) {
        this.thisHrCnt = thisHrCnt;
    }

    public float getAvgForThisHr() {
        return avgForThisHr;
    }

    public void setAvgForThisHr(float avgForThisHr) {
        this.avgForThisHr = avgForThisHr;
    }

    public int getHrCnt_1() {
        return hrCnt_1;
    }

    public void setHrCnt_1(int hrCnt_1) {
        this.hrCnt_1 = hrCnt_1;
    }

    public float getAvgForHr_1() {
        return avgForHr_1;
    }

    public void setAvgForHr_1(float avgForHr_1) {
        this.avgForHr_1 = avgForHr_1;
    }

    @Override
    public String toString() {
        return "HealthCheckResult{" +
                "notificationFlowOk=" + notificationFlowOk +
                ", lastNotificationIsTooOld=" + lastNotificationIsTooOld +
                ", thisHrCnt=" + thisHrCnt +
                ", avgForThisHr=" + avgForThisHr +
                ", hrCnt_1=" + hrCnt_1 +
                ", avgForHr_1=" + avgForHr_1 +
                '}';
    }
}
