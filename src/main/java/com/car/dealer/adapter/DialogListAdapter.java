package com.car.dealer.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {"id","type"} 下拉选择列表，显示每项的 type
 */
public class DialogListAdapter extends FreeDialogListAdapter {

	public DialogListAdapter(Context context, List<Map<String, String>> list) {
		super(context, types(list));
	}

	private static List<String> types(List<Map<String, String>> list) {
		List<String> types = new ArrayList<String>();
		for (Map<String, String> item : list) {
			types.add(item.get("type"));
		}
		return types;
	}
}
