package com.car.dealer.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.car.dealer.purchase.model.PurchassePicModel;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一条求购信息的图片格子
 */
public class PurchaseItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<PurchassePicModel> pictures;
	private final int itemHeight;

	public PurchaseItemAdapter(Context context, List<PurchassePicModel> pictures, int itemHeight, String uid) {
		this.context = context;
		this.pictures = pictures;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.purchase_pic_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		ImageLoader.getInstance().displayImage(pictures.get(position).getPicurl(),
				(ImageView) convertView.findViewById(R.id.dynamic_gallery_item_img));
		return convertView;
	}
}
