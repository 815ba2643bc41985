/*
 * Stores GCM module strings in a private preferences file named by GCMCostanti.GCM_PREFERENCES,
 * kept apart from the app's default preferences. The context comes from GCMAbstractManager.
 */
package ext.agora.gcm.manager;

import android.content.Context;
import android.content.SharedPreferences;

import ext.agora.gcm.engine.GCMCostanti;

/**
 * Valori del modulo GCM, nel file di preferenze GCMCostanti.GCM_PREFERENCES.
 */
public class GCMPreferenceManager extends GCMAbstractManager {

	public GCMPreferenceManager(Context c) {
		super(c);
	}

	/**
	 * Looked up again on every call, so the context must stay valid for as long as the manager is
	 * used.
	 */
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(GCMCostanti.GCM_PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void saveString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
