/*
 * Holds an adoption goal: the target count and the number adopted, which WWFRisultatiActivity
 * turns into a percentage, plus start and end dates kept as display strings. tipoAdozione has only
 * a setter.
 */
package com.talnelio.adozioni.bean;

/**
 * Obiettivo di adozione di un animale (cmd=obiettivo).
 */
public class ObiettivoBean {
	/**
	 * WWFRisultatiActivity treats zero here as having no goal at all.
	 */
	private int obiettivo;
	private int adottati;
	private String dataInizio;
	private String dataFine;
	private String tipoAdozione;

	public int getObiettivo() {
		return obiettivo;
	}
	public void setObiettivo(int obiettivo) {
		this.obiettivo = obiettivo;
	}
	public int getAdottati() {
		return adottati;
	}
	public void setAdottati(int adottati) {
		this.adottati = adottati;
	}
	public String getDataInizio() {
		return dataInizio;
	}
	public void setDataInizio(String dataInizio) {
		this.dataInizio = dataInizio;
	}
	public String getDataFine() {
		return dataFine;
	}
	public void setDataFine(String dataFine) {
		this.dataFine = dataFine;
	}
	public void setTipoAdozione(String tipoAdozione) {
		this.tipoAdozione = tipoAdozione;
	}
}
