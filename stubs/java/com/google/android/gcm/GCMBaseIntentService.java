/*
 * STAND-IN for Google's GCM client library (com.google.android.gcm), which no package registry
 * serves: the service that turns GCM's registration and message intents into callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else {
				// Every other reply reaches onError here, possibly with null; Google's library
				// first retries SERVICE_NOT_AVAILABLE with backoff.
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			// Deleted-messages notices also reach onMessage here, not onDeletedMessages.
			onMessage(context, intent);
		}
	}
}
