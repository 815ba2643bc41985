/*
 * Pages full-size wallpapers that are appended through addItem. A new position inflates a page,
 * tags it with that position and starts a LoadImage task. The task fetches the full image in the
 * background, then on the UI thread shows it and hides the loader. At most righeInMemoria pages
 * stay cached, kept in order of last use.
 */
package com.talnelio.adozioni.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.view.ImageGalleryView;
import com.talnelio.adozioni.bean.WallpaperBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.ImageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WWFWallpaperGalleryDetailsAdapter extends BaseAdapter
{
	private List<WallpaperBean> list = null;
	private LayoutInflater mInflater = WWFEngine.getLayoutInflater();
	private ImageManager imageMan = WWFEngine.getImageManager();
	private Map<Integer, View> contentViewMap;

	private final int imagesPerRow = 4;
	/**
	 * For example, with a limit of 5, showing positions 0 to 5 in turn drops position 0. Showing 0
	 * again inflates a new page and downloads the image again.
	 */
	private final int righeInMemoria = 5;

	public WWFWallpaperGalleryDetailsAdapter(Context context)
	{
		super();
		list = new ArrayList<WallpaperBean>();
		// Only the rows used last stay, with their full-size images: the oldest goes when a new one
		// comes past righeInMemoria, and is loaded again if it comes back.
		contentViewMap = new LinkedHashMap<Integer, View>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Integer, View> eldest) {
				return size() > righeInMemoria;
			}
		};

	}

	public void addItem(WallpaperBean wallpaper)
	{
		list.add(wallpaper);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		if(!contentViewMap.containsKey(position)){
			view = mInflater.inflate(R.layout.photogallerydetailsitem, null);
			// The tag carries the position to the background task, which reads it back from the
			// view.
			view.setTag(position);
			LoadImage li = new LoadImage();
			// The page is returned at once with its loader showing, and the image fills in when
			// the task finishes.
			li.execute(view);
			contentViewMap.put(position, view);
		}
		else{
			view = contentViewMap.get(position);
		}
		return view;
	}

	private class LoadImage extends AsyncTask<View, Bitmap, Bitmap>
	{
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask runs the second after the
		 * first, so the field is filled by then.
		 */
		View lView;

		@Override
		protected Bitmap doInBackground(View... params)
		{
			lView = params[0];
			Integer position = (Integer) lView.getTag();
			// A position past the end of the list yields null, and onPostExecute then does
			// nothing.
			if(position >= list.size()) return null;
			return imageMan.fetchDrawable(list.get(position).getLink());
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			// A null result leaves the loader visible and the image untouched.
			if(result == null) return;
			ImageGalleryView imgView = (ImageGalleryView) lView.findViewById(R.id.imgMain);
			ProgressBar pbLoader = (ProgressBar)lView.findViewById(R.id.pbLoader);

			imgView.setImageBitmap(result);
			imgView.setVisibility(View.VISIBLE);
			pbLoader.setVisibility(View.INVISIBLE);
		}
	}

}
