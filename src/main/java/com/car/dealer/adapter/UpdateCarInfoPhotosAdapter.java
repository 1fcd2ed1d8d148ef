package com.car.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 修改车源的照片：网络图片或本地照片，每项带一个删除按钮（默认隐藏）
 */
public class UpdateCarInfoPhotosAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> paths;

	public UpdateCarInfoPhotosAdapter(Context context, List<String> paths) {
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_result, parent, false);
		}
		String path = paths.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_friend_photo);
		ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, image);
		convertView.findViewById(R.id.ib_del).setVisibility(View.GONE);
		return convertView;
	}
}
