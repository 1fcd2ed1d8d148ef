package com.car.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 修改车源的照片：网络图片或本地照片，每项带一个删除按钮（默认隐藏）
 */
public class UpdateCarInfoPhotosAdapter extends CommonAdapter<String> {

	public UpdateCarInfoPhotosAdapter(Context context, List<String> paths) {
		super(context, paths, R.layout.item_result);
	}

	@Override
	public void convert(ViewHolder helper, String path) {
		ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path,
				(ImageView) helper.getView(R.id.iv_friend_photo));
		helper.getView(R.id.ib_del).setVisibility(View.GONE);
	}
}
