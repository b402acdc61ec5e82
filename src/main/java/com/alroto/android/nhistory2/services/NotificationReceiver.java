/*
 * Central intake for notifications and toasts from both listener services. It filters each one,
 * caches the app icon and lets the WhatsApp media handlers copy attachments. It then stores the
 * item either as a new record or as an extra occurrence of a recent similar one. One shared
 * instance is created by newInstance, which must run before getInstance, and its constructor also
 * initializes the database helper. After storing, a local broadcast announces the record, and new
 * records also refresh the app widget.
 */
package com.alroto.android.nhistory2.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alroto.android.nhistory2.app_widgets.NewAppWidgetUpdater;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappAudioHandler;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappImageHandler;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappVideoHandler;
import com.alroto.android.nhistory2.filtering.NotificationFilter;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.imaging.IconCacheHandler;

import org.apache.commons.lang3.time.DateUtils;

public class NotificationReceiver {


	/**
	 * Replaced on every newInstance call and null until the first call.
	 */
	private static NotificationReceiver ourInstance;
	private Context context;
	private static final String LOGTAG = "NotificationReceiver";
	private NotificationFilter notificationFilter;


	public static NotificationReceiver newInstance(Context context) {
		ourInstance = new NotificationReceiver(context);
		return ourInstance;
	}

	public static NotificationReceiver getInstance() {
		return ourInstance;
	}

	private NotificationReceiver(Context context) {
		this.context = context;
		DBHelper.newInstance(context);
		notificationFilter = new NotificationFilter();
	}


	public void receiveNotification(MyNotification notification) {
		// Rejected notifications stop here, before any icon or file work.
		if (notificationFilter.isNotificationAllowed(notification) == false) return;

		IconCacheHandler iconCacheHandler = new IconCacheHandler(context, notification.getPack());
		iconCacheHandler.handleAppIcon();

		// Each media handler has its own try, so one failure does not stop the others or the save.
		try { //---------------- image handler -------------------------------------- try save WhatsApp Image
			WhatsappImageHandler whatsappImageHandler = new WhatsappImageHandler(context);
			whatsappImageHandler.handleImage(notification);
		} catch (Exception ignored) { }

		try { //---------------- audio handler -------------------------------------- try save WhatsApp Audio
			WhatsappAudioHandler whatsappAudioHandler = new WhatsappAudioHandler(context);
			whatsappAudioHandler.handleAudio(notification);
		} catch (Exception ignored) { }

		try { //---------------- video handler -------------------------------------- try save WhatsApp Video
			WhatsappVideoHandler whatsappVideoHandler = new WhatsappVideoHandler(context);
			whatsappVideoHandler.handleVideo(notification);
		} catch (Exception ignored) { }


		MyNotification similarNotification = null;
		// A lookup failure is treated like no match, so the notification is saved as new.
		try {
			similarNotification = DBHelper.getInstance().findLastSimilarNotification(notification);
		} catch (Exception ignored) { }

		if (similarNotification != null) {
			MyLog.i(LOGTAG, "found similar notification: " + similarNotification.toString());
			// Compares the new notification's last-occurred time with the stored one's. A negative
			// gap also counts as within the delay.
			long diff = notification.getLastOccurred().getTime() - similarNotification.getLastOccurred().getTime();
			if (diff < C.DELAY_BETWEEN_SIMILAR_NOTIFICATIONS_MS) {
				MyLog.i(LOGTAG, "needed delay: " + C.DELAY_BETWEEN_SIMILAR_NOTIFICATIONS_MS + ", currently elapsed: " + diff + ", notification NOT ALOWED !");

				// Inside the delay window, an exact repeat with no copied files is dropped, and
				// anything else is merged.
				if (isTooSimilarOccurrenceToSave(notification, similarNotification)) {
					MyLog.i(LOGTAG, "received notification is too similar, exiting...");
					return;
				}

				// merge into the existing notification as a new occurrence
				similarNotification.setLastOccurred(notification.getReceived());
				similarNotification.setText(notification.getText());

				// The stored record takes the new arrival time and text before being saved, so
				// later matches measure from this latest occurrence.
				DBHelper.getInstance().updateNotification(similarNotification);

				// The occurrence links the stored record with the incoming data. The broadcast
				// carries the stored record, and the widget is not refreshed on this path.
				MyOccurrence occurrence = new MyOccurrence(similarNotification, notification);
				DBHelper.getInstance().insertOccurrence(occurrence);

				sendBroadcast(similarNotification);

				return;
			}
		}

		// Reached when there is no similar record, or when the similar one is older than the
		// delay.
		DBHelper.getInstance().insertNotification(notification);

		// A new record starts with one occurrence that points at itself.
		MyOccurrence occurrence = new MyOccurrence(notification, notification);
		DBHelper.getInstance().insertOccurrence(occurrence);

		sendBroadcast(notification);
		new NewAppWidgetUpdater(context).update();
	}


	/**
	 * True only when no files were copied, the text matches exactly, and both times differ by less
	 * than DELAY_BETWEEN_SIMILAR_OCCURRENCES_MS after rounding to the nearest second. For example,
	 * 12.400 s and 13.499 s round to 12 s and 13 s, a 1000 ms gap. Any exception, such as null
	 * text, gives false, so the occurrence is kept.
	 */
	private boolean isTooSimilarOccurrenceToSave(MyNotification notification, MyNotification similarNotification) {
		try {
			if (notification.getCopiedFileNames() != null && notification.getCopiedFileNames().size() > 0) { } else {
				if ( ! notification.getText().equals(similarNotification.getText())) { } else {
					// The stored side uses its last occurrence and the new side its received time.
					// Math.abs makes their order irrelevant.
					if (Math.abs(DateUtils.round(similarNotification.getLastOccurred(), java.util.Calendar.SECOND).getTime() - DateUtils.round(notification.getReceived(), java.util.Calendar.SECOND).getTime()) < C.DELAY_BETWEEN_SIMILAR_OCCURRENCES_MS) {
						return true;
					}
				}
			}
		} catch (Exception ignored) { }
		return false;
	}


	private void sendBroadcast(MyNotification notification) {
		Intent intent = notification.getMsgIntent();
		// Only toasts raised by this app itself are delayed, and every other notification is sent
		// at once.
		if (context.getPackageName().equals(notification.getPack()) && NotificationType.TOAST.equals(notification.getNotificationType())) {
			// own toasts are broadcast with a delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 2000 ms later on the looper of the thread that created the Handler,
					// using the intent fetched when sendBroadcast was called.
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			}, 2000);
		} else {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}


}
