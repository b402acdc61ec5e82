/*
 * Contract for classifiers that inspect one notification and update it in place.
 */
package com.alroto.android.nhistory2.services.classifiers;

import com.alroto.android.nhistory2.entity.MyNotification;

public interface INotificationClassifier {

    void classify(MyNotification myNotification);
}
