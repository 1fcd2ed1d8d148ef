package com.car.dealer.adapter;

import android.content.Context;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.easemob.chatuidemo.Constant;
import com.example.cardealer.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 相册照片格子，Constant.selectPhotos 中的照片显示为选中
 */
public class PhotosAdapter1 extends CommonAdapter<Map<String, String>> {

	public PhotosAdapter1(Context context, ArrayList<Map<String, String>> list) {
		super(context, list, R.layout.photo_grid_item);
	}

	@Override
	public void convert(ViewHolder helper, Map<String, String> photo) {
		PhotosAdapter.showPhoto(helper, photo.get("path"), Constant.selectPhotos.contains(photo));
	}
}
