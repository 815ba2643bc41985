/*
 * REPLACEMENT of the adoption portal (https://adoption-portal.example/auth.aspx and its images on
 * http://adoption-portal.example/shared/), which can't be had here, and plain STAND-IN of the push
 * web service (https://apn.pushprovider.example/wcfapn/RestServicePN.svc/), which only keeps and
 * prints what it is sent: it pushes nothing to any device.
 *
 * JDK only. Start from the project's root (ports 80 and 443 need root):
 *   java stubs/portal/PortaleAdozioni.java stubs/portal/dati.txt [keystore.p12 password]
 * Without a keystore only the images are served: auth.aspx, like the push service, answers on HTTPS
 * alone, with a certificate for both names. The app reaches both names through the hosts file
 * stubs/hosts. Answers are built from the data file: users, animals, news, pages, wallpapers,
 * goals and generic pages.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Reads the tab-separated data file once into memory, grouped by the first field of each line, and
 * derives the set of image paths from it before either server starts, so the image handler answers
 * 404 for any path the data does not name. A login that matches a user line gets a random UUID
 * token, kept in memory for the life of the process. Every other command except generic then needs
 * one of those tokens, so even an unknown command without a valid token gets 401 rather than 400.
 * Push registrations only pile up in a list until the process ends.
 */
public class PortaleAdozioni {

	static final String SITO = "http://adoption-portal.example";
	static final String LOGHI = "/shared/mobile/ios/loghianimali/";

