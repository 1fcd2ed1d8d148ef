package com.car.dealer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.entity.RepertoryRemindModel;
import com.car.dealer.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.List;

/**
 * 消息列表：未读的加粗
 */
public class PromptingMessageAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<RepertoryRemindModel> list;

	public PromptingMessageAdapter(Context context, List<RepertoryRemindModel> list) {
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
			convertView = inflater.inflate(R.layout.remind_message_list_view, parent, false);
		}
		RepertoryRemindModel message = list.get(position);
		TextView title = ViewHolder.get(convertView, R.id.tv_message_title);
		title.setText(message.getTitle());
		title.setTypeface(null, "1".equals(message.getIs_read()) ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) ViewHolder.get(convertView, R.id.tv_message_content)).setText(message.getContent());
		((TextView) ViewHolder.get(convertView, R.id.tv_message_time)).setText(message.getAdd_time());
		return convertView;
	}
}
