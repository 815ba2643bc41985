package com.talnelio.adozioni.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.engine.WWFEngine;

public class WWFCreditsActivity extends HomeActivity {
	/**
	 * Set only at the end of onCreate; the click handlers that read it run later, on user taps.
	 */
	Activity activity;

	ImageView imgSupporto;
	ImageView imgCommento;
	ImageView imgCopyright;
	ImageView imageView1;
	TextView txtVersione;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.credits);
	
        imgSupporto = (ImageView)findViewById(R.id.imgSupporto);
        imgCommento = (ImageView)findViewById(R.id.imgCommento);
        imgCopyright = (ImageView)findViewById(R.id.imgCopyright);
        imageView1 = (ImageView)findViewById(R.id.imageView1);
        txtVersione = (TextView)findViewById(R.id.txtVersione);
        
        // The label is followed directly by the version name, which is null if the package lookup
        // fails.
        txtVersione.setText(getString(R.string.lbl_versione)+getVersion());
        imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://m.credits.example/"));
				startActivity(intent);				
			}
		});
        imgCopyright.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// The tipo extra "copy" picks the page that WWFGenericActivity loads through
				// loadPage.
				Intent intent = new Intent(WWFEngine.getContext(), WWFGenericActivity.class);
				intent.putExtra("tipo", "copy");
			    v.getContext().startActivity(intent);
			}
		});
        imgCommento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a store app no activity takes the intent, and the toast below is shown.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
				}
				catch(ActivityNotFoundException e) {
					Toast.makeText(activity, getString(R.string.err_noapp), Toast.LENGTH_SHORT).show();
				}
			}
		});
        imgSupporto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent email = new Intent(Intent.ACTION_SEND);			    
			    // The message/rfc822 type narrows the chooser to email apps, and the body opens
			    // with a line break before the app name and version.
			    email.setType("message/rfc822");
			    String subject 	= getString(R.string.support_subject);
			    String appName 		= getString(R.string.app_name);
			    String version 		= getVersion();

			    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_mail)});
			    email.putExtra(Intent.EXTRA_TEXT, "\r\n"+appName+" - "+version);
			    email.putExtra(Intent.EXTRA_SUBJECT, subject);
			    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    try {
				    startActivity(email);

			    }
			    catch(Exception e) {
			    	Toast.makeText(activity, getString(R.string.err_noapp), Toast.LENGTH_SHORT).show();
			    }
			}
		});
        activity = this;
	}

	/**
	 * Empty, so picking an animal in the overlay leaves this screen unchanged.
	 */
	@Override
	public void initLayout() {
		
	}
}
