/*
 * Feeds a ListView with IntegralDetailResultList rows. getCount and getItem index straight into
 * the list given to the constructor. getView inflates integra_list_item only when no recycled row
 * is offered, caches its three TextViews in a ViewHolder tag, and then fills them from the item at
 * that position.
 */
package com.car.dealer.intergal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.integral.entity.IntegralDetailResultList;
import com.example.cardealer.R;

import java.util.List;

public class IntegralDetailAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so changes to the caller's list appear after
	 * notifyDataSetChanged. A null list makes getCount throw NullPointerException.
	 */
	private List<IntegralDetailResultList> list;
	private Context context;
	private LayoutInflater mInflater;

	public IntegralDetailAdapter(Context context,
			List<IntegralDetailResultList> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public IntegralDetailResultList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder stored as the tag. Otherwise the tag set here is reused, which skips the
		// findViewById lookups.
		if (null == convertView) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.integra_list_item, null);

			holder.integral_name = (TextView)convertView.findViewById(R.id.integra_project);
			holder.integral_time = (TextView)convertView.findViewById(R.id.get_time);
			holder.integral_count = (TextView)convertView.findViewById(R.id.integra_count);

			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IntegralDetailResultList integralDetail = list.get(position);

		if (null != integralDetail) {
			
			holder.integral_name.setText(integralDetail.getCreidts_change());
			holder.integral_count.setText(integralDetail.getCreidts_item());
			holder.integral_time.setText(integralDetail.getChange_time());
			holder.integral_count.setTextColor(context.getResources().getColor(R.color.db528));
			holder.integral_time.setText(integralDetail.getChange_time());
			holder.integral_time.setTextColor(context.getResources().getColor(R.color.afafaf));
		}

		return convertView;
	}

	class ViewHolder {
		public TextView integral_name;
		public TextView integral_time;
		public TextView integral_count;
	}

}
