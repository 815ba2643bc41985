/*
 * Fetches the logged-in user's data from one HTTPS form endpoint and turns the replies into beans.
 * Every public method builds name/value pairs that include a "cmd" value and hands them to
 * makeRequest, which runs one HttpAsync thread per call and blocks until it ends, getting back the
 * body text or null. login stores the token from an "OK:<token>" reply in the file cache, and the
 * later loaders read it back through getToken. Most loaders also read the selected animal from
 * Singleton.SNG_ANIMALE, so that must be set before they run. The animal list arrives as JSON and
 * everything else as XML "item" lists parsed with DOM; failures are logged and come back as null
 * or empty results instead of exceptions.
 */
package com.talnelio.adozioni.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.bean.AnimaliBean;
import com.talnelio.adozioni.bean.LoginDataBean;
import com.talnelio.adozioni.bean.NewsBean;
import com.talnelio.adozioni.bean.ObiettivoBean;
import com.talnelio.adozioni.bean.PageBean;
import com.talnelio.adozioni.bean.WallpaperBean;
import com.talnelio.adozioni.engine.WWFEngine;
import com.talnelio.adozioni.services.WWFFileCacheManager;
import com.talnelio.adozioni.services.WWFInternetManager;
import com.talnelio.adozioni.services.WWFObjectCacheManager;
import com.talnelio.adozioni.utils.Singleton;
import com.talnelio.adozioni.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps no login state in its fields: the token lives in the file cache, so every instance, and
 * every later run that finds the cached entry, sees the same login.
 */
public class WWFAuthManager {

	private WWFFileCacheManager cacheMan;
	private WWFObjectCacheManager objectCacheMan;
	private WWFInternetManager internetMan;

	/**
	 * The three managers are taken from WWFEngine once, here, so WWFEngine must be ready before
	 * any instance is built.
	 */
	public WWFAuthManager() {
		cacheMan = WWFEngine.getFileCacheManager();
		objectCacheMan = WWFEngine.getObjectCacheManager();
		internetMan = WWFEngine.getInternetManager();
	}

	/**
	 * Returns true only for a reply whose text before the first ':' is exactly "OK". For example
	 * "OK:abc123" splits into ["OK","abc123"] and caches token "abc123". A null or empty reply, or
	 * any other first part, returns false and leaves the cache as it was, so an earlier login
	 * survives a failed one.
	 */
	public boolean login(String username, String password) {
		boolean loggedIn = false;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("cmd", "login"));

		String content = makeRequest(nameValuePairs);

		if (!Utils.isNullOrEmpty(content)) {

			String[] splitContent = content.split(":");

			if (splitContent[0].equals("OK")) {
				LoginDataBean ldb = new LoginDataBean();
				// Login time is stored in milliseconds since the epoch, next to the user name and
				// token.
				ldb.setDateLogin(new Date().getTime());
				ldb.setUsername(username);
				ldb.setToken(splitContent[1]);
				// This cache key is the one getToken reads, so every later call depends on this
				// write.
				cacheMan.saveFile("CACHE_LOGIN_FILE", ldb);
				loggedIn = true;
			}
		}

