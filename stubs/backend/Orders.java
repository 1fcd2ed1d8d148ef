// Part of the backend stand-in: guaranteed orders between a buyer and the car's owner
// (Order/createorder, buy, upd), kept in memory.
package backend;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {
	private final Backend backend;
	final List<Map<String, Object>> orders = new ArrayList<>();

	Orders(Backend backend) {
		this.backend = backend;
	}

	void routes() {
		backend.route("order/createorder", this::create);
		backend.route("order/buy", this::list);
		backend.route("order/upd", this::update);
	}

	Map<String, Object> order(String id) {
		for (Map<String, Object> o : orders) {
			if (o.get("orderid").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The buyer (id) orders the car: the deposit is a tenth of its price, at most 20000 yuan. */
	private Object create(Backend.Req req) {
		Map<String, Object> car = backend.autos.auto(req.p("autoid"));
		if (car == null || backend.member(req.p("id")) == null) {
			return Backend.fail("车源不存在");
		}
		if (car.get("uid").equals(req.p("id"))) {
			return Backend.fail("不能购买自己的车");
		}
		String price = String.valueOf(car.get("price_siglesale"));
		double deposit = Double.parseDouble(price) * 10000 / 10;
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderid", String.valueOf(orders.size() + 1));
		o.put("uid", req.p("id"));
		o.put("seller", car.get("uid"));
		o.put("autoid", car.get("id"));
		o.put("title", car.get("title"));
		o.put("autocolor", car.get("autocolor"));
		o.put("outfactorytime", Autos.yearMonth(car.get("outfactorytime")));
		o.put("price_sale", price);
		o.put("price_guarant", deposit > 20000 ? "20000" : new DecimalFormat("#####0.00").format(deposit));
		o.put("money", price);
		List<Map<String, String>> pictures = Autos.pictures(car);
		o.put("autopic", pictures.isEmpty() ? "" : pictures.get(0).get("picurl"));
		o.put("bcsm", req.p("bcsm"));
		o.put("status", "0");
		o.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		orders.add(o);
		changed(o, "您有新的担保交易订单。");
		return Backend.ok("下单成功", List.of(o));
	}

	/** Tells both parties of the order what happened to it. */
	private void changed(Map<String, Object> o, String what) {
		for (Object party : new Object[] { o.get("uid"), o.get("seller") }) {
			backend.messages.add(party, "2", "订单" + o.get("orderid") + "状态变更", what);
		}
	}

	/** type 1: the member's purchases, 2: their sales; status 99: all, else that status. */
	private Object list(Backend.Req req) {
		String party = req.p("type").equals("2") ? "seller" : "uid";
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> o : orders) {
			if (o.get(party).equals(req.p("id")) && (req.p("status").equals("99") || o.get("status").equals(req.p("status")))) {
				list.add(o);
			}
		}
		return Backend.ok(list);
	}

	/** A party moves the order on: -1 cancelled, 2 confirmed by the seller (transfer date, final price), 7 car received. */
	private Object update(Backend.Req req) {
		Map<String, Object> o = order(req.p("oid"));
		if (o == null || !(o.get("uid").equals(req.p("id")) || o.get("seller").equals(req.p("id")))) {
			return Backend.fail("订单不存在");
		}
		String status = req.p("status");
		if (!List.of("-1", "2", "7").contains(status)) {
			return Backend.fail("状态不正确");
		}
		if (status.equals("2")) {
			o.put("ghsj", req.p("ghsj"));
			o.put("money", req.p("zzcjj"));
		}
		o.put("status", status);
		changed(o, status.equals("-1") ? "订单已取消。" : status.equals("2") ? "卖家已确认订单，等待买家支付保证金。" : "买家已确认收车，交易完成。");
		return Backend.ok("操作成功", List.of());
	}
}
