package com.car.dealer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.car.dealer.activity.CarDetailsActivity;
import com.car.dealer.source.car.entity.CarPictures;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车辆图片翻页，点击图片打开（或关闭）全屏图片
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final List<CarPictures> pictures;
	private final Context context;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.nomap_icon_).showImageOnFail(R.drawable.nomap_icon_).build();

	public ImagePagerAdapter(List<CarPictures> pictures, Context context) {
		this.pictures = pictures;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(pictures.get(position).getPicurl(), image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarDetailsActivity) context).showPupu(v);
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
