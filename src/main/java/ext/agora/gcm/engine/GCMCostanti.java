package ext.agora.gcm.engine;

public class GCMCostanti {
	public static final String GCM_WS_ENDPOINT = "https://apn.pushprovider.example/wcfapn/RestServicePN.svc/";
	public static final String GCM_DEVICE_TYPE = "android";
	
	//SENDER_ID del progetto GCM (sovrascritto da GCMEngine.startServiceGCM se fornito)
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	//nome del progetto usato negli URL del webservice
	public static String GCM_PROJECT_NAME = "";
	

	/**
	 * Name of the SharedPreferences file that holds this module's values.
	 */
	public static final String GCM_PREFERENCES = "GCM_PREFERENCES";
	
	/**
	 * Key under which the current GCM registration id is stored.
	 */
	public static final String PREF_GCM_REGID = "PREF_GCM_REGID";
	

}
