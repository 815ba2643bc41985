/*
 * Shows wallpaper thumbnails, one photoitem view per position. Each view is inflated on first
 * request, starts loading its thumbnail through the image manager and is cached by position. Later
 * requests return the same view.
 */
package com.talnelio.adozioni.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.WallpaperBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.ImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WWFWallpaperAdapter extends BaseAdapter
{
	private List<WallpaperBean>	list		= null;
	private LayoutInflater		mInflater	= WWFEngine.getLayoutInflater();
	private ImageManager		imageMan	= WWFEngine.getImageManager();
	/**
	 * Position-keyed cache that grows with every new position shown and is not cleared here.
	 */
	private Map<Integer, View> contentViewMap;
	private Context context;

	public WWFWallpaperAdapter(List<WallpaperBean> lista, Context context)
	{
		super();
		list = lista;
		contentViewMap = new HashMap<Integer, View>();
		this.context = context;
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
		// A view is built only for a position not yet cached. The recycled convertView is never
		// used.
		if(!contentViewMap.containsKey(position)){
			view = mInflater.inflate(R.layout.photoitem, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.imgPhoto);
			imageMan.fetchDrawableOnThread(list.get(position).getLinkThumb(), imgView,false);
			contentViewMap.put(position, view);
		}
		else{
			view = contentViewMap.get(position);
		}
		return view;
	}
}
