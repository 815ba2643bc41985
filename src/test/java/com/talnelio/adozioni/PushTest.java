/*
 * Push tests: GCM registration, sending tokens to the push web service, and turning received
 * messages into notifications whose taps open the right screen. GCMIntentService is built and
 * started directly with the intent it would receive, then every looper is drained so its work
 * finishes. The service's log of received lines is read over HTTP and searched for the expected
 * entries. Where the app posts from a background thread, the test polls up to 100 times at 50 ms,
 * about five seconds.
 */
package com.talnelio.adozioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.activity.WWFPreferenceActivity;
import com.talnelio.adozioni.activity.WWFRisultatiActivity;
import com.talnelio.adozioni.engine.WWFEngine;

import ext.agora.gcm.engine.GCMCostanti;
import ext.agora.gcm.engine.GCMEngine;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class PushTest extends AppTest {

	/**
	 * The standard GCM action for an incoming message; the tests use it to feed messages to the
	 * service.
	 */
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** What the push web service stand-in has been sent so far. */
	static String registrati() throws Exception {
		URL url = new URL("https://apn.pushprovider.example/wcfapn/RestServicePN.svc/registrati");
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Hands the intent to GCMIntentService as the host does, and waits for its worker thread. */
	static void eseguiServizio(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		// Drains every looper, not only the main one, because the service handles its intent on a
		// worker thread.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	static String registrazione() {
		Application app = RuntimeEnvironment.getApplication();
		// At start the application asked for the registration service; running it stores the
		// registration id in the GCM preferences.
		eseguiServizio(shadowOf(app).getNextStartedService());
		return GCMEngine.getPreferenceManager().getString(GCMCostanti.PREF_GCM_REGID, "");
	}

	static List<Notification> notifiche() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** Taps the notification and returns the screen that the receiver asked for. */
	static Intent tocca(Notification notifica) throws Exception {
		// Sending the PendingIntent delivers the broadcast to WWFReceiver; attendi lets it run and
		// start its activity.
		notifica.contentIntent.send();
		attendi();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void registrazioneAlPrimoAvvioEInvioAllAvvioSeguente() throws Exception {
		String id = registrazione();
		assertFalse(id.isEmpty());
		// The line expected for a device registration, keyed by the new id.
		String voce = "device android WWFAD token=" + id;
		assertTrue(registrati().contains(voce));

		// Starting the application again, with an id already stored, must not ask for registration
		// again but must send the id a second time. split with limit -1 counts occurrences: two
		// occurrences give three parts, so the count is 2.
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		for (int i = 0; i < 100 && registrati().split(voce, -1).length - 1 < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(2, registrati().split(voce, -1).length - 1);
	}

	@Test
	public void dopoIlLoginUnTokenPerAnimale() throws Exception {
		String id = registrazione();
		accedi("giulia", "panda123");
		// After login one entry per animal is expected, each carrying the user and the animal's
		// name as customKey.
		String voce = "custom android WWFAD token=" + id + " customKey=%s utente=giulia";
		// Polls until the last of the three animals appears, then checks all three.
		for (int i = 0; i < 100 && !registrati().contains(String.format(voce, "Foca")); i++) {
			Thread.sleep(50);
		}
		for (String animale : new String[] { "Tigre", "Orso Bruno", "Foca" }) {
			assertTrue(registrati().contains(String.format(voce, animale)));
		}
	}

	@Test
	public void messaggioConAnimaleApreISuoiRisultati() throws Exception {
		accedi("mario", "adotta2026");
		// A message naming an animal must lead to that animal's results, not to the animal
		// currently selected.
		eseguiServizio(new Intent(RECEIVE).putExtra("message", "Nuove adozioni").putExtra("animale", "Orso Bruno"));
		Notification notifica = notifiche().get(0);
		assertEquals("Adozioni", notifica.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nuove adozioni", notifica.extras.getString(Notification.EXTRA_TEXT));

		Intent intent = tocca(notifica);
		assertEquals(WWFRisultatiActivity.class.getName(), intent.getComponent().getClassName());
		// The intent from the receiver carries the animal extra, which WWFRisultatiActivity uses
		// to select that animal before loading its goal.
		WWFRisultatiActivity risultati = Robolectric.buildActivity(WWFRisultatiActivity.class, intent).setup().get();
		assertEquals("ORSO BRUNO", SchermateTest.testo(risultati, R.id.txtHeadObiettivo));
		// 75% is 60 adopted out of a goal of 80, computed with integer division.
		assertEquals("75%", SchermateTest.testo(risultati, R.id.txtPercent));
		assertEquals(75, ((ProgressBar) risultati.findViewById(R.id.pbResult)).getProgress());
		assertEquals("Obiettivo: 80\nAdottati: 60\nInizio: 01/03/2026\nFine: 28/02/2027",
				SchermateTest.testo(risultati, R.id.txtInfo));
	}

	@Test
	public void messaggioSenzaAnimaleApreLaHome() throws Exception {
		// With no login and no animal, the tap goes to the home with the text action.
		eseguiServizio(new Intent(RECEIVE).putExtra("message", "Grazie!"));
		Intent intent = tocca(notifiche().get(0));
		assertEquals(WWFHomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("com.talnelio.adozioni.service.NOTIFY_ACTION_TESTO", intent.getAction());
	}

	@Test
	public void risultatiDallaHomeSenzaObiettivo() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		// Position 2 is the third animal in the list.
		scegliAnimale(home, R.id.imgListIcon, 2);
		WWFRisultatiActivity risultati = SchermateTest.apri(home, R.id.imgRisultati, WWFRisultatiActivity.class);

		assertEquals("FOCA", SchermateTest.testo(risultati, R.id.txtHeadObiettivo));
		// This animal has no goal, so only the no-goal message is shown.
		assertEquals(risultati.getString(R.string.msg_noobiettivo), SchermateTest.testo(risultati, R.id.txtInfo));
	}

	@Test
	public void conLeNotificheSpenteNessunaNotifica() {
		WWFPreferenceActivity preferenze = Robolectric.buildActivity(WWFPreferenceActivity.class).setup().get();
		CheckBoxPreference notifiche = (CheckBoxPreference) preferenze.findPreference("prefCheckNotify");
		assertTrue(notifiche.isChecked());
		ListView lista = preferenze.getListView();
		// Clicking the first preference row turns the notify checkbox off, and the change must
		// reach WWFPreferenceManager under PREF_NOTIFY.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		assertFalse(notifiche.isChecked());
		assertFalse(WWFEngine.getPreferenceManager().getBoolean("PREF_NOTIFY", true));

		eseguiServizio(new Intent(RECEIVE).putExtra("message", "Grazie!"));
		// With PREF_NOTIFY false, an incoming message must post no notification.
		assertTrue(notifiche().isEmpty());
	}
}
