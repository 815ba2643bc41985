/*
 * Runs the home screen, where one ViewSwitcher flips between the home view and the login form.
 * onCreate wires the menu images and fills the login fields from preferences. If checkLogin
 * passes, it shows the current animal and enables the menu; otherwise it flips to the login side
 * and dims the menu. LoginAsync and logout flip the switcher and change the menu state together,
 * so the two stay in step. The animal shown comes from Singleton.SNG_ANIMALE and is reloaded on
 * every onResume. addCustom sends one custom token per animal in Singleton.LISTA_ANIMALI for the
 * saved username.
 */
package com.talnelio.adozioni.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.AnimaliBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.Singleton;
import com.talnelio.adozioni.utils.Utils;

import ext.agora.gcm.engine.GCMEngine;

import java.util.List;

public class WWFHomeActivity extends HomeActivity {

	RelativeLayout rlHome;
	ImageView imgAnimale;
	ImageView imgNews;
	ImageView imgInfo;
	ImageView imgResult;
	ImageView imgLogout;
	ImageView imgListIcon;
	ImageView imgDownload;
	ProgressBar pbLoad;
	TextView txtNomeAnimale = null;
	TextView txtNomeLatino = null;
	EditText txtUsername;
	EditText txtPassword;
	ImageView imgAccedi = null;
	ImageView imgAdotta = null;
	ViewSwitcher vsHome;
	
	/**
	 * Assigned at the end of onCreate and used as the Toast context when LoginAsync reports a
	 * failed login.
	 */
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		vsHome = (ViewSwitcher) findViewById(R.id.vsHome);
		// Must come after vsHome is looked up, because setHomeSize reads and rewrites its layout
		// params.
		setHomeSize();
		
		imgAnimale = (ImageView)findViewById(R.id.imgAnimale);
		txtNomeAnimale = (TextView) findViewById(R.id.txtNomeAnimale);
		txtNomeLatino = (TextView) findViewById(R.id.txtNomeLatino);
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		
		// initUI must run before any toggleButtons call, because toggleButtons dereferences the
		// menu images that initUI assigns.
		initUI();
		initLogin();
		
		
		// When logged in, the switcher stays on its first child; otherwise showNext moves to the
		// login child, which LoginAsync later flips back.
		if(checkLogin()) {
			initLayout();
			addCustom();
			toggleButtons(true);
		} else {
			vsHome.showNext();
			toggleButtons(false);
		}
		
