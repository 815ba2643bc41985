/*
 * Shows a page picked by the tipo extra: loadContent starts LoadPage, which fetches a PageBean
 * through authMan.loadPage in the background and then shows its title and HTML body in the
 * WebView. onNewIntent reloads with the new intent when a running instance receives one.
 */
package com.talnelio.adozioni.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.PageBean;

public class WWFGenericActivity extends HomeActivity {
	
	TextView txtTitle;
	WebView wvContent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic);
        
        wvContent = (WebView)findViewById(R.id.wvContent);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        
        Intent intent = getIntent();
        
        loadContent(intent);
	}

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	loadContent(intent);
	}

    private void loadContent(Intent intent){
        // A missing tipo extra gives null, which is passed on to loadPage unchanged.
        String tipo = intent.getStringExtra("tipo");
        new LoadPage().execute(tipo);
    }

    /**
     * Asks the portal for the page off the UI thread, and shows it on the UI thread.
     */
    private class LoadPage extends AsyncTask<String, Void, PageBean> {
        @Override
        protected PageBean doInBackground(String... params) {
            return authMan.loadPage(params[0]);
        }

        @Override
        protected void onPostExecute(PageBean pagina) {
            super.onPostExecute(pagina);
            txtTitle.setText(pagina.getTitle());
            
            // The body is loaded as UTF-8 HTML with no base URL and no history URL.
            wvContent.loadDataWithBaseURL(null, pagina.getBody(), "text/html", "UTF-8", null);
        }
    }
	/**
	 * Empty, so an animal picked in the overlay does not reload the page.
	 */
	@Override
	public void initLayout() {
		
	}
}
