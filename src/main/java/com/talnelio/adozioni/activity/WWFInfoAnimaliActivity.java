/*
 * Shows information pages as a row of tabs above a WebView. InfoLoad fetches the page list in the
 * background, then builds one tab per page and loads the first page. Each tab is tagged with its
 * PageBean, and InfoClick uses that tag to highlight the tab and show its page.
 */
package com.talnelio.adozioni.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.view.WWFTextView;
import com.talnelio.adozioni.bean.PageBean;
import com.talnelio.adozioni.utils.Utils;

import java.util.List;

public class WWFInfoAnimaliActivity extends HomeActivity {

	LinearLayout llAnimali;
	TextView txtNomePagina;
	WebView wvContent;
	
	List<PageBean> listaInfo;
	
	Activity activity;
	
	/**
	 * The row width is split into this many tabs, or into fewer when there are fewer pages.
	 */
	int limit = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoanimali);
		
		llAnimali = (LinearLayout) findViewById(R.id.llAnimali);
		txtNomePagina = (TextView) findViewById(R.id.txtNomePagina);
		wvContent = (WebView) findViewById(R.id.wvContent);
		
		activity = this;
		
		initLayout();
	}
	
	@Override
	public void initLayout() {
		new InfoLoad().execute();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initLayout();
	}
	
	private class InfoLoad extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(PROGRESS_DIALOG);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			listaInfo = authMan.getListaInfo();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			InfoClick infoClick = new InfoClick();

			Display display = Utils.getWindowDisplay();
			int displayWidth = display.getWidth();

			
			// For example, on a 1080-pixel display, three or more pages get 360 each and two pages
			// get 540 each. The size check avoids dividing by zero when the list is empty.
			int itemWidth = displayWidth / limit;
			if(listaInfo.size() < limit && listaInfo.size() > 0) {
				itemWidth = displayWidth / listaInfo.size();
			}
			
			// Clears old tabs first, so a reload from onNewIntent does not add a second set.
			llAnimali.removeAllViews();

			for (int i = 0; i < listaInfo.size(); i++) {
				PageBean s = listaInfo.get(i);
				WWFTextView t = new WWFTextView(activity);
				t.setText(s.getTitle());

				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.FILL_PARENT);
				t.setLayoutParams(lp);

				
				// The first tab starts highlighted to match the page loadPage shows below.
				if(i==0) {
					t.setBackgroundColor(getResources().getColor(R.color.color_page_selected));
				} else {
					t.setBackgroundColor(getResources().getColor(R.color.color_page_not_selected));
				}
				
				t.setTag(s);
				t.setOnClickListener(infoClick);
				t.setGravity(Gravity.CENTER);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				llAnimali.addView(t);
			}
			
			if(listaInfo.size() > 0) {
				PageBean p = listaInfo.get(0);
				loadPage(p);
			}
			
			initFooter();
			
			removeDialog(PROGRESS_DIALOG);
		}
	}
	
	private void loadPage(PageBean p) {
		txtNomePagina.setText(p.getTitle());
		// The body is rendered as UTF-8 HTML with no base URL.
		wvContent.loadDataWithBaseURL(null, p.getBody(), "text/html", "UTF-8", null);
	}
	
	private class InfoClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Resets every TextView tab before highlighting the clicked one, so only one tab looks
			// selected.
			for (int i = 0; i < llAnimali.getChildCount(); i++) {
				View child = llAnimali.getChildAt(i);
				if(child instanceof TextView) {
					child.setBackgroundColor(getResources().getColor(R.color.color_page_not_selected));
				}
			}
			
			Object obj = v.getTag();
			
			v.setBackgroundColor(getResources().getColor(R.color.color_page_selected));
			
			// A tab without a tag is still highlighted but loads no page.
			if(obj != null) {
				PageBean p = (PageBean) obj;
				loadPage(p);
			}
		}
	}
	
}