		return loggedIn;
	}

	/**
	 * Gives null when nothing is cached under the login key, which means no successful login yet;
	 * the loaders then send that null as their "token" value. The cast assumes only LoginDataBean
	 * is ever stored under this key, as login does.
	 */
	private String getToken() {
		String token = null;
		Object obj = cacheMan.getFile("CACHE_LOGIN_FILE");
		if (obj != null) {
			LoginDataBean ldb = (LoginDataBean) obj;
			token = ldb.getToken();
		}
		return token;
	}

	/**
	 * The calling thread waits for the whole round trip. The result is null when the device is
	 * offline (after the toast), when the wait is interrupted, or when HttpAsync caught a failure,
	 * so every caller's null-or-empty check covers all three.
	 */
	private String makeRequest(List<NameValuePair> pairs) {
		HttpAsync httpRequest = new HttpAsync(pairs);
		String result = null;
		if (!internetMan.checkConnection()) {
			// Requests run on background threads too, where a Toast has no Looper: it is shown from
			// the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(WWFEngine.getContext(), WWFEngine.getContext().getString(R.string.err_nointernet), Toast.LENGTH_SHORT).show();
				}
			});
			// Offline, no thread is started and no request is sent.
			result = null;
		} else {
			// start thread and wait for it to terminate
			synchronized (httpRequest) {
				try {
					httpRequest.start();
					httpRequest.join();
					// Reading the result after join is what makes the worker's write visible here,
					// because join orders everything the thread did before this read.
					result = httpRequest.getResult();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Each request gets a fresh client that speaks HTTP/1.1, uses UTF-8 as its content charset and
	 * registers only the "https" scheme on port 443 with the default SSL socket factory. If
	 * building it throws, a DefaultHttpClient with default settings is returned, so callers always
	 * get a client.
	 */
	private HttpClient getNewHttpClient() {
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * One thread per request: run writes result, makeRequest reads it through getResult after
	 * join, and it stays null whenever run catches a failure.
	 */
	private class HttpAsync extends Thread {
		String result = null;
		List<NameValuePair> pairs;

		public HttpAsync(List<NameValuePair> value) {
			pairs = value;
		}

		public String getResult() {
			return result;
		}

		@Override
		public void run() {
			// Every command goes to this same address; the "cmd" pair is what tells the server
			// which one is meant.
			String requestPath = "https://adoption-portal.example/auth.aspx";
			try {
				HttpClient client = getNewHttpClient();
				HttpPost httpPost = new HttpPost(requestPath);
				// The pairs go out as an application/x-www-form-urlencoded body; building the
				// entity can throw UnsupportedEncodingException, which is caught below.
				httpPost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse response = client.execute(httpPost);
				HttpEntity entity = response.getEntity();

				InputStream stream = entity.getContent();
				// The body is decoded as UTF-8 and copied 1024 chars at a time into a
				// StringWriter, so a reply of any length is collected; a 2500-char reply takes
				// reads of 1024, 1024 and 452 before read returns -1.
				final int buffer_size = 1024;
				try {
					Writer writer = new StringWriter();
					char[] buffer = new char[buffer_size];
					Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
					result = writer.toString();
				} finally {
					stream.close();
					client.getConnectionManager().shutdown();
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(this.getClass().getName(), e.getMessage(), e);
			} catch (ClientProtocolException e) {
				Log.e(this.getClass().getName(), e.getMessage(), e);
			} catch (IOException e) {
				Log.e(this.getClass().getName(), e.getMessage(), e);
			}
		}
	}

	/**
	 * Uses the token passed in rather than the cached one. A null or empty reply returns null and
	 * leaves Singleton.LISTA_ANIMALI untouched; otherwise a list is returned and also published
	 * there. If a JSONException stops the loop partway, the animals read before it are kept, and
	 * that shorter list is still stored and returned.
	 */
	public List<AnimaliBean> getAdozioneHeader(String token) {

		List<AnimaliBean> animali = null;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("cmd", "animali"));

		String content = makeRequest(nameValuePairs);

		if (Utils.isNullOrEmpty(content)) {
			animali = null;
		} else {
			animali = new ArrayList<AnimaliBean>();
			try {
				// Parse JSON array
				JSONArray array = new JSONArray(content);

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonItem = array.getJSONObject(i);

					AnimaliBean animale = new AnimaliBean();
					animale.setNome(jsonItem.getString("nome"));
					animale.setNomeEsteso(jsonItem.getString("nome_esteso"));

					// The name is put into the template and then every space in the result becomes
					// '_'. The templates have no spaces, so only the name changes: "panda rosso"
					// gives a logo file named "panda_rosso_logo.jpg" and an image named
					// "panda_rosso.jpg".
					String thumbLink = String.format("http://adoption-portal.example/shared/mobile/ios/loghianimali/logo/%s_logo.jpg", animale.getNome()).replaceAll(" ", "_");
					String imgLink = String.format("http://adoption-portal.example/shared/mobile/ios/loghianimali/%s.jpg", animale.getNome()).replaceAll(" ", "_");

					animale.setImageLink(imgLink);
					animale.setThumbLink(thumbLink);

					animali.add(animale);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Singleton.LISTA_ANIMALI = animali;
		}

		return animali;
	}

	/**
	 * Needs Singleton.SNG_ANIMALE to be set, because its name is sent as "animale". Never returns
	 * null: an empty reply or any parser failure gives whatever list has been built, which is
	 * empty when the failure comes before the loop.
	 */
	public List<NewsBean> loadNews() {

		String token = getToken();
		List<NewsBean> news = new ArrayList<NewsBean>();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("cmd", "listanews"));
			nameValuePairs.add(new BasicNameValuePair("animale", Singleton.SNG_ANIMALE.getNome()));

			String content = makeRequest(nameValuePairs);

			if (!Utils.isNullOrEmpty(content)) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inputSource = new InputSource(new ByteArrayInputStream(content.getBytes()));
				Document document = builder.parse(inputSource);

				// getElementsByTagName returns every "item" element at any depth, in document
				// order.
				NodeList list = document.getElementsByTagName("item");
				for (int i = 0; i < list.getLength(); i++) {
					Element n = (Element) list.item(i);
					try {
						NewsBean bean = new NewsBean();
						// Each field takes the text of the first matching element's first child,
						// and an element that is present but empty gives "". A missing element
						// makes item(0) null, and the resulting NullPointerException falls to the
						// catch below, so the whole item is dropped.
						if (n.getElementsByTagName("author").item(0).getFirstChild() != null) {
							bean.setAuthor(n.getElementsByTagName("author").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setAuthor("");
						}
						if (n.getElementsByTagName("title").item(0).getFirstChild() != null) {
							bean.setTitle(n.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setTitle("");
						}
						if (n.getElementsByTagName("description").item(0).getFirstChild() != null) {
							bean.setDescription(n.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setDescription("");
						}
						if (n.getElementsByTagName("pubDate").item(0).getFirstChild() != null) {
							bean.setPubDate(n.getElementsByTagName("pubDate").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setPubDate("");
						}
						// A factory is not namespace-aware unless told to be, so the tag is
						// matched by its name as written, prefix included.
						if (n.getElementsByTagName("content:encoded").item(0).getFirstChild() != null) {
							bean.setBody(n.getElementsByTagName("content:encoded").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setBody("");
						}
						if (n.getElementsByTagName("link").item(0).getFirstChild() != null) {
							bean.setLink(n.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setLink("");
						}
						// An item without an image is kept, with no image address.
						if (n.getElementsByTagName("enclosure").getLength() > 0) {
							bean.setImageUrl(((Element) n.getElementsByTagName("enclosure").item(0)).getAttribute("url"));
						}
						// The id is the item's position among all items, dropped ones included; if
						// item 1 is dropped, the kept ids are 0 and 2.
						bean.setId(i);
						news.add(bean);
					} catch (Exception e) {
						continue;
					}
				}
			}

		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (SAXException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		}

		return news;
	}

	/**
	 * Reads only the first "item". The result is null for an empty reply, a reply with no items, a
	 * parser failure, or any error in that item, for example a missing element or an "obiettivo"
	 * or "adottati" value that Integer.parseInt rejects.
	 */
	public ObiettivoBean getObiettivo() {
		String token = getToken();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("cmd", "obiettivo"));
			nameValuePairs.add(new BasicNameValuePair("animale", Singleton.SNG_ANIMALE.getNome()));

			String content = makeRequest(nameValuePairs);

			if (Utils.isNullOrEmpty(content)) {
				return null;
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inputSource = new InputSource(new ByteArrayInputStream(content.getBytes()));
				Document document = builder.parse(inputSource);

				NodeList list = document.getElementsByTagName("item");
				ObiettivoBean bean = new ObiettivoBean();
				if (list.getLength() > 0) {
					// The loop body runs once, for i = 0, and always returns from inside it.
					for (int i = 0; i < 1; i++) {
						Element n = (Element) list.item(i);
						try {
							// When one of the two numeric elements is present but empty, its
							// setter is skipped and that field keeps the bean's initial value.
							if (n.getElementsByTagName("obiettivo").item(0).getFirstChild() != null) {
								bean.setObiettivo(Integer.parseInt(n.getElementsByTagName("obiettivo").item(0).getFirstChild().getNodeValue()));
							}
							if (n.getElementsByTagName("adottati").item(0).getFirstChild() != null) {
								bean.setAdottati(Integer.parseInt(n.getElementsByTagName("adottati").item(0).getFirstChild().getNodeValue()));
							}
							if (n.getElementsByTagName("dataInizio").item(0).getFirstChild() != null) {
								bean.setDataInizio(n.getElementsByTagName("dataInizio").item(0).getFirstChild().getNodeValue());
							} else {
								bean.setDataInizio("");
							}
							if (n.getElementsByTagName("dataFine").item(0).getFirstChild() != null) {
								bean.setDataFine(n.getElementsByTagName("dataFine").item(0).getFirstChild().getNodeValue());
							} else {
								bean.setDataFine("");
							}
							// The adoption type is taken from the selected animal, not from the
							// reply.
							bean.setTipoAdozione(Singleton.SNG_ANIMALE.getNome());
							return bean;
						} catch (Exception e) {
							Log.e(this.getClass().getName(), e.getMessage(), e);
							return null;
						}
					}
				} else {
					return null;
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (SAXException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Sends a folder id in place of the animal name, so it does not read Singleton.SNG_ANIMALE. An
	 * empty reply or a parser failure gives null; otherwise one PageBean is returned, with its
	 * fields unset when the reply has no items.
	 */
	public PageBean loadInfo(int folderId) {
		String token = getToken();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("cmd", "infopagina"));
			nameValuePairs.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));

			String content = makeRequest(nameValuePairs);

			if (Utils.isNullOrEmpty(content)) {
				return null;
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inputSource = new InputSource(new ByteArrayInputStream(content.getBytes()));
				Document document = builder.parse(inputSource);

				NodeList list = document.getElementsByTagName("item");
				PageBean bean = new PageBean();
				for (int i = 0; i < list.getLength(); i++) {
					Element n = (Element) list.item(i);
					try {
						if (n.getElementsByTagName("author").item(0).getFirstChild() != null) {
							bean.setAuthor(n.getElementsByTagName("author").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setAuthor("");
						}
						if (n.getElementsByTagName("title").item(0).getFirstChild() != null) {
							bean.setTitle(n.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setTitle("");
						}
						if (n.getElementsByTagName("description").item(0).getFirstChild() != null) {
							bean.setDescription(n.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setDescription("");
						}
						if (n.getElementsByTagName("pubDate").item(0).getFirstChild() != null) {
							bean.setPubDate(n.getElementsByTagName("pubDate").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setPubDate("");
						}
						if (n.getElementsByTagName("content:encoded").item(0).getFirstChild() != null) {
							bean.setBody(n.getElementsByTagName("content:encoded").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setBody("");
						}
						if (n.getElementsByTagName("link").item(0).getFirstChild() != null) {
							bean.setLink(n.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setLink("");
						}
						bean.setImageUrl(((Element) n.getElementsByTagName("enclosure").item(0)).getAttribute("url"));
						bean.setId(i);
					} catch (Exception e) {

					}
				}
				return bean;
			}
		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (SAXException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Sends the same "infopagina" command as loadInfo but keyed by the selected animal, and
	 * collects one PageBean per item. An empty reply returns an empty list, while a parser failure
	 * returns null, so callers must handle both.
	 */
	public List<PageBean> getListaInfo() {
		String token = getToken();
		try {
			List<PageBean> lista = new ArrayList<PageBean>();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("cmd", "infopagina"));
			nameValuePairs.add(new BasicNameValuePair("animale", Singleton.SNG_ANIMALE.getNome()));

			String content = makeRequest(nameValuePairs);

			if (Utils.isNullOrEmpty(content)) {
				return lista;
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inputSource = new InputSource(new ByteArrayInputStream(content.getBytes()));
				Document document = builder.parse(inputSource);

				NodeList list = document.getElementsByTagName("item");
				for (int i = 0; i < list.getLength(); i++) {
					Element n = (Element) list.item(i);
					try {
						PageBean bean = new PageBean();
						if (n.getElementsByTagName("author").item(0).getFirstChild() != null) {
							bean.setAuthor(n.getElementsByTagName("author").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setAuthor("");
						}
						if (n.getElementsByTagName("title").item(0).getFirstChild() != null) {
							bean.setTitle(n.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setTitle("");
						}
						if (n.getElementsByTagName("description").item(0).getFirstChild() != null) {
							bean.setDescription(n.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setDescription("");
						}
						if (n.getElementsByTagName("pubDate").item(0).getFirstChild() != null) {
							bean.setPubDate(n.getElementsByTagName("pubDate").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setPubDate("");
						}
						if (n.getElementsByTagName("content:encoded").item(0).getFirstChild() != null) {
							bean.setBody(n.getElementsByTagName("content:encoded").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setBody("");
						}
						if (n.getElementsByTagName("link").item(0).getFirstChild() != null) {
							bean.setLink(n.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setLink("");
						}
						// Ids follow item positions, so dropped items leave gaps, as in loadNews.
						bean.setId(i);
						lista.add(bean);
					} catch (Exception e) {
						continue;
					}
				}
				return lista;
			}
		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (SAXException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Sends the device type and the screen height from Utils along with the animal. Never returns
	 * null; failures give the wallpapers collected so far.
	 */
	public List<WallpaperBean> loadWallpaperGallery() {

		String token = getToken();
		List<WallpaperBean> wallpapers = new ArrayList<WallpaperBean>();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("cmd", "download"));
			nameValuePairs.add(new BasicNameValuePair("animale", Singleton.SNG_ANIMALE.getNome()));
			nameValuePairs.add(new BasicNameValuePair("device", "android"));
			nameValuePairs.add(new BasicNameValuePair("height", String.valueOf(Utils.getDeviceScreenHeight())));

			String content = makeRequest(nameValuePairs);

			if (!Utils.isNullOrEmpty(content)) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The reply is turned back into bytes as UTF-8 by name; the checked
				// UnsupportedEncodingException is an IOException and lands in the catch below.
				InputSource inputSource = new InputSource(new ByteArrayInputStream(content.getBytes("utf-8")));
				Document document = builder.parse(inputSource);

				NodeList list = document.getElementsByTagName("item");
				for (int i = 0; i < list.getLength(); i++) {
					Element n = (Element) list.item(i);
					try {
						WallpaperBean bean = new WallpaperBean();
						if (n.getElementsByTagName("titolo").item(0).getFirstChild() != null) {
							bean.setTitle(n.getElementsByTagName("titolo").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setTitle("");
						}
						if (n.getElementsByTagName("link").item(0).getFirstChild() != null) {
							bean.setLink(n.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setLink("");
						}
						if (n.getElementsByTagName("link_thumb").item(0).getFirstChild() != null) {
							bean.setLinkThumb(n.getElementsByTagName("link_thumb").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setLinkThumb("");
						}
						// The index is the item's position among all items, so a dropped item
						// leaves a gap.
						bean.setIndex(i);
						wallpapers.add(bean);
					} catch (Exception e) {
						continue;
					}
				}
			}

		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (SAXException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		}

		return wallpapers;
	}

	/**
	 * No token is sent, so this call does not depend on a cached login. An empty reply returns a
	 * new, empty PageBean rather than null; null comes only from a parser failure.
	 */
	public PageBean loadPage(String tipo) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("cmd", "generic"));
			nameValuePairs.add(new BasicNameValuePair("tipo", tipo));

			String content = makeRequest(nameValuePairs);
			PageBean bean = new PageBean();
			if (Utils.isNullOrEmpty(content)) {
				return bean;
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inputSource = new InputSource(new ByteArrayInputStream(content.getBytes()));
				Document document = builder.parse(inputSource);

				NodeList list = document.getElementsByTagName("item");
				for (int i = 0; i < list.getLength(); i++) {
					Element n = (Element) list.item(i);
					try {
						if (n.getElementsByTagName("author").item(0).getFirstChild() != null) {
							bean.setAuthor(n.getElementsByTagName("author").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setAuthor("");
						}
						if (n.getElementsByTagName("title").item(0).getFirstChild() != null) {
							bean.setTitle(n.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setTitle("");
						}
						if (n.getElementsByTagName("description").item(0).getFirstChild() != null) {
							bean.setDescription(n.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setDescription("");
						}
						if (n.getElementsByTagName("pubDate").item(0).getFirstChild() != null) {
							bean.setPubDate(n.getElementsByTagName("pubDate").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setPubDate("");
						}
						if (n.getElementsByTagName("content:encoded").item(0).getFirstChild() != null) {
							bean.setBody(n.getElementsByTagName("content:encoded").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setBody("");
						}
						if (n.getElementsByTagName("link").item(0).getFirstChild() != null) {
							bean.setLink(n.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
						} else {
							bean.setLink("");
						}
						bean.setId(i);
					} catch (Exception e) {
						continue;
					}
				}
				return bean;
			}
		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (SAXException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		}

		return null;
	}
}
