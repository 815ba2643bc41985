/*
 * Lists news items fetched from authMan and opens the tapped one in WWFNewsDetailActivity.
 * onCreate attaches the click listener and calls initLayout, which starts LoadNews. LoadNews shows
 * a progress dialog, fetches off the UI thread, then builds the adapter, sets it on the list and
 * initialises the footer before closing the dialog.
 */
package com.talnelio.adozioni.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.adapter.WWFNewsAdapter;
import com.talnelio.adozioni.bean.NewsBean;

import java.util.List;

public class WWFNewsActivity extends HomeActivity {

	WWFNewsAdapter adapter;
	ListView lvNews;

	/**
	 * Filled by LoadNews.doInBackground and only read in onPostExecute, which runs after it on the
	 * UI thread.
	 */
	List<NewsBean> news = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		lvNews = (ListView)findViewById(R.id.lvNews);
		lvNews.setOnItemClickListener(new NewsItemClick());
		
		initLayout();
	}

	
	@Override
	public void initLayout() {
		LoadNews ln = new LoadNews();
		ln.execute();
	}

	/**
	 * Caricamento News
	 *
	 */
	private class LoadNews extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected Integer doInBackground(String... params) {
			news = authMan.loadNews();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			adapter = new WWFNewsAdapter(news);
			lvNews.setAdapter(adapter);
			initFooter();
			removeDialog(PROGRESS_DIALOG);
		}
	}
	
	private class NewsItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			NewsBean n = (NewsBean)adapter.getItemAtPosition(position);
			
			// Only the title and body travel to the detail screen, as string extras.
			if( n!= null )
			{
				Intent intent = new Intent(view.getContext(), WWFNewsDetailActivity.class);
				intent.putExtra("title", n.getTitle());
				intent.putExtra("body",n.getBody());  
				
				startActivity(intent);	
			}
		}

		
	}
}
