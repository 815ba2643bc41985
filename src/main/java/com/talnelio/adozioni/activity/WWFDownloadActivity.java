/*
 * Wallpaper screen: initLayout loads the wallpaper list in the background behind the progress
 * dialog, attaches it to a grid and refreshes the footer. Tapping a wallpaper opens
 * WWFMediaWallpaperGalleryDetails with its link and title, and any failure to start it shows a
 * toast.
 */
package com.talnelio.adozioni.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.adapter.WWFWallpaperAdapter;
import com.talnelio.adozioni.bean.WallpaperBean;

import java.util.List;

public class WWFDownloadActivity extends HomeActivity {
    GridView gvWall;
    WWFWallpaperAdapter wallAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.download);
        
        gvWall = (GridView)findViewById(R.id.gvWall);
        gvWall.setOnItemClickListener(new MediaItemListener());
        // initLayout also runs again from the chooser overlay after an animal is picked, reloading
        // both grid and footer.
        initLayout();
	}

    @Override
    public void initLayout() {
    	LoadMediaWallpaperView lv = new LoadMediaWallpaperView();
    	lv.execute();
		initFooter();    	
    }

	private class LoadMediaWallpaperView extends AsyncTask<Object, Integer,Integer>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			showDialog(PROGRESS_DIALOG);
		}
		@Override
		protected Integer doInBackground(Object... params) {
			List<WallpaperBean> lista = authMan.loadWallpaperGallery();
			// The adapter is built on the background thread and attached to the grid only in
			// onPostExecute, on the UI thread.
			wallAdapter = new WWFWallpaperAdapter(lista, getBaseContext());

			return null;
		}

    	@Override
    	protected void onPostExecute(Integer result) {
    		super.onPostExecute(result);
    		gvWall.setAdapter(wallAdapter);
    		// removeDialog drops the dialog, so the next showDialog builds a new one in
    		// onCreateDialog.
    		removeDialog(PROGRESS_DIALOG);
    	}
	}
	private class MediaItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object object = parent.getItemAtPosition(position);

			// Only WallpaperBean items react; anything else, including null, is ignored.
			if(object instanceof WallpaperBean){
				WallpaperBean bean = (WallpaperBean)object;
		    	try{
		    		Intent nextScreen = new Intent(view.getContext(), WWFMediaWallpaperGalleryDetails.class);
		    		// RECUPERO I DATI RELATIVI ALLA GALLERY...
		    		nextScreen.putExtra("urlImage", bean.getLink());
		    		nextScreen.putExtra("galleryTitle", bean.getTitle());
		    		nextScreen.putExtra("galleryDesc", bean.getTitle());
		    		startActivity(nextScreen);
		    	}catch (Exception e) {
		    		// CONTENUTO NON DISPONIBILE...
					Toast.makeText(view.getContext(), getString(R.string.err_nocontent), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}
