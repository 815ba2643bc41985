/*
 * Thin wrapper over the default SharedPreferences of the given Context. Reads take a
 * caller-supplied default, and each write is saved with its own synchronous commit.
 */
package com.talnelio.adozioni.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferenze dell'app, nello stesso file della schermata WWFPreferenceActivity.
 */
public class WWFPreferenceManager {
	private SharedPreferences prefs;

	public WWFPreferenceManager(Context c) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(c);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes to storage before returning, so even a new instance sees the value on its
		// next read; the calling thread blocks while it writes.
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
