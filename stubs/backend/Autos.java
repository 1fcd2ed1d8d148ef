// Part of the backend stand-in: the members' cars (auto/addauto, detail, modifyauto, delautopic and
// common/upload_autopic), kept in memory.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Autos {
	/** The car fields the app posts; the dates among them are kept as Unix seconds, as the app reads them. */
	static final String[] FIELDS = { "brandID", "seriesID", "typeID", "title", "autocolor", "autocolorID",
			"outfactorytime", "mileage", "emission", "gearbox", "gearboxid", "yearcheckstoptime", "Insurancestoptime",
			"bizproperties", "provinceID", "cityID", "emissionstandard", "emissionstandardID", "autodesp",
			"price_siglesale", "price_wholesale", "addtime", "status", "isspecsale", "price_specsale", "price_sale",
			"price_cost", "specsaletime", "specsale" };
	static final List<String> DATES = List.of("outfactorytime", "yearcheckstoptime", "Insurancestoptime", "addtime");

	final List<Map<String, Object>> autos = new ArrayList<>();
	private final Backend backend;

	Autos(Backend backend) {
		this.backend = backend;
	}

	void routes() {
		backend.route("auto/addauto", this::addauto);
		backend.route("auto/detail", req -> auto(req.p("autoid")) == null ? Backend.failObject("车源不存在") : Backend.ok(detail(auto(req.p("autoid")))));
		backend.route("auto/modifyauto", this::modifyauto);
		backend.route("auto/delautopic", this::delautopic);
		backend.route("common/upload_autopic", this::uploadAutopic);
		backend.route("auto/soso", this::soso);
		backend.route("count/count_add", req -> {
			Map<String, Object> a = auto(req.p("autoid"));
			if (a == null) {
				return Backend.fail("车源不存在");
			}
			a.put("hits", String.valueOf(Integer.parseInt(String.valueOf(a.getOrDefault("hits", "0"))) + 1));
			return Backend.ok(List.of());
		});
		backend.route("assess/getassess", req -> auto(req.p("aid")) == null ? Backend.failObject("车源不存在") : Backend.ok(assess(auto(req.p("aid")), req.p("uid"))));
		backend.route("assess/addassess", this::addassess);
		backend.route("favorite/favoritestatus", this::favorite);
		backend.route("auto/getautolistbystatus", req -> orNone(mine(req.p("uid"), req.p("status"), false)));
		backend.route("auto/getautolistbyspec", req -> orNone(mine(req.p("userid"), req.p("status").isEmpty() ? "1" : req.p("status"), true)));
		backend.route("favorite/getallfavorite", req -> {
			List<Map<String, Object>> cars = new ArrayList<>();
			for (String id : favorites.getOrDefault(req.p("uid"), List.of())) {
				cars.add(auto(id));
			}
			return orNone(page(cars, req.p("page")));
		});
		backend.route("auto/my_count", this::myCount);
		backend.route("auto/get_isfinance", req -> {
			boolean financed = false;
			for (Map<String, String> application : backend.applications) {
				financed |= application.get("a").equals("zy_finance") && application.get("uid").equals(req.p("uid"));
			}
			return financed ? mine(req.p("uid"), "1", false) : Backend.ok(new ArrayList<>());
		});
	}

	/** The stock lists' answer: response 1 "暂无数据" when no car (or none on this page) is found. */
	private static Object orNone(Object answer) {
		return ((List<?>) ((Map<?, ?>) answer).get("list")).isEmpty() ? Backend.fail("暂无数据") : answer;
	}

	/** The member's cars with this status (1 on sale, 2 sold, 3 off sale), only the specials if asked. */
	private Object mine(String uid, String status, boolean specials) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> a : autos) {
			if (a.get("uid").equals(uid) && status.equals(a.get("status")) && (!specials || "1".equals(a.get("isspecsale")))) {
				rows.add(row(a));
			}
		}
		return Backend.ok(rows);
	}

	/** One page of cars as list rows, with the count the lists show. */
	private Object page(List<Map<String, Object>> found, String pageText) {
		int page = pageText.isEmpty() ? 1 : Integer.parseInt(pageText);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			rows.add(row(found.get(i)));
		}
		Map<String, Object> answer = Backend.ok(rows);
		answer.put("count", Map.of("count", String.valueOf(found.size()), "limit_num", PAGE_SIZE, "page_num",
				(found.size() + PAGE_SIZE - 1) / PAGE_SIZE, "page", String.valueOf(page)));
		return answer;
	}

	/** The member's figures: stock now, and what was published and sold between the two dates. */
	private Object myCount(Backend.Req req) {
		long from = number(seconds(req.p("minyear"))) > 0 ? (long) number(seconds(req.p("minyear"))) : 0;
		long to = number(seconds(req.p("maxyear"))) > 0 ? (long) number(seconds(req.p("maxyear"))) + 86400 : Long.MAX_VALUE;
		int stock = 0;
		int published = 0;
		int sold = 0;
		double stockValue = 0;
		double sales = 0;
		double cost = 0;
		for (Map<String, Object> a : autos) {
			if (!a.get("uid").equals(req.p("uid"))) {
				continue;
			}
			if ("1".equals(a.get("status"))) {
				stock++;
				stockValue += number(a.get("price_siglesale"));
			}
			long added = (long) number(a.get("addtime"));
			published += added >= from && added < to ? 1 : 0;
			long soldAt = (long) number(a.get("soldtime"));
			if ("2".equals(a.get("status")) && soldAt >= from && soldAt < to) {
				sold++;
				sales += number(a.get("price_sale"));
				cost += number(a.get("price_cost"));
			}
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("kcl", String.valueOf(stock));
		list.put("kcl_je", String.valueOf(stockValue));
		list.put("publish", String.valueOf(published));
		list.put("ys", String.valueOf(sold));
		list.put("ys_jyj", sales);
		list.put("ys_sgj", cost);
		list.put("ys_lr", sales - cost);
		return Backend.ok(list);
	}

	static final int PAGE_SIZE = 10;
	/** The price buckets of the market's price list, by moneyid, in 万: {min, max}. */
	static final double[][] MONEY = { {}, { 0, 5 }, { 5, 10 }, { 10, 20 }, { 20, 30 }, { 30, 50 }, { 50, 100 }, { 100, 1e9 } };
	/** member id -> car ids they favourited */
	final Map<String, List<String>> favorites = new java.util.HashMap<>();

	/** The market: cars on sale that match every given filter, sorted, one page at a time. */
	private Object soso(Backend.Req req) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> a : autos) {
			if ("1".equals(a.get("status")) && matches(a, req)) {
				found.add(a);
			}
		}
		String[] sort = req.p("pricesiglesale").isEmpty() ? req.p("credit").isEmpty()
				? new String[] { "addtime", req.p("addtime") } : new String[] { "credit", req.p("credit") }
				: new String[] { "price_siglesale", req.p("pricesiglesale") };
		java.util.Comparator<Map<String, Object>> order = java.util.Comparator.comparingDouble(a -> number(sortValue(a, sort[0])));
		found.sort(sort[1].equals("asc") ? order : order.reversed());
		return page(found, req.p("page"));
	}

	private boolean matches(Map<String, Object> a, Backend.Req req) {
		double price = number(a.get("price_siglesale"));
		String made = yearMonth(a.get("outfactorytime"));
		double year = number(made.substring(0, Math.min(4, made.length())));
		int moneyid = req.p("moneyid").isEmpty() ? 0 : Integer.parseInt(req.p("moneyid"));
		String title = req.p("title");
		return same(a, "uid", req.p("userid")) && same(a, "provinceID", req.p("provinceid")) && same(a, "cityID", req.p("cityid"))
				&& same(a, "brandID", req.p("brandid")) && same(a, "seriesID", req.p("seriesid"))
				&& (!req.p("isspecsale").equals("1") || "1".equals(a.get("isspecsale")))
				&& (moneyid <= 0 || moneyid >= MONEY.length || (price >= MONEY[moneyid][0] && price < MONEY[moneyid][1]))
				&& (req.p("rmbmin").isEmpty() || price >= number(req.p("rmbmin")))
				&& (req.p("rmbmax").isEmpty() || price <= number(req.p("rmbmax")))
				&& (req.p("yearmin").isEmpty() || year >= number(req.p("yearmin")))
				&& (req.p("yearmax").isEmpty() || year <= number(req.p("yearmax")))
				&& (number(req.p("mileagemax")) == 0 || number(a.get("mileage")) <= number(req.p("mileagemax")))
				&& (title.isEmpty() || String.valueOf(a.get("title")).contains(title));
	}

	private static boolean same(Map<String, Object> a, String field, String wanted) {
		return wanted.isEmpty() || wanted.equals(a.get(field));
	}

	private Object sortValue(Map<String, Object> a, String key) {
		if (key.equals("credit")) {
			return assess(a, "").get("reliable");
		}
		return key.equals("addtime") ? a.get("id") : a.get(key);
	}

	static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A car as the lists show it: its fields, its dates as text, its pictures and its seller. */
	Map<String, Object> row(Map<String, Object> a) {
		Map<String, Object> row = new LinkedHashMap<>(a);
		Map<String, Object> seller = backend.member(String.valueOf(a.get("uid")));
		for (String f : new String[] { "username", "mobile", "companyname", "companyaddress", "checkstatusarr" }) {
			row.put(f, seller == null ? "" : seller.get(f));
		}
		int count = 0;
		for (Map<String, Object> other : autos) {
			count += other.get("uid").equals(a.get("uid")) && "1".equals(other.get("status")) ? 1 : 0;
		}
		row.put("sycl_zs", String.valueOf(count));
		row.put("hits", a.getOrDefault("hits", "0"));
		row.put("autocode", String.format("CS%08d", Integer.parseInt(String.valueOf(a.get("id")))));
		row.put("outfactorytime", yearMonth(a.get("outfactorytime")));
		row.put("publish_time", date(a.get("addtime")));
		row.put("addtime", date(a.get("addtime")));
		row.put("yearcheckstoptime", date(a.get("yearcheckstoptime")));
		row.put("Insurancestoptime", date(a.get("Insurancestoptime")));
		row.put("seriesID_name", a.get("title"));
		List<Map<String, String>> small = new ArrayList<>();
		List<Map<String, String>> middle = new ArrayList<>();
		for (Map<String, String> pic : pictures(a)) {
			small.add(Map.of("picurl", pic.get("picurl").replace("/uploads/", "/uploads/small_")));
			middle.add(Map.of("picurl", pic.get("picurl").replace("/uploads/", "/uploads/middle_")));
		}
		row.put("autopic_small", small);
		row.put("autopic_middle", middle);
		return row;
	}

	/** Unix seconds as "yyyy-MM-dd". */
	static String date(Object seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(String.valueOf(seconds)) * 1000));
		} catch (NumberFormatException e) {
			return String.valueOf(seconds);
		}
	}

	/** The car's ratings (靠谱, 不靠谱, 已出售) and its seller's contact, as car details shows them. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> assess(Map<String, Object> a, String uid) {
		Map<String, String> votes = (Map<String, String>) a.computeIfAbsent("votes", k -> new LinkedHashMap<String, String>());
		Map<String, Object> seller = backend.member(String.valueOf(a.get("uid")));
		Map<String, Object> kp = new LinkedHashMap<>();
		kp.put("checkstatusarr", seller == null ? "" : seller.get("checkstatusarr"));
		kp.put("mobile", seller == null ? "" : seller.get("mobile"));
		kp.put("username", seller == null ? "" : seller.get("username"));
		kp.put("status", votes.containsKey(uid) ? 1 : 0);
		kp.put("reliable", java.util.Collections.frequency(votes.values(), "1"));
		kp.put("no_reliable", java.util.Collections.frequency(votes.values(), "2"));
		kp.put("ha_ssold", java.util.Collections.frequency(votes.values(), "3"));
		return kp;
	}

	/** A member rates a car once: 1 靠谱, 2 不靠谱, 3 已出售. */
	@SuppressWarnings("unchecked")
	private Object addassess(Backend.Req req) {
		Map<String, Object> a = auto(req.p("aid"));
		if (a == null || backend.member(req.p("uid")) == null || !List.of("1", "2", "3").contains(req.p("type"))) {
			return Backend.fail("评价失败");
		}
		Map<String, String> votes = (Map<String, String>) a.computeIfAbsent("votes", k -> new LinkedHashMap<String, String>());
		if (votes.containsKey(req.p("uid"))) {
			return Backend.fail("您已经评价过了");
		}
		votes.put(req.p("uid"), req.p("type"));
		return Backend.ok("评价成功", List.of());
	}

	/** status 1: whether the member favourited the car; 2: add it; 3: remove it. */
	private Object favorite(Backend.Req req) {
		if (auto(req.p("autoid")) == null || backend.member(req.p("uid")) == null) {
			return Backend.fail("车源不存在");
		}
		List<String> mine = favorites.computeIfAbsent(req.p("uid"), k -> new ArrayList<>());
		if (req.p("status").equals("2") && !mine.contains(req.p("autoid"))) {
			mine.add(req.p("autoid"));
		} else if (req.p("status").equals("3")) {
			mine.remove(req.p("autoid"));
		}
		return Backend.ok(List.of(Map.of("status", mine.contains(req.p("autoid")) ? 1 : 0)));
	}

	Map<String, Object> auto(String id) {
		for (Map<String, Object> a : autos) {
			if (a.get("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	private Object addauto(Backend.Req req) {
		if (backend.member(req.p("uid")) == null) {
			return Backend.fail("请先登录");
		}
		Map<String, Object> a = new LinkedHashMap<>();
		String id = String.valueOf(autos.size() + 1);
		a.put("id", id);
		a.put("uid", req.p("uid"));
		a.put("status", "1");
		a.put("isspecsale", "0");
		a.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		a.put("autopic", new ArrayList<Map<String, String>>());
		store(a, req);
		autos.add(a);
		backend.wallet.credit(req.p("uid"), "addauto");
		backend.messages.add(req.p("uid"), "1", "车源已发布", "您的车源“" + a.get("title") + "”已发布。");
		return Backend.ok("发布成功", List.of(Map.of("id", Integer.parseInt(id))));
	}

	private Object modifyauto(Backend.Req req) {
		Map<String, Object> a = auto(req.p("autoid"));
		if (a == null) {
			return Backend.fail("车源不存在");
		}
		store(a, req);
		if (req.params.containsKey("brandID")) {
			a.put("status", "1"); // the whole car was edited: it is published (again)
		}
		if (req.p("status").equals("2")) {
			a.put("soldtime", String.valueOf(System.currentTimeMillis() / 1000));
			backend.messages.add(a.get("uid"), "1", "车源已售出", "您的车源“" + a.get("title") + "”已标记为售出。");
		} else if (req.p("status").equals("3")) {
			backend.messages.add(a.get("uid"), "1", "车源已下架", "您的车源“" + a.get("title") + "”已下架。");
		}
		return Backend.ok("修改成功", List.of(Map.of("id", Integer.parseInt(req.p("autoid")))));
	}

	/** Copies the posted car fields, with the province and city names for their ids. */
	private void store(Map<String, Object> a, Backend.Req req) {
		for (String f : FIELDS) {
			if (req.params.containsKey(f)) {
				a.put(f, DATES.contains(f) ? seconds(req.p(f)) : req.p(f));
			}
		}
		if (req.params.containsKey("provinceID")) {
			a.put("province", backend.regionName("0", req.p("provinceID")));
			a.put("city", backend.regionName(req.p("provinceID"), req.p("cityID")));
		}
	}

	/** "yyyy-MM-dd" as Unix seconds; other text is kept as it is. */
	static String seconds(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return date;
		}
	}

	/** Unix seconds as "yyyy年MM月", the way the lists show a date. */
	static String yearMonth(Object seconds) {
		try {
			return new SimpleDateFormat("yyyy年MM月").format(new java.util.Date(Long.parseLong(String.valueOf(seconds)) * 1000));
		} catch (NumberFormatException e) {
			return String.valueOf(seconds);
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> pictures(Map<String, Object> a) {
		return (List<Map<String, String>>) a.get("autopic");
	}

	/** The car with its pictures' small versions, as the edit screens read it. */
	private Map<String, Object> detail(Map<String, Object> a) {
		Map<String, Object> d = new LinkedHashMap<>(a);
		List<Map<String, String>> small = new ArrayList<>();
		for (Map<String, String> pic : pictures(a)) {
			small.add(Map.of("picurl", pic.get("picurl").replace("/uploads/", "/uploads/small_")));
		}
		d.put("autopic_small", small);
		return d;
	}

	private Object delautopic(Backend.Req req) {
		Map<String, Object> a = auto(req.p("autoid"));
		if (a == null) {
			return Backend.fail("车源不存在");
		}
		pictures(a).removeIf(pic -> pic.get("picurl").equals(req.p("url")));
		return Backend.ok("删除成功", List.of());
	}

	/** Stores the picture under its name and its small_ and middle_ names, and adds it to the car. */
	private Object uploadAutopic(Backend.Req req) {
		Map<String, Object> a = auto(req.p("autoid"));
		Backend.Upload up = req.files.get("image");
		if (a == null || up == null) {
			return Backend.fail("上传失败");
		}
		String name = backend.store(up);
		backend.uploads.put("small_" + name, up.bytes);
		backend.uploads.put("middle_" + name, up.bytes);
		Map<String, String> pic = new LinkedHashMap<>();
		pic.put("autoid", req.p("autoid"));
		pic.put("uid", req.p("userid"));
		pic.put("picurl", "http://" + req.host + "/uploads/" + name);
		pic.put("ismainpic", req.p("ismainpic").equals("1") ? "1" : "0");
		pictures(a).add(pic);
		return Backend.ok(List.of(pic));
	}
}
