/*
 * Turns toast messages seen through the accessibility framework into notification records. When
 * the service connects, it limits events to notification-state changes and creates the shared
 * app-info helper and notification receiver, so those exist before events are handled. Each event
 * is logged. An event whose source class name contains "Toast" becomes a TOAST-typed notification
 * holding its joined text, and is handed to the shared receiver, which filters and stores it.
 */
package com.alroto.android.nhistory2.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.alroto.android.nhistory2.entity.MyIcon;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;

public class MyAccessibilityService extends AccessibilityService {

	/**
	 * Application context, assigned only in onServiceConnected.
	 */
	Context context;
	private static final String LOGTAG = "MyAccessibilityService";


	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		Log.d(LOGTAG, String.format(
				"onAccessibilityEvent: [type] %s [class] %s [package] %s [time] %s [text] %s",
				getEventType(event), event.getClassName(), event.getPackageName(),  event.getEventTime(), getEventText(event)));

		try {
			// A null class name throws here and is caught below, so one bad event does not stop
			// the service.
			String eventClassName = event.getClassName().toString();
			if (eventClassName.contains("Toast")) {
				createToastNotification(event);
			}
		} catch (Exception ex) {
			android.util.Log.e(LOGTAG, "Error while processing Toast as notification. [UNKNOWN ERROR] APPLICATION IS STILL ALIVE.", ex);
		}
	}

	private void createToastNotification(AccessibilityEvent event) {
		String packName = event.getPackageName().toString();
		// Uses the helper singleton created in onServiceConnected.
		String appName = AppInfoHelper.getInstance().getApplicationName(packName);
		String text = getEventText(event);

		MyNotification notification = new MyNotification();
		notification.setPack(packName);
		notification.setAppName(appName);
		// A fixed title is used because only the event text is read.
		notification.setTitle("Toast");
		notification.setText(text);
		notification.setNotificationType(NotificationType.TOAST);
		notification.setMyIcon(new MyIcon(packName, null));

		android.util.Log.i(LOGTAG, "Catched TOAST: " + notification.toString());

		NotificationReceiver.getInstance().receiveNotification(notification);
	}

	@Override
	public void onInterrupt() {
		Log.i(LOGTAG, "On Interrupt");
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();

		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.flags = AccessibilityServiceInfo.DEFAULT;
		// Only this event type is delivered. Toasts arrive as notification-state changes, which is
		// why onAccessibilityEvent checks the class name rather than the type.
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		this.setServiceInfo(info);

		context = this.getApplicationContext();
		AppInfoHelper.newInstance(context);
		// newInstance overwrites the single shared receiver reference, so whichever service sets
		// it up last owns the receiver.
		NotificationReceiver.newInstance(context);
		Log.d(LOGTAG, "Accessibility service connected and set up.");
	}


	/**
	 * Maps the event type to a readable name for logging only. Any type not listed gives
	 * "default".
	 */
	private String getEventType(AccessibilityEvent event) {
		switch(event.getEventType()) {
			case  AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
				return "TYPE_NOTIFICATION_STATE_CHANGED";
			case AccessibilityEvent.TYPE_VIEW_CLICKED:
				return "TYPE_VIEW_CLICKED";
			case AccessibilityEvent.TYPE_VIEW_SELECTED:
				return "TYPE_VIEW_SELECTED";
			case AccessibilityEvent.TYPE_VIEW_FOCUSED:
				return "TYPE_VIEW_FOCUSED";
			case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
				return "TYPE_VIEW_LONG_CLICKED";
			case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
				return "TYPE_VIEW_TEXT_CHANGED";
			case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
				return "TYPE_WINDOW_STATE_CHANGED";
		}
		return "default";
	}

	private String getEventText(AccessibilityEvent event) {
		StringBuilder sb = new StringBuilder();
		// Joins the text parts without separators, so ["Saved", "!"] becomes "Saved!". An empty
		// list gives an empty string.
		for (CharSequence s : event.getText()) {
			sb.append(s);
		}
		return sb.toString();
	}

}
