/*
 * Turns a push-message bundle into a system notification. Tapping it sends a broadcast to
 * WWFReceiver with one of two actions: a plain-text action, or an adoption action that carries the
 * animal name. notificationId is shared across calls, so each message gets its own notification
 * and its own PendingIntent instead of replacing the previous one.
 */
package com.talnelio.adozioni.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.service.WWFReceiver;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.Utils;

/**
 * Mostra i messaggi push come notifiche; toccarne una manda a WWFReceiver l'azione che apre la
 * schermata giusta.
 */
public class WWFNotifyManager {

	/**
	 * Incremented before use, so the first notification gets id 1. The counter lives in this
	 * instance, so a new WWFNotifyManager starts counting again.
	 */
	private int notificationId = 0;

	/**
	 * Il bundle del messaggio: "message" e' il testo, "animale" (facoltativo) l'animale di cui
	 * mostrare i risultati.
	 */
	public void performNotify(Bundle bundle) {
		Context context = WWFEngine.getContext();
		String animale = bundle.getString("animale");
		notificationId++;

		Intent intent = new Intent(context, WWFReceiver.class);
		// An empty animal string is handled like a missing one and gives the text action.
		if (Utils.isNullOrEmpty(animale)) {
			intent.setAction("com.talnelio.adozioni.service.NOTIFY_ACTION_TESTO");
		} else {
			intent.setAction("com.talnelio.adozioni.service.NOTIFY_ACTION_ADOZIONI");
			intent.putExtra("animale", animale);
		}
		intent.putExtra("NOTIFICATION_ID", notificationId);
		// Using the id as the request code keeps the PendingIntents of different notifications
		// apart; FLAG_UPDATE_CURRENT refreshes the extras when a request code is reused.
		PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Auto-cancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.ntf_header))
				.setContentText(bundle.getString("message"))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationId, notification);
	}
}
