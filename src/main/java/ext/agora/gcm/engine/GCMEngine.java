/*
 * Keeps process-wide GCM state. startServiceGCM stores the context, overrides the sender id and
 * project name read by GCMService, builds the preference manager and service, then starts device
 * registration. The getters expose them.
 */
package ext.agora.gcm.engine;

import android.content.Context;

import ext.agora.gcm.manager.GCMPreferenceManager;
import ext.agora.gcm.manager.GCMService;

public class GCMEngine {	
	static Context context;
	static GCMPreferenceManager prefMan= null;
	static GCMService gcmMan =null;
	
	public static void startServiceGCM(Context c, String senderId, String projectName){
		GCMEngine.context =c;
		
		if(senderId != null)
			GCMCostanti.SENDER_ID = senderId;
		
		GCMCostanti.GCM_PROJECT_NAME = projectName; 
			
		// This must come before GCMService is built, because that class's field initializer reads
		// this manager.
		prefMan= new GCMPreferenceManager(GCMEngine.context);
		gcmMan = new GCMService(GCMEngine.context);
		
		gcmMan.registrateDevice4GCM();
	}
			
	public static GCMPreferenceManager getPreferenceManager(){
		return prefMan;
	}
	public static GCMService getGCMService(){
		return gcmMan;
	}

}
