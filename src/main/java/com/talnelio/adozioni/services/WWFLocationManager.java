/*
 * Takes a Context, stores nothing, and has no methods yet.
 */
package com.talnelio.adozioni.services;

import android.content.Context;

/**
 * Creato da WWFEngine all'avvio; le schermate non ne chiamano ancora alcun metodo.
 */
public class WWFLocationManager {

	public WWFLocationManager(Context c) {
	}
}
