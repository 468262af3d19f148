/*
 * Stands in for the app's server: the interface/*.php calls on Utility.SERVICE_IP (user.php,
 * record.php, device.php, version.php) and the photo and update downloads on the other hosts the
 * code names. Users, their profiles and settings, photos, records and device details are kept in
 * memory; answers are the JSON the app's callers parse. The app reaches it through the JVM proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=its port), so requests come with absolute URIs
 * and the host is ignored. Devices, photos and the offered version are given by the put/offer
 * methods or the start arguments (main); users and records only come through the app's calls.
 */
package com.sollerix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppServer implements HttpHandler {

	private static final List<String> EDITABLE = Arrays.asList("gender", "birthday", "weight", "height",
			"email", "nickname", "signature", "summary", "disease", "interest", "settings");
	private static final String[] RECORD = { "mid", "model", "runtime", "calories", "score", "datetime",
			"type", "serial", "distance", "steps", "sportdata" };
	private static final List<String> NUMBERS = Arrays.asList("mid", "runtime", "calories", "distance", "steps");

	private HttpServer http;
	private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private String version, update, fileName, date;
	private byte[] file;
	private int nextUid = 1, nextRid = 1;

	/** Holds the default avatar every new user has, "0.png" (a plain grey square), until putPhoto replaces it. */
	public AppServer() {
		BufferedImage avatar = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			avatar.setRGB(i % 64, i / 64, 0x9e9e9e);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(avatar, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		photos.put("0.png", png.toByteArray());
	}

	/** Starts on 127.0.0.1 at port (0: a free one) and gives the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** A photo served by user.php?method=loadimage&photo=name (e.g. the default avatar "0.png"). */
	public synchronized void putPhoto(String name, byte[] data) {
		photos.put(name, data);
	}

	/** A treadmill model for device.php getdetail (params "speedRange,inclineRange") and loadimage. */
	public synchronized void putDevice(String model, String url, String image, String name,
			String manufacturer, String remark, String params, byte[] picture) {
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("model", model);
		d.put("url", url);
		d.put("image", image);
		d.put("name", name);
		d.put("manufacturer", manufacturer);
		d.put("remark", remark);
		d.put("params", params);
		devices.put(model, d);
		pictures.put(model, picture);
	}

	/** The version version.php names, with its notes, and the file it serves for download=fileName. */
	public synchronized void offerVersion(String version, String update, String fileName, byte[] file) {
		this.version = version;
		this.update = update;
		this.fileName = fileName;
		this.file = file;
		date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> p = new HashMap<String, String>();
		Object answer = null;
		try {
			form(ex.getRequestURI().getRawQuery(), p);
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String path = ex.getRequestURI().getPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			String method = p.get("method");
			if (script.equals("user.php")) {
				answer = user(method, p, type, body);
			} else if (script.equals("record.php")) {
				answer = record(method, p);
			} else if (script.equals("device.php")) {
				answer = device(method, p);
			} else if (script.equals("version.php")) {
				answer = version(p);
			}
		} catch (Exception e) {
			answer = e;
		}
		byte[] out = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
				: answer instanceof byte[] ? (byte[]) answer : null;
		if (out == null) {
			ex.sendResponseHeaders(answer == null ? 404 : 400, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", answer instanceof String
					? "application/json; charset=utf-8" : "application/octet-stream");
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private Object user(String method, Map<String, String> p, String type, byte[] body) throws Exception {
		if ("loadimage".equals(method)) {
			return photos.get(p.get("photo"));
		}
		if ("register".equals(method)) {
			return register(p);
		}
		if ("login".equals(method)) {
			Map<String, String> u = named(p.get("username"));
			if (u == null || !u.get("password").equals(p.get("password"))) {
				return err("1");
			}
			return profile(u).toString();
		}
		Map<String, String> u = user(p);
		if ("savedetail".equals(method)) {
			if (u == null) {
				return err("11");
			}
			if (p.get("json") != null) {
				JSONObject changes = new JSONObject(p.get("json"));
				for (Map<String, String> other : users) {
					if (other != u && changes.has("nickname") && changes.getString("nickname").equals(other.get("nickname"))) {
						return err("13");
					}
				}
				for (String key : EDITABLE) {
					if (changes.has(key)) {
						u.put(key, changes.getString(key));
					}
				}
			}
			return profile(u).toString();
		}
		if ("saveimage".equals(method)) {
			byte[] photo = filePart(type, body);
			if (u == null || photo == null) {
				return null;
			}
			// The app sends its current name ("0.png" before the first upload): each user gets one.
			String name = u.get("uid") + ".png";
			photos.put(name, photo);
			u.put("photo", name);
			return new JSONObject().put("err", "0").put("photo", name).toString();
		}
		return null;
	}

	/** A new account, or for a third-party name ("PLATFORM:id") with its password the one it has. */
	private String register(Map<String, String> p) throws Exception {
		String username = p.get("username"), password = p.get("password");
		if (empty(username) || empty(password)) {
			return err("2");
		}
		Map<String, String> u = named(username);
		String newuser = "0";
		if (u != null && (!username.contains(":") || !password.equals(u.get("password")))) {
			return err("4");
		}
		if (u == null) {
			u = new LinkedHashMap<String, String>();
			u.put("uid", "" + nextUid++);
			u.put("username", username);
			u.put("password", password);
			u.put("nickname", p.get("nickname") == null ? "" : p.get("nickname"));
			u.put("email", "");
			u.put("birthday", "1990-01-01");
			u.put("gender", empty(p.get("gender")) ? "0" : p.get("gender"));
			u.put("height", "170");
			u.put("weight", "60");
			u.put("photo", "0.png");
			u.put("signature", "");
			u.put("summary", "");
			u.put("interest", "0");
			u.put("disease", "0");
			users.add(u);
			newuser = "1";
		}
		return profile(u).put("newuser", newuser).toString();
	}

	private Object record(String method, Map<String, String> p) throws Exception {
		if ("ranking".equals(method)) {
			return ranking(p);
		}
		Map<String, String> u = user(p);
		if (u == null) {
			return err("21");
		}
		String uid = u.get("uid");
		if ("save".equals(method)) {
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.get("datetime"));
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("rid", "" + nextRid++);
			for (String key : RECORD) {
				String value = p.get(key) == null ? "" : p.get(key);
				r.put(key, NUMBERS.contains(key) ? "" + round(value) : value);
			}
			r.put("uid", uid);
			records.add(r);
			return new JSONObject().put("rid", r.get("rid")).put("err", "0").toString();
		}
		if ("load".equals(method)) {
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : records) {
				if (r.get("uid").equals(uid)) {
					mine.add(r);
				}
			}
			Collections.sort(mine, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					int c = b.get("datetime").compareTo(a.get("datetime"));
					return c != 0 ? c : Integer.parseInt(b.get("rid")) - Integer.parseInt(a.get("rid"));
				}
			});
			int start = number(p.get("start"), 0), end = Math.min(mine.size(), start + number(p.get("length"), mine.size()));
			JSONArray list = new JSONArray();
			for (int i = start; i < end; i++) {
				JSONObject r = new JSONObject(mine.get(i));
				r.remove("uid");
				list.put(r);
			}
			return list.toString();
		}
		if ("delete".equals(method)) {
			for (Map<String, String> r : records) {
				if (r.get("uid").equals(uid) && r.get("rid").equals(p.get("rid"))) {
					records.remove(r);
					return new JSONObject().put("rid", r.get("rid")).put("err", "0").toString();
				}
			}
			return err("22");
		}
		return null;
	}

	/** Totals per user (distance, runtime, calories) over all time (type 0), a month (1) or a week (2). */
	private String ranking(Map<String, String> p) throws Exception {
		String type = p.get("type") == null ? "0" : p.get("type");
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat period = new SimpleDateFormat(type.equals("1") ? "yyyyMM" : "yyyyww");
		final Map<String, long[]> sums = new HashMap<String, long[]>();
		for (Map<String, String> r : records) {
			if (!type.equals("0") && !period.format(in.parse(r.get("datetime"))).equals(p.get("target"))) {
				continue;
			}
			long[] s = sums.get(r.get("uid"));
			if (s == null) {
				sums.put(r.get("uid"), s = new long[3]);
			}
			s[0] += Long.parseLong(r.get("distance"));
			s[1] += Long.parseLong(r.get("runtime"));
			s[2] += Long.parseLong(r.get("calories"));
		}
		List<String> order = new ArrayList<String>(sums.keySet());
		Collections.sort(order, new Comparator<String>() {
			public int compare(String a, String b) {
				int c = Long.compare(sums.get(b)[0], sums.get(a)[0]);
				return c != 0 ? c : Integer.parseInt(a) - Integer.parseInt(b);
			}
		});
		JSONArray list = new JSONArray();
		Map<String, String> u = user(p);
		String uid = u == null ? null : u.get("uid");
		int start = number(p.get("start"), 1) - 1, end = Math.min(order.size(), start + number(p.get("length"), 20));
		for (int i = Math.max(start, 0); i < end; i++) {
			list.put(row(order.get(i), sums.get(order.get(i)), i + 1));
		}
		JSONObject answer = new JSONObject().put("ranking", list);
		if (sums.containsKey(uid) && "1".equals(p.get("myself"))) {
			answer.put("myself", row(uid, sums.get(uid), order.indexOf(uid) + 1));
		}
		return answer.toString();
	}

	private JSONObject row(String uid, long[] sum, int rank) throws Exception {
		Map<String, String> u = null;
		for (Map<String, String> each : users) {
			if (each.get("uid").equals(uid)) {
				u = each;
			}
		}
		return new JSONObject().put("nickname", u.get("nickname")).put("photo", u.get("photo"))
				.put("distance", "" + sum[0]).put("runtime", "" + sum[1]).put("calories", "" + sum[2])
				.put("rank", "" + rank);
	}

	private Object device(String method, Map<String, String> p) throws Exception {
		Map<String, String> d = devices.get(p.get("model"));
		if ("getdetail".equals(method)) {
			return d == null ? err("31") : new JSONObject(d).toString();
		}
		if ("loadimage".equals(method) && d != null && d.get("image").equals(p.get("image"))) {
			return pictures.get(d.get("model"));
		}
		return null;
	}

	private Object version(Map<String, String> p) throws Exception {
		if (p.containsKey("download")) {
			return p.get("download").equals(fileName) ? file : null;
		}
		if (version == null) {
			return null;
		}
		return new JSONObject().put("date", date).put("version", version).put("update", update)
				.put("file", fileName).toString();
	}

	private Map<String, String> named(String username) {
		for (Map<String, String> u : users) {
			if (u.get("username").equals(username)) {
				return u;
			}
		}
		return null;
	}

	/** The user the request's uid and username name together, or null. */
	private Map<String, String> user(Map<String, String> p) {
		Map<String, String> u = named(p.get("username"));
		return u != null && u.get("uid").equals(p.get("uid")) ? u : null;
	}

	private static JSONObject profile(Map<String, String> u) {
		JSONObject o = new JSONObject(u);
		o.remove("password");
		return o;
	}

	private static String err(String code) throws Exception {
		return new JSONObject().put("err", code).toString();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static long round(String s) {
		return empty(s) ? 0 : Math.round(Double.parseDouble(s.replace(',', '.')));
	}

	private static int number(String s, int otherwise) {
		return empty(s) ? otherwise : Integer.parseInt(s);
	}

	private static void form(String text, Map<String, String> p) throws Exception {
		if (empty(text)) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** The bytes of the multipart field "file", or null. */
	private static byte[] filePart(String type, byte[] body) {
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int field = text.indexOf("name=\"file\"");
		int start = text.indexOf("\r\n\r\n", Math.max(field, 0)) + 4;
		int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
		return field < 0 || start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
	}

	/**
	 * Starts on its own. Arguments, each optional: port=8080 version=2.1.0 update=notes
	 * file=path/app2.apk photo=path/0.png (repeatable)
	 * device=model,url,image,name,manufacturer,remark,speedRange,inclineRange[,picturePath] (repeatable).
	 */
	public static void main(String[] args) throws Exception {
		AppServer server = new AppServer();
		int port = 8080;
		String version = null, update = "";
		File file = null;
		for (String arg : args) {
			String key = arg.substring(0, arg.indexOf('=')), value = arg.substring(arg.indexOf('=') + 1);
			if (key.equals("port")) {
				port = Integer.parseInt(value);
			} else if (key.equals("version")) {
				version = value;
			} else if (key.equals("update")) {
				update = value;
			} else if (key.equals("file")) {
				file = new File(value);
			} else if (key.equals("photo")) {
				server.putPhoto(new File(value).getName(), Files.readAllBytes(new File(value).toPath()));
			} else if (key.equals("device")) {
				String[] d = value.split(",");
				server.putDevice(d[0], d[1], d[2], d[3], d[4], d[5], d[6] + "," + d[7],
						d.length > 8 ? Files.readAllBytes(new File(d[8]).toPath()) : null);
			}
		}
		if (version != null) {
			server.offerVersion(version, update, file == null ? null : file.getName(),
					file == null ? null : Files.readAllBytes(file.toPath()));
		}
		System.out.println("Server stand-in on 127.0.0.1:" + server.start(port)
				+ "; give the app -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<that port>");
	}
}
