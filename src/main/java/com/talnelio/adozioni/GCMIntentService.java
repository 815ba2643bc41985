/*
 * Receives push messages and turns each into a user notification, passing the message extras to
 * the engine's notify manager only when the stored notify preference allows it.
 */
package com.talnelio.adozioni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.services.WWFNotifyManager;
import com.talnelio.adozioni.services.WWFPreferenceManager;

import ext.agora.gcm.intent.GCMAgoraIntentService;

public class GCMIntentService extends GCMAgoraIntentService {

	/**
	 * Both managers are read from the engine when the service is created.
	 */
	WWFPreferenceManager prefMan = WWFEngine.getPreferenceManager();
	WWFNotifyManager notifyMan = WWFEngine.getNotifyManager();
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		// Defaults to true, so notifications show until the preference is turned off.
		boolean fNotify = prefMan.getBoolean("PREF_NOTIFY", true);
		
		if (fNotify) {
			//notifica solo se l'opzione è abilitata!
			notifyMan.performNotify(bundle);
		}
	}

}
