package com.talnelio.adozioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnelio.adozioni.activity.WWFHomeActivity;
import com.talnelio.adozioni.activity.WWFInfoAnimaliActivity;
import com.talnelio.adozioni.activity.WWFNewsActivity;
import com.talnelio.adozioni.activity.WWFNewsDetailActivity;
import com.talnelio.adozioni.engine.WWFEngine;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SchermateTest extends AppTest {

	/** Taps the view and starts the activity that the tap asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T apri(Activity da, int id, Class<T> classe) {
		da.findViewById(id).performClick();
		Intent intent = shadowOf(da).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(classe, intent).setup().get();
		attendi();
		return a;
	}

	static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String pagina(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void notizieEDettaglio() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		WWFNewsActivity news = apri(home, R.id.imgNews, WWFNewsActivity.class);
		ListView lista = (ListView) news.findViewById(R.id.lvNews);
		assertEquals(3, lista.getAdapter().getCount());
		View riga = lista.getAdapter().getView(0, null, lista);
		assertEquals("Nuovi cuccioli nella rise...", ((TextView) riga.findViewById(R.id.txtNewsHead)).getText().toString());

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

		news.findViewById(R.id.imgList).performClick();
		ListView animali = (ListView) news.findViewById(R.id.lvAnimali);
		animali.performItemClick(animali.getAdapter().getView(2, null, animali), 2, 2);
		attendi();
		assertEquals("FOCA", testo(news, R.id.txtNomeAnimale));
		assertEquals(2, ((ListView) news.findViewById(R.id.lvNews)).getAdapter().getCount());
	}

	@Test
	public void pagineInfoConLeSchede() {
		WWFHomeActivity home = accedi("mario", "adotta2026");
		WWFInfoAnimaliActivity info = apri(home, R.id.imgInfo, WWFInfoAnimaliActivity.class);
		LinearLayout schede = (LinearLayout) info.findViewById(R.id.llAnimali);
		assertEquals(3, schede.getChildCount());
		assertEquals("Habitat", testo(info, R.id.txtNomePagina));
		assertEquals("<p>Foreste tropicali e mangrovie dell'Asia.</p>", pagina(info));

		schede.getChildAt(1).performClick();
		assertEquals("Minacce", testo(info, R.id.txtNomePagina));
		assertEquals("<p>Bracconaggio e perdita di habitat.</p>", pagina(info));

		assertEquals("Alimentazione", WWFEngine.getAuthManager().loadInfo(202).getTitle());
	}
}
