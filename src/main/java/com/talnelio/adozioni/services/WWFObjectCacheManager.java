/*
 * Constructor accepts a Context and discards it; the class has no methods.
 */
package com.talnelio.adozioni.services;

import android.content.Context;

/**
 * Creato da WWFEngine all'avvio; le schermate non ne chiamano ancora alcun metodo.
 */
public class WWFObjectCacheManager {

	public WWFObjectCacheManager(Context c) {
	}
}
