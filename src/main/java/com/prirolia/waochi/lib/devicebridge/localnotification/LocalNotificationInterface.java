package com.prirolia.waochi.lib.devicebridge.localnotification;

/**
 * Implemented by the activity: names the receiver that the local notification's alarm is sent to.
 */
public interface LocalNotificationInterface {
	public Class<?> getLocalNotificationReceiver();
}
