package com.car.dealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.activity.activity_general_content;
import com.car.dealer.entity.GeneralResultList;
import com.car.dealer.utils.ViewHolder;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会员工具格子：图标和名称，点击打开工具页面
 */
public class GeneralAdapter extends BaseAdapter {
	private final List<GeneralResultList> list;
	private final Context context;

	public GeneralAdapter(List<GeneralResultList> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.general_item, parent, false);
		}
		final GeneralResultList tool = list.get(position);
		ImageLoader.getInstance().displayImage(tool.getIcon(), (ImageView) ViewHolder.get(convertView, R.id.iv_icon));
		((TextView) ViewHolder.get(convertView, R.id.tv_text)).setText(tool.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, activity_general_content.class);
				intent.putExtra("title", tool.getName());
				intent.putExtra("url", tool.getUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
