/*
 * Stores data in two places through the Context it is given: objects are serialized into
 * app-private files named by the caller, and URLs are downloaded into the public Pictures folder.
 * Errors never escape. They are logged and become a null result or a skipped save, so to a caller
 * null means both "absent" and "failed".
 */
package com.talnelio.adozioni.services;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Oggetti serializzati nei file privati dell'app, e download di file nella memoria esterna.
 */
public class WWFFileCacheManager {
	private Context context;

	public WWFFileCacheManager(Context c) {
		this.context = c;
	}

	/**
	 * Salva l'oggetto sotto il nome dato; con null il file viene rimosso (logout).
	 */
	public void saveFile(String name, Object obj) {
		// Deleting the file instead of writing null means getFile then returns null because the
		// file is gone.
		if (obj == null) {
			context.deleteFile(name);
			return;
		}
		try {
			// MODE_PRIVATE replaces any earlier file with the same name.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(obj);
			} finally {
				// Closing in finally releases the file even when writeObject throws, for example
				// on a non-serializable object; the exception is then logged below.
				out.close();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}

	/**
	 * L'oggetto salvato sotto il nome dato, o null se non c'e'.
	 */
	public Object getFile(String name) {
		// Checking first keeps the normal case, where nothing is saved, from being logged as an
		// error.
		if (!context.getFileStreamPath(name).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				// The caller must cast the result; if the stored class no longer matches,
				// readObject throws, which is logged and gives null.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Scarica il file dell'url nella cartella Pictures della memoria esterna e ne restituisce il
	 * percorso; null se il download non riesce.
	 */
	public String saveToExtStorage(String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The file name is the last segment of the URL path, so two URLs ending the same way
		// overwrite each other.
		File file = new File(dir, Uri.parse(url).getLastPathSegment());
		try {
			dir.mkdirs();
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Salvataggio non riuscito: " + url, e);
			// Removes a partly written file after a failure; if the failure came before the file
			// was created, delete just returns false.
			file.delete();
			return null;
		}
	}
}
