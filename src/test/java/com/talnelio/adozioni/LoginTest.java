/*
 * Login flows on the home screen, each starting from AppTest's reset state. A correct login
 * switches vsHome to the logged-in page, loads the animal list, and saves the login file and the
 * username. A wrong password, or no network, leaves the login page showing. Other cases cover
 * reusing the saved login at the next start, logging out and in again, the adopt button opening
 * the site in a browser, and choosing another animal in the picker.
 */
package com.talnelio.adozioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.utils.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Reads the text of a TextView found by id on the given home screen.
	 */
	static String testo(WWFHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void loginGiustoMostraIlPrimoAnimale() {
		WWFHomeActivity home = accedi("mario", "adotta2026");

		assertEquals(0, ((ViewSwitcher) home.findViewById(R.id.vsHome)).getDisplayedChild());
		assertTrue(home.findViewById(R.id.imgNews).isEnabled());
		assertEquals("TIGRE", testo(home, R.id.txtNomeAnimale));
		assertEquals("(Panthera tigris)", testo(home, R.id.txtNomeLatino));
		assertTrue(((ImageView) home.findViewById(R.id.imgAnimale)).getDrawable() instanceof BitmapDrawable);
		// All three animals are loaded into the shared list, and the first one is shown.
		assertEquals(3, Singleton.LISTA_ANIMALI.size());
		// The login file exists only after a successful login; the failed-login and logout cases
		// expect null here.
		assertNotNull(WWFEngine.getFileCacheManager().getFile("CACHE_LOGIN_FILE"));
		assertEquals("mario", WWFEngine.getPreferenceManager().getString("PREF_USERNAME", ""));
	}

	@Test
	public void passwordErrataMostraMsgNologin() {
		WWFHomeActivity home = accedi("mario", "sbagliata");

		assertEquals(home.getString(R.string.msg_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.vsHome)).getDisplayedChild());
		assertNull(WWFEngine.getFileCacheManager().getFile("CACHE_LOGIN_FILE"));
	}

	@Test
	public void senzaConnessioneMostraErrNointernet() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, WWFInternetManager.checkConnection returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
		WWFHomeActivity home = accedi("mario", "adotta2026");

		assertTrue(ShadowToast.showedToast(home.getString(R.string.err_nointernet)));
		assertFalse(home.findViewById(R.id.imgNews).isEnabled());
	}

	@Test
	public void loginInCacheApreLaHomeAllAvvioSeguente() {
		accedi("giulia", "panda123");
		// A second home, built without logging in, must open directly on the logged-in page,
		// because the login file saved by the first is still there.
		WWFHomeActivity home = Robolectric.buildActivity(WWFHomeActivity.class).setup().get();

		assertEquals(0, ((ViewSwitcher) home.findViewById(R.id.vsHome)).getDisplayedChild());
		assertTrue(home.findViewById(R.id.imgDownload).isEnabled());
	}

	@Test
	public void logoutEPoiDiNuovoLogin() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		home.findViewById(R.id.imgLogout).performClick();
		// Logout asks for confirmation first; pressing the positive button carries it out.
		AlertDialog conferma = ShadowAlertDialog.getLatestAlertDialog();
		conferma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendi();

		assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.vsHome)).getDisplayedChild());
		assertFalse(home.findViewById(R.id.imgNews).isEnabled());
		assertNull(WWFEngine.getFileCacheManager().getFile("CACHE_LOGIN_FILE"));
		// The username stays in the form, while the password field and its stored preference are
		// emptied.
		assertEquals("mario", testo(home, R.id.txtUsername));
		assertEquals("", testo(home, R.id.txtPassword));
		assertEquals("", WWFEngine.getPreferenceManager().getString("PREF_PASSWORD", ""));

		((EditText) home.findViewById(R.id.txtPassword)).setText("adotta2026");
		home.findViewById(R.id.imgAccedi).performClick();
		attendi();
		assertEquals(0, ((ViewSwitcher) home.findViewById(R.id.vsHome)).getDisplayedChild());
		assertTrue(home.findViewById(R.id.imgNews).isEnabled());
	}

	@Test
	public void adottaApreIlSito() {
		WWFHomeActivity home = Robolectric.buildActivity(WWFHomeActivity.class).setup().get();
		home.findViewById(R.id.imgAdotta).performClick();

		// getNextStartedActivity returns the intent without really launching a browser.
		Intent sito = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sito.getAction());
		assertEquals("http://www.adoption-portal.example/", sito.getDataString());
	}

	@Test
	public void ilPickerSegnaLAnimaleEneSceglieUnAltro() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		home.findViewById(R.id.imgListIcon).performClick();
		ListView lista = (ListView) home.findViewById(R.id.lvAnimali);
		// Measuring and laying out the list creates its row views, so getChildAt below finds them.
		lista.measure(0, 0);
		lista.layout(0, 0, 320, 400);

		View tigre = lista.getChildAt(0);
		View orso = lista.getChildAt(1);
		// Only the row of the selected animal has a tag set.
		assertNotNull(tigre.getTag());
		assertNull(orso.getTag());
		assertEquals("Ursus arctos marsicanus, orso ...", ((TextView) orso.findViewById(R.id.txtNewsDesc)).getText().toString());

		lista.performItemClick(orso, 1, 1);
		attendi();
		assertEquals("ORSO BRUNO", testo(home, R.id.txtNomeAnimale));
		// After a choice, the picker overlay rlScegli is no longer in the view tree.
		assertNull(home.findViewById(R.id.rlScegli));

		home.findViewById(R.id.imgListIcon).performClick();
		// Back with the picker open closes only the picker; the activity must not finish.
		home.onBackPressed();
		assertNull(home.findViewById(R.id.rlScegli));
		assertFalse(home.isFinishing());
	}
}
