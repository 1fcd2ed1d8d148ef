// Part of the backend stand-in: purchase requests (Purchase/*), who may see them, the unread counts,
// and the friend lookup and invitation of the contacts screen, kept in memory.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Purchases {
	static final int PAGE_SIZE = 10;
	private final Backend backend;
	final List<Map<String, Object>> requests = new ArrayList<>();
	/** member id + list name -> the time (ms) they last opened that list */
	private final Map<String, Long> opened = new HashMap<>();
	final List<Map<String, String>> invitations = new ArrayList<>();
	private long clock;

	Purchases(Backend backend) {
		this.backend = backend;
	}

	void routes() {
		backend.route("purchase/add_purchase", this::add);
		backend.route("purchase/upload_autopic", this::picture);
		backend.route("purchase/sel_du", req -> list(req, "hy", friendsOf(req.p("ids"))));
		backend.route("purchase/sel_tcfb", req -> list(req, "tc", sameCity(req.p("uid"))));
		backend.route("purchase/sel_notcfb", req -> list(req, "yd", otherCities(req.p("uid"))));
		backend.route("purchase/sel_fb", req -> list(req, "wd", r -> r.get("uid").equals(req.p("uid"))));
		backend.route("purchase/del_qg", req -> requests.removeIf(r -> r.get("id").equals(req.p("pid")) && r.get("uid").equals(req.p("uid")))
				? Backend.ok("删除成功", List.of()) : Backend.fail("删除失败"));
		backend.route("purchase/cout_purchase", this::unread);
		backend.route("member/getdata_bymobile", req -> {
			Map<String, Object> m = backend.byMobile(req.p("mobile"));
			return m == null ? Backend.fail("该手机号未注册") : Backend.ok(Map.of("ID", m.get("ID"), "username", m.get("username")));
		});
		backend.route("sms/yaoqingsms", req -> {
			invitations.add(Map.of("mobile", req.p("mobile"), "pengyou", req.p("pengyou")));
			return Backend.ok("邀请成功", List.of());
		});
	}

	/** A new request by the member: valid for day days, seen by everybody (type 1) or their city (type 2). */
	private Object add(Backend.Req req) {
		Map<String, Object> member = backend.member(req.p("uid"));
		if (member == null || req.p("content").isEmpty()) {
			return Backend.fail("发布失败");
		}
		Map<String, Object> r = new LinkedHashMap<>();
		String id = String.valueOf(requests.size() + 1);
		r.put("id", id);
		for (String f : new String[] { "uid", "brandID", "seriesID", "typeID", "brandID_name", "seriesID_name", "typeID_name", "content",
				"day", "type", "friends" }) {
			r.put(f, req.p(f));
		}
		r.put("username", member.get("username"));
		r.put("avatar_url", member.get("avatar_url"));
		r.put("cityID", member.get("cityID"));
		r.put("cityID_name", member.get("city"));
		r.put("added", ++clock + System.currentTimeMillis());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		r.put("add_time", day.format(new Date()));
		int days = req.p("day").isEmpty() ? 30 : Integer.parseInt(req.p("day"));
		r.put("exp_time", day.format(new Date(System.currentTimeMillis() + days * 86400000L)));
		r.put("pic", new ArrayList<Map<String, String>>());
		requests.add(r);
		return Backend.ok("发布成功", Map.of("id", Integer.parseInt(id)));
	}

	@SuppressWarnings("unchecked")
	private Object picture(Backend.Req req) {
		Backend.Upload up = req.files.get("image");
		for (Map<String, Object> r : requests) {
			if (r.get("id").equals(req.p("pid")) && r.get("uid").equals(req.p("userid")) && up != null) {
				String url = "http://" + req.host + "/uploads/" + backend.store(up);
				((List<Map<String, String>>) r.get("pic")).add(Map.of("picurl", url));
				return Backend.ok(List.of(Map.of("picurl", url)));
			}
		}
		return Backend.fail("上传失败");
	}

	/** The requests posted by one of these members (the member's friends). */
	private Predicate<Map<String, Object>> friendsOf(String ids) {
		List<String> friends = Arrays.asList(ids.split(","));
		return r -> friends.contains(String.valueOf(r.get("uid")));
	}

	private Predicate<Map<String, Object>> sameCity(String uid) {
		Object city = backend.member(uid) == null ? null : backend.member(uid).get("cityID");
		return r -> !r.get("uid").equals(uid) && city != null && city.equals(r.get("cityID"));
	}

	private Predicate<Map<String, Object>> otherCities(String uid) {
		Object city = backend.member(uid) == null ? null : backend.member(uid).get("cityID");
		return r -> !r.get("uid").equals(uid) && "1".equals(r.get("type")) && (city == null || !city.equals(r.get("cityID")));
	}

	/** One page of the matching requests, newest first; opening the first page marks the list as read. */
	private Object list(Backend.Req req, String name, Predicate<Map<String, Object>> wanted) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> r : requests) {
			if (wanted.test(r)) {
				found.add(0, r);
			}
		}
		int page = req.p("p").isEmpty() ? 1 : Integer.parseInt(req.p("p"));
		if (page == 1) {
			opened.put(req.p("uid") + name, ++clock + System.currentTimeMillis());
		}
		if (found.isEmpty() || (page - 1) * PAGE_SIZE >= found.size()) {
			return Backend.fail("暂无数据");
		}
		Map<String, Object> answer = Backend.ok(found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE)));
		answer.put("count", Map.of("count_p", String.valueOf((found.size() + PAGE_SIZE - 1) / PAGE_SIZE), "p", String.valueOf(page)));
		return answer;
	}

	/** Per list, the requests of others added since the member last opened it. */
	private Object unread(Backend.Req req) {
		String uid = req.p("uid");
		Predicate<Map<String, Object>> friend = r -> Arrays.asList(String.valueOf(r.get("friends")).split(",")).contains(uid);
		long friends = count(uid, "hy", friend);
		long city = count(uid, "tc", sameCity(uid));
		long others = count(uid, "yd", otherCities(uid));
		return Backend.ok(Map.of("friend", String.valueOf(friends), "tc", String.valueOf(city), "yd", String.valueOf(others), "count",
				String.valueOf(friends + city + others)));
	}

	private long count(String uid, String name, Predicate<Map<String, Object>> wanted) {
		long since = opened.getOrDefault(uid + name, 0L);
		return requests.stream().filter(r -> !r.get("uid").equals(uid) && (long) r.get("added") > since && wanted.test(r)).count();
	}
}
