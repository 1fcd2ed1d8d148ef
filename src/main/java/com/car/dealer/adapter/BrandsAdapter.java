package com.car.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.entity.SelectCarBrandResultList;
import com.example.cardealer.R;

import java.util.List;

/**
 * Plain list of brand, series or model names; the row at the selected position is highlighted.
 */
public class BrandsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SelectCarBrandResultList> list;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;

	/**
	 * The two int arguments are taken as the callers pass them (0, 0 or 0, 1); no row depends on
	 * them.
	 */
	public BrandsAdapter(Context context, List<SelectCarBrandResultList> list, int a, int b) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.item_brands, parent, false);
		}
		TextView tv_autoname = (TextView) convertView.findViewById(R.id.tv_autoname);
		tv_autoname.setText(list.get(position).getAutoname());
		if (selectedPosition == position) {
			tv_autoname.setTextColor(Color.rgb(200, 138, 78));
		} else {
			tv_autoname.setTextColor(Color.rgb(153, 151, 149));
		}
		return convertView;
	}
}
