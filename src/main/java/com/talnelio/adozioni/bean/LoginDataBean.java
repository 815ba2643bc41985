/*
 * Serializable holder of a login, written to and read back from a private file by
 * WWFFileCacheManager.saveFile and getFile; username can be set here but not read back.
 */
package com.talnelio.adozioni.bean;

import java.io.Serializable;

/**
 * Dati del login, salvati su file da WWFFileCacheManager ("CACHE_LOGIN_FILE").
 */
public class LoginDataBean implements Serializable {
	/**
	 * A fixed id, so stored files still deserialize as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long dateLogin;
	private String username;
	private String token;

	public long getDateLogin() {
		return dateLogin;
	}
	public void setDateLogin(long dateLogin) {
		this.dateLogin = dateLogin;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
