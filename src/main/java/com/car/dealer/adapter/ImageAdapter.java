/*
 * Supplies banner pages to a Gallery that appears to scroll without end. getCount reports
 * Integer.MAX_VALUE, and every position is folded onto the banner list with a modulo, so getItem
 * and getView wrap around. getView reuses row views through viewHolder and loads the banner
 * picture with Picasso, sized from the screen. It then passes the bound banner index to the
 * fragment's changePointView.
 */
package com.car.dealer.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.car.dealer.activity.MainPageFragment;
import com.car.dealer.entity.MainActivtyBannerList;
import com.easemob.untils.Tools;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	Uri uri;
	Intent intent;
	private MainPageFragment fragment;
	/**
	 * This one holder field is shared by all rows; it is reset and refilled on each getView call
	 * rather than kept per row.
	 */
	viewHolder holder = null;
	public List<MainActivtyBannerList> mainActivtyBannerLists;
	private List<String> imageUrls;
	private ImageAdapter self;
	// 自定义图片显示选项
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.nomap_icon_)
			.showImageOnFail(R.drawable.nomap_icon_).resetViewBeforeLoading(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	public ImageAdapter(List<MainActivtyBannerList> mainActivtyBannerLists,
			MainPageFragment fragment) {
		this.mainActivtyBannerLists = mainActivtyBannerLists;
		this.fragment = fragment;
		self = this;
	}

	public List<MainActivtyBannerList> getMainActivtyBannerLists() {
		return mainActivtyBannerLists;
	}

	public void setMainActivtyBannerLists(
			List<MainActivtyBannerList> mainActivtyBannerLists) {
		this.mainActivtyBannerLists = mainActivtyBannerLists;
	}

	public int getCount() {
		// With no banner there is nothing to repeat, so the gallery shows no item.
		if (mainActivtyBannerLists.isEmpty()) {
			return 0;
		}
		// Positions run far past the list size and are mapped back by modulo; with 3 banners,
		// position 7 shows banner 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return mainActivtyBannerLists.get(position % mainActivtyBannerLists.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		 holder = null;
		if (convertView == null) {

			holder = new viewHolder();
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.item, null);

			// Gallery checks that its children carry Gallery.LayoutParams; wrap_content on both
			// axes lets the loaded image set the size.
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder.textView = (TextView) convertView.findViewById(
					R.id.gallery_text);
			// The caption view is hidden, though getView still sets its text.
			holder.textView.setVisibility(convertView.GONE);
			holder.imageView = (ImageView) convertView.findViewById(
					R.id.gallery_image);
			holder.spinner = (ProgressBar) convertView
					.findViewById(R.id.loading);
			convertView.setTag(holder);

			imageLoader = ImageLoader.getInstance();

		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The width is the value from Tools.getScreenHW and the height is half of it, giving a 2:1
		// banner; for example, 1080 gives 1080 by 540.
		Picasso.with(fragment.getActivity())
				.load(mainActivtyBannerLists
						.get(position % mainActivtyBannerLists.size()).getPic())
				.resize(Tools.getScreenHW(fragment.getActivity()),
						Tools.getScreenHW(fragment.getActivity()) / 2)
				.into(holder.imageView);
		holder.textView
				.setText(mainActivtyBannerLists.get(
						position % mainActivtyBannerLists.size()).getDes());
		
		// Called on every bind, so the fragment receives the index of whichever position the
		// Gallery bound last.
		fragment.changePointView(position % mainActivtyBannerLists.size());
				
		return convertView;

	}

	private class viewHolder {
		public ImageView imageView;
		public TextView textView;
		ProgressBar spinner;

	}

	/**
	 * A message with what 0 refreshes the adapter and other codes are ignored; any exception
	 * thrown while handling it is swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

}
