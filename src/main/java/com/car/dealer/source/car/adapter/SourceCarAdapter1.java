/*
 * Feeds car-source records into list-view rows built from activity_car_source_list_view, and
 * caches each row's child views in a ViewHolder stored as the view's tag. A row shows the title,
 * the mileage with the factory year, the city, the publish time and the getPrice_siglesale price
 * followed by "万". It shows the first small picture, loaded with rounded corners and caching, and
 * two badges driven by the status and special-sale fields. The list comes from the constructor or
 * changeData. An adapter-owned listener animates only the first appearance of each image URL.
 */
package com.car.dealer.source.car.adapter;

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
import com.car.dealer.utils.Tools;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SourceCarAdapter1 extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Kept by reference; never null once setData has run.
	 */
	private List<SourceCarResultList> list;
	/**
	 * One options object, shared by all image requests of this adapter.
	 */
	private DisplayImageOptions options;

	public SourceCarAdapter1(Context context, List<SourceCarResultList> list) {
		this.context = context;
		setData(list);
		mInflater = LayoutInflater.from(this.context);

		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_) // 设置图片在下载期间显示的图片

				.showImageForEmptyUri(R.drawable.nomap_icon_)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nomap_icon_) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.build();// 创建配置过得DisplayImageOption对象
	}

	/**
	 * A null list is replaced by an empty ArrayList, so the list view shows no rows instead of
	 * failing.
	 */
	private void setData(List<SourceCarResultList> list) {

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<SourceCarResultList>();
		}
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
		// Ids equal positions and change meaning whenever the list is replaced.
		return position;
	}

	/**
	 * Null is ignored and the rows stay as they were. A non-null list replaces the old one and
	 * triggers a redraw.
	 */
	public void changeData(List<SourceCarResultList> list) {
		if (list != null) {
			setData(list);
			notifyDataSetChanged();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a row that is not yet recycled inflates the layout and looks up its views. A
		// recycled row reuses the holder from its tag, so each bound value below must be written
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_car_source_list_view, null);

			holder.iv_car_01 = (ImageView) convertView
					.findViewById(R.id.iv_car_01);
			holder.tv_car_01_title = (TextView) convertView
					.findViewById(R.id.tv_car_01_title);
			holder.tv_car_01_desc = (TextView) convertView
					.findViewById(R.id.tv_car_01_desc);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_upload_time = (TextView) convertView
					.findViewById(R.id.tv_upload_time);
			holder.tv_sale_price = (TextView) convertView
					.findViewById(R.id.tv_sale_price);

			holder.iv_shangzi = (ImageView) convertView
					.findViewById(R.id.iv_shangzi);
			holder.iv_temai_car = (ImageView) convertView
					.findViewById(R.id.iv_temai_car);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SourceCarResultList carResultList = list.get(position);
		// For a null element the view is returned as it was, still showing any earlier record.
		if (carResultList != null) {
			holder.tv_car_01_title.setText(carResultList.getTitle());

			String str = carResultList.getOutfactorytime();

			// For example, mileage 3.5 gives "3.5万公里/" followed by whatever Tools.year returns for
			// the factory date.
			holder.tv_car_01_desc.setText(carResultList.getMileage() + "万公里"
					+ "/" + Tools.year(str));

			holder.tv_area.setText(carResultList.getCity());
			holder.tv_upload_time.setText(carResultList.getPublish_time());
			// For example, a price of 12.8 is shown as "12.8万".
			holder.tv_sale_price.setText(carResultList.getPrice_siglesale()
					+ "万");

			// 加载图片

			List<CarPictures> carPictures = carResultList.getAutopic_small();
			// Uses the first small picture. An empty or null list sets the placeholder right away,
			// clearing an image left by recycling.
			if (carPictures != null && carPictures.size() > 0) {
				String imageUrl = carPictures.get(0).getPicurl();

				ImageLoader.getInstance().displayImage(imageUrl,
						holder.iv_car_01, options, animateFirstListener);
			} else {
				holder.iv_car_01.setImageResource(R.drawable.nomap_icon_);
			}
			
			// Any non-null status except "45109", "8" and "9" shows the badge, so "5" shows it and
			// "9" hides it. Both branches are needed on recycled rows.
			if (carResultList.getCheckstatusarr() != null
					&& !carResultList.getCheckstatusarr().equals("45109")
					&& !carResultList.getCheckstatusarr().equals("8")
					&& !carResultList.getCheckstatusarr().equals("9")) {
				holder.iv_shangzi.setVisibility(View.VISIBLE);
			} else {
				holder.iv_shangzi.setVisibility(View.GONE);
			}
			
			// The icon appears only for the string "1"; null and every other value hide it.
			if(carResultList.getIsspecsale()!=null&&carResultList.getIsspecsale().equals("1")){
				holder.iv_temai_car.setVisibility(View.VISIBLE);
			}else{
				holder.iv_temai_car.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	
	/**
	 * Instance field, so each adapter tracks its own set of faded URLs.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records each URL after its first successful display and is never emptied.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped without recording the URL, so a later success still
			// animates. The first success per URL fades in over 500 ms; repeats show at once.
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

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	class ViewHolder {
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_car_01_desc;
		public TextView tv_area;
		public TextView tv_upload_time;
		public TextView tv_sale_price;
		public ImageView iv_shangzi;
		public ImageView iv_temai_car;

	}

}
