/*
 * Base activity shared by the app's screens. It takes its managers from WWFEngine when
 * constructed, tracks start and stop with EasyTracker, and reads the cached login to get the token
 * used to fetch the list of animals. ScegliAnimalAsync builds a chooser overlay from that list.
 * Picking a row stores the animal in Singleton.SNG_ANIMALE, then calls the subclass's initLayout
 * and initFooter. LoadFooter reads that shared animal to fill the footer, and the footer's list
 * icon re-attaches the overlay, which onBackPressed closes before leaving the screen.
 */
package com.talnelio.adozioni.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.adapter.WWFListaAnimaliAdapter;
import com.talnelio.adozioni.bean.AnimaliBean;
import com.talnelio.adozioni.bean.LoginDataBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.manager.WWFAuthManager;
import com.talnelio.adozioni.manager.WWFMenuManager;
import com.talnelio.adozioni.services.WWFFileCacheManager;
import com.talnelio.adozioni.services.WWFInternetManager;
import com.talnelio.adozioni.services.WWFNotifyManager;
import com.talnelio.adozioni.services.WWFPreferenceManager;
import com.talnelio.adozioni.utils.ImageManager;
import com.talnelio.adozioni.utils.Singleton;
import com.talnelio.adozioni.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.List;

public abstract class HomeActivity extends Activity {
	// MANAGERS USATE IN TUTTA L'APPLICAZIONE
	protected WWFFileCacheManager cacheMan;
	protected WWFPreferenceManager prefMan;
	protected WWFInternetManager internetMan;
	protected WWFAuthManager authMan;
	protected WWFMenuManager menuMan;
	protected WWFNotifyManager notifyMan;

	protected ImageManager imgMan;

	protected LayoutInflater inflater;
	/**
	 * Created once per activity and executed in onCreate; the same object also holds the chooser
	 * layout that the footer icon re-attaches later.
	 */
	protected ScegliAnimalAsync scegliAnimale;

	/**
	 * Id 0 is the only id onCreateDialog builds; subclasses pass it to showDialog and
	 * removeDialog.
	 */
	static final int PROGRESS_DIALOG = 0;
	protected ProgressDialog progressDialog;

	/**
	 * Fields are filled when the activity object is constructed, before onCreate, so every
	 * subclass gets the same managers and a fresh chooser task with isInit false.
	 */
	protected HomeActivity() {
		// INIZIALIZZO I MANAGER
		this.cacheMan = WWFEngine.getFileCacheManager();
		this.prefMan = WWFEngine.getPreferenceManager();
		this.internetMan = WWFEngine.getInternetManager();
		this.authMan = WWFEngine.getAuthManager();
		this.menuMan = WWFEngine.getMenuManager();
		this.notifyMan = WWFEngine.getNotifyManager();
		this.imgMan = WWFEngine.getImageManager();

		// INIZIALIZZO WIDGET COMUNI
		this.inflater = WWFEngine.getLayoutInflater();
		this.scegliAnimale = new ScegliAnimalAsync(false);
	}

	/**
	 * Called after an animal is picked in the overlay, and on first run when isInit is true, so
	 * subclasses redraw for Singleton.SNG_ANIMALE.
	 */
	public abstract void initLayout();
	
