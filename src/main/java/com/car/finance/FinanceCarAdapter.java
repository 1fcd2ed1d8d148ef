/*
 * Binds finance car entries to list rows. Each row is inflated once, its views are cached in a
 * ViewHolder stored as the view's tag, and on every call the row is refilled from the entry at its
 * position. The first picture of each car is loaded through the shared ImageLoader with rounded
 * corners, memory and disk caching, and a placeholder while loading, for empty URIs and on
 * failure. AnimateFirstDisplayListener fades an image in only the first time its URI finishes
 * loading, so rows scrolled back into view don't fade again.
 */
package com.car.finance;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.source.car.entity.CarPictures;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FinanceCarAdapter extends BaseAdapter {

	private List<SourceCarResultList> list;
	private Context context; // 运行上下文
	private LayoutInflater mInflater; // 视图容器
	DisplayImageOptions options;
	private Gson gson = new Gson();
	/**
	 * One listener instance is shared by all rows, and its record of shown URIs is static, so that
	 * record also spans every adapter instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public FinanceCarAdapter(Context context, List<SourceCarResultList> list) {
		// The list is held by reference, so this adapter and the caller see the same entries.
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nomap_icon_) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nomap_icon_) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.build();// 构建完成
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SourceCarResultList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they don't stay with an entry if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder saved in the
		// tag is reused, which skips inflation and the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout params declared in the XML are
			// not applied.
			convertView = mInflater.inflate(R.layout.activity_car_source_list_view, null);

			holder.iv_car_01 = (ImageView) convertView.findViewById(R.id.iv_car_01);
			holder.tv_car_01_title = (TextView) convertView.findViewById(R.id.tv_car_01_title);
			holder.tv_car_01_desc = (TextView) convertView.findViewById(R.id.tv_car_01_desc);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_upload_time = (TextView) convertView.findViewById(R.id.tv_upload_time);
			holder.tv_sale_price = (TextView) convertView.findViewById(R.id.tv_sale_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SourceCarResultList model = list.get(position);

		// A null entry is skipped, so a recycled row keeps whatever it last displayed.
		if (model != null) {
			holder.tv_car_01_title.setText(model.getTitle());
			// The description is the mileage followed by the factory time, e.g. mileage 3.2 and
			// "2015" give "3.2万公里/2015".
			holder.tv_car_01_desc.setText(new StringBuilder(String.valueOf(model.getMileage())).append("万公里/").append(model.getOutfactorytime()).toString());
			holder.tv_area.setText(model.getProvince());
			holder.tv_upload_time.setText(model.getPublish_time());
			holder.tv_sale_price.setText("￥" + model.getPrice_siglesale() + "万");

			List<CarPictures> pictureList = model.getAutopic();

			// Only the first picture is shown; a null list and an empty list both fall to the
			// placeholder branch.
			if (pictureList != null && !pictureList.isEmpty()) {
				String url = pictureList.get(0).getPicurl();
				ImageLoader.getInstance().displayImage(url, holder.iv_car_01, options, animateFirstListener);
			} else {
				// 没有图片的车：停止复用行上别的车的图片加载，显示默认图
				ImageLoader.getInstance().displayImage(null, holder.iv_car_01, options);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_car_01_desc;
		public TextView tv_area;
		public TextView tv_upload_time;
		public TextView tv_sale_price;

	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronised, it is shared across all instances and only ever grows, so each
		 * URI fades in once per process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was shown, so the URI is not recorded and a later
			// successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
