/*
 * Registers the device with GCM and reports its registration id, plus an optional custom key and
 * user, to the push web service over HTTP GET. Each send builds a URL from GCM_WS_ENDPOINT, a
 * format string and GCMCostanti values. It then runs the request on an HttpAsync thread and joins
 * it, so the caller blocks until the reply is read. The result is true only when the reply has a
 * body.
 */
package ext.agora.gcm.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import ext.agora.gcm.engine.GCMCostanti;
import ext.agora.gcm.engine.GCMEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCMService extends GCMAbstractManager {

	public enum HTTP_VERB{
		GET,POST,DELETE,PUT
	}
	/**
	 * Taken from GCMEngine at construction, so the engine's preference manager must already exist.
	 */
	GCMPreferenceManager prefMan = GCMEngine.getPreferenceManager(); 

	/**
	 * Placeholders are device type, project, token and tokenID. For example, android, demo, abc
	 * and an empty string give json/android/demo/?token=abc&action=POST&tokenID=.
	 */
	final String addTokenUriFormat = "json/%s/%s/?token=%s&action=POST&tokenID=%s";
	/**
	 * Placeholders are device type, project, token, encoded custom key, encoded user and tokenID.
	 */
	final String addCustomUriFormat = "json/%s/custom/%s/post/?token=%s&customKey=%s&utente=%s&tokenID=%s";
		
	public GCMService(Context c) {
		super(c);
	}
	
	public void registrateDevice4GCM(){
		// GCMRegistrar throws here when the device or manifest lacks GCM support, so registration
		// never starts in that case.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		
		// An empty string means no id is held yet. register then answers later through the intent
		// service's onRegistered.
		String strRegisteredId = GCMRegistrar.getRegistrationId(context);
		
		//se non c'e' ancora un registrationId lo si richiede a GCM, altrimenti lo si salva e lo si invia al server
		if(strRegisteredId.equals("")){
			//devo ricreare un registrationId
			GCMRegistrar.register(context, GCMCostanti.SENDER_ID);
		}else{
			prefMan.saveString(GCMCostanti.PREF_GCM_REGID, strRegisteredId);
			// Sent from a thread of its own: the caller may be the main thread, and the send waits
			// for the whole request.
			new Thread(new Runnable() {
				public void run() {
					sendRegistrationId(strRegisteredId);
				}
			}).start();
		}
	}
	
	
	/**
	 * Gestione chiamate ai webservices di registrazione dei device.
	 */
	public boolean sendRegistrationId(String registrationId){
		HTTP_VERB operation = HTTP_VERB.GET;
		String finalUri =  GCMCostanti.GCM_WS_ENDPOINT + addTokenUriFormat;
		try {
			HttpRequestBase req = null;
			//create request
			switch (operation) {
			case POST:
				req = new HttpPost();
				break;
			case GET:
				// The registration id is inserted as is, and tokenID is always empty.
				req = new HttpGet();
				//set or get params
				finalUri= String.format( finalUri,  GCMCostanti.GCM_DEVICE_TYPE, GCMCostanti.GCM_PROJECT_NAME, registrationId,"");
				req.setURI(new URI(finalUri));
				break;
			default:
				break;
			}
			
			// join blocks until run ends, so getResult sees its final value. An interrupt skips
			// the return and falls through to false.
			HttpAsync thread = new HttpAsync(req);
			synchronized (thread) {
				try {
					thread.start();
					thread.join();
					return thread.getResult();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (URISyntaxException e) {
			Log.e(getClass().getName(), "URI syntax was incorrect. " + e.getMessage(), e); 
		}
		return false;
	}
	
	
	public boolean sendCustomToken(String custom, String user){
		// Uses the id saved under PREF_GCM_REGID; if none was saved, the token parameter is empty.
		String registrationId = prefMan.getString(GCMCostanti.PREF_GCM_REGID, "");
		HTTP_VERB operation = HTTP_VERB.GET;
		
		String finalUri =  GCMCostanti.GCM_WS_ENDPOINT + addCustomUriFormat;
		try {
			HttpRequestBase req = null;
			//create request
			switch (operation) {
			case POST:
				req = new HttpPost();
				break;
			case GET:
				// custom and user are URL-encoded with the platform default charset, and a null
				// user becomes an empty value.
				req = new HttpGet();
				//set or get params
				finalUri= String.format( finalUri,  GCMCostanti.GCM_DEVICE_TYPE,GCMCostanti.GCM_PROJECT_NAME, registrationId,URLEncoder.encode(custom),user == null ? "" : URLEncoder.encode(user),"");
				req.setURI(new URI(finalUri));
				break;
			default:
				break;
			}
			
			HttpAsync thread = new HttpAsync(req);
			synchronized (thread) {
				try {
					thread.start();
					thread.join();
					return thread.getResult();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (URISyntaxException e) {
			Log.e(getClass().getName(), "URI syntax was incorrect. " + e.getMessage(), e); 
		}
		
		return false;
	}
	

	/**
	 * Runs one request off the calling thread and records whether a response body was read.
	 */
	private class HttpAsync extends Thread{
		boolean result = false;
		HttpRequestBase request;
		List<NameValuePair> pairs;
		
		
		public HttpAsync(HttpRequestBase request){
			this.request = request;
		}
		
		
		public boolean getResult(){
			return this.result;
		}
		
		@Override
		public void run() {
			try {
				// A null request leaves result false.
				if(request != null){
					HttpClient httpClient = new DefaultHttpClient();
				    HttpResponse response;

						response = httpClient.execute(this.request);
						// The body is read as UTF-8 and logged. The HTTP status is not checked, so
						// any response with an entity counts as success.
						HttpEntity resEntity = response.getEntity();
						//se c'e' un contenuto nella risposta lo leggo
						if(resEntity != null){
							InputStream is = resEntity.getContent();
							StringWriter writer = new StringWriter();
							char[] buffer = new char[1024];
					        try {
					        	BufferedReader reader = new BufferedReader( new InputStreamReader(is,"UTF-8"));
					            int n;
					            while ((n = reader.read(buffer)) != -1) {
					                    writer.write(buffer, 0, n);
					            }
					        } finally {
					        	// This runs even if reading fails, releasing the stream and this
					        	// request's client.
					        	is.close();
					        	httpClient.getConnectionManager().shutdown();
					        }
					        
					        String finalResult =  writer.toString();
					   				        
							Log.d(getClass().getName(), "Result is: " + finalResult);
							result = true;
						}

				}
			} catch (ClientProtocolException e) {
				// Protocol and I/O failures are only logged and leave result false.
				Log.e(getClass().getName(), "There was a problem when sending the request.", e);
			} catch (IOException e) {
				Log.e(getClass().getName(), "There was a problem when sending the request.", e);
			}
		}
	}

	
}
