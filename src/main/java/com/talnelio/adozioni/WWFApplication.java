/*
 * Starts the app engine when Android creates the application object, before activities or services
 * run.
 */
package com.talnelio.adozioni;

import android.app.Application;

import com.talnelio.adozioni.engine.WWFEngine;

public class WWFApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		WWFEngine.startApplication(this);
	}
	
}
