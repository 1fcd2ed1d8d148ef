package com.car.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.utils.ViewHolder;
import com.car.finance.entity.ProductCarLoansModel;
import com.example.cardealer.R;

import java.util.List;

/**
 * 金融产品列表
 */
public class FinancePonseAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<ProductCarLoansModel> list;

	public FinancePonseAdapter(Context context, List<ProductCarLoansModel> list) {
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
			convertView = inflater.inflate(R.layout.item_financing_app, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_text);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
