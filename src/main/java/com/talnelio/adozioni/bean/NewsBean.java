/*
 * Holds one news item, filled through setters. Only title, description, body and imageUrl have
 * getters, so id, author, pubDate and link are written but cannot be read through this class.
 * PageBean extends it without adding fields, so generic pages reuse the same shape.
 */
package com.talnelio.adozioni.bean;

/**
 * Notizia letta dagli item del portale (cmd=listanews).
 */
public class NewsBean {
	private int id;
	private String author;
	private String title;
	private String description;
	private String pubDate;
	private String body;
	private String link;
	private String imageUrl;

	public void setId(int id) {
		this.id = id;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
