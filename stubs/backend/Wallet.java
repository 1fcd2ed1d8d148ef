// Part of the backend stand-in: the members' points and red packets (Integral/*, Red/*) and the
// red-packet page, kept in memory. Points are credited by the actions that the rules name.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Wallet {
	private final Backend backend;
	private final Random random = new Random();
	/** uid -> point entries and red-packet entries, oldest first */
	private final Map<String, List<Map<String, String>>> points = new HashMap<>();
	private final Map<String, List<Map<String, String>>> reds = new HashMap<>();
	/** red packets grabbed on the page and waiting for their share: logid -> uid, amount */
	private final Map<String, String[]> grabbed = new HashMap<>();
	private final Map<String, Integer> unseen = new HashMap<>();
	private int entries;

	Wallet(Backend backend) {
		this.backend = backend;
	}

	void routes() {
		backend.route("integral/get_integral_rule", req -> Backend.ok(backend.data.getAsJsonArray("integral_rules")));
		backend.route("integral/get_list", req -> Backend.ok(reversed(points, req.p("uid"))));
		backend.route("integral/get_del", req -> {
			Map<String, Object> answer = Backend.ok(new ArrayList<>());
			answer.put("count", String.valueOf(sum(points, req.p("uid"))));
			return answer;
		});
		backend.route("red/sel_red_rule", req -> Backend.ok(backend.data.get("red_rule")));
		backend.route("red/sel_red_count", req -> Backend.ok(Map.of("count", String.valueOf(sum(reds, req.p("uid"))))));
		backend.route("red/sel_red_log", req -> {
			unseen.remove(req.p("uid"));
			return Backend.ok(reversed(reds, req.p("uid")));
		});
		backend.route("red/sf_sel", req -> Backend.ok(Map.of("count", String.valueOf(unseen.getOrDefault(req.p("uid"), 0)))));
		backend.route("red/rob", this::robPage);
		backend.route("red/red_fh", this::share);
	}

	/** Credits the points that the rule for this action gives, if there is one. */
	void credit(String uid, String action) {
		for (JsonElement e : backend.data.getAsJsonArray("integral_rules")) {
			JsonObject rule = e.getAsJsonObject();
			if (rule.get("action").getAsString().equals(action)) {
				add(points, uid, "+" + rule.get("creidts").getAsString(), rule.get("name").getAsString()).put("action", action);
			}
		}
	}

	/** Whether this action already earned its points today. */
	boolean creditedToday(String uid, String action) {
		String today = now().substring(0, 10);
		for (Map<String, String> entry : points.getOrDefault(uid, List.of())) {
			if (action.equals(entry.get("action")) && entry.get("change_time").startsWith(today)) {
				return true;
			}
		}
		return false;
	}

	/** The red-packet page: the member grabs a packet of a random amount, which is theirs once they share the page. */
	private Object robPage(Backend.Req req) {
		if (backend.member(req.p("uid")) == null) {
			return Backend.fail("请先登录");
		}
		String logid = String.valueOf(++entries);
		String amount = String.valueOf(1 + random.nextInt(10));
		grabbed.put(logid, new String[] { req.p("uid"), amount });
		String share = "http://" + req.host + "/api.php?c=Red&a=rob";
		return "<html><head><meta charset=\"utf-8\"><title>抢红包</title></head><body><h3>恭喜抢到" + amount
				+ "元红包</h3><p>分享给朋友后红包即到账。</p><button onclick=\"myjs.showMsg('抢到红包&uid=" + req.p("uid")
				+ "&rid=1&logid=" + logid + "!@#" + share + "')\">分享领取</button></body></html>";
	}

	/** The share of a grabbed red packet is done: the packet is credited to the member. */
	private Object share(Backend.Req req) {
		String[] packet = grabbed.get(req.p("logid"));
		if (packet == null || !packet[0].equals(req.p("uid")) || !req.p("status").equals("1")) {
			return Backend.fail("红包不存在");
		}
		grabbed.remove(req.p("logid"));
		Map<String, String> entry = add(reds, packet[0], "+" + packet[1], "分享红包");
		entry.put("red_id", req.p("rid"));
		entry.put("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000)));
		entry.put("sfgq", "1");
		unseen.merge(packet[0], 1, Integer::sum);
		credit(packet[0], "red_fh");
		return Backend.ok("红包已到账", List.of());
	}

	/** A spending of the member's red packets (as the back office records it), as a negative entry. */
	void spend(String uid, String amount) {
		add(reds, uid, "-" + amount, "红包支出");
	}

	private Map<String, String> add(Map<String, List<Map<String, String>>> book, String uid, String item, String what) {
		Map<String, String> entry = new LinkedHashMap<>();
		entry.put("id", String.valueOf(++entries));
		entry.put("user_id", uid);
		entry.put("creidts_item", item);
		entry.put("creidts_change", what);
		entry.put("change_time", now());
		book.computeIfAbsent(uid, k -> new ArrayList<>()).add(entry);
		return entry;
	}

	private static int sum(Map<String, List<Map<String, String>>> book, String uid) {
		int total = 0;
		for (Map<String, String> entry : book.getOrDefault(uid, List.of())) {
			total += Integer.parseInt(entry.get("creidts_item"));
		}
		return total;
	}

	private static List<Map<String, String>> reversed(Map<String, List<Map<String, String>>> book, String uid) {
		List<Map<String, String>> list = new ArrayList<>(book.getOrDefault(uid, List.of()));
		Collections.reverse(list);
		return list;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
