/*
 * Shows how far the selected animal's adoption goal has got. A background task first maps an
 * optional animal name from the launching intent onto Singleton.SNG_ANIMALE, then asks authMan for
 * the goal. Back on the UI thread it fills the header, progress bar, percentage and details. The
 * name can only be matched once Singleton.LISTA_ANIMALI is loaded; otherwise the animal chosen
 * earlier stays selected.
 */
package com.talnelio.adozioni.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.AnimaliBean;
import com.talnelio.adozioni.bean.ObiettivoBean;
import com.talnelio.adozioni.utils.Singleton;

/**
 * Obiettivo di adozione dell'animale scelto. Aperta dalla home o da una notifica, che col
 * parametro "animale" indica di quale animale mostrare i risultati.
 */
public class WWFRisultatiActivity extends HomeActivity {

	TextView txtHeadObiettivo;
	ProgressBar pbResult;
	TextView txtPercent;
	TextView txtInfo;

	/**
	 * L'animale della notifica; usato una volta sola, poi vale la scelta fatta nel picker.
	 */
	String animale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.risultati);

		txtHeadObiettivo = (TextView) findViewById(R.id.txtHeadObiettivo);
		pbResult = (ProgressBar) findViewById(R.id.pbResult);
		txtPercent = (TextView) findViewById(R.id.txtPercent);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		// Null when the screen opens without the extra, as from the home; doInBackground then
		// keeps the current selection.
		animale = getIntent().getStringExtra("animale");

		initLayout();
	}

	@Override
	public void initLayout() {
		new LoadObiettivo().execute();
	}

	private class LoadObiettivo extends AsyncTask<Void, Void, ObiettivoBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground starts, and removed only at the end of
			// onPostExecute.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected ObiettivoBean doInBackground(Void... params) {
			// Eseguito dopo il caricamento della lista avviato da HomeActivity.onCreate.
			if (animale != null) {
				// The match ignores case and does not stop at the first hit, so with duplicate
				// names the last one becomes the selection; with no match SNG_ANIMALE is left as
				// it was.
				for (AnimaliBean a : Singleton.LISTA_ANIMALI) {
					if (a.getNome().equalsIgnoreCase(animale)) {
						Singleton.SNG_ANIMALE = a;
					}
				}
				animale = null;
			}
			// The selection is set before this request is made.
			return authMan.getObiettivo();
		}

		@Override
		protected void onPostExecute(ObiettivoBean obiettivo) {
			super.onPostExecute(obiettivo);
			txtHeadObiettivo.setText(Singleton.SNG_ANIMALE.getNome().toUpperCase());

			// A null goal or a target of zero shows the no-goal message, and this also keeps the
			// division below from dividing by zero.
			if (obiettivo == null || obiettivo.getObiettivo() == 0) {
				pbResult.setProgress(0);
				txtPercent.setText("");
				txtInfo.setText(getString(R.string.msg_noobiettivo));
			} else {
				// Integer division truncates: 60 adopted of 80 gives 6000 / 80 = 75, shown as 75%;
				// 2 of 3 gives 66.
				int percentuale = obiettivo.getAdottati() * 100 / obiettivo.getObiettivo();
				pbResult.setProgress(percentuale);
				txtPercent.setText(percentuale + "%");
				txtInfo.setText(getString(R.string.lbl_result_obiettivo) + " " + obiettivo.getObiettivo() + "\n"
						+ getString(R.string.lbl_result_adottati) + " " + obiettivo.getAdottati() + "\n"
						+ getString(R.string.lbl_result_datainit) + " " + obiettivo.getDataInizio() + "\n"
						+ getString(R.string.lbl_result_datafine) + " " + obiettivo.getDataFine());
			}

			// The footer is built only after the results are filled in; then the dialog opened in
			// onPreExecute is dismissed.
			initFooter();
			removeDialog(PROGRESS_DIALOG);
		}
	}
}
