/*
 * Reports whether the device has a usable network right now by asking the system
 * ConnectivityManager, through the Context given at construction.
 */
package com.talnelio.adozioni.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WWFInternetManager {
	private Context context;

	public WWFInternetManager(Context c) {
		this.context = c;
	}

	/**
	 * True quando esiste una rete attiva e connessa.
	 */
	public boolean checkConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
