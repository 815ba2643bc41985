/*
 * Shows one news item by rendering the body intent extra as HTML in a WebView.
 */
package com.talnelio.adozioni.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.talnelio.adozioni.R;

public class WWFNewsDetailActivity extends HomeActivity {

	WebView wvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail);

		wvContent = (WebView) findViewById(R.id.wvContent);

		Intent intent = getIntent();
		String body = intent.getStringExtra("body");

		// Passes null for both base URL and history URL; the string is read as UTF-8 HTML.
		wvContent.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);

	}
	
	@Override
	public void initLayout() {
		
	}

}
