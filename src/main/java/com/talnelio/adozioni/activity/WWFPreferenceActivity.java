/*
 * Shows the preferences screen from R.xml.preferences and mirrors the notification checkbox into
 * WWFPreferenceManager under the PREF_NOTIFY key.
 */
package com.talnelio.adozioni.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.services.WWFPreferenceManager;

public class WWFPreferenceActivity extends PreferenceActivity {
	
	/**
	 * Taken from WWFEngine when the activity is constructed, before onCreate runs.
	 */
	WWFPreferenceManager prefMan = WWFEngine.getPreferenceManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		CheckBoxPreference prefCheckNotify = (CheckBoxPreference) getPreferenceScreen().findPreference("prefCheckNotify");
		
		 // Notifications default to on when PREF_NOTIFY was never saved.
		 boolean value=prefMan.getBoolean("PREF_NOTIFY", true);
		 
		 prefCheckNotify.setChecked(value);
		 
		 prefCheckNotify.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	
	        	public boolean onPreferenceChange(Preference preference, Object newValue)
	  		  {
	  		    boolean value=(Boolean)newValue;
	  		    
	  		    // Each change is written to prefMan at once; returning true lets the checkbox take
	  		    // the new value.
	  		    prefMan.saveBoolean("PREF_NOTIFY", value);
	  		    
	  		    return(true);
	  		  }
		 });
	}
}