	protected boolean checkLogin() {
		boolean controllo = false;
		
		// CONTROLLO SE ESISTE UN LOGIN VALIDO NELLA CACHE
		Object obj = cacheMan.getFile("CACHE_LOGIN_FILE");
		if(obj != null){
			LoginDataBean ldb = (LoginDataBean)obj;
			Date d = new Date(ldb.getDateLogin());
			Date test = new Date();
			// setDate past the month's end rolls into later months, so test becomes now plus 180
			// days; the check passes when that moment is after the stored login time, e.g. a login
			// 10 days ago gives true.
			test.setDate(test.getDate()+180);
			if(test.after(d)){
				controllo = true;
			}
		}
		return controllo;
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		  EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	  	  EasyTracker.getInstance().activityStop(this);
	}
	/**
	 * Returns null when no login is cached; the cast assumes the cached object is a LoginDataBean.
	 */
	protected LoginDataBean getLoginData(){
		return (LoginDataBean)cacheMan.getFile("CACHE_LOGIN_FILE");
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS_DIALOG yields a dialog, an indeterminate spinner with fixed text; any
		// other id gives null.
		Dialog dialog = null;
		switch(id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so the progress goes back to 0 even when a kept dialog is
		// shown again.
		switch(id) {
		case PROGRESS_DIALOG:
			progressDialog.setProgress(0);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CONTROLLO SE ESISTE UN LOGIN VALIDO NELLA CACHE
		Object obj = cacheMan.getFile("CACHE_LOGIN_FILE");
		// The chooser is loaded only with a connection and a cached login, since the list request
		// uses the cached token.
		if (internetMan.checkConnection() && obj != null) {
			LoginDataBean ldb = (LoginDataBean) obj;
			Date d = new Date(ldb.getDateLogin());
			Date test = new Date();
			test.setDate(test.getDate() + 180);
			if (test.after(d)) {
			}
			// Called without arguments, so isInit keeps the false given in the constructor; a
			// second execute on this same task would throw IllegalStateException.
			scegliAnimale.execute();
		}
	}
	@Override
	public void onBackPressed() {
		// rlScegli is found only while the chooser overlay is attached to the view tree.
		RelativeLayout includeScegli = (RelativeLayout)findViewById(R.id.rlScegli);

		// Back first closes the overlay by detaching it from its parent; only when none is showing
		// does the activity handle back normally.
		if(includeScegli != null){
			((ViewManager)includeScegli.getParent()).removeView(includeScegli);
		}else{
			super.onBackPressed();
		}
	}
	protected String getToken(){
		// Gives null when no login is cached, and getListaAnimali passes that null on to
		// getAdozioneHeader.
		Object obj = cacheMan.getFile("CACHE_LOGIN_FILE");
		
		String token = null;

		if (obj != null) {
			// LEGGO I DATI DAL LOGIN
			LoginDataBean ldb = (LoginDataBean) obj;
			token = ldb.getToken();
		}
		return token;
	}
	protected List<AnimaliBean> getListaAnimali(){
		// Called from ScegliAnimalAsync.doInBackground, so the request runs off the UI thread.
		String token = getToken();
		return authMan.getAdozioneHeader(token);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
    	// Every item goes to the shared menu manager and is reported as handled.
    	menuMan.handleMenu(item);
        return true;
    }
    protected void initFooter(){
    	// A new LoadFooter is made per call because a task object can execute only once.
    	LoadFooter lf = new LoadFooter();
    	lf.execute();
    }

	protected String getVersion(){
		// Yields versionName from the package info, or null if the package lookup fails.
		String versionName = null;
		try {
			PackageInfo manager = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = manager.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Reads the first signing certificate of this package and parses it with an X.509
	 * CertificateFactory, logging each exception under the class name.
	 */
	protected void getSignature(){
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
		byte[] cert = packageInfo.signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
		try {
			cf.generateCertificate(input);
		} catch (CertificateException e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}

	protected void handleNotification(Intent intent){
		if(intent != null){
			String action = intent.getAction();
			if(action != null && !action.equals("com.talnelio.adozioni.service.NOTIFY_ACTION_TESTO")){
				action.equals("com.talnelio.adozioni.service.NOTIFY_ACTION_ADOZIONI");
			}
		}
	}
    
	/**
	 * Fills the footer with the animal in Singleton.SNG_ANIMALE: views are found on the UI thread,
	 * the thumbnail is fetched in the background, and both are shown back on the UI thread.
	 */
	private class LoadFooter extends AsyncTask<Void, Void,Void>{
		Bitmap bitmap = null;
		RelativeLayout rlFooter = null;
		ImageView imgAnimale = null;
		TextView txtNomeAnimale = null;
		ImageView imgList = null;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();

			rlFooter = (RelativeLayout)findViewById(R.id.lFooter);
			// A layout without lFooter leaves every view null, and onPostExecute then skips the
			// footer entirely.
			if(rlFooter != null){
				imgAnimale = (ImageView)rlFooter.findViewById(R.id.imgAnimale);
				txtNomeAnimale = (TextView)rlFooter.findViewById(R.id.txtNomeAnimale);
				imgList = (ImageView)rlFooter.findViewById(R.id.imgList);
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Needs Singleton.SNG_ANIMALE already set, as selezionaAnimale does when an animal is
			// picked.
			bitmap = imgMan.fetchDrawable(Singleton.SNG_ANIMALE.getThumbLink());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(rlFooter != null){
				imgAnimale.setImageBitmap(bitmap);
				txtNomeAnimale.setText(Singleton.SNG_ANIMALE.getNome().toUpperCase());
				imgList.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The grandparent of the list icon is the container that receives the
						// overlay.
						ViewGroup vg = (ViewGroup)v.getParent().getParent();
						View view = scegliAnimale.getLayout();
						// CONTROLLO PER NON FARLO AGIRE SU ALTRI ITEM DELLA LIST
						if(view.getParent() == null){
							// Adding a view that already has a parent throws, so the check also
							// keeps repeated taps from re-adding an overlay that is already shown.
							vg.addView(scegliAnimale.getLayout());	
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Loads the animal list for the chooser overlay and wires its selection; isInit marks the
	 * first run, when the first animal is selected without a tap.
	 */
	protected class ScegliAnimalAsync extends AsyncTask<Boolean, Void,Void>{
		List<AnimaliBean> lista = null;
		RelativeLayout includeScegli = null;
		RelativeLayout.LayoutParams lp = null;
		ListView lvAnimali = null;
		WWFListaAnimaliAdapter adapter = null;
		Bitmap bitmap = null;
		boolean isInit = false;
		/**
		 * Index of the last picked row; it stays 0 until a tap, so the first-run path picks the
		 * first element.
		 */
		int posizione 	= 0;
		public ScegliAnimalAsync(boolean value){
			isInit = value;
			
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();

			// Inflated with no parent, so it is not shown until something adds it to a container.
			includeScegli = (RelativeLayout)inflater.inflate(R.layout.sceglianimale, null);
			lp = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.topMargin = 10;
			int deviceHeight = Utils.getDeviceScreenHeight();
			// The overlay takes half the screen height, e.g. 800 px gives 400 px, placed at top
			// left with a 10 px top margin.
			int newHeight = deviceHeight / 2;
			lp.height = newHeight;
			includeScegli.setLayoutParams(lp);

			lvAnimali = (ListView)includeScegli.findViewById(R.id.lvAnimali);
		}
		@Override
		protected Void doInBackground(Boolean... params) {
			// A Boolean argument to execute overrides the isInit given to the constructor.
			if(params.length > 0){
				isInit = params[0];
			}
			lista = getListaAnimali();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			adapter = new WWFListaAnimaliAdapter(lista);
			lvAnimali.setAdapter(adapter);

			lvAnimali.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					AnimaliBean a = (AnimaliBean)adapter.getItemAtPosition(position);
					if(a != null){
						// RIMUOVO TUTTI I CHILD PRESENTI..
						for(int i=0;i<adapter.getChildCount();i++){
							View v = adapter.getChildAt(i);

							// Each row's tag holds the flag ImageView added on an earlier pick, so
							// removing it clears the old mark; only rows currently laid out are
							// visited.
							ImageView imgView = (ImageView)v.getTag();
							if(imgView != null){
								((ViewGroup)v).removeView(imgView);
							}
						}

						// RECUPERO L'IMAGEVIEW
						ImageView imgAnimale = (ImageView)view.findViewById(R.id.imgNewsImage);
						
						// The new flag is added to the tapped row and kept as its tag so the loop
						// above can remove it on the next pick.
						ImageView imgView = Singleton.getRedFlag(imgAnimale);						
						((RelativeLayout)view).addView(imgView);
						// AGGIORNO IL TAG
						view.setTag(imgView);

						// Order matters: the shared animal is set before initLayout and initFooter
						// read it, and the overlay is detached last.
						posizione = position;
						selezionaAnimale(posizione);
						
						initLayout();
						initFooter();

						// RIMUOVO DALLA RELATIVE LA LISTA
						((ViewGroup)includeScegli.getParent()).removeView(includeScegli);
					}
				}
			});
			
			// SE E' L'AVVIO DELL'APPLICAZIONE
			if(isInit){
				selezionaAnimale(posizione);
				initLayout();
			}
		}
		/**
		 * position must be a valid index of lista, which is filled only after doInBackground has
		 * run.
		 */
		public void selezionaAnimale(int position){
			Singleton.SNG_ANIMALE = lista.get(position);
		}
		/**
		 * Returns null until onPreExecute has inflated the layout.
		 */
		public RelativeLayout getLayout(){
			return includeScegli;
		}
	}
}
