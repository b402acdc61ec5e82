/*
 * Listens for posted status-bar notifications and hands each one, as a NOTIFICATION-typed record,
 * to the shared receiver. onCreate sets up the app-info helper and the receiver singleton before
 * the notification callbacks use them. Title and text come from the notification extras, with
 * fallbacks so neither is empty. A bind by the system returns the normal listener binder, while
 * any other bind gets a local binder that exposes this service.
 */
package com.alroto.android.nhistory2.services;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.alroto.android.nhistory2.entity.MyIcon;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;
import com.alroto.android.nhistory2.helpers.MyLog;

public class NotificationService extends NotificationListenerService {

	Context context;
	private static final String LOGTAG = "NotificationService";
	private boolean isBound = false;


	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		AppInfoHelper.newInstance(context);
		// Replaces any receiver made earlier, since both services share one static reference.
		NotificationReceiver.newInstance(context);
	}


	@Override
	public void onNotificationPosted(StatusBarNotification statusBarNotification) {
		// All errors are logged and swallowed, so a malformed notification cannot crash the
		// listener.
		try {
			String packName = statusBarNotification.getPackageName();
			String appName = AppInfoHelper.getInstance().getApplicationName(packName);
			Bundle extras = statusBarNotification.getNotification().extras;

			String title = retrieveTitle(extras, packName);
			String text = retrieveText(extras, packName);

			MyNotification notification = new MyNotification();
			notification.setPack(packName);
			notification.setAppName(appName);
			notification.setTitle(title);
			notification.setText(text);
			notification.setNotificationType(NotificationType.NOTIFICATION);
			notification.setMyIcon(new MyIcon(packName, null));

			android.util.Log.i(LOGTAG, "Catched notification: " + notification.toString());

			NotificationReceiver.getInstance().receiveNotification(notification);
		} catch (Exception ex) {
			android.util.Log.e(LOGTAG, "Unknown error while catching notification. Service still alive.", ex);
		}
	}


	private String retrieveTitle(Bundle extras, String packName) {
		// Bundle.getString yields null when the title is stored as a non-String CharSequence such
		// as styled text, hence the second read.
		String title = extras.getString("android.title");
		if (title == null || title.isEmpty()) {
			try {
				// A missing title makes toString throw, which is ignored and leads to the
				// fallback.
				title = extras.getCharSequence("android.title").toString();
			} catch (Exception ignored) { }
		}
		if (title == null || title.isEmpty()) {
			// Marks a missing title with the package name, for example "!com.example.app".
			title = "!" + packName;
		}
		return title;
	}


	private String retrieveText(Bundle extras, String packName) {
		StringBuilder sb = new StringBuilder();
		try {
			// Main text and sub-text are joined by two spaces, and a missing part is skipped
			// through the caught exception.
			sb.append(extras.getCharSequence("android.text").toString());
		} catch (Exception ignored) { }
		sb.append("  ");
		try {
			sb.append(extras.getCharSequence("android.subText").toString());
		} catch (Exception ignored) { }

		// Trim removes the spacer when one part is missing. A sub-text of "3 new" alone gives "3
		// new", while both parts give "Hi  3 new".
		String text = sb.toString().trim();
		if (text.isEmpty()) {
			text = "!" + packName;
		}

		return text;
	}


	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		MyLog.d(LOGTAG, "onListenerConnected()");
	}


	@Override
	public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
		Log.i(LOGTAG, "Notification Removed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.d(LOGTAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	private final IBinder binder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		// Set on any bind and never cleared in this class.
		isBound = true;


		String action = intent.getAction();

		MyLog.d(LOGTAG, "onBind: " + action);

		// The system binds with the listener action and needs the framework binder to deliver
		// notifications.
		if (NotificationListenerService.SERVICE_INTERFACE.equals(action)) {
			MyLog.d(LOGTAG, "Bound by system");
			return super.onBind(intent);
		} else {
			MyLog.d(LOGTAG, "Bound by application");
			return binder;
		}
	}

	public class ServiceBinder extends Binder {
		NotificationService getService() { // return this instance so clients can call public methods
			return NotificationService.this;
		}
	}


	@Override
	public boolean isBound() {
		return isBound;
	}

}
