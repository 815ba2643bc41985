/*
 * Checks that the application starts the engine without error and with its managers in place. Then
 * it checks that the launcher intent resolves to WWFHomeActivity and opens it on the login page,
 * with the news and results buttons disabled. The class does not extend AppTest, so AsyncTasks and
 * Singleton keep their default setup here.
 */
package com.talnelio.adozioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewSwitcher;

import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.engine.WWFEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest {

	@Test
	public void avvioDalLauncherMostraIlLoginConIBottoniDisabilitati() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof WWFApplication);
		assertFalse(WWFEngine.isError);
		assertNotNull(WWFEngine.getAuthManager());
		assertNotNull(WWFEngine.getNotifyManager());

		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talnelio.adozioni");
		assertEquals(WWFHomeActivity.class.getName(), launcher.getComponent().getClassName());
		WWFHomeActivity home = Robolectric.buildActivity(WWFHomeActivity.class, launcher).setup().get();

		// Child 1 of vsHome is the login form; child 0 is the logged-in home, which LoginTest
		// checks after a login.
		assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.vsHome)).getDisplayedChild());
		assertFalse(home.findViewById(R.id.imgNews).isEnabled());
		assertFalse(home.findViewById(R.id.imgRisultati).isEnabled());
	}
}
