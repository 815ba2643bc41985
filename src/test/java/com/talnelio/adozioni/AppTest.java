/*
 * Common base for the Robolectric tests. Before each test it makes every AsyncTask run on a real
 * thread that the caller joins, and it resets the shared Singleton state. Helpers log in from the
 * home screen and pick an animal; each ends by draining the main looper, so onPostExecute
 * callbacks have run before anything is asserted.
 */
package com.talnelio.adozioni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.bean.AnimaliBean;
import com.talnelio.adozioni.utils.Singleton;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests: the app runs against the portal replacement that run-tests.sh starts. Each
 * AsyncTask works on a thread of its own, as on Android, but the test waits for it, so that it
 * follows the screens step by step.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void prepara() {
		// Joining makes execute block until doInBackground finishes; the result is posted to the
		// main looper and delivered when attendi runs it.
		ShadowPausedAsyncTask.overrideExecutor(lavoro -> {
			Thread thread = new Thread(lavoro);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// Static fields survive from one test to the next in the same JVM, so without this a
		// selection made in one test would leak into the next.
		Singleton.LISTA_ANIMALI = new ArrayList<AnimaliBean>();
		Singleton.SNG_ANIMALE = new AnimaliBean();
	}

	static void attendi() {
		// Runs everything queued on the main looper, including the posted onPostExecute calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the home from the launcher and logs in there. */
	static WWFHomeActivity accedi(String username, String password) {
		WWFHomeActivity home = Robolectric.buildActivity(WWFHomeActivity.class).setup().get();
		((EditText) home.findViewById(R.id.txtUsername)).setText(username);
		((EditText) home.findViewById(R.id.txtPassword)).setText(password);
		home.findViewById(R.id.imgAccedi).performClick();
		attendi();
		return home;
	}

	/** Opens the animal picker with the given button and taps the animal at that position. */
	static void scegliAnimale(Activity activity, int bottone, int posizione) {
		activity.findViewById(bottone).performClick();
		ListView animali = (ListView) activity.findViewById(R.id.lvAnimali);
		// getView builds the row for that position, so the click has a view even though the list
		// was never laid out.
		animali.performItemClick(animali.getAdapter().getView(posizione, null, animali), posizione, posizione);
		attendi();
	}
}
