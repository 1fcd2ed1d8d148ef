/*
 * Binds each picture of a purchase post into a grid cell of fixed height, loading its picurl with
 * ImageLoader.
 */
package com.car.dealer.purchase.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.car.dealer.purchase.model.PurchassePicModel;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一条求购信息的图片格子
 */
public class PurchaseItemAdapter extends CommonAdapter<PurchassePicModel> {
	private final int itemHeight;

	public PurchaseItemAdapter(Context context, List<PurchassePicModel> pictures, int itemHeight, String uid) {
		super(context, pictures, R.layout.purchase_pic_item);
		this.itemHeight = itemHeight;
	}

	@Override
	public void convert(ViewHolder helper, PurchassePicModel picture) {
		// Layout params are set on every bind, recycled cells included, so all cells take
		// itemHeight whatever the image size.
		helper.getConvertView().setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		// picurl goes to ImageLoader unchanged, so it must already be a full URI.
		ImageLoader.getInstance().displayImage(picture.getPicurl(), (ImageView) helper.getView(R.id.dynamic_gallery_item_img));
	}
}
