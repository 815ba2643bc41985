/*
 * A RelativeLayout whose background drawable takes its alpha from the first value of the
 * extra_layout attributes, default 100, when it is built outside the layout editor.
 */
package com.talnelio.adozioni.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talnelio.adozioni.R;

public class AlphaRelativeLayout extends RelativeLayout
{

	/**
	 * Drawable.setAlpha takes 0 to 255, so the default of 100 gives a background about 39% opaque.
	 */
	private int	alpha	= 100;

	/**
	 * Built from code, no attributes are read, so the alpha stays 100.
	 */
	public AlphaRelativeLayout(Context context)
	{
		super(context);
		initLayout();
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
		initLayout();
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
		initLayout();
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		// Reads index 0 of extra_layout, then hands the array back to its pool. Skipped in the layout
		// editor.
		if (!isInEditMode())
		{
			TypedArray attributi = context.obtainStyledAttributes(attrs, R.styleable.extra_layout);
			alpha = attributi.getInt(0, 100);
			attributi.recycle();
		}
	}

	private void initLayout()
	{
		if (!isInEditMode())
		{
			Drawable background = getBackground();
			// Applied once at construction. A background set later is not affected, and with no
			// background this does nothing.
			if (background != null) background.setAlpha(alpha);
		}
	}

}
