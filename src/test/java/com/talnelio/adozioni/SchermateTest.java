/*
 * Robolectric tests that drive the app's screens as a user would: each test builds or opens
 * activities, clicks views, menu items and list rows, then checks the texts shown, the HTML handed
 * to the WebView, the intents started, the toasts, the clipboard and the saved file. The helper
 * apri links a click to the activity it asked for by reading the next started intent and building
 * that screen from it, so each intent is consumed once and later reads see only newer ones. The
 * inherited helpers accedi, attendi and scegliAnimale are used throughout, with attendi called
 * after steps that start work and before the assertions that depend on it.
 */
package com.talnelio.adozioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnelio.adozioni.activity.WWFCreditsActivity;
import com.talnelio.adozioni.activity.WWFDownloadActivity;
import com.talnelio.adozioni.activity.WWFGenericActivity;
import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.activity.WWFInfoAnimaliActivity;
import com.talnelio.adozioni.activity.WWFNewsActivity;
import com.talnelio.adozioni.activity.WWFMediaWallpaperGalleryDetails;
import com.talnelio.adozioni.activity.WWFNewsDetailActivity;
import com.talnelio.adozioni.activity.WWFPreferenceActivity;
import com.talnelio.adozioni.activity.adapter.WWFWallpaperGalleryDetailsAdapter;
import com.talnelio.adozioni.bean.WallpaperBean;
import com.talnelio.adozioni.engine.WWFEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SchermateTest extends AppTest {

	/** Taps the view and starts the activity that the tap asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T apri(Activity da, int id, Class<T> classe) {
		// The click must come before getNextStartedActivity, which takes the intent the click
		// produced off the queue; if the click starts nothing, intent is null and the next line
		// throws NullPointerException rather than failing the assertion.
		da.findViewById(id).performClick();
		Intent intent = shadowOf(da).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent the click produced, so its extras reach
		// onCreate; setup() takes it through create, start, resume and visible before attendi
		// runs.
		T a = Robolectric.buildActivity(classe, intent).setup().get();
		attendi();
		return a;
	}

	static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String pagina(Activity a) {
		// Returns the data argument of the last loadDataWithBaseURL call on wvContent, that is,
		// the HTML string the screen passed in, not anything a page load rendered.
		return shadowOf((WebView) a.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void notizieEDettaglio() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		WWFNewsActivity news = apri(home, R.id.imgNews, WWFNewsActivity.class);
		ListView lista = (ListView) news.findViewById(R.id.lvNews);
		// Three news items are expected for the starting animal; the row built at position 0 with
		// no view to recycle is then checked for its heading, which is expected cut short and
		// ended by an ellipsis.
		assertEquals(3, lista.getAdapter().getCount());
		View riga = lista.getAdapter().getView(0, null, lista);
		assertEquals("Nuovi cuccioli nella rise...", ((TextView) riga.findViewById(R.id.txtNewsHead)).getText().toString());

		// Clicking the row at position 0 must start the detail screen, whose WebView is expected
		// to hold the body of that same news item.
		lista.performItemClick(riga, 0, 0);
		Intent intent = shadowOf(news).getNextStartedActivity();
		WWFNewsDetailActivity dettaglio = Robolectric.buildActivity(WWFNewsDetailActivity.class, intent).setup().get();
		assertEquals("<p>Due cuccioli di tigre sono stati avvistati dalle fototrappole.</p>", pagina(dettaglio));
	}

	@Test
	public void ilFooterMostraLAnimaleEApreIlPicker() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		WWFNewsActivity news = apri(home, R.id.imgNews, WWFNewsActivity.class);
		assertEquals("TIGRE", testo(news, R.id.txtNomeAnimale));

		// Picking the entry at index 2 must update both the footer name and the news list, which
		// drops from three items to two; the list count shows the screen reloaded its data and did
		// not only change the label.
		scegliAnimale(news, R.id.imgList, 2);
		assertEquals("FOCA", testo(news, R.id.txtNomeAnimale));
		assertEquals(2, ((ListView) news.findViewById(R.id.lvNews)).getAdapter().getCount());
	}

	@Test
	public void pagineInfoConLeSchede() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		WWFInfoAnimaliActivity info = apri(home, R.id.imgInfo, WWFInfoAnimaliActivity.class);
		LinearLayout schede = (LinearLayout) info.findViewById(R.id.llAnimali);
		// Three tabs are expected, and the first is already selected on opening, so its title and
		// HTML are checked before any click.
		assertEquals(3, schede.getChildCount());
		assertEquals("Habitat", testo(info, R.id.txtNomePagina));
		// The typeface shadow exposes the asset path that the tab's font was loaded from.
		assertEquals("fonts/WWF.otf", shadowOf(((TextView) schede.getChildAt(0)).getTypeface()).getFontDescription().getFamilyName());
		assertEquals("<p>Foreste tropicali e mangrovie dell'Asia.</p>", pagina(info));

		// Clicking the second tab must change both the page title and the WebView content in
		// place, without starting a new screen.
		schede.getChildAt(1).performClick();
		assertEquals("Minacce", testo(info, R.id.txtNomePagina));
		assertEquals("<p>Bracconaggio e perdita di habitat.</p>", pagina(info));

		// loadInfo is called on the engine directly here, for a page that the tab clicks above
		// never open.
		assertEquals("Alimentazione", WWFEngine.getAuthManager().loadInfo(202).getTitle());
	}

	@Test
	public void sfondiEGalleria() throws Exception {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		WWFDownloadActivity sfondi = apri(home, R.id.imgDownload, WWFDownloadActivity.class);
		GridView griglia = (GridView) sfondi.findViewById(R.id.gvWall);
		assertEquals(3, griglia.getAdapter().getCount());

		// Position 1 is the second wallpaper; the detail screen counts from one, so it is expected
		// to show "2 di 3".
		griglia.performItemClick(griglia.getAdapter().getView(1, null, griglia), 1, 1);
		Intent intent = shadowOf(sfondi).getNextStartedActivity();
		WWFMediaWallpaperGalleryDetails galleria = Robolectric.buildActivity(WWFMediaWallpaperGalleryDetails.class, intent)
				.setup().get();
		attendi();
		assertEquals("2 di 3", testo(galleria, R.id.txtPhotoNumber));
		assertEquals("Tigre nella neve", testo(galleria, R.id.txtGalleryTitle));

		// 150 out of 255: the overlay behind the title is expected to be partly transparent.
		assertEquals(150, galleria.findViewById(R.id.rlAlpha).getBackground().getAlpha());

		Gallery gMain = (Gallery) galleria.findViewById(R.id.gMain);
		// Two ACTION_DOWN events 300 ms apart on the same point count as a double tap; after it,
		// the selected image's matrix is expected at scale 3.
		gMain.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_DOWN, 50, 50, 0));
		gMain.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_DOWN, 50, 50, 0));
		float[] valori = new float[9];
		((ImageView) gMain.getSelectedView().findViewById(R.id.imgMain)).getImageMatrix().getValues(valori);
		assertEquals(3f, valori[Matrix.MSCALE_X], 0.01f);

		// From image 2 of 3, Next reaches the last one; a second Next has nowhere to go and must
		// show no_nextimage instead. In the same way, two Prev clicks go from 3 back to 1, and one
		// more shows no_previmage.
		galleria.findViewById(R.id.imgNext).performClick();
		attendi();
		assertEquals("3 di 3", testo(galleria, R.id.txtPhotoNumber));
		galleria.findViewById(R.id.imgNext).performClick();
		assertEquals(galleria.getString(R.string.no_nextimage), ShadowToast.getTextOfLatestToast());
		galleria.findViewById(R.id.imgPrev).performClick();
		galleria.findViewById(R.id.imgPrev).performClick();
		attendi();
		assertEquals("1 di 3", testo(galleria, R.id.txtPhotoNumber));
		galleria.findViewById(R.id.imgPrev).performClick();
		assertEquals(galleria.getString(R.string.no_previmage), ShadowToast.getTextOfLatestToast());

		// This is the full-size URL of the wallpaper now shown; the copy, email and save actions
		// below all work on it.
		String url = "http://adoption-portal.example/shared/sfondi/tigre_1.jpg";
		shadowOf(galleria).clickMenuItem(R.id.menuCopiaPhoto);
		ClipboardManager appunti = (ClipboardManager) galleria.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, appunti.getText().toString());
		shadowOf(galleria).clickMenuItem(R.id.menuEmailPhoto);
		Intent email = shadowOf(galleria).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(url));
		shadowOf(galleria).clickMenuItem(R.id.menuSalvaPhoto);
		attendi();
		// The saved file takes its name from the URL's last segment, sits in the public Pictures
		// folder and must not be empty; the toast joins ssc_savefile and the absolute path with
		// one space.
		File salvato = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tigre_1.jpg");
		assertTrue(salvato.length() > 0);
		assertEquals(galleria.getString(R.string.ssc_savefile) + " " + salvato.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void salvataggioNonRiuscitoMostraErrSavefile() {
		// The screen is opened straight from an intent that carries only urlImage, with no
		// wallpaper list behind it, so saving depends on that URL alone; the expected result is
		// the err_savefile toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WWFMediaWallpaperGalleryDetails.class)
				.putExtra("urlImage", "http://adoption-portal.example/shared/sfondi/mancante.jpg");
		WWFMediaWallpaperGalleryDetails galleria = Robolectric.buildActivity(WWFMediaWallpaperGalleryDetails.class, intent)
				.setup().get();
		shadowOf(galleria).clickMenuItem(R.id.menuSalvaPhoto);
		attendi();
		assertEquals(galleria.getString(R.string.err_savefile), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpzioniEPaginaGenerica() {
		WWFHomeActivity home = Robolectric.buildActivity(WWFHomeActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(home);
		// A RoboMenu is passed in so that the six inflated entries can be counted without showing
		// a menu.
		home.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());
		// The three arrays run in parallel: entry i must start schermate[i] with the tipo extra
		// tipi[i]; entries that open their own screen carry no tipo, so null is expected for them.
		int[] voci = { R.id.menuHome, R.id.menuSiamo, R.id.menuCosa, R.id.menuContatti, R.id.menuCrediti, R.id.menuPref };
		Class<?>[] schermate = { WWFHomeActivity.class, WWFGenericActivity.class, WWFGenericActivity.class,
				WWFGenericActivity.class, WWFCreditsActivity.class, WWFPreferenceActivity.class };
		String[] tipi = { null, "siamo", "cosa", "contatti", null, null };
		for (int i = 0; i < voci.length; i++) {
			shadowOf(home).clickMenuItem(voci[i]);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(schermate[i].getName(), intent.getComponent().getClassName());
			assertEquals(tipi[i], intent.getStringExtra("tipo"));
		}

		List<Runnable> inAttesa = new ArrayList<Runnable>();
		// AsyncTask work is queued in inAttesa instead of being run, so the title can first be
		// checked empty; the loop then runs the tasks in order, including any that a task queues
		// itself, and attendi follows before the loaded title and HTML are checked.
		ShadowPausedAsyncTask.overrideExecutor(inAttesa::add);
		WWFGenericActivity pagina = Robolectric.buildActivity(WWFGenericActivity.class,
				new Intent(home, WWFGenericActivity.class).putExtra("tipo", "cosa")).setup().get();
		assertEquals("", testo(pagina, R.id.txtTitle));
		while (!inAttesa.isEmpty()) {
			inAttesa.remove(0).run();
		}
		attendi();
		assertEquals("Cosa facciamo", testo(pagina, R.id.txtTitle));
		assertEquals("<p>Proteggiamo specie minacciate e i loro habitat.</p>", pagina(pagina));
	}

	@Test
	public void crediti() {
		WWFCreditsActivity crediti = Robolectric.buildActivity(WWFCreditsActivity.class).setup().get();
		assertEquals("Versione 1.0", testo(crediti, R.id.txtVersione));

		// Support must start an email whose first recipient is the support address; Comment must
		// open the store page by package id, and the logo must open a web page.
		crediti.findViewById(R.id.imgSupporto).performClick();
		Intent email = shadowOf(crediti).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("supporto@adoption-portal.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		crediti.findViewById(R.id.imgCommento).performClick();
		assertEquals("market://details?id=com.talnelio.adozioni", shadowOf(crediti).getNextStartedActivity().getDataString());
		crediti.findViewById(R.id.imageView1).performClick();
		assertEquals("http://m.credits.example/", shadowOf(crediti).getNextStartedActivity().getDataString());
		WWFGenericActivity copyright = apri(crediti, R.id.imgCopyright, WWFGenericActivity.class);
		assertEquals("Copyright", testo(copyright, R.id.txtTitle));

		// From here on, Robolectric fails startActivity with ActivityNotFoundException when
		// nothing resolves the intent. Each of the two clicks is expected to catch that and show
		// err_noapp, which gives exactly two toasts, since the earlier steps showed none.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		crediti.findViewById(R.id.imgSupporto).performClick();
		crediti.findViewById(R.id.imgCommento).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(crediti.getString(R.string.err_noapp), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void immagineDellaGalleriaImpostataPrimaDelLayoutECentrata() {
		Activity activity = Robolectric.buildActivity(WWFCreditsActivity.class).setup().get();
		// The bitmap is set before the row is attached and laid out; in a 160x240 box, fitting
		// 320x240 by its width gives 160 / 320 = 0.5, the scale expected after attendi.
		View riga = activity.getLayoutInflater().inflate(R.layout.photogallerydetailsitem, null);
		ImageView immagine = (ImageView) riga.findViewById(R.id.imgMain);
		immagine.setImageBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		activity.addContentView(riga, new ViewGroup.LayoutParams(160, 240));
		attendi();
		float[] valori = new float[9];
		immagine.getImageMatrix().getValues(valori);
		assertEquals(0.5f, valori[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void laGalleriaTieneSoloLeUltimeRighe() {
		WWFWallpaperGalleryDetailsAdapter adapter = new WWFWallpaperGalleryDetailsAdapter(RuntimeEnvironment.getApplication());
		// Thirty rows are built, each with no view to recycle. Asking again for row 29 must return
		// the same view, while row 0, built first, must come back as a new one, so the adapter
		// keeps only the most recent rows.
		View[] righe = new View[30];
		for (int i = 0; i < righe.length; i++) {
			adapter.addItem(new WallpaperBean());
		}
		for (int i = 0; i < righe.length; i++) {
			righe[i] = adapter.getView(i, null, null);
		}
		assertSame(righe[29], adapter.getView(29, null, null));
		assertNotSame(righe[0], adapter.getView(0, null, null));
	}
}
