// Stand-in for the app's PHP backend (which cannot be had here): serves /api.php?c=..&a=.. in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Backend {

	/** One request to /api.php: parameters, uploaded files (by part name) and the Host header. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, Upload> files = new HashMap<>();
		public String host = "";

		/** Parameter value, "" when missing. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private static final String[] MEMBER_FIELDS = {
		"login_name", "login_pass", "mobile", "username", "avatar_url", "sign_words",
		"province", "city", "prvinceID", "cityID", "companyname", "companyaddress",
		"companydesp", "sex", "checkstatusarr", "from", "pinpai", "xinghao"
	};

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	private final Random random = new Random();
	private HttpServer server;
	private ExecutorService executor;

	/** While set, the server is in trouble: every /api.php request is answered with a server error (status 500). */
	public volatile boolean down;
	/** While set, every /api.php request is turned down with this message (response 1, no list). */
	public volatile String refusal;
	/** The reference data of data.json; the server's own records, which an operator (or a test) may edit. */
	public final JsonObject data;
	final List<Map<String, String>> feedback = new ArrayList<>();
	final Autos autos = new Autos(this);
	final Wallet wallet = new Wallet(this);
	final Orders orders = new Orders(this);
	final Purchases purchases = new Purchases(this);
	final Messages messages = new Messages(this);
	final List<Map<String, String>> applications = new ArrayList<>();
	final List<Map<String, Object>> members = new ArrayList<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	private int uploadCount = 0;

	Backend() throws IOException {
		String json = Files.readString(Path.of("stubs/backend/data.json"), StandardCharsets.UTF_8);
		data = JsonParser.parseString(json).getAsJsonObject();
		routes();
		// the pictures the data file names (banners)
		try (java.util.stream.Stream<Path> files = Files.list(Path.of("stubs/backend/files"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				uploads.put(file.getFileName().toString(), Files.readAllBytes(file));
			}
		}
		// the release offered by app_version_android: the app's package as the build made it
		Path apk = Path.of("target/app.ap_");
		if (Files.exists(apk)) {
			uploads.put("cardealer.apk", Files.readAllBytes(apk));
		}
	}

	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.executor = Executors.newCachedThreadPool();
		b.server.setExecutor(b.executor);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Backend listening on http://127.0.0.1:" + port + "/api.php");
	}

	// ---- routes ----

	void route(String ca, Function<Req, Object> handler) {
		routes.put(ca.toLowerCase(Locale.ROOT), handler);
	}

	private void routes() {
		route("district/getdata_byarg", this::district);
		route("syscodedata/getdata", this::syscode);
		route("sms/reggetsmscode", req -> byMobile(req.p("mobile")) != null ? fail("该手机号已注册") : smsCode(req.p("mobile")));
		route("sms/getpwdgetsmscode", req -> smsCode(req.p("mobile")));
		route("member/register", this::register);
		route("member/login", this::login);
		route("member/getpass", this::getpass);
		route("common/upload", this::upload);
		route("member/getdata_byid", req -> member(req.p("userid")) == null ? fail("用户不存在") : ok(List.of(publicView(member(req.p("userid"))))));
		route("member/modifymember", this::modifymember);
		route("member/chgpass_adro", this::modifymember);
		route("guestbook/add", this::guestbook);
		route("member/up_attest", this::attest);
		route("auto/getautobrand", req -> Brands.getautobrand(data, req.p("pid")));
		autos.routes();
		wallet.routes();
		orders.routes();
		purchases.routes();
		messages.routes();
		route("sysclassdata/getdate_two", this::sysclassdata);
		route("tool/page", req -> {
			for (JsonElement tool : data.getAsJsonObject("sysclassdata").getAsJsonArray("member_tool")) {
				if (tool.getAsJsonObject().get("id").getAsString().equals(req.p("id"))) {
					return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + tool.getAsJsonObject().get("name").getAsString() + "</h3><p>"
							+ tool.getAsJsonObject().get("desp").getAsString() + "</p></body></html>";
				}
			}
			return fail("无数据");
		});
		route("sysclassdata/getdate", this::sysclassdata);
		route("finance/zy_finance", req -> apply(req, "index_finlist", "financeid", "uid", "userIDpic", "bizpic", "shoppic1", "autosales", "autosalesMny", "saleDesp", "city"));
		route("finance/home_finance", req -> apply(req, "brand_home", "financeid", "uid", "city", "brandID", "bizpic", "color", "outfactorytime", "mileage"));
	}

	private Object district(Req req) {
		String arg = req.p("arg");
		JsonArray provinces = data.getAsJsonArray("provinces");
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : provinces) {
			JsonObject prov = e.getAsJsonObject();
			if (arg.equals("0")) {
				list.add(idName(prov.get("id").getAsString(), prov.get("name").getAsString()));
			} else if (arg.equals(prov.get("id").getAsString())) {
				for (JsonElement c : prov.getAsJsonArray("cities")) {
					JsonObject city = c.getAsJsonObject();
					list.add(idName(city.get("id").getAsString(), city.get("name").getAsString()));
				}
			}
		}
		return ok(list);
	}

	private Object syscode(Req req) {
		JsonObject codes = data.getAsJsonObject("codes");
		String arg = req.p("arg");
		if (!codes.has(arg)) {
			return fail("无数据");
		}
		return ok(codes.get(arg));
	}

	private Object smsCode(String mobile) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(mobile, code);
		return ok(List.of(Map.of("sms_code", code)));
	}

	private Object register(Req req) {
		String name = req.p("login_name");
		if (name.isEmpty() || req.p("login_pass").isEmpty()) {
			return fail("信息不完整");
		}
		if (byLoginName(name) != null) {
			return fail("该手机号已注册");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		String id = String.valueOf(members.size() + 1);
		m.put("ID", id);
		for (String f : MEMBER_FIELDS) {
			m.put(f, req.p(f));
		}
		m.put("checkstatusarr", "45109");
		members.add(m);
		wallet.credit(id, "register");
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("uid", Integer.parseInt(id));
		row.put("user_login_name", name);
		return ok("注册成功", List.of(row));
	}

	private Object login(Req req) {
		Map<String, Object> m = byLoginName(req.p("login_name"));
		if (m == null || !m.get("login_pass").equals(req.p("login_pass"))) {
			return fail("用户名或密码错误");
		}
		if (!wallet.creditedToday((String) m.get("ID"), "login")) {
			wallet.credit((String) m.get("ID"), "login");
		}
		return ok("登录成功", List.of(publicView(m)));
	}

	private Object getpass(Req req) {
		Map<String, Object> m = byMobile(req.p("mobile"));
		if (m == null) {
			return fail("该手机号未注册");
		}
		if (req.p("login_pass").isEmpty()) {
			return fail("密码不能为空");
		}
		if (!req.p("sms_code").equals(smsCodes.get(req.p("mobile")))) {
			return fail("验证码错误");
		}
		m.put("login_pass", req.p("login_pass"));
		return ok("密码修改成功", List.of());
	}

	/** Stores the fields that are posted (profile fields, login name and mobile, or the password). */
	private Object modifymember(Req req) {
		Map<String, Object> m = member(req.p("userid"));
		if (m == null) {
			return fail("用户不存在");
		}
		for (String f : MEMBER_FIELDS) {
			if (req.params.containsKey(f)) {
				m.put(f, req.p(f));
			}
		}
		return ok("修改成功", List.of());
	}

	/** The records of a code name; a record set with a "count" line answers it beside its list. */
	private Object sysclassdata(Req req) {
		JsonElement records = data.getAsJsonObject("sysclassdata").get(req.p("codename"));
		if (records == null) {
			return fail("无数据");
		}
		if (records.isJsonArray()) {
			return ok(records);
		}
		Map<String, Object> answer = ok(records.getAsJsonObject().get("list"));
		answer.put("count", records.getAsJsonObject().get("count").getAsString());
		return answer;
	}

	/** A finance application: stored when the fields it needs are there and its product is still offered in that list. */
	private Object apply(Req req, String products, String... required) {
		for (String f : required) {
			if (req.p(f).isEmpty()) {
				return fail("申请资料不完整");
			}
		}
		for (JsonElement product : data.getAsJsonObject("sysclassdata").getAsJsonObject(products).getAsJsonArray("list")) {
			if (product.getAsJsonObject().get("id").getAsString().equals(req.p("financeid"))) {
				applications.add(new LinkedHashMap<>(req.params));
				return ok("申请成功", List.of());
			}
		}
		return fail("该产品已下架");
	}

	private Object guestbook(Req req) {
		if (req.p("content").isEmpty()) {
			return fail("反馈内容不能为空");
		}
		feedback.add(Map.of("userid", req.p("userid"), "content", req.p("content")));
		return ok("提交成功，感谢您的反馈", List.of());
	}

	private Object upload(Req req) {
		Upload up = req.files.get("image");
		if (up == null) {
			return fail("没有上传文件");
		}
		return ok(List.of(Map.of("file_url", "http://" + req.host + "/uploads/" + store(up))));
	}

	/** Keeps an uploaded file under a new name (with its extension) and returns the name. */
	String store(Upload up) {
		String ext = ".jpg";
		int dot = up.filename.lastIndexOf('.');
		if (dot >= 0 && dot < up.filename.length() - 1) {
			ext = up.filename.substring(dot);
		}
		String name = System.currentTimeMillis() + "_" + (++uploadCount) + ext;
		uploads.put(name, up.bytes);
		return name;
	}

	/** Member/up_attest: the verification photos; the member's verification is then under review ("9"). */
	private Object attest(Req req) {
		Map<String, Object> m = member(req.p("uid"));
		if (m == null || req.p("cidpic").isEmpty() || req.p("shoppic1").isEmpty() || req.p("shoppic2").isEmpty()) {
			return fail("认证资料不完整");
		}
		for (String f : new String[] { "cidpic", "shoppic1", "shoppic2" }) {
			m.put(f, req.p(f));
		}
		m.put("checkstatusarr", "9");
		messages.add(m.get("ID"), "2", "认证资料已提交", "您的认证资料已提交，正在审核中。");
		return ok("提交成功", List.of());
	}

	/** The name of a province (parent "0") or of a province's city, "" when unknown. */
	String regionName(String parent, String id) {
		for (JsonElement e : data.getAsJsonArray("provinces")) {
			JsonObject prov = e.getAsJsonObject();
			JsonArray list = parent.equals("0") ? null : prov.getAsJsonArray("cities");
			if (list == null && prov.get("id").getAsString().equals(id)) {
				return prov.get("name").getAsString();
			}
			if (list != null && prov.get("id").getAsString().equals(parent)) {
				for (JsonElement c : list) {
					if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
						return c.getAsJsonObject().get("name").getAsString();
					}
				}
			}
		}
		return "";
	}

	/** The last SMS code sent to this mobile: the phone's inbox, for the person (or test) using the app. */
	public synchronized String sentCode(String mobile) {
		return smsCodes.get(mobile);
	}

	// ---- member store ----

	/** The stored member record with this ID (live, includes login_pass), or null. */
	public synchronized Map<String, Object> member(String id) {
		for (Map<String, Object> m : members) {
			if (m.get("ID").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The stored car with this id (live, with its pictures as "autopic"), or null. */
	public synchronized Map<String, Object> auto(String id) {
		return autos.auto(id);
	}

	/** The stored order with this id (live, as the back office would move it on), or null. */
	public synchronized Map<String, Object> order(String id) {
		return orders.order(id);
	}

	/** The number of purchase requests stored. */
	public synchronized int purchaseRequests() {
		return purchases.requests.size();
	}

	/** The number of pictures of this purchase request. */
	public synchronized int purchasePictures(String id) {
		for (Map<String, Object> r : purchases.requests) {
			if (r.get("id").equals(id)) {
				return ((List<?>) r.get("pic")).size();
			}
		}
		return -1;
	}

	/** Records that the member spent this much of their red packets, as the back office does. */
	public synchronized void redSpent(String uid, String amount) {
		wallet.spend(uid, amount);
	}

	/** The finance applications received, oldest first. */
	public synchronized List<Map<String, String>> applications() {
		return new ArrayList<>(applications);
	}

	/** A copy of the member without login_pass, for answers. */
	static Map<String, Object> publicView(Map<String, Object> m) {
		Map<String, Object> copy = new LinkedHashMap<>(m);
		copy.remove("login_pass");
		return copy;
	}

	private Map<String, Object> byLoginName(String name) {
		for (Map<String, Object> m : members) {
			if (m.get("login_name").equals(name)) {
				return m;
			}
		}
		return null;
	}

	Map<String, Object> byMobile(String mobile) {
		if (mobile.isEmpty()) {
			return null;
		}
		for (Map<String, Object> m : members) {
			if (m.get("mobile").equals(mobile) || m.get("login_name").equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	// ---- envelope helpers ----

	static Map<String, Object> ok(Object list) {
		return ok("", list);
	}

	static Map<String, Object> ok(String message, Object list) {
		return envelope(0, message, list);
	}

	static Map<String, Object> fail(String message) {
		return envelope(1, message, List.of());
	}

	/** A failure of an endpoint whose list is one object. */
	static Map<String, Object> failObject(String message) {
		return envelope(1, message, Map.of());
	}

	private static Map<String, Object> envelope(int code, String message, Object list) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("response", code);
		r.put("error", code);
		r.put("message", message);
		r.put("list", list);
		return r;
	}

	private static Map<String, Object> idName(String id, String name) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", id);
		r.put("name", name);
		return r;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api.php")) {
				Req req = new Req();
				String host = ex.getRequestHeaders().getFirst("Host");
				req.host = host == null ? "" : host;
				parseForm(ex.getRequestURI().getRawQuery(), req.params);
				byte[] body = readAll(ex.getRequestBody());
				if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
					String type = ex.getRequestHeaders().getFirst("Content-Type");
					type = type == null ? "" : type;
					if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
						parseMultipart(body, boundary(type), req);
					} else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
						parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
					}
				}
				if (down) {
					send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String ca = (req.p("c") + "/" + req.p("a")).toLowerCase(Locale.ROOT);
				Function<Req, Object> h = routes.get(ca);
				Object answer;
				synchronized (this) {
					answer = refusal != null ? Map.of("response", 1, "error", 1, "message", refusal)
							: h == null ? fail("unknown api c/a") : h.apply(req);
				}
				if (answer instanceof String) {
					send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/uploads/")) {
				byte[] bytes;
				String name = path.substring("/uploads/".length());
				synchronized (this) {
					bytes = uploads.get(name);
				}
				if (bytes == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(name), bytes);
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".webp")) {
			return "image/webp";
		}
		if (n.endsWith(".bmp")) {
			return "image/bmp";
		}
		return "image/jpeg";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Parses a=b&c=d (raw, percent-encoded, UTF-8) into params. */
	private static void parseForm(String raw, Map<String, String> params) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return "";
	}

	/** Splits a multipart body on its boundary; text parts go to params, file parts to files. */
	private static void parseMultipart(byte[] body, String boundary, Req req) {
		if (boundary.isEmpty()) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			parsePart(body, start, end, req);
			pos = next;
		}
	}

	private static void parsePart(byte[] body, int start, int end, Req req) {
		byte[] crlf2 = {'\r', '\n', '\r', '\n'};
		int split = indexOf(body, crlf2, start);
		int dataStart;
		if (split >= 0 && split < end) {
			dataStart = split + 4;
		} else {
			byte[] lf2 = {'\n', '\n'};
			split = indexOf(body, lf2, start);
			if (split < 0 || split >= end) {
				return;
			}
			dataStart = split + 2;
		}
		String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		for (String line : headers.split("\r?\n")) {
			if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
				continue;
			}
			name = headerParam(line, "name");
			filename = headerParam(line, "filename");
		}
		if (name == null) {
			return;
		}
		byte[] bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
		if (filename != null) {
			req.files.put(name, new Upload(filename, bytes));
		} else {
			req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** Value of key="..." (or key=...) in a Content-Disposition line, or null. */
	private static String headerParam(String line, String key) {
		for (String part : line.split(";")) {
			part = part.trim();
			if (part.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
				String v = part.substring(key.length() + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
