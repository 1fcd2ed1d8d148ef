/*
 * Renders car records as rows showing a thumbnail, title, mileage/year line, price and province.
 * The first picture is loaded through the shared ImageLoader with rounded corners and a fade-in
 * the first time each URL appears. Each row holds a cancel button wired to a confirmation dialog,
 * which sends a modifyauto request with isspecsale=0 for that car's id. On success it shows the
 * server's message and calls setData on the hosting SpecialCarsActivity, so the context passed in
 * must be that activity for this path.
 */
package com.car.dealer.source.car.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.source.car.activity.SpecialCarsActivity;
import com.car.dealer.source.car.entity.CarPictures;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.source.car.entity.UpdateCarInfoResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class CollotCarsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list reference directly, so changes the caller makes to that list show up
	 * after notifyDataSetChanged.
	 */
	private List<SourceCarResultList> list;
	private LayoutInflater mInflater;

	DisplayImageOptions options;
	private Gson gson = new Gson();
	/**
	 * Overwritten on every getView call, so it only ever holds the id of the last row bound;
	 * clicks read the id from the button's tag instead.
	 */
	private String cid;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	
	public CollotCarsAdapter(Context context, List<SourceCarResultList> results) {
		this.context = context;
		this.setData(results);
		mInflater = LayoutInflater.from(this.context);
		// The same placeholder covers loading, null or empty URLs and failures;
		// RoundedBitmapDisplayer(20) rounds the corners with a radius of 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_)
				.showImageForEmptyUri(R.drawable.nomap_icon_)
				.showImageOnFail(R.drawable.nomap_icon_).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	private void setData(List<SourceCarResultList> results) {
		if (results != null) {
			list = results;
		} else {
			list = new ArrayList<SourceCarResultList>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SourceCarResultList getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null argument is ignored and the current list and display stay as they are.
	 */
	public void changeData(List<SourceCarResultList> results) {
		if (results != null) {
			setData(results);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Rows are inflated once and then recycled through the ViewHolder in the tag, so every
		// field below must be reset on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_special_selling_list_view, null);
			holder.iv_car_01 = (ImageView) convertView
					.findViewById(R.id.iv_car_01);
			holder.tv_car_01_title = (TextView) convertView
					.findViewById(R.id.tv_car_01_title);
			holder.tv_car_01_special_price = (TextView) convertView
					.findViewById(R.id.tv_car_01_special_price);
			holder.tv_car_01_sigle_price = (TextView) convertView
					.findViewById(R.id.tv_car_01_sigle_price);
			holder.tv_car_01_city = (TextView) convertView
					.findViewById(R.id.tv_car_01_city);
			holder.tv_car_01_desc = (TextView) convertView
					.findViewById(R.id.tv_car_01_desc);
			holder.btn_cancel =(Button) convertView.findViewById(R.id.btn_cancel);
			// The cancel button is hidden on every inflated row; its listener is still attached on
			// each bind.
			holder.btn_cancel.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SourceCarResultList carInfo = list.get(position);

		if (carInfo != null) {
			holder.tv_car_01_title.setText(carInfo.getTitle());
			String outfactorytime = carInfo.getOutfactorytime();
			// With mileage 3.5 this reads "3.5万公里/" followed by what Tools.year returns for the
			// factory date.
			holder.tv_car_01_desc.setText(carInfo.getMileage() + "万公里"
					+ "/"
					+ Tools.year(outfactorytime));
			// With price_siglesale 12.8 this shows "￥12.8万元".
			holder.tv_car_01_special_price.setText("￥"
					+ carInfo.getPrice_siglesale() + "万元");
			holder.tv_car_01_city.setText(carInfo.getProvince());
			List<CarPictures> pictures = carInfo.getAutopic();
			cid = carInfo.getId();
			// The tag carries this row's car id, so a recycled button always cancels the car it
			// currently shows.
			holder.btn_cancel.setTag(cid);
			holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String cid=v.getTag().toString();
					LogUtil.i("info", "点击=====cid=="+cid);
					cancelSpecialDialog(cid);
				}
			});
			// Only the first picture is displayed; the else branch passes null so the empty-URI
			// placeholder replaces an image left by a recycled row.
			if (pictures != null && !pictures.isEmpty()) {
				String imageUrl = pictures.get(0).getPicurl();
				ImageLoader.getInstance().displayImage(imageUrl,
						holder.iv_car_01, options, animateFirstListener);
			} else {
				// 没有图片的车显示默认图，不显示复用行上别的车的图片
				ImageLoader.getInstance().displayImage(null, holder.iv_car_01, options, animateFirstListener);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_car_01_special_price;
		public TextView tv_car_01_sigle_price;
		public TextView tv_car_01_city;
		public TextView tv_car_01_desc;
		private Button btn_cancel;
		
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by every adapter instance and safe to touch
		 * from the loader's threads; it only grows, so each URL fades in once for the life of the
		 * process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Cache hits and reloads of an already shown URL appear without animation; only
				// the first completed load animates for 500 ms.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * 弹出取消特卖的确认框
	 */
	protected void cancelSpecialDialog(final String autoid) {
		// A new builder and dialog are created on each call, replacing the references kept from
		// any earlier dialog.
		builder = new AlertDialog.Builder(context);
		builder.setTitle("确定取消特卖吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				//取消特卖，传递isspecsale=0参数
				String urls = "http://appapi.cardealer.example/api.php?c=auto&a=modifyauto&autoid="+autoid+"&isspecsale=0";
				// Throws ClassCastException if the adapter was built with any context other than
				// SpecialCarsActivity.
				SpecialCarsActivity activity=(SpecialCarsActivity)context;
				// The activity's static list is emptied as soon as the user confirms, before the
				// server has answered.
				SpecialCarsActivity.lists.clear();
				sendInfoToService(urls);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; no request is sent.
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();

	}
	
	/**
	 * Sends the change request and, on an HTTP 200, shows the parsed message and asks
	 * SpecialCarsActivity to load its list again; a failure only shows a network message.
	 */
	private void sendInfoToService(String urlString) {
		LogUtil.i("url", "====SpecialCarsAdapter="+urlString);
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Tools.showMsg(context, "请检查网络设置!");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					Type type = new TypeToken<UpdateCarInfoResult>() {
					}.getType();
					// UpdateCarInfoResult is read only for its message; its response code is not
					// checked here, so setData runs for any 200 reply.
					UpdateCarInfoResult results = gson.fromJson(arg2, type);
					String message = results.getMessage();

					LogUtil.i("message", "===message=" + message);
					Tools.showMsg(context, message);
					((SpecialCarsActivity)context).setData();
				}
			}
		});
	}
}
