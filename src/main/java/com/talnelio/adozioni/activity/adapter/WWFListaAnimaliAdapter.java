/*
 * Shows animal beans as list rows. Each position's row is inflated once with the name, a shortened
 * extended name and a thumbnail loaded off the calling thread, then cached so later calls return
 * the same view and the passed contentView is ignored. The row whose name matches the animal held
 * in Singleton gets a red flag added.
 */
package com.talnelio.adozioni.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.AnimaliBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.ImageManager;
import com.talnelio.adozioni.utils.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WWFListaAnimaliAdapter extends BaseAdapter
{
	List<AnimaliBean>			animali	= null;
	LayoutInflater				mInflater;
	/**
	 * Rows keyed by position. Entries are never removed here, so a position keeps its first view
	 * even if the list later changes at that position.
	 */
	Map<Integer, View>			viewHolder;
	ImageManager				imgMan;

	public WWFListaAnimaliAdapter(List<AnimaliBean> lista)
	{
		super();

		mInflater = WWFEngine.getLayoutInflater();
		imgMan = WWFEngine.getImageManager();

		animali = lista;
		viewHolder = new HashMap<Integer, View>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return animali.size();
	}

	@Override
	public Object getItem(int location)
	{
		return animali.get(location);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		View view;
		// Only the first call for a position builds a row. Every later call returns the cached
		// view, whatever view Android offers for recycling.
		if (!viewHolder.containsKey(position))
		{
			view = mInflater.inflate(R.layout.listaanimaliitem, null);

			ImageView imgNewsImage;
			TextView txtNewsHead;
			TextView txtNewsDesc;

			imgNewsImage = (ImageView) view.findViewById(R.id.imgNewsImage);
			txtNewsHead = (TextView) view.findViewById(R.id.txtNewsHead);
			txtNewsDesc = (TextView) view.findViewById(R.id.txtNewsDesc);

			String descrizione = animali.get(position).getNomeEsteso();

			// For example, a 35-character name becomes its first 30 characters plus "...", 33 in
			// all. Names of 30 or fewer stay whole.
			if(descrizione.length()>30)
				descrizione = descrizione.substring(0,30)+"...";

			txtNewsHead.setText(animali.get(position).getNome());
			txtNewsDesc.setText(descrizione);

			// The link is trimmed, lowercased and has spaces turned into underscores, so " Orso
			// Bruno.png" becomes "orso_bruno.png".
			String urlLogo = animali.get(position).getThumbLink().trim().toLowerCase().replaceAll(" ", "_");


			imgMan.fetchDrawableOnThread(urlLogo, imgNewsImage, true);

			// Compares the two names ignoring case by upper-casing both. It needs the Singleton
			// animal and both names to be non-null.
			if (animali.get(position).getNome().toUpperCase()
					.equals(Singleton.SNG_ANIMALE.getNome().toUpperCase()))
			{
				ImageView redFlag = Singleton.getRedFlag(view);
				((RelativeLayout) view).addView(redFlag);
				view.setTag(redFlag);
			}

			viewHolder.put(position, view);
		}
		else
		{
			view = viewHolder.get(position);

		}
		return view;
	}

}
