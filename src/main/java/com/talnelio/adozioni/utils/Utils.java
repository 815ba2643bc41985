/*
 * Small static helpers: a null-or-empty string check, plus the default display and its height,
 * taken from WWFEngine's Context rather than from an activity.
 */
package com.talnelio.adozioni.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.talnelio.adozioni.engine.WWFEngine;

public class Utils {

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * Lo schermo del dispositivo, dal Context di WWFEngine.
	 */
	public static Display getWindowDisplay() {
		WindowManager wm = (WindowManager) WWFEngine.getContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	/**
	 * Altezza dello schermo in pixel.
	 */
	public static int getDeviceScreenHeight() {
		// Height in pixels of the default display in its current orientation.
		return getWindowDisplay().getHeight();
	}
}
