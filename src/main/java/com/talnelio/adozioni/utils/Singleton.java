/*
 * Keeps the animal list and the current selection in public static fields that every screen reads
 * and writes; AppTest resets both before each test. getRedFlag builds a new marker view on every
 * call, laid out for a RelativeLayout row.
 */
package com.talnelio.adozioni.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.AnimaliBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stato condiviso da tutte le schermate: la lista degli animali e l'animale scelto.
 */
public class Singleton {

	/**
	 * Riempita da WWFAuthManager.getAdozioneHeader; vuota finche' la lista non e' caricata.
	 */
	public static List<AnimaliBean> LISTA_ANIMALI = new ArrayList<AnimaliBean>();

	/**
	 * L'animale scelto; finche' non se ne sceglie uno ha il nome vuoto.
	 */
	public static AnimaliBean SNG_ANIMALE = new AnimaliBean();

	/**
	 * La bandierina rossa che segna l'animale scelto, allineata a destra della riga.
	 */
	public static ImageView getRedFlag(View view) {
		// A new view per call, because a view can have only one parent; the given view only
		// supplies the Context.
		ImageView redFlag = new ImageView(view.getContext());
		redFlag.setImageResource(R.drawable.red_flag);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These rules only take effect when the flag is added to a RelativeLayout.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		redFlag.setLayoutParams(lp);
		return redFlag;
	}
}
