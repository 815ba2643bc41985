/*
 * Holds the application-wide Context, a LayoutInflater and one instance of each manager in static
 * fields, so other code can reach them through static getters. startApplication must run first: it
 * fills every field in a fixed order and then registers for GCM push messages. Before that call,
 * every getter returns null.
 */
package com.talnelio.adozioni.engine;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.talnelio.adozioni.manager.WWFAuthManager;
import com.talnelio.adozioni.manager.WWFMenuManager;
import com.talnelio.adozioni.services.WWFFileCacheManager;
import com.talnelio.adozioni.services.WWFInternetManager;
import com.talnelio.adozioni.services.WWFLanguageManager;
import com.talnelio.adozioni.services.WWFLocationManager;
import com.talnelio.adozioni.services.WWFNotifyManager;
import com.talnelio.adozioni.services.WWFObjectCacheManager;
import com.talnelio.adozioni.services.WWFPreferenceManager;
import com.talnelio.adozioni.utils.ImageManager;

import ext.agora.gcm.engine.GCMEngine;

public class WWFEngine{
	
	/**
	 * Stays false unless a step of startApplication throws. Callers must check it, because the
	 * exception itself is swallowed.
	 */
	public static boolean isError 					= false;
	
	private static Context context 					= null;
    static LayoutInflater mInflater;
	
	static ImageManager imageMan 					= null;
	static WWFInternetManager internetMan			= null;
	static WWFFileCacheManager fileCacheMan			= null;
	static WWFObjectCacheManager objectCacheMan		= null;
	static WWFLanguageManager lanMan				= null;
	static WWFLocationManager locMan				= null;
	static WWFPreferenceManager prefMan				= null;
	static WWFAuthManager authMan					= null;
	static WWFMenuManager menuMan					= null;
	static WWFNotifyManager notifyMan				= null;
	
	/**
	 * Calling this again replaces the stored Context and every manager with new instances.
	 */
	public static void startApplication(Context c){
		try{
			context = c;
			Log.d(WWFEngine.class.getName(),"Avvio applicazione WWF ADOZIONI");	
            // The inflater is looked up through the stored Context, so the assignment above must
            // come first.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            			
			//STARTING MANAGERS
			internetMan = new WWFInternetManager(context);
			// The managers are built in this order. If one constructor throws, those built before
			// it stay set and the rest stay null.
			fileCacheMan = new WWFFileCacheManager(context);
			objectCacheMan = new WWFObjectCacheManager(context);
			lanMan = new WWFLanguageManager(context);
			locMan = new WWFLocationManager(context);
			prefMan = new WWFPreferenceManager(context);
			authMan = new WWFAuthManager();
			menuMan = new WWFMenuManager();
			notifyMan = new WWFNotifyManager();
			imageMan = new ImageManager();
			
			//STARTING GCM SERVICE
			GCMEngine.startServiceGCM(context, "YOUR_GCM_SENDER_ID", "WWFAD");
		}catch(Exception e){
			// The steps after the failing one are skipped, including GCM registration.
			isError = true;
		}
	}

	/**
	 * Returns null until startApplication has assigned it.
	 */
	public static Context getContext(){
		return context;
	}
	
	public static ImageManager getImageManager(){
		return imageMan;
	}
	
	public static LayoutInflater getLayoutInflater(){
		return mInflater;
	}

	public static WWFInternetManager getInternetManager(){
		return internetMan;
	}
	
	public static WWFObjectCacheManager getObjectCacheManager(){
		return objectCacheMan;
	}
	
	public static WWFFileCacheManager getFileCacheManager(){
		return fileCacheMan;
	}

	public static WWFPreferenceManager getPreferenceManager(){
		return prefMan;
	}

	public static WWFAuthManager getAuthManager(){
		return authMan;
	}

	public static WWFMenuManager getMenuManager(){
		return menuMan;
	}
	
	public static WWFNotifyManager getNotifyManager(){
		return notifyMan;
	}
}
