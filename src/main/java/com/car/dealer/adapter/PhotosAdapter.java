package com.car.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册照片格子，selectList 中的位置显示为选中
 */
public class PhotosAdapter extends BaseAdapter {
	/** 选中照片的位置 */
	public static List<Integer> selectList = new ArrayList<Integer>();
	private final LayoutInflater inflater;
	private final List<Map<String, String>> list;

	public PhotosAdapter(Context context, ArrayList<Map<String, String>> list) {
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
		return photoCell(inflater, convertView, parent, list.get(position).get("path"), selectList.contains(position));
	}

	/** 一张照片的格子，选中的变暗并打勾 */
	static View photoCell(LayoutInflater inflater, View convertView, ViewGroup parent, String path, boolean selected) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
		ImageLoader.getInstance().displayImage("file://" + path, image);
		image.setColorFilter(selected ? Color.parseColor("#77000000") : Color.TRANSPARENT);
		((ImageView) convertView.findViewById(R.id.id_item_select))
				.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
		return convertView;
	}
}
