/*
 * Turns two notification broadcasts into activity launches. The text action opens the home screen,
 * and the adoption action opens the results screen with the animal's name. Both launches pass on
 * the action and NOTIFICATION_ID. Other actions, and any intent without extras, are ignored.
 */
package com.talnelio.adozioni.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.activity.WWFRisultatiActivity;

public class WWFReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// Without extras nothing is launched, even for a matching action.
		if(bundle == null) return;
		String action = intent.getAction();
		if(action != null && action.equals("com.talnelio.adozioni.service.NOTIFY_ACTION_TESTO")){
			// Bundle.getInt gives 0 when the key is absent.
			int idNotify = bundle.getInt("NOTIFICATION_ID");
			Intent myIntent = new Intent(context, WWFHomeActivity.class);
			myIntent.setAction(action);
			myIntent.putExtra("NOTIFICATION_ID", idNotify);
			// The receiver's context is not an activity, so a start from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);
		}
		else if(action != null && action.equals("com.talnelio.adozioni.service.NOTIFY_ACTION_ADOZIONI")){
			int idNotify = bundle.getInt("NOTIFICATION_ID");
			String animale = bundle.getString("animale");
			Intent myIntent = new Intent(context, WWFRisultatiActivity.class);
			myIntent.setAction(action);
			myIntent.putExtra("animale", animale);
			myIntent.putExtra("NOTIFICATION_ID", idNotify);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);
		}
	}
}
