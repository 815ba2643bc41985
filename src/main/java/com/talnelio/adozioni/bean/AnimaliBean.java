/*
 * Holds one animal, filled through setters and read through getters. nome and nomeEsteso start as
 * empty strings rather than null, so calls on getNome() work before anything is set.
 */
package com.talnelio.adozioni.bean;

/**
 * Animale adottabile, come lo restituisce il portale (cmd=animali).
 */
public class AnimaliBean {
	/**
	 * The key that WWFRisultatiActivity matches, ignoring case, against the animal named by a
	 * notification.
	 */
	private String nome = "";
	private String nomeEsteso = "";
	private String imageLink;
	private String thumbLink;

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getNomeEsteso() {
		return nomeEsteso;
	}
	public void setNomeEsteso(String nomeEsteso) {
		this.nomeEsteso = nomeEsteso;
	}
	public String getImageLink() {
		return imageLink;
	}
	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	public String getThumbLink() {
		return thumbLink;
	}
	public void setThumbLink(String thumbLink) {
		this.thumbLink = thumbLink;
	}
}
