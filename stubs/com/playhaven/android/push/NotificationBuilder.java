package com.playhaven.android.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the PlayHaven SDK: the notification of a PlayHaven push, from its TITLE and
 * MESSAGE.
 */
public class NotificationBuilder {
	public enum Keys { TITLE, MESSAGE, URI }

	private final Context context;

	public NotificationBuilder(Context context) {
		this.context = context;
	}

	public Notification makeNotification(Bundle push, PendingIntent intent) {
		return new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(push.getString(Keys.TITLE.name())).setContentText(push.getString(Keys.MESSAGE.name()))
				.setContentIntent(intent).setAutoCancel(true).build();
	}
}
