/*
 * Shows news beans as rows. The list starts empty and is filled with addItem, or it is given whole
 * to the constructor. Each position's row is inflated once, with the title cut to 25 characters,
 * the description cut to 80, and the image fetched in the background. It is then cached by
 * position, so later calls return that same view.
 */
package com.talnelio.adozioni.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.NewsBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WWFNewsAdapter extends BaseAdapter
{
	private List<NewsBean>	list		= null;
	/**
	 * These field initializers run before either constructor body, so WWFEngine must already
	 * provide an inflater and an image manager when the adapter is created.
	 */
	private LayoutInflater	mInflater	= WWFEngine.getLayoutInflater();
	private ImageManager	imageMan	= WWFEngine.getImageManager();
	private Map<Integer, View> contentViewMap;

	public WWFNewsAdapter(Context context)
	{
		super();
		list = new ArrayList<NewsBean>();
		contentViewMap = new HashMap<Integer, View>();
	}

	public WWFNewsAdapter(List<NewsBean> lista)
	{
		super();
		list = lista;
		contentViewMap = new HashMap<Integer, View>();
		notifyDataSetChanged();
	}

	/**
	 * Appends the item and notifies the list. Rows already cached for earlier positions are left
	 * as they are, and the new position is built on its first getView.
	 */
	public void addItem(NewsBean news)
	{
		list.add(news);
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
		// Each position is built once, and any recycled view offered by Android is ignored.
		if(!contentViewMap.containsKey(position)){
			view = mInflater.inflate(R.layout.newsitem2, null);

			TextView txtNewsHead = (TextView) view.findViewById(R.id.txtNewsHead);
			TextView txtNewsDesc = (TextView) view.findViewById(R.id.txtNewsDesc);
			ImageView imgView = (ImageView) view.findViewById(R.id.imgNewsImage);

			String title = list.get(position).getTitle();
			String desc = list.get(position).getDescription();
			// A 40-character title becomes 25 characters plus "...", 28 in all. Likewise, a
			// 100-character description becomes 83.
			if(title.length()>25) title = title.substring(0, 25)+"...";
			if(desc.length()>80) desc = desc.substring(0, 80)+"...";

			txtNewsHead.setText(title);
			txtNewsDesc.setText(desc);

			imageMan.fetchDrawableOnThread(list.get(position).getImageUrl(), imgView,false,false);
			contentViewMap.put(position, view);
		}
		else{
			view = contentViewMap.get(position);
		}
		return view;
	}
}