	/** Each data line split by tabs, grouped by its first field. */
	static final Map<String, List<String[]>> dati = new HashMap<>();
	static final Set<String> token = Collections.synchronizedSet(new HashSet<>());
	/** Image paths the data names, lower-cased: the portal's paths are case-insensitive. */
	static final Set<String> immagini = new HashSet<>();
	static final List<String> registrati = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws Exception {
		for (String riga : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if (!riga.isBlank() && !riga.startsWith("#")) {
				String[] campi = riga.split("\t");
				dati.computeIfAbsent(campi[0], k -> new ArrayList<>()).add(campi);
			}
		}
		for (String[] a : voci("animale")) {
			String nome = a[1].replace(' ', '_');
			immagini.add((LOGHI + nome + ".jpg").toLowerCase());
			immagini.add((LOGHI + "logo/" + nome + "_logo.jpg").toLowerCase());
		}
		for (String[] n : voci("news")) {
			immagini.add("/shared/news/" + n[6].toLowerCase());
		}
		for (String[] s : voci("sfondo")) {
			immagini.add("/shared/sfondi/" + s[3].toLowerCase());
			immagini.add("/shared/sfondi/thumb/" + s[3].toLowerCase());
		}

		HttpServer portale = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		portale.createContext("/shared/", PortaleAdozioni::immagine);
		portale.start();
		System.out.println("Immagini del portale su http://127.0.0.1:80/");

		if (args.length > 2) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new FileInputStream(args[1]), args[2].toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, args[2].toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer sicuro = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			sicuro.setHttpsConfigurator(new HttpsConfigurator(ssl));
			sicuro.createContext("/auth.aspx", PortaleAdozioni::auth);
			sicuro.createContext("/wcfapn/RestServicePN.svc/", PortaleAdozioni::push);
			sicuro.start();
			System.out.println("Portale adozioni e servizio push su https://127.0.0.1:443/");
		}
	}

	static List<String[]> voci(String tipo) {
		return dati.getOrDefault(tipo, Collections.emptyList());
	}

	static Map<String, String> parametri(String testo) {
		Map<String, String> p = new LinkedHashMap<>();
		if (testo != null) {
			for (String coppia : testo.split("&")) {
				String[] kv = coppia.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return p;
	}

	static void rispondi(HttpExchange ex, int stato, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(stato, corpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(corpo);
		}
	}

	static void auth(HttpExchange ex) throws IOException {
		Map<String, String> p = parametri(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String cmd = p.getOrDefault("cmd", "");
		String animale = p.getOrDefault("animale", "");
		String risposta;
		int stato = 200;
		if (cmd.equals("login")) {
			risposta = "KO:credenziali errate";
			for (String[] u : voci("utente")) {
				if (u[1].equals(p.get("username")) && u[2].equals(p.get("password"))) {
					String nuovo = UUID.randomUUID().toString();
					token.add(nuovo);
					risposta = "OK:" + nuovo;
				}
			}
		} else if (cmd.equals("generic")) {
			StringBuilder xml = new StringBuilder();
			for (String[] g : voci("generica")) {
				if (g[1].equals(p.get("tipo"))) {
					xml.append(item(g[2], g[2], "", g[3], SITO + "/" + g[1], null));
				}
			}
			risposta = rss(xml);
		} else if (!token.contains(p.get("token"))) {
			stato = 401;
			risposta = "KO:token non valido";
		} else if (cmd.equals("animali")) {
			StringBuilder json = new StringBuilder("[");
			for (String[] a : voci("animale")) {
				json.append(json.length() > 1 ? "," : "").append("{\"nome\":\"").append(json(a[1]))
						.append("\",\"nome_esteso\":\"").append(json(a[2])).append("\"}");
			}
			risposta = json.append("]").toString();
		} else if (cmd.equals("listanews")) {
			StringBuilder xml = new StringBuilder();
			for (String[] n : voci("news")) {
				if (n[1].equals(animale)) {
					xml.append(item(n[2], n[3], n[4], n[5], SITO + "/news/" + n[6].replace(".jpg", ""), SITO + "/shared/news/" + n[6]));
				}
			}
			risposta = rss(xml);
		} else if (cmd.equals("infopagina")) {
			StringBuilder xml = new StringBuilder();
			for (String[] pg : voci("pagina")) {
				if (pg[1].equals(animale) || pg[2].equals(p.get("folderId"))) {
					xml.append(item(pg[3], pg[3], "", pg[4], SITO + "/pagine/" + pg[2], SITO + LOGHI + pg[1].replace(' ', '_') + ".jpg"));
				}
			}
			risposta = rss(xml);
		} else if (cmd.equals("obiettivo")) {
			StringBuilder xml = new StringBuilder("<obiettivi>");
			for (String[] o : voci("obiettivo")) {
				if (o[1].equals(animale)) {
					xml.append("<item><obiettivo>").append(o[2]).append("</obiettivo><adottati>").append(o[3])
							.append("</adottati><dataInizio>").append(o[4]).append("</dataInizio><dataFine>").append(o[5])
							.append("</dataFine></item>");
				}
			}
			risposta = xml.append("</obiettivi>").toString();
		} else if (cmd.equals("download")) {
			StringBuilder xml = new StringBuilder("<sfondi>");
			for (String[] s : voci("sfondo")) {
				if (s[1].equals(animale)) {
					xml.append("<item><titolo>").append(xml(s[2])).append("</titolo><link>").append(SITO).append("/shared/sfondi/")
							.append(s[3]).append("</link><link_thumb>").append(SITO).append("/shared/sfondi/thumb/").append(s[3])
							.append("</link_thumb></item>");
				}
			}
			risposta = xml.append("</sfondi>").toString();
		} else {
			stato = 400;
			risposta = "KO:comando sconosciuto";
		}
		System.out.println("auth.aspx cmd=" + cmd + " -> " + stato);
		rispondi(ex, stato, "text/plain; charset=utf-8", risposta.getBytes(StandardCharsets.UTF_8));
	}

	/** An RSS item; the body goes in CDATA, so that it reaches the app as one text node. */
	static String item(String titolo, String descrizione, String data, String corpo, String link, String immagine) {
		return "<item><author>Redazione</author><pubDate>" + data + "</pubDate><title>" + xml(titolo) + "</title><description>"
				+ xml(descrizione) + "</description><content:encoded><![CDATA[" + corpo + "]]></content:encoded><link>" + link
				+ "</link>" + (immagine == null ? "" : "<enclosure url=\"" + immagine + "\" type=\"image/jpeg\"/>") + "</item>";
	}

	static String rss(StringBuilder items) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
				+ items + "</channel></rss>";
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** A plain placeholder: one solid colour, taken from the image's name. */
	static void immagine(HttpExchange ex) throws IOException {
		String percorso = ex.getRequestURI().getPath().toLowerCase();
		if (!immagini.contains(percorso)) {
			rispondi(ex, 404, "text/plain", "immagine non trovata".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String nome = percorso.substring(percorso.lastIndexOf('/') + 1);
		boolean piccola = percorso.contains("/logo/") || percorso.contains("/thumb/");
		BufferedImage img = new BufferedImage(piccola ? 64 : 320, piccola ? 64 : 240, BufferedImage.TYPE_INT_RGB);
		Color colore = Color.getHSBColor((nome.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, colore.getRGB());
			}
		}
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", jpg);
		rispondi(ex, 200, "image/jpeg", jpg.toByteArray());
	}

	/** Keeps and prints each registration; GET .../registrati lists them. */
	static void push(HttpExchange ex) throws IOException {
		String percorso = ex.getRequestURI().getPath().substring("/wcfapn/RestServicePN.svc/".length());
		Map<String, String> p = parametri(ex.getRequestURI().getRawQuery());
		if (percorso.equals("registrati")) {
			rispondi(ex, 200, "text/plain; charset=utf-8", String.join("\n", registrati).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String[] parti = percorso.split("/");
		String voce;
		if (parti.length == 3 && parti[0].equals("json")) {
			voce = "device " + parti[1] + " " + parti[2] + " token=" + p.get("token");
		} else if (parti.length == 5 && parti[2].equals("custom")) {
			voce = "custom " + parti[1] + " " + parti[3] + " token=" + p.get("token") + " customKey=" + p.get("customKey")
					+ " utente=" + p.get("utente");
		} else {
			rispondi(ex, 404, "application/json", "{\"esito\":\"KO\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		registrati.add(voce);
		System.out.println("push: " + voce);
		rispondi(ex, 200, "application/json", "{\"esito\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
	}
}
