// Part of the backend stand-in: the members' notifications (Message/*), the stand-in's own record of
// what happened to them: 库存 (type 1) for their cars, 系统 (type 2) for verification and orders.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {
	static final int PAGE_SIZE = 10;
	private final Backend backend;
	private final List<Map<String, String>> messages = new ArrayList<>();
	private int lastId;

	Messages(Backend backend) {
		this.backend = backend;
	}

	void routes() {
		backend.route("message/get_message", this::list);
		backend.route("message/get_message_content", req -> {
			Map<String, String> m = find(req.p("id"));
			if (m == null) {
				return Backend.fail("消息不存在");
			}
			m.put("is_read", "1");
			return Backend.ok(m);
		});
		backend.route("message/get_del", req -> messages.removeIf(m -> m.get("id").equals(req.p("id")) && m.get("uid").equals(req.p("uid")))
				? Backend.ok("删除成功", List.of()) : Backend.fail("删除失败"));
	}

	/** Records that something happened to the member. */
	void add(Object uid, String type, String title, String content) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(++lastId));
		m.put("uid", String.valueOf(uid));
		m.put("type", type);
		m.put("title", title);
		m.put("content", content);
		m.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		m.put("is_read", "0");
		messages.add(m);
	}

	private Map<String, String> find(String id) {
		for (Map<String, String> m : messages) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The member's messages of a type (0 all), newest first, one page at a time. */
	private Object list(Backend.Req req) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> m : messages) {
			if (m.get("uid").equals(req.p("uid")) && (req.p("type").equals("0") || m.get("type").equals(req.p("type")))) {
				found.add(0, m);
			}
		}
		int page = req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page"));
		int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
		return Backend.ok(found.subList(from, Math.min(found.size(), page * PAGE_SIZE)));
	}
}
