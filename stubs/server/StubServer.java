/*
 * StubServer: a stand-in for the classifieds app's servers (not a copy of any real one), written for
 * this project's tests. One small HTTP server on the JDK's com.sun.net.httpserver: HTTP on
 * 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (self-signed certificate from stubs/servers.sh). It answers
 * every path the app calls on any of its host names: the host is ignored, the path decides. The
 * state (ads, codes, orders, reports, tickets, GCM registrations) lives in memory; pictures, the
 * "sent" codes and app-update files are files under the data dir. Reference data (categories,
 * provinces, cities, brands, price and ad types, report reasons, plans, seed ads) comes from
 * stubs/data/reference.json.
 *
 * System properties (stubs/servers.sh sets them):
 *   stub.dir       data dir (default target/stubs): images/, outbox/, app/ live there
 *   stub.data      reference data file (default stubs/data/reference.json)
 *   stub.keystore  PKCS12 key+certificate for HTTPS (password stub.keystore.password, default changeit)
 *   stub.http.port / stub.https.port (80 / 443), stub.bind (127.0.0.1)
 *   stub.prosody.config  prosody config used to create chat accounts (prosodyctl, stub.prosodyctl)
 *   stub.chat.host       XMPP virtual host (server.chat.example)
 *
 * App paths (under /engine/api/apiN/, matched by file name): api_last_update.php, fetchBrand.php,
 * fetchCat.php, fetchCat_relationship.php, fetchCity.php, fetch_detail_cat.php,
 * fetch_list_report.php, fetchOstan.php, fetch_plan_cat.php, fetchPrice_ads.php, fetch_type_ads.php,
 * insert_report_user.php, send_code_email.php, get_email.php, fetchAdsUser.php, deleteAds.php,
 * editAds.php, planAds.php, insert_ads.php, loadAds.php, suport.php, seCat.php, similar_ads.php,
 * plan.php, fetchAdsId.php, sendCode.php, checkCode.php, order.php, get-status.php.
 * Others: /gcm/register.php, /gcm/register.php/unregister, /cdn/static/{images,thumbnails,
 * wsthumbnails}/<name>.{jpg,webp}, /terms_a, /price, /s/<token>, /app/<file> (app update),
 * /pay/start?order=N, /pay/error_pay, /pay/success?order=N, /manager/my-ads, /Payment.aspx.
 *
 * Test and admin paths (writes: POST from 127.0.0.1 only):
 *   GET  /stub/outbox/code?to=<email-or-number>  the 4-digit code of the last message "sent" there
 *                                                (kept in <stub.dir>/outbox/<recipient>.txt), 404 if none
 *   POST /stub/pay?order=N                       marks order N paid (the only way an order gets paid)
 *   POST /stub/status?token=T&s=P                sets an ad's status (moderation: N I W E P X R)
 *   GET  /stub/ads                               every ad in detail form (with its status)
 *   GET  /stub/gcm                               GCM registrations and the register/unregister log
 *   GET  /stub/reports, /stub/tickets            reports and support tickets received
 *   POST /stub/app_update?version=V&file=F       offers an app update (/app/F as version V) as
 *                                                app_update of the reference data would; an empty
 *                                                version withdraws it; a server start goes back to the file
 * Only ads in status P are listed (loadAds, similar_ads); detail and status answer for any live ad.
 * New ads start in status N, or W (waiting for payment) in a category whose cost is 6. The payment
 * pages answer unpaid: /pay/start redirects to /pay/error_pay?i=0 unless a test has paid the order.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	static final ZoneId ZONE = ZoneId.of("Asia/Tehran");
	static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	static final SecureRandom RANDOM = new SecureRandom();
	static final Object LOCK = new Object();

	final File dir, dataFile, imagesDir, outboxDir, appDir;
	final String prosodyConfig, prosodyctl, chatHost;

	// reference data
	Map<String, Object> ref;
	final Map<Integer, Map<String, Object>> cats = new LinkedHashMap<>();      // id -> category node
	final Map<Integer, Integer> parentOf = new HashMap<>();
	final Map<Integer, Map<String, Object>> cities = new LinkedHashMap<>();
	final Map<String, Map<String, Object>> plans = new LinkedHashMap<>();

	// state
	final List<Ad> ads = new ArrayList<>();
	int nextAdId = 1, nextOrderId = 1, nextTicketId = 1;
	final List<Order> orders = new ArrayList<>();
	final Map<String, String> emailCodes = new HashMap<>();        // email -> code sent, not yet used
	final Map<String, Set<String>> emailLogins = new HashMap<>();  // email -> codes that logged in
	final Map<String, String> phoneCodes = new HashMap<>();        // number -> code sent
	final List<Object> reports = new ArrayList<>(), tickets = new ArrayList<>(), gcmLog = new ArrayList<>();
	final Map<String, Object> gcmRegistered = new LinkedHashMap<>();

	static final class Ad {
		int id;
		String token, status;
		final Map<String, String> f = new HashMap<>();
		final List<String> pics = new ArrayList<>();
		boolean urgent, ladder, paidPublish, deleted;
		long created, sortTime;
		final Map<LocalDate, Integer> views = new HashMap<>();
	}

	static final class Order {
		int id, adId;
		List<String> planIds;
		long price, created;   // price in rials
		boolean paid;
		String ref = "";
	}

	StubServer() {
		dir = new File(System.getProperty("stub.dir", "target/stubs")).getAbsoluteFile();
		dataFile = new File(System.getProperty("stub.data", "stubs/data/reference.json")).getAbsoluteFile();
		imagesDir = new File(dir, "images");
		outboxDir = new File(dir, "outbox");
		appDir = new File(dir, "app");
		prosodyConfig = System.getProperty("stub.prosody.config", "");
		prosodyctl = System.getProperty("stub.prosodyctl", "prosodyctl");
		chatHost = System.getProperty("stub.chat.host", "server.chat.example");
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		StubServer s = new StubServer();
		s.reset();
		String bind = System.getProperty("stub.bind", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.http.port", 80)), 64);
		http.createContext("/", s::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String ks = System.getProperty("stub.keystore", "");
		if (ks.length() > 0) {
			char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pw);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.https.port", 443)), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(ctx));
			https.createContext("/", s::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		System.out.println("StubServer ready, data dir " + s.dir);
	}

	// ---------------------------------------------------------------- reference data and state

	@SuppressWarnings("unchecked")
	void reset() throws IOException {
		synchronized (LOCK) {
			ref = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			cats.clear();
			parentOf.clear();
			cities.clear();
			plans.clear();
			for (Object o : list(ref.get("categories")))
				addCat((Map<String, Object>) o, 0);
			for (Object o : list(ref.get("cities"))) {
				Map<String, Object> c = (Map<String, Object>) o;
				cities.put(num(c.get("id")), c);
			}
			for (Object o : list(ref.get("plans"))) {
				Map<String, Object> p = (Map<String, Object>) o;
				plans.put(str(p.get("id")), p);
			}
			ads.clear();
			orders.clear();
			emailCodes.clear();
			emailLogins.clear();
			phoneCodes.clear();
			reports.clear();
			tickets.clear();
			gcmLog.clear();
			gcmRegistered.clear();
			nextAdId = nextOrderId = nextTicketId = 1;
			deleteTree(imagesDir);
			deleteTree(outboxDir);
			imagesDir.mkdirs();
			outboxDir.mkdirs();
			appDir.mkdirs();
			long now = System.currentTimeMillis();
			List<Object> seeds = list(ref.get("ads"));
			for (int i = 0; i < seeds.size(); i++) {
				Map<String, Object> sd = (Map<String, Object>) seeds.get(i);
				Ad ad = newAd();
				ad.id = nextAdId++;
				for (Map.Entry<String, Object> e : sd.entrySet())
					if (e.getValue() instanceof String && !e.getKey().equals("status"))
						ad.f.put(e.getKey(), (String) e.getValue());
				ad.status = str(sd.getOrDefault("status", "P"));
				ad.urgent = Boolean.TRUE.equals(sd.get("urgent"));
				// seeds are spread over the last hours, the first one the newest
				ad.created = ad.sortTime = now - (i + 1) * 3_600_000L;
				List<Object> colors = list(sd.get("pictures"));
				for (int k = 0; k < colors.size(); k++) {
					String name = ad.token + "_" + k;
					Files.write(new File(imagesDir, name + ".jpg").toPath(), colorJpeg(str(colors.get(k))));
					ad.pics.add(name);
				}
				ads.add(ad);
			}
		}
	}

	@SuppressWarnings("unchecked")
	void addCat(Map<String, Object> c, int parent) {
		int id = num(c.get("id"));
		cats.put(id, c);
		parentOf.put(id, parent);
		for (Object o : list(c.get("children")))
			addCat((Map<String, Object>) o, id);
	}

	static byte[] colorJpeg(String color) throws IOException {
		BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, 320, 320);
		g.setColor(Color.decode(color).darker());
		g.fillOval(80, 80, 160, 160);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	Ad newAd() {
		Ad ad = new Ad();
		ad.token = randomToken();
		ad.created = ad.sortTime = System.currentTimeMillis();
		return ad;
	}

	static String randomToken() {
		String abc = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 8; i++)
			b.append(abc.charAt(RANDOM.nextInt(abc.length())));
		return b.toString();
	}

	static String randomCode() {
		return String.format("%04d", RANDOM.nextInt(10000));
	}

	// ---------------------------------------------------------------- HTTP plumbing

	static final class Req {
		HttpExchange ex;
		String method, path, host;
		final Map<String, String> p = new LinkedHashMap<>();
		final List<byte[]> files = new ArrayList<>();
		String rawBody = "";

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	static final class Res {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body = new byte[0];
		String location;

		static Res json(Object o) {
			Res r = new Res();
			r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Res text(int code, String type, String s) {
			Res r = new Res();
			r.code = code;
			r.type = type;
			r.body = s.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Res html(String title, String body) {
			return text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>"
					+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
		}

		static Res redirect(String url) {
			Res r = text(302, "text/html; charset=utf-8", "<a href=\"" + esc(url) + "\">" + esc(url) + "</a>");
			r.location = url;
			return r;
		}
	}

	void handle(HttpExchange ex) throws IOException {
		Res res;
		Req r = new Req();
		try {
			r.ex = ex;
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			parseParams(r);
			res = route(r);
		} catch (Exception e) {
			e.printStackTrace();
			res = Res.text(500, "text/plain; charset=utf-8", "error: " + e);
		}
		System.out.println(Instant.now() + " " + r.method + " " + r.host + ex.getRequestURI() + " -> " + res.code
				+ (r.p.isEmpty() ? "" : " " + r.p) + (r.files.isEmpty() ? "" : " +" + r.files.size() + " file(s)"));
		if (res.location != null)
			ex.getResponseHeaders().set("Location", res.location);
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	static void parseParams(Req r) throws IOException {
		String q = r.ex.getRequestURI().getRawQuery();
		if (q != null)
			parseForm(q, r.p);
		byte[] body;
		try (InputStream in = r.ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		if (body.length == 0)
			return;
		String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			parseMultipart(body, type, r);
		} else {
			r.rawBody = new String(body, StandardCharsets.UTF_8);
			parseForm(r.rawBody, r.p);
		}
	}

	/** Form decoding that tolerates unencoded text (seCat.php gets its query raw). */
	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '+') {
				out.write(' ');
			} else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static int hex(byte c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return -1;
	}

	/** multipart/form-data: text parts become parameters, parts with a file name (or named imageContent*) pictures. */
	static void parseMultipart(byte[] body, String type, Req r) {
		int bi = type.indexOf("boundary=");
		if (bi < 0)
			return;
		String boundary = type.substring(bi + 9).split(";")[0].trim();
		if (boundary.startsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start = skipCrlf(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			else if (end >= 1 && body[end - 1] == '\n')
				end -= 1;
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int sep = 4;
			if (hdrEnd < 0 || hdrEnd > end) {
				hdrEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				sep = 2;
			}
			if (hdrEnd >= 0 && hdrEnd <= end) {
				String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, hdrEnd + sep, Math.max(hdrEnd + sep, end));
				String name = headerParam(headers, "name");
				String filename = headerParam(headers, "filename");
				if (filename != null || (name != null && name.startsWith("imageContent"))) {
					if (content.length > 0)
						r.files.add(content);
				} else if (name != null) {
					r.p.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String headerParam(String headers, String key) {
		for (String line : headers.split("\r?\n")) {
			if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition"))
				continue;
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					String v = part.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2)
						v = v.substring(1, v.length() - 1);
					return v;
				}
			}
		}
		return null;
	}

	static int skipCrlf(byte[] b, int i) {
		if (i < b.length && b[i] == '\r')
			i++;
		if (i < b.length && b[i] == '\n')
			i++;
		return i;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- routing

	Res route(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/engine/api/")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			synchronized (LOCK) {
				switch (name) {
				case "api_last_update.php": return lastUpdate();
				case "fetchBrand.php": return fetchBrand();
				case "fetchCat.php": return fetchCat();
				case "fetchCat_relationship.php": return fetchCatRelationship();
				case "fetchCity.php": return fetchCity();
				case "fetch_detail_cat.php": return fetchDetailCat();
				case "fetch_list_report.php": return Res.json(ref.get("report_reasons"));
				case "fetchOstan.php": return fetchOstan();
				case "fetch_plan_cat.php": return fetchPlanCat();
				case "fetchPrice_ads.php": return Res.json(ref.get("price_types"));
				case "fetch_type_ads.php": return Res.json(ref.get("ad_types"));
				case "insert_report_user.php": return insertReport(r);
				case "send_code_email.php": return sendCodeEmail(r);
				case "get_email.php": return getEmail(r);
				case "fetchAdsUser.php": return fetchAdsUser(r);
				case "deleteAds.php": return deleteAd(r);
				case "editAds.php": return editAd(r);
				case "planAds.php": return planAds(r);
				case "insert_ads.php": return insertAd(r);
				case "loadAds.php": return loadAds(r);
				case "suport.php": return support(r);
				case "seCat.php": return seCat(r);
				case "similar_ads.php": return similarAds(r);
				case "plan.php": return plan(r);
				case "fetchAdsId.php": return fetchAdsId(r);
				case "sendCode.php": return sendCode(r);
				case "checkCode.php": return checkCode(r);
				case "order.php": return orderList(r);
				case "get-status.php": return getStatus(r);
				default: return notFound();
				}
			}
		}
		if (path.startsWith("/cdn/static/"))
			return image(path);
		if (path.startsWith("/stub/"))
			return admin(r);
		synchronized (LOCK) {
			if (path.equals("/gcm/register.php"))
				return gcmRegister(r);
			if (path.equals("/gcm/register.php/unregister"))
				return gcmUnregister(r);
			if (path.equals("/terms_a"))
				return termsPage();
			if (path.equals("/price"))
				return pricePage();
			if (path.startsWith("/s/"))
				return sharePage(decode(path.substring(3)));
			if (path.startsWith("/app/"))
				return appUpdate(decode(path.substring(5)));
			if (path.equals("/pay/start"))
				return payStart(r);
			if (path.equals("/pay/error_pay"))
				return Res.html("پرداخت ناموفق", "<p>پرداخت انجام نشد.</p><p><a href=\"http://www.my.adsite.example/manager/my-ads\">بازگشت به آگهی‌های من</a></p>");
			if (path.equals("/pay/success"))
				return paySuccess(r);
			if (path.equals("/manager/my-ads"))
				return Res.html("آگهی‌های من", "<p>برای مدیریت آگهی‌ها به برنامه بازگردید.</p>");
			if (path.equalsIgnoreCase("/Payment.aspx"))
				return Res.html("درگاه پرداخت", "<p>درگاه پرداخت آزمایشی: هیچ پرداختی از این صفحه انجام نمی‌شود.</p>");
		}
		return notFound();
	}

	static Res notFound() {
		return Res.text(404, "text/plain; charset=utf-8", "not found");
	}

	// ---------------------------------------------------------------- reference data endpoints

	@SuppressWarnings("unchecked")
	Res lastUpdate() {
		Map<String, Object> out = new LinkedHashMap<>((Map<String, Object>) ref.get("versions"));
		Map<String, Object> up = (Map<String, Object>) ref.getOrDefault("app_update", new HashMap<>());
		String version = str(up.get("version")), file = str(up.get("file"));
		boolean offer = !version.isEmpty() && !file.isEmpty();
		out.put("long_app_update", offer ? version : "");
		out.put("UPDATE_APP_PATH", offer ? "http://www.app-server.example/app/" + file : "");
		out.put("web_link", str(ref.get("web_link")));
		return Res.json(out);
	}

	@SuppressWarnings("unchecked")
	Res fetchBrand() {
		List<Object> out = new ArrayList<>();
		for (Object o : list(ref.get("brands"))) {
			Map<String, Object> b = (Map<String, Object>) o;
			out.add(Json.obj("brand_id", str(b.get("id")), "brand_name", str(b.get("name")), "group_brand", str(b.get("group"))));
		}
		return Res.json(out);
	}

	Res fetchCat() {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<Integer, Map<String, Object>> e : cats.entrySet()) {
			Map<String, Object> c = e.getValue();
			out.add(Json.obj("cat_id", e.getKey(), "cat_name", str(c.get("name")), "cat_latin", str(c.get("latin")), "cost", num(c.get("cost"))));
		}
		return Res.json(out);
	}

	Res fetchCatRelationship() {
		List<Object> out = new ArrayList<>();
		int term = 1;
		for (Map.Entry<Integer, Map<String, Object>> e : cats.entrySet()) {
			int id = e.getKey();
			out.add(Json.obj("cat_id", String.valueOf(id), "cat_parent", String.valueOf(parentOf.get(id)), "cat_approve", "1",
					"comment", str(e.getValue().get("latin")), "count", String.valueOf(list(e.getValue().get("children")).size()),
					"list_parent", String.valueOf(parentOf.get(id)), "term_id", String.valueOf(term++)));
		}
		return Res.json(out);
	}

	@SuppressWarnings("unchecked")
	Res fetchCity() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : cities.values())
			out.add(Json.obj("city_id", str(c.get("id")), "ostan_id", str(c.get("province")), "city_name", str(c.get("name")), "city_latin", str(c.get("latin"))));
		return Res.json(out);
	}

	@SuppressWarnings("unchecked")
	Res fetchOstan() {
		List<Object> out = new ArrayList<>();
		for (Object o : list(ref.get("provinces"))) {
			Map<String, Object> p = (Map<String, Object>) o;
			out.add(Json.obj("city_id", str(p.get("id")), "city_name", str(p.get("name")), "city_approve", "1", "city_latin", str(p.get("latin")),
					"city_title", "آگهی‌های " + str(p.get("name")), "city_description", "نیازمندی‌های استان " + str(p.get("name"))));
		}
		return Res.json(out);
	}

	static final String[] DETAIL_FLAGS = { "price_id", "karkard", "metraj", "room", "homa_city", "vadige", "ejare", "adari", "year", "link" };

	@SuppressWarnings("unchecked")
	Res fetchDetailCat() {
		List<Object> out = new ArrayList<>();
		int sId = 1;
		for (Map.Entry<Integer, Map<String, Object>> e : cats.entrySet()) {
			Map<String, Object> d = (Map<String, Object>) e.getValue().get("detail");
			if (d == null)
				continue;
			Map<String, Object> row = Json.obj("cat_id", e.getKey(), "sId", sId++, "brand_id", str(d.get("brand_id")), "type_id", str(d.get("type_id")));
			for (String k : DETAIL_FLAGS)
				row.put(k, num(d.get(k)));
			out.add(row);
		}
		return Res.json(out);
	}

	@SuppressWarnings("unchecked")
	Res fetchPlanCat() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : plans.values())
			out.add(Json.obj("id", str(p.get("id")), "title", str(p.get("title")), "price", num(p.get("price")), "des", str(p.get("des"))));
		return Res.json(out);
	}

	boolean inCategory(int adCat, int cat) {
		for (int c = adCat; c != 0; c = parentOf.getOrDefault(c, 0))
			if (c == cat)
				return true;
		return false;
	}

	int cost(int catId) {
		Map<String, Object> c = cats.get(catId);
		return c == null ? 0 : num(c.get("cost"));
	}

	// ---------------------------------------------------------------- ads: insert, edit, delete

	/** Form field -> stored field, for the fields taken as they come. */
	static final String[][] FORM = { { "mahale", "mahale" }, { "title-ads", "title" }, { "email-ads", "email" }, { "comment-ads", "comment" },
			{ "tell-ads", "tell" }, { "ch", "ch" }, { "metraj", "metraj" }, { "link", "link" }, { "price_value", "price_value" },
			{ "price_id", "price_id" }, { "type_radio", "type" }, { "room", "room" }, { "brand_id", "brand_id" }, { "karkard", "karkard" },
			{ "vadige", "vadige" }, { "ejare", "ejare" }, { "year", "year" } };

	/** Checks the form and fills ad.f; returns an error text, or null when the form is good. */
	String applyForm(Req r, Ad ad) {
		int cat = parseInt(r.get("cat_id"), 0);
		if (!cats.containsKey(cat))
			return "دسته‌بندی آگهی نامعتبر است";
		Map<String, Object> city = cities.get(parseInt(r.get("city_ads"), 0));
		if (city == null)
			return "شهر آگهی نامعتبر است";
		if (r.get("mahale").length() <= 2)
			return "محله را وارد کنید";
		if (r.get("title-ads").length() <= 2)
			return "عنوان آگهی کوتاه است";
		if (!EMAIL.matcher(r.get("email-ads")).matches())
			return "ایمیل نامعتبر است";
		if (r.get("comment-ads").length() < 10)
			return "توضیحات آگهی کوتاه است";
		String tell = r.get("tell-ads");
		if (tell.length() > 0 && !tell.matches("[0-9+ -]{5,15}"))
			return "شماره تماس نامعتبر است";
		ad.f.clear();
		ad.f.put("cat_id", String.valueOf(cat));
		ad.f.put("city", str(city.get("id")));
		ad.f.put("ostan", str(city.get("province")));
		for (String[] m : FORM)
			ad.f.put(m[1], r.get(m[0]));
		ad.f.put("show_email", r.get("show-email").equals("1") ? "1" : "0");
		// The form sends its suburbs and office radios as "homa" and "edari" (1 yes, 2 no).
		ad.f.put("homa", r.get("homa"));
		ad.f.put("edari", r.get("edari"));
		return null;
	}

	Res insertAd(Req r) throws IOException {
		Ad ad = newAd();
		String error = applyForm(r, ad);
		if (error != null)
			return Res.json(Json.obj("success", false, "error", error));
		ad.id = nextAdId++;
		ad.status = cost(parseInt(ad.f.get("cat_id"), 0)) == 6 ? "W" : "N";
		addPictures(ad, r.files);
		ads.add(ad);
		return Res.json(Json.obj("success", true, "ads_id", ad.id, "token", ad.token));
	}

	Res editAd(Req r) throws IOException {
		Ad ad = findById(r.get("ads_id"));
		if (ad == null || !ad.token.equals(r.get("token")))
			return Res.json(Json.obj("success", false, "error", "آگهی پیدا نشد"));
		Map<String, String> before = new HashMap<>(ad.f);
		String error = applyForm(r, ad);
		if (error != null) {
			ad.f.clear();
			ad.f.putAll(before);
			return Res.json(Json.obj("success", false, "error", error));
		}
		for (String name : r.get("del").split(",")) {
			if (ad.pics.remove(name.trim()))
				new File(imagesDir, name.trim() + ".jpg").delete();
		}
		addPictures(ad, r.files);
		ad.status = cost(parseInt(ad.f.get("cat_id"), 0)) == 6 && !ad.paidPublish ? "W" : "N";
		return Res.json(Json.obj("success", true, "ads_id", ad.id, "token", ad.token));
	}

	/** Stores pictures as <token>_<n>.jpg, numbering on from the highest name in use. */
	void addPictures(Ad ad, List<byte[]> files) throws IOException {
		int next = 0;
		for (String p : ad.pics)
			next = Math.max(next, parseInt(p.substring(p.lastIndexOf('_') + 1), 0) + 1);
		for (byte[] b : files) {
			String name = ad.token + "_" + next++;
			Files.write(new File(imagesDir, name + ".jpg").toPath(), b);
			ad.pics.add(name);
		}
	}

	Res deleteAd(Req r) {
		Ad ad = findById(r.get("ads_id"));
		if (ad == null)
			return Res.json(Json.obj("delete", false));
		ad.deleted = true;
		for (String p : ad.pics)
			new File(imagesDir, p + ".jpg").delete();
		ad.pics.clear();
		return Res.json(Json.obj("delete", true));
	}

	Ad findById(String id) {
		int i = parseInt(id, -1);
		for (Ad ad : ads)
			if (ad.id == i && !ad.deleted)
				return ad;
		return null;
	}

	Ad findByToken(String token) {
		for (Ad ad : ads)
			if (ad.token.equals(token) && !ad.deleted)
				return ad;
		return null;
	}

	// ---------------------------------------------------------------- ads: reading

	/** A list card (loadAds.php): t is the title, d the date text, pic the first picture. */
	Map<String, Object> card(Ad ad) {
		return Json.obj("i", String.valueOf(ad.id), "token", ad.token, "t", ad.f.getOrDefault("title", ""), "d", ago(ad.sortTime),
				"m", ad.f.getOrDefault("mahale", ""), "pic", ad.pics.isEmpty() ? "" : ad.pics.get(0), "p_i", ad.f.getOrDefault("price_id", ""),
				"p_n", ad.f.getOrDefault("price_value", ""), "p1", ad.urgent, "ch", ad.f.getOrDefault("ch", ""), "ci", ad.f.getOrDefault("cat_id", ""));
	}

	/** The detail (fetchAdsId.php): t and tell are the phone, title the title, date the date text. */
	Map<String, Object> detail(Ad ad) {
		Map<String, String> f = ad.f;
		return Json.obj("i", String.valueOf(ad.id), "ci", f.getOrDefault("cat_id", ""), "token", ad.token, "title", f.getOrDefault("title", ""),
				"date", ago(ad.sortTime), "comment", f.getOrDefault("comment", ""), "pic", new ArrayList<>(ad.pics),
				"v01", f.getOrDefault("price_id", ""), "v02", f.getOrDefault("price_value", ""), "v03", f.getOrDefault("brand_id", ""),
				"v04", f.getOrDefault("type", ""), "v05", f.getOrDefault("karkard", ""), "v06", f.getOrDefault("metraj", ""),
				"v07", f.getOrDefault("room", ""), "v08", f.getOrDefault("homa", ""), "v09", f.getOrDefault("vadige", ""),
				"v10", f.getOrDefault("ejare", ""), "v11", f.getOrDefault("edari", ""), "v012", f.getOrDefault("year", ""),
				"link", f.getOrDefault("link", ""), "c", f.getOrDefault("ostan", ""), "c_o", f.getOrDefault("city", ""),
				"m", f.getOrDefault("mahale", ""), "p1", ad.urgent, "la", ad.ladder, "e", f.getOrDefault("email", ""),
				"e_a", f.getOrDefault("show_email", "0"), "tell", f.getOrDefault("tell", ""), "t", f.getOrDefault("tell", ""),
				"ch", f.getOrDefault("ch", ""), "s", ad.status);
	}

	/** Views of the last 7 days, oldest first, keyed by Persian calendar month/day. */
	Map<String, Object> views(Ad ad) {
		Map<String, Object> m = new LinkedHashMap<>();
		LocalDate today = LocalDate.now(ZONE);
		for (int i = 6; i >= 0; i--) {
			LocalDate d = today.minusDays(i);
			int[] j = jalali(d);
			m.put(String.format("%02d/%02d", j[1], j[2]), ad.views.getOrDefault(d, 0));
		}
		return m;
	}

	Res fetchAdsId(Req r) {
		String token = r.get("token");
		Ad ad = findByToken(token);
		if (ad == null)
			return Res.json(Json.obj("token", token)); // no "ci": the app takes the ad as removed
		ad.views.merge(LocalDate.now(ZONE), 1, Integer::sum);
		return Res.json(detail(ad));
	}

	Res getStatus(Req r) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String t : r.get("token").split(",")) {
			Ad ad = findByToken(t.trim());
			if (ad != null)
				out.put(ad.token, Json.obj("s", ad.status, "a", views(ad), "t", ago(ad.sortTime)));
		}
		return Res.json(out);
	}

	List<Ad> published() {
		List<Ad> l = new ArrayList<>();
		for (Ad ad : ads)
			if (!ad.deleted && "P".equals(ad.status))
				l.add(ad);
		l.sort((a, b) -> Long.compare(b.sortTime, a.sortTime));
		return l;
	}

	Res loadAds(Req r) {
		List<Ad> hits = new ArrayList<>();
		for (Ad ad : published())
			if (matches(ad, r))
				hits.add(ad);
		String[] load = r.get("load").split(",");
		int offset = Math.max(0, parseInt(load[0], 0));
		int size = load.length > 1 ? parseInt(load[1], 24) : 24;
		List<Object> out = new ArrayList<>();
		for (int i = offset; i < Math.min(hits.size(), offset + Math.max(0, size)); i++)
			out.add(card(hits.get(i)));
		return Res.json(out);
	}

	boolean matches(Ad ad, Req r) {
		Map<String, String> f = ad.f;
		int cat = parseInt(r.get("search_cat_input"), 0);
		if (cat > 0 && !inCategory(parseInt(f.get("cat_id"), 0), cat))
			return false;
		int ostan = parseInt(r.get("ostan"), 0);
		if (ostan > 0 && ostan != parseInt(f.get("ostan"), 0))
			return false;
		int city = parseInt(r.get("search_city_input"), 0);
		if (city > 0 && city != parseInt(f.get("city"), 0))
			return false;
		if (r.get("promotions").equals("1") && !ad.urgent)
			return false;
		if (r.get("images").equals("1") && ad.pics.isEmpty())
			return false;
		String text = normalize(r.get("text_search"));
		if (!text.isEmpty()) {
			String hay = normalize(f.getOrDefault("title", "") + " " + f.getOrDefault("comment", "") + " " + f.getOrDefault("mahale", ""));
			for (String w : text.split("\\s+"))
				if (!hay.contains(w))
					return false;
		}
		String mahale = normalize(r.get("mahale"));
		if (!mahale.isEmpty() && !normalize(f.getOrDefault("mahale", "")).contains(mahale))
			return false;
		for (String k : new String[] { "brand_id", "price_id" })
			if (!r.get(k).isEmpty() && !r.get(k).equals(f.getOrDefault(k, "")))
				return false;
		if (!yesNo(r.get("homa"), f.get("homa")) || !yesNo(r.get("edari"), f.get("edari")))
			return false;
		String[][] ranges = { { "metraj", "metraj" }, { "price", "price_value" }, { "vadige", "vadige" }, { "year", "year" }, { "ejare", "ejare" } };
		for (String[] g : ranges) {
			String min = r.get("min-" + g[0]), max = r.get("max-" + g[0]);
			if (min.isEmpty() && max.isEmpty())
				continue;
			String v = f.getOrDefault(g[1], "").replace(",", "");
			if (!v.matches("\\d+"))
				return false;
			long n = Long.parseLong(v);
			if ((!min.isEmpty() && n < parseLong(min, Long.MIN_VALUE)) || (!max.isEmpty() && n > parseLong(max, Long.MAX_VALUE)))
				return false;
		}
		return true;
	}

	/** Filter 1 = yes, 0 = no; the ad stores 1 = yes, 2 (or 0) = no. */
	static boolean yesNo(String filter, String value) {
		if (filter.isEmpty())
			return true;
		value = value == null ? "" : value;
		return filter.equals("1") ? value.equals("1") : (value.equals("2") || value.equals("0"));
	}

	Res similarAds(Req r) {
		int cat = parseInt(r.get("cat"), 0);
		int id = parseInt(r.get("id"), -1);
		int ostan = parseInt(r.get("osatn"), 0);
		Set<String> words = new HashSet<>(Arrays.asList(normalize(r.get("title")).split("\\s+")));
		words.remove("");
		List<Ad> l = new ArrayList<>();
		for (Ad ad : published())
			if (ad.id != id && cat > 0 && inCategory(parseInt(ad.f.get("cat_id"), 0), parentOf.getOrDefault(cat, 0) == 0 ? cat : parentOf.get(cat))
					&& (ostan <= 0 || ostan == parseInt(ad.f.get("ostan"), 0)))
				l.add(ad);
		// same category first, then more title words in common, then newest
		Map<Ad, Integer> score = new HashMap<>();
		for (Ad ad : l) {
			int s = String.valueOf(cat).equals(ad.f.get("cat_id")) ? 100 : 0;
			for (String w : normalize(ad.f.getOrDefault("title", "")).split("\\s+"))
				if (words.contains(w))
					s++;
			score.put(ad, s);
		}
		l.sort((a, b) -> score.get(b) - score.get(a));
		List<Object> out = new ArrayList<>();
		for (Ad ad : l.subList(0, Math.min(10, l.size())))
			out.add(Json.obj("token", ad.token, "t", ad.f.getOrDefault("title", ""), "pic", ad.pics.isEmpty() ? "" : ad.pics.get(0),
					"p_i", ad.f.getOrDefault("price_id", ""), "p_n", ad.f.getOrDefault("price_value", "")));
		return Res.json(out);
	}

	Res seCat(Req r) {
		String q = r.rawBody.startsWith("query=") ? decode(r.rawBody.substring(6)) : r.get("query");
		q = normalize(q);
		List<Object> out = new ArrayList<>();
		if (!q.isEmpty())
			for (Map.Entry<Integer, Map<String, Object>> e : cats.entrySet())
				if (normalize(str(e.getValue().get("name"))).contains(q) && out.size() < 10)
					out.add(Json.obj("name", str(e.getValue().get("name")), "id", String.valueOf(e.getKey())));
		return Res.json(Json.obj("result", out));
	}

	Res insertReport(Req r) {
		Ad ad = findById(r.get("ads_id"));
		if (ad == null || r.get("report_value").isEmpty())
			return Res.json(Json.obj("success", false));
		reports.add(Json.obj("ads_id", String.valueOf(ad.id), "token", ad.token, "report_value", r.get("report_value"), "time", now()));
		return Res.json(Json.obj("success", true));
	}

	Res support(Req r) {
		int topic = parseInt(r.get("cat_ticket"), 0);
		String email = r.get("email");
		if (topic < 1 || topic > 6 || r.get("title").isEmpty() || r.get("comment").isEmpty() || (!email.isEmpty() && !EMAIL.matcher(email).matches()))
			return Res.json(Json.obj("success", false));
		tickets.add(Json.obj("id", nextTicketId++, "email", email, "cat_ticket", topic, "title", r.get("title"), "comment", r.get("comment"), "time", now()));
		return Res.json(Json.obj("success", true));
	}

	// ---------------------------------------------------------------- codes: email login, chat phone

	Res sendCodeEmail(Req r) throws IOException {
		String email = r.get("email").toLowerCase(Locale.ROOT);
		if (!EMAIL.matcher(email).matches())
			return Res.json(Json.obj("send_email", false));
		String code = randomCode();
		emailCodes.put(email, code);
		send(email, code, "کد ورود شما به برنامه: " + code);
		return Res.json(Json.obj("send_email", true));
	}

	Res getEmail(Req r) {
		String email = r.get("email").toLowerCase(Locale.ROOT), code = r.get("code");
		boolean ok = !code.isEmpty() && code.equals(emailCodes.get(email));
		if (ok) {
			emailCodes.remove(email);
			emailLogins.computeIfAbsent(email, k -> new HashSet<>()).add(code);
		}
		return Res.json(Json.obj("success", ok));
	}

	Res fetchAdsUser(Req r) {
		String email = r.get("email").toLowerCase(Locale.ROOT);
		if (!emailLogins.getOrDefault(email, Collections.emptySet()).contains(r.get("code")))
			return Res.json(Json.obj("error", "ورود نامعتبر است"));
		List<Ad> mine = new ArrayList<>();
		for (Ad ad : ads)
			if (!ad.deleted && email.equalsIgnoreCase(ad.f.getOrDefault("email", "")))
				mine.add(ad);
		mine.sort((a, b) -> Long.compare(b.created, a.created));
		List<Object> out = new ArrayList<>();
		for (Ad ad : mine) {
			Map<String, Object> o = detail(ad);
			o.put("a", views(ad));
			o.put("p_i", ad.f.getOrDefault("price_id", ""));
			o.put("p_n", ad.f.getOrDefault("price_value", ""));
			o.put("d", ago(ad.sortTime));
			out.add(o);
		}
		return Res.json(out);
	}

	Res sendCode(Req r) throws IOException {
		String number = r.get("number");
		if (!number.matches("\\d{10,11}"))
			return Res.json(Json.obj("success", false));
		String code = randomCode();
		phoneCodes.put(number, code);
		send(number, code, "کد فعال‌سازی گفتگو: " + code);
		return Res.json(Json.obj("success", true));
	}

	Res checkCode(Req r) {
		String number = r.get("num"), code = r.get("code");
		if (code.isEmpty() || !code.equals(phoneCodes.get(number)))
			return Res.json(Json.obj("success", false));
		String error = registerChatUser(number, code);
		if (error != null)
			return Res.json(Json.obj("success", false, "error", error));
		phoneCodes.remove(number);
		return Res.json(Json.obj("success", true));
	}

	/** "Sends" a message: the last one per recipient is kept in outbox/<recipient>.txt. */
	void send(String to, String code, String text) throws IOException {
		String msg = "To: " + to + "\nDate: " + now() + "\nCode: " + code + "\n\n" + text + "\n";
		Files.write(outboxFile(to).toPath(), msg.getBytes(StandardCharsets.UTF_8));
	}

	File outboxFile(String to) {
		return new File(outboxDir, to.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9@._+-]", "_") + ".txt");
	}

	/** Creates (or re-creates) the XMPP account number@chatHost with the code as password; null when done. */
	String registerChatUser(String user, String password) {
		if (prosodyConfig.isEmpty())
			return "chat server not configured";
		String out = prosodyctl("register", user, chatHost, password);
		if (out != null) {
			prosodyctl("deregister", user + "@" + chatHost);
			out = prosodyctl("register", user, chatHost, password);
		}
		return out;
	}

	/** Runs prosodyctl; null on success, else its output. */
	String prosodyctl(String... args) {
		List<String> cmd = new ArrayList<>(Arrays.asList(prosodyctl, "--config", prosodyConfig));
		cmd.addAll(Arrays.asList(args));
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			p.getOutputStream().close();
			byte[] out = p.getInputStream().readAllBytes();
			if (!p.waitFor(30, TimeUnit.SECONDS)) {
				p.destroyForcibly();
				return "prosodyctl timed out";
			}
			String text = new String(out, StandardCharsets.UTF_8).trim();
			if (p.exitValue() != 0) {
				System.out.println("prosodyctl " + args[0] + " failed (" + p.exitValue() + "): " + text);
				return text.isEmpty() ? "prosodyctl failed" : text;
			}
			return null;
		} catch (IOException | InterruptedException e) {
			return e.toString();
		}
	}

	// ---------------------------------------------------------------- plans, orders, payment

	/** The plan as offered for one ad: {id, title, price, reason, des, available, paid, mandatory}. */
	Map<String, Object> planFor(Ad ad, Map<String, Object> p) {
		String kind = str(p.get("kind"));
		boolean available, paid = false, mandatory = false;
		String reason = "";
		if (kind.equals("publish")) {
			boolean paidCat = cost(parseInt(ad.f.get("cat_id"), 0)) == 6;
			paid = ad.paidPublish;
			available = paidCat && !paid;
			mandatory = available && "W".equals(ad.status);
			reason = !paidCat ? "انتشار آگهی در این دسته رایگان است" : paid ? "هزینه انتشار پرداخت شده است" : "انتشار در این دسته نیاز به پرداخت دارد";
		} else if (kind.equals("urgent")) {
			paid = ad.urgent;
			available = !paid;
			reason = paid ? "آگهی فوری است" : "";
		} else {
			available = true;
		}
		return Json.obj("id", str(p.get("id")), "title", str(p.get("title")), "price", num(p.get("price")), "reason", reason,
				"des", str(p.get("des")), "available", available, "paid", paid, "mandatory", mandatory);
	}

	Res plan(Req r) {
		Ad ad = findById(r.get("ads_id"));
		Map<String, Object> out = new LinkedHashMap<>();
		if (ad != null)
			for (Map<String, Object> p : plans.values())
				out.put(str(p.get("id")), planFor(ad, p));
		return Res.json(out);
	}

	Res planAds(Req r) {
		Ad ad = findById(r.get("id"));
		if (ad == null)
			return Res.json(Json.obj("error", "آگهی پیدا نشد"));
		List<String> chosen = new ArrayList<>();
		long price = 0;
		for (String id : r.get("costs").split(",")) {
			id = id.trim();
			Map<String, Object> p = plans.get(id);
			if (p == null || !Boolean.TRUE.equals(planFor(ad, p).get("available")) || chosen.contains(id))
				return Res.json(Json.obj("error", "طرح انتخاب‌شده نامعتبر است"));
			chosen.add(id);
			price += num(p.get("price"));
		}
		for (Map<String, Object> p : plans.values())
			if (Boolean.TRUE.equals(planFor(ad, p).get("mandatory")) && !chosen.contains(str(p.get("id"))))
				return Res.json(Json.obj("error", str(p.get("title")) + " الزامی است"));
		Order o = new Order();
		o.id = nextOrderId++;
		o.adId = ad.id;
		o.planIds = chosen;
		o.price = price;
		o.created = System.currentTimeMillis();
		orders.add(o);
		String url = "http://www.adsite.example/pay/start?order=" + o.id;
		return Res.text(200, "text/html; charset=utf-8", "<html><head><script>window.location.replace(\"" + url
				+ "\")</script></head><body><a href=\"" + url + "\">پرداخت</a></body></html>");
	}

	Map<String, Object> orderJson(Order o) {
		List<Object> titles = new ArrayList<>();
		for (String id : o.planIds)
			titles.add(str(plans.containsKey(id) ? plans.get(id).get("title") : id));
		return Json.obj("id", String.valueOf(o.id), "ads_id", String.valueOf(o.adId), "t", dateTime(o.created), "p", String.valueOf(o.price / 10),
				"plan", titles, "t_i", o.ref, "s", o.paid ? "4" : "0");
	}

	Res orderList(Req r) {
		int adId = parseInt(r.get("id"), -1);
		List<Object> out = new ArrayList<>();
		for (Order o : orders)
			if (o.adId == adId)
				out.add(orderJson(o));
		return Res.json(out);
	}

	Order findOrder(String id) {
		int i = parseInt(id, -1);
		for (Order o : orders)
			if (o.id == i)
				return o;
		return null;
	}

	/** The payment link: the gateway answers unpaid unless a test has paid the order (POST /stub/pay). */
	Res payStart(Req r) {
		Order o = findOrder(r.get("order"));
		if (o != null && o.paid)
			return Res.redirect("http://www.adsite.example/pay/success?order=" + o.id);
		return Res.redirect("http://www.adsite.example/pay/error_pay?i=0");
	}

	Res paySuccess(Req r) {
		Order o = findOrder(r.get("order"));
		if (o == null || !o.paid)
			return Res.redirect("http://www.adsite.example/pay/error_pay?i=0");
		return Res.html("پرداخت موفق", "<p>سفارش " + o.id + " پرداخت شد. کد پیگیری: " + esc(o.ref) + "</p>");
	}

	String markPaid(Order o) {
		if (o.paid)
			return null;
		Ad ad = null;
		for (Ad a : ads)
			if (a.id == o.adId)
				ad = a;
		if (ad == null || ad.deleted)
			return "ad gone";
		o.paid = true;
		o.ref = String.valueOf(100000000L + RANDOM.nextInt(900000000));
		for (String id : o.planIds) {
			String kind = str(plans.get(id).get("kind"));
			if (kind.equals("publish")) {
				ad.paidPublish = true;
				if ("W".equals(ad.status))
					ad.status = "N";
			} else if (kind.equals("urgent")) {
				ad.urgent = true;
			} else if (kind.equals("ladder")) {
				ad.ladder = true;
				ad.sortTime = System.currentTimeMillis();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- GCM

	Res gcmRegister(Req r) {
		String id = r.get("regId");
		if (id.isEmpty())
			return Res.text(400, "text/plain; charset=utf-8", "regId missing");
		gcmRegistered.put(id, Json.obj("name", r.get("name"), "deviceId", r.get("deviceId"), "time", now()));
		gcmLog.add(Json.obj("op", "register", "regId", id, "name", r.get("name"), "deviceId", r.get("deviceId"), "time", now()));
		return Res.text(200, "text/plain; charset=utf-8", "OK");
	}

	Res gcmUnregister(Req r) {
		String id = r.get("regId");
		if (id.isEmpty())
			return Res.text(400, "text/plain; charset=utf-8", "regId missing");
		gcmRegistered.remove(id);
		gcmLog.add(Json.obj("op", "unregister", "regId", id, "time", now()));
		return Res.text(200, "text/plain; charset=utf-8", "OK");
	}

	// ---------------------------------------------------------------- pages and files

	Res termsPage() {
		return Res.html("قوانین و مقررات", "<ol><li>آگهی باید در دسته‌بندی درست ثبت شود.</li><li>اطلاعات تماس باید درست و متعلق به آگهی‌دهنده باشد.</li>"
				+ "<li>آگهی‌ها پیش از انتشار بررسی می‌شوند.</li><li>آگهی کالا یا خدمات غیرمجاز پذیرفته نمی‌شود.</li></ol>");
	}

	Res pricePage() {
		StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>خدمت</th><th>قیمت (تومان)</th><th>توضیح</th></tr>");
		for (Map<String, Object> p : plans.values())
			b.append("<tr><td>").append(esc(str(p.get("title")))).append("</td><td>").append(String.format("%,d", num(p.get("price")) / 10))
					.append("</td><td>").append(esc(str(p.get("des")))).append("</td></tr>");
		b.append("</table><p>دسته‌های پولی:");
		for (Map<String, Object> c : cats.values())
			if (num(c.get("cost")) == 6)
				b.append(" ").append(esc(str(c.get("name"))));
		return Res.html("تعرفه خدمات", b.append("</p>").toString());
	}

	Res sharePage(String token) {
		Ad ad = findByToken(token);
		if (ad == null || !"P".equals(ad.status))
			return Res.text(404, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>آگهی پیدا نشد</body></html>");
		String img = ad.pics.isEmpty() ? "" : "<img src=\"http://www.market.example/cdn/static/images/" + ad.pics.get(0) + ".jpg\">";
		return Res.html(ad.f.getOrDefault("title", ""), img + "<p>" + esc(ad.f.getOrDefault("comment", "")) + "</p><p>" + esc(ago(ad.sortTime)) + "</p>");
	}

	Res appUpdate(String name) throws IOException {
		if (name.isEmpty() || name.contains("/") || name.contains(".."))
			return notFound();
		File f = new File(appDir, name);
		if (!f.isFile())
			f = new File(dataFile.getParentFile(), name);
		if (!f.isFile())
			return notFound();
		Res r = new Res();
		r.type = "application/vnd.android.package-archive";
		r.body = Files.readAllBytes(f.toPath());
		return r;
	}

	/** /cdn/static/{images,thumbnails,wsthumbnails}/<name>.{jpg,webp}: the stored bytes of picture <name>. */
	Res image(String path) throws IOException {
		String[] parts = path.split("/");
		if (parts.length != 5 || !Arrays.asList("images", "thumbnails", "wsthumbnails").contains(parts[3]))
			return notFound();
		String file = decode(parts[4]);
		int dot = file.lastIndexOf('.');
		if (dot <= 0 || !(file.endsWith(".jpg") || file.endsWith(".webp")))
			return notFound();
		String name = file.substring(0, dot);
		if (!name.matches("[A-Za-z0-9_-]+"))
			return notFound();
		File f = new File(imagesDir, name + ".jpg");
		if (!f.isFile())
			return notFound();
		Res r = new Res();
		r.body = Files.readAllBytes(f.toPath());
		byte[] b = r.body;
		r.type = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
				: b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' ? "image/webp" : "image/jpeg";
		return r;
	}

	// ---------------------------------------------------------------- test and admin paths

	Res admin(Req r) throws IOException {
		boolean local = r.ex.getRemoteAddress().getAddress().isLoopbackAddress();
		boolean post = r.method.equalsIgnoreCase("POST");
		switch (r.path) {
		case "/stub/outbox/code": {
			File f = outboxFile(r.get("to"));
			if (r.get("to").isEmpty() || !f.isFile())
				return notFound();
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			java.util.regex.Matcher m = Pattern.compile("(?m)^Code: (\\d+)$").matcher(text);
			return m.find() ? Res.text(200, "text/plain; charset=utf-8", m.group(1)) : notFound();
		}
		case "/stub/gcm":
			synchronized (LOCK) {
				return Res.json(Json.obj("registered", gcmRegistered, "log", gcmLog));
			}
		case "/stub/ads":
			synchronized (LOCK) {
				List<Object> l = new ArrayList<>();
				for (Ad ad : ads)
					if (!ad.deleted)
						l.add(detail(ad));
				return Res.json(l);
			}
		case "/stub/reports":
			synchronized (LOCK) {
				return Res.json(reports);
			}
		case "/stub/tickets":
			synchronized (LOCK) {
				return Res.json(tickets);
			}
		default:
		}
		if (!post || !local)
			return r.path.matches("/stub/(pay|status|app_update)") ? Res.text(403, "text/plain; charset=utf-8", "POST from 127.0.0.1 only") : notFound();
		synchronized (LOCK) {
			switch (r.path) {
			case "/stub/pay": {
				Order o = findOrder(r.get("order"));
				if (o == null)
					return notFound();
				String error = markPaid(o);
				return error != null ? Res.text(409, "text/plain; charset=utf-8", error) : Res.json(orderJson(o));
			}
			case "/stub/status": {
				Ad ad = findByToken(r.get("token"));
				String s = r.get("s");
				if (ad == null)
					return notFound();
				if (s.length() != 1 || "NIWEPXR".indexOf(s) < 0)
					return Res.text(400, "text/plain; charset=utf-8", "status must be one of N I W E P X R");
				ad.status = s;
				return Res.json(detail(ad));
			}
			case "/stub/app_update":
				ref.put("app_update", Json.obj("version", r.get("version"), "file", r.get("file")));
				return Res.json(ref.get("app_update"));
			default:
				return notFound();
			}
		}
	}

	// ---------------------------------------------------------------- small helpers

	/** Persian-style text normalisation for search: Arabic yeh/kaf to Persian, ZWNJ to space, lower case. */
	static String normalize(String s) {
		return s == null ? "" : s.replace('\u064a', '\u06cc').replace('\u0649', '\u06cc').replace('\u0643', '\u06a9').replace('\u200c', ' ')
				.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
	}

	static String persianDigits(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + (c - '0')) : c);
		return b.toString();
	}

	/** "time ago" text in Persian; past a week the Persian calendar date. */
	static String ago(long millis) {
		long mins = (System.currentTimeMillis() - millis) / 60000;
		if (mins < 15)
			return "دقایقی پیش";
		if (mins < 60)
			return persianDigits(String.valueOf(mins)) + " دقیقه پیش";
		if (mins < 24 * 60)
			return persianDigits(String.valueOf(mins / 60)) + " ساعت پیش";
		if (mins < 7 * 24 * 60)
			return persianDigits(String.valueOf(mins / (24 * 60))) + " روز پیش";
		int[] j = jalali(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).toLocalDate());
		return persianDigits(String.format("%d/%02d/%02d", j[0], j[1], j[2]));
	}

	/** Persian calendar date and time, e.g. ۱۴۰۳/۰۵/۱۲ ۱۴:۳۰. */
	static String dateTime(long millis) {
		LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE);
		int[] j = jalali(t.toLocalDate());
		return persianDigits(String.format("%d/%02d/%02d %02d:%02d", j[0], j[1], j[2], t.getHour(), t.getMinute()));
	}

	/** Gregorian to Persian (Jalali) calendar: {year, month, day}. */
	static int[] jalali(LocalDate d) {
		int gy = d.getYear(), gm = d.getMonthValue(), gd = d.getDayOfMonth();
		int[] gdm = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
		int gy2 = gm > 2 ? gy + 1 : gy;
		long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
		long jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
		int jd = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
		return new int[] { (int) jy, jm, jd };
	}

	static String now() {
		return Instant.now().toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String str(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.floor((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
	}

	static int num(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		return parseInt(o == null ? "" : o.toString(), 0);
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	static void deleteTree(File f) {
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				deleteTree(k);
		f.delete();
	}

}
