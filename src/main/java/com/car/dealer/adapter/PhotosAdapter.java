package com.car.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册照片格子，selectList 中的位置显示为选中
 */
public class PhotosAdapter extends CommonAdapter<Map<String, String>> {
	/** 选中照片的位置 */
	public static List<Integer> selectList = new ArrayList<Integer>();

	public PhotosAdapter(Context context, ArrayList<Map<String, String>> list) {
		super(context, list, R.layout.photo_grid_item);
	}

	@Override
	public void convert(ViewHolder helper, Map<String, String> photo) {
		showPhoto(helper, photo.get("path"), selectList.contains(mDatas.indexOf(photo)));
	}

	/** 一张照片的格子，选中的变暗并打勾 */
	static void showPhoto(ViewHolder helper, String path, boolean selected) {
		helper.setImageByUrl(R.id.id_item_image, path);
		((ImageView) helper.getView(R.id.id_item_image)).setColorFilter(selected ? Color.parseColor("#77000000") : Color.TRANSPARENT);
		helper.setImageResource(R.id.id_item_select, selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
	}
}
