// Part of the backend stand-in: answers auto/getautobrand (brands, their series, their models) from the "brands" key of data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Brands {

	/** pid 0: the brands; a brand's autoid: its series; a series' autoid: its models; anything else: an empty list. */
	static Object getautobrand(JsonObject data, String pid) {
		JsonArray records = data.getAsJsonArray("brands");
		if (!pid.equals("0")) {
			records = childrenOf(records, pid);
		}
		List<Map<String, String>> list = new ArrayList<>();
		if (records != null) {
			for (JsonElement e : records) {
				list.add(row(e.getAsJsonObject()));
			}
		}
		return Backend.ok(list);
	}

	/** The children of the record with this autoid, searched at every level, or null. */
	private static JsonArray childrenOf(JsonArray records, String id) {
		for (JsonElement e : records) {
			JsonObject r = e.getAsJsonObject();
			JsonArray children = r.getAsJsonArray("children");
			if (r.get("autoid").getAsString().equals(id)) {
				return children;
			}
			if (children != null) {
				JsonArray found = childrenOf(children, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The record's own fields, without its children. */
	private static Map<String, String> row(JsonObject r) {
		Map<String, String> row = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> f : r.entrySet()) {
			if (!f.getKey().equals("children")) {
				row.put(f.getKey(), f.getValue().getAsString());
			}
		}
		return row;
	}
}
