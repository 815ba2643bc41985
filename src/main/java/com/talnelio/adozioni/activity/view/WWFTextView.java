/*
 * A TextView that, outside the layout editor, replaces any typeface passed to setTypeface(tf,
 * style) with fonts/WWF.otf from assets.
 */
package com.talnelio.adozioni.activity.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnelio.adozioni.engine.WWFEngine;

public class WWFTextView extends TextView
{

	public WWFTextView(Context context)
	{
		super(context);
	}

	public WWFTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WWFTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setTypeface(Typeface tf, int style)
	{
		// The one-argument super call drops style in both branches, and the font is loaded from
		// assets again on every call.
		super.setTypeface(isInEditMode() ? tf : Typeface.createFromAsset(WWFEngine.getContext().getAssets(),
				"fonts/WWF.otf"));
	}
}
