package com.car.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.List;
import java.util.Map;

/**
 * 下拉选择列表，每项为 {"id","type"}，显示 type
 */
public class DialogListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private OnItemClickCallback callback;

	public interface OnItemClickCallback {
		void onClick(int position, boolean flag);
	}

	public DialogListAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setCallback(OnItemClickCallback callback) {
		this.callback = callback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_text);
		name.setText(list.get(position).get("type"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(position, true);
			}
		});
		return convertView;
	}
}
