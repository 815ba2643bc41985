/*
 * Handles GCM callbacks. A new registration id is saved to preferences and reported to the web
 * service, errors are logged, and messages and unregistrations are ignored.
 */
package ext.agora.gcm.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import ext.agora.gcm.engine.GCMCostanti;
import ext.agora.gcm.engine.GCMEngine;
import ext.agora.gcm.manager.GCMPreferenceManager;
import ext.agora.gcm.manager.GCMService;
import ext.agora.gcm.utils.GCMUtils;

public class GCMAgoraIntentService extends GCMBaseIntentService {
	/**
	 * These are read when the framework creates the service, so GCMEngine.startServiceGCM must
	 * already have run in this process or both fields stay null.
	 */
	GCMPreferenceManager prefMan = GCMEngine.getPreferenceManager();
	GCMService gcmMan = GCMEngine.getGCMService();
	
	public GCMAgoraIntentService() {
        // Uses whatever sender id is current when the service is constructed, including one set by
        // startServiceGCM.
        super(GCMCostanti.SENDER_ID);
    }

	/* (non-Javadoc)
	 * @see com.google.android.gcm.GCMBaseIntentService#onError(android.content.Context, java.lang.String)
	 */
	@Override
	protected void onError(Context context, String errorId) {
		Log.e(getClass().getName(), errorId);
	}

	/* (non-Javadoc)
	 * @see com.google.android.gcm.GCMBaseIntentService#onMessage(android.content.Context, android.content.Intent)
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		
	}

	/* (non-Javadoc)
	 * @see com.google.android.gcm.GCMBaseIntentService#onRegistered(android.content.Context, java.lang.String)
	 */
	@Override
	protected void onRegistered(Context context, String regId) {
		// Null or empty ids are dropped, so nothing blank is stored or sent.
		if(!GCMUtils.isNullOrEmpty(regId)){
			prefMan.saveString(GCMCostanti.PREF_GCM_REGID, regId);
			gcmMan.sendRegistrationId(regId);
		}
	}

	/* (non-Javadoc)
	 * @see com.google.android.gcm.GCMBaseIntentService#onUnregistered(android.content.Context, java.lang.String)
	 */
	@Override
	protected void onUnregistered(Context context, String regId) {
		
	}

}
