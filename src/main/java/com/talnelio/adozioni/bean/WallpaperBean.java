/*
 * Holds one downloadable wallpaper: its index, its title, and two URL strings, one for the full
 * image and one for its thumbnail.
 */
package com.talnelio.adozioni.bean;

/**
 * Sfondo scaricabile (cmd=download): immagine intera e miniatura.
 */
public class WallpaperBean {
	private int index;
	private String title;
	private String link;
	private String linkThumb;

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getLinkThumb() {
		return linkThumb;
	}
	public void setLinkThumb(String linkThumb) {
		this.linkThumb = linkThumb;
	}
}
