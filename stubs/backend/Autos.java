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
			"price_siglesale", "price_wholesale", "addtime", "status", "isspecsale", "price_specsale" };
	static final List<String> DATES = List.of("outfactorytime", "yearcheckstoptime", "Insurancestoptime", "addtime");

	final List<Map<String, Object>> autos = new ArrayList<>();
	private final Backend backend;

	Autos(Backend backend) {
		this.backend = backend;
	}

	void routes() {
		backend.route("auto/addauto", this::addauto);
		backend.route("auto/detail", req -> auto(req.p("autoid")) == null ? Backend.fail("车源不存在") : Backend.ok(detail(auto(req.p("autoid")))));
		backend.route("auto/modifyauto", this::modifyauto);
		backend.route("auto/delautopic", this::delautopic);
		backend.route("common/upload_autopic", this::uploadAutopic);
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
		a.put("autopic", new ArrayList<Map<String, String>>());
		store(a, req);
		autos.add(a);
		backend.wallet.credit(req.p("uid"), "addauto");
		return Backend.ok("发布成功", List.of(Map.of("id", Integer.parseInt(id))));
	}

	private Object modifyauto(Backend.Req req) {
		Map<String, Object> a = auto(req.p("autoid"));
		if (a == null) {
			return Backend.fail("车源不存在");
		}
		store(a, req);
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
