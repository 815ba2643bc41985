/*
 * Maps an options-menu item to the screen it opens, and starts that screen from WWFEngine's
 * application Context. The three information entries all open WWFGenericActivity and differ only
 * in the "tipo" extra. An unknown item id returns without starting anything.
 */
package com.talnelio.adozioni.manager;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.WWFCreditsActivity;
import com.talnelio.adozioni.activity.WWFGenericActivity;
import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.activity.WWFPreferenceActivity;
import com.talnelio.adozioni.engine.WWFEngine;

/**
 * Voci del menu opzioni (res/menu/menu.xml), comuni a tutte le schermate.
 */
public class WWFMenuManager {

	public void handleMenu(MenuItem item) {
		Context context = WWFEngine.getContext();
		Intent intent = null;
		// Each case only builds the intent, so every screen is launched the same way below, with
		// the same flag.
		switch (item.getItemId()) {
		case R.id.menuHome:
			intent = new Intent(context, WWFHomeActivity.class);
			break;
		case R.id.menuSiamo:
			intent = new Intent(context, WWFGenericActivity.class).putExtra("tipo", "siamo");
			break;
		case R.id.menuCosa:
			intent = new Intent(context, WWFGenericActivity.class).putExtra("tipo", "cosa");
			break;
		case R.id.menuContatti:
			intent = new Intent(context, WWFGenericActivity.class).putExtra("tipo", "contatti");
			break;
		case R.id.menuCrediti:
			intent = new Intent(context, WWFCreditsActivity.class);
			break;
		case R.id.menuPref:
			intent = new Intent(context, WWFPreferenceActivity.class);
			break;
		default:
			// Returning here keeps intent from being null at the addFlags call.
			return;
		}
		// Il Context di WWFEngine e' l'applicazione, non un'activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android refuses to start an activity from a non-activity Context unless
		// FLAG_ACTIVITY_NEW_TASK is set.
		context.startActivity(intent);
	}
}
