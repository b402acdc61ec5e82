/*
 * Dispatches a notification to the classifier tied to its package: the package is looked up among
 * priority apps, and a fresh per-app classifier, when one exists, updates the notification;
 * unknown packages are left untouched.
 */
package com.alroto.android.nhistory2.services.classifiers;

import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.PriorityApps;

public class NotificationClassifier {

    private static final String LOGTAG = "NotificationClassifier";

    public void classify(MyNotification myNotification) {
        PriorityApps priorityApp = PriorityApps.getForPackage(myNotification.getPack());

        if (priorityApp == null) {
            return;
        }

        INotificationClassifier notificationClassifier = priorityApp.getNewInstaceOfNotificationClassifier();

        if (notificationClassifier != null) {
            notificationClassifier.classify(myNotification);
        }
    }

}
