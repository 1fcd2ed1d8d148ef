package com.car.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.integral.entity.IntegralRuleResultList;
import com.car.dealer.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.List;

/**
 * 积分获取规则列表
 */
public class IntegralGetAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<IntegralRuleResultList> list;

	public IntegralGetAdapter(Context context, List<IntegralRuleResultList> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_integral, parent, false);
		}
		IntegralRuleResultList rule = list.get(position);
		((TextView) ViewHolder.get(convertView, R.id.integra_project)).setText(rule.getName());
		((TextView) ViewHolder.get(convertView, R.id.integra_count)).setText("+" + rule.getCreidts());
		return convertView;
	}
}
