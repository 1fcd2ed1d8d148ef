package com.car.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chatuidemo.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册照片格子，Constant.selectPhotos 中的照片显示为选中
 */
public class PhotosAdapter1 extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Map<String, String>> list;

	public PhotosAdapter1(Context context, ArrayList<Map<String, String>> list) {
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
		Map<String, String> photo = list.get(position);
		return PhotosAdapter.photoCell(inflater, convertView, parent, photo.get("path"), Constant.selectPhotos.contains(photo));
	}
}