		activity = this;
	}
	
	private void setHomeSize() {
		int height = Utils.getDeviceScreenHeight();
		// Gives 70% of the screen height in integer math; multiplying before dividing keeps
		// precision, e.g. 1280 * 70 = 89600, / 100 = 896.
		int newHeight = height * 70/100;
		
		ViewGroup.LayoutParams lp = vsHome.getLayoutParams();
		lp.height = newHeight;
		vsHome.setLayoutParams(lp);
	}
	
	/**
	 * Enables or disables all six menu images together and makes them see-through when off: alpha
	 * 100 out of 255 is roughly 39% opaque, and 255 is fully opaque.
	 */
	private void toggleButtons(boolean toggle) {
		imgNews.setEnabled(toggle);
		imgInfo.setEnabled(toggle);
		imgLogout.setEnabled(toggle);
		imgDownload.setEnabled(toggle);
		imgResult.setEnabled(toggle);
		imgListIcon.setEnabled(toggle);
		if(!toggle) {
			imgNews.setAlpha(100);
			imgInfo.setAlpha(100);
			imgLogout.setAlpha(100);
			imgDownload.setAlpha(100);
			imgResult.setAlpha(100);
			imgListIcon.setAlpha(100);
		} else {
			imgNews.setAlpha(255);
			imgInfo.setAlpha(255);
			imgLogout.setAlpha(255);
			imgDownload.setAlpha(255);
			imgResult.setAlpha(255);
			imgListIcon.setAlpha(255);
		}
	}
	
	private void initLogin() {
		imgAccedi = (ImageView) findViewById(R.id.imgAccedi);
		imgAdotta = (ImageView) findViewById(R.id.imgAdotta);
		
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		
		// LoginAsync always saves an empty password, so after a successful login only the username
		// field comes back filled.
		String username = prefMan.getString("PREF_USERNAME", "");
		String password = prefMan.getString("PREF_PASSWORD", "");
		
		txtUsername.setText(username);
		txtPassword.setText(password);
		
		imgAccedi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads both fields at click time, and each click starts a fresh task because an
				// AsyncTask cannot be executed twice.
				new LoginAsync().execute(txtUsername.getText().toString(), txtPassword.getText().toString());
			}
		});
		
		imgAdotta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.adoption-portal.example/"));
				startActivity(intent);
			}
		});
	}

	private void initUI() {
		
		rlHome = (RelativeLayout) findViewById(R.id.rlHome);
		
		imgAnimale = (ImageView) findViewById(R.id.imgAnimale);
		
		imgNews = (ImageView) findViewById(R.id.imgNews);
		imgInfo = (ImageView) findViewById(R.id.imgInfo);
		imgLogout = (ImageView) findViewById(R.id.imgLogout);
		imgDownload = (ImageView) findViewById(R.id.imgDownload);
		imgResult = (ImageView) findViewById(R.id.imgRisultati);
		imgListIcon = (ImageView) findViewById(R.id.imgListIcon);
		
		
		imgListIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = scegliAnimale.getLayout();
				// Adds the picker only when it has no parent, since adding a View that already has
				// a parent throws IllegalStateException.
				if(view.getParent() == null) {
					rlHome.addView(scegliAnimale.getLayout());
				}
			}
		});
		
		imgNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WWFEngine.getContext(), WWFNewsActivity.class);
				startActivity(intent);
			}
		});
		
		imgResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WWFEngine.getContext(), WWFRisultatiActivity.class);
				startActivity(intent);
			}
		});
		
		imgDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WWFEngine.getContext(), WWFDownloadActivity.class);
				startActivity(intent);
			}
		});
		
		imgInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WWFEngine.getContext(), WWFInfoAnimaliActivity.class);
				startActivity(intent);
			}
		});
		
		imgLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "Si" logs out and dims the menu, while "No" only closes the dialog and leaves
				// the state alone.
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setMessage(getString(R.string.lbl_logout));
				builder.setCancelable(true);
				builder.setPositiveButton("Si",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				            	logout();
				            	toggleButtons(false);
				            }
				        });
				builder.setNegativeButton("No",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				            }
				        });

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so a change to Singleton.SNG_ANIMALE made on another screen shows
		// up on return.
		initLayout();
		
		Intent intent = getIntent();
		// Passes the intent that started the activity; later intents reach handleNotification
		// through onNewIntent.
		handleNotification(intent);
	}

	@Override
	public void initLayout() {
		new InitLayoutAsync().execute();
	}
	
	/**
	 * Fetches the animal image off the main thread and sets the views in onPostExecute. The bitmap
	 * field carries the image between the two steps. With no current animal it only shows and then
	 * hides the progress bar.
	 */
	private class InitLayoutAsync extends AsyncTask<Void, Void, Void>{

		Bitmap bitmap = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoad.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			AnimaliBean animale = Singleton.SNG_ANIMALE;
			if(animale != null) {
				String animaleImage = animale.getImageLink();
				bitmap = imgMan.fetchDrawable(animaleImage);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			AnimaliBean animale = Singleton.SNG_ANIMALE;
			
			if(animale != null) {
				imgAnimale.setImageBitmap(bitmap);
				txtNomeAnimale.setText(Singleton.SNG_ANIMALE.getNome().toUpperCase());
				// A non-empty extended name is shown in brackets, e.g. Panthera becomes
				// (Panthera). Otherwise the text is cleared so an earlier animal's name does not
				// linger.
				if(!Utils.isNullOrEmpty(Singleton.SNG_ANIMALE.getNomeEsteso())) {
					txtNomeLatino.setText("(" + Singleton.SNG_ANIMALE.getNomeEsteso() + ")");
				} else {
					txtNomeLatino.setText("");
				}
			}
			
			pbLoad.setVisibility(View.GONE);
		}
		
	}

	private void addCustom() {
		// Uses a plain thread because sendCustomToken is called once for every animal. Nothing is
		// sent when no username is saved or the list is empty.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {

				List<AnimaliBean> animali = Singleton.LISTA_ANIMALI;
				String username = prefMan.getString("PREF_USERNAME", "");
				if(!Utils.isNullOrEmpty(username)) {
					for (AnimaliBean a : animali) {
						GCMEngine.getGCMService().sendCustomToken(
								a.getNome(), username);					
					}
				}
			}
		});
		t.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleNotification(intent);
	}
	
	private void logout() {
		// Overwrites the cached login file with null, refills the fields from preferences, and
		// flips the switcher back to the login form.
		cacheMan.saveFile("CACHE_LOGIN_FILE", null);
		String username = prefMan.getString("PREF_USERNAME", "");
		String password = prefMan.getString("PREF_PASSWORD", "");
		txtUsername.setText(username);
		txtPassword.setText(password);
		vsHome.showNext();
	}
	
	/**
	 * Takes params[0] as the username and params[1] as the password. The progress dialog opened in
	 * onPreExecute is removed after either outcome.
	 */
	private class LoginAsync extends AsyncTask<String, Boolean, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(PROGRESS_DIALOG);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			String username = params[0];
			String password = params[1];
			boolean res = authMan.login(username, password);
			
			if(res) {
				prefMan.saveString("PREF_USERNAME", username);
				// The password is not kept: the empty value also clears one that an earlier version kept.
				prefMan.saveString("PREF_PASSWORD", "");
				// Both calls run in the background before returning, so the header and the animal
				// list are fetched before onPostExecute enables the menu.
				authMan.getAdozioneHeader(getToken());
				getListaAnimali();
			}
			
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if(!result) {
				Toast.makeText(activity, getString(R.string.msg_nologin), Toast.LENGTH_SHORT).show();
			} else {
				// Enables the menu and flips the switcher from the login form back to the home
				// view.
				toggleButtons(true);
				vsHome.showNext();
				// An AsyncTask runs only once, and a login after a logout needs the picker again.
				scegliAnimale = new ScegliAnimalAsync(true);
				scegliAnimale.execute(true);
				addCustom();
			}
			removeDialog(PROGRESS_DIALOG);
		}
	}

}
