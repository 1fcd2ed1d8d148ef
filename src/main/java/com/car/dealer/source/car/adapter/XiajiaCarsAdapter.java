/*
 * Feeds a list view with car listings, one row per entry, and lets the dealer publish a listing
 * again. getView recycles rows through ViewHolder and fills in the title, price, mileage with
 * year, province and first picture. It tags each row button with the listing id, and a click opens
 * UpdateCarInfoFirstActivity with that id as "cid". publishAgainDialog asks for confirmation, and
 * sendInfoToService then sends a GET request that sets the listing's status to 1; on a 200 reply
 * it shows the server message and calls the hosting XiajiaCarsActivity's setData. Both of these
 * cast the context, so it has to be that activity.
 */
package com.car.dealer.source.car.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.source.car.activity.UpdateCarInfoFirstActivity;
import com.car.dealer.source.car.activity.XiajiaCarsActivity;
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

public class XiajiaCarsAdapter extends BaseAdapter {

	/** 模型数据为集合框架 */
	private List<SourceCarResultList> list;
	/** 实现LoadingListener接口，实现展示动画的功能 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/** 图片加载配置 */
	DisplayImageOptions options;

	/**
	 * One Gson instance parses every server reply in sendInfoToService.
	 */
	private Gson gson = new Gson();

	private Context context;
	private LayoutInflater mInflater;
	private AlertDialog dialog;
	private AlertDialog confirmDialog;
	/**
	 * Overwritten with the id of each row as it is bound, so after scrolling it holds the last
	 * bound row; the click handler reads the button tag instead, and so it gets the clicked row's
	 * own id.
	 */
	private String cid;

	/**
	 * 构造函数，传入上下文和车源集合
	 * 
	 * @param _context
	 * @param _list
	 */
	public XiajiaCarsAdapter(Context _context, List<SourceCarResultList> _list) {
		context = _context;

		// A null list becomes an empty one, so getCount and getItem never dereference null.
		setData(_list);
		mInflater = LayoutInflater.from(context);
		// Loading, empty and failed images all show the same placeholder; bitmaps are cached in
		// memory and on disk, EXIF orientation is applied, and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_)
				.showImageForEmptyUri(R.drawable.nomap_icon_)
				.showImageOnFail(R.drawable.nomap_icon_).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	private void setData(List<SourceCarResultList> _list) {
		if (_list != null) {
			this.list = _list;
		} else {
			this.list = new ArrayList<SourceCarResultList>();
		}
	}

	/**
	 * 缓存列表项控件的ViewHolder
	 */
	class ViewHolder {
		private Button btn_publish_again;
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_car_01_price;
		public TextView tv_car_01_city;
		public TextView tv_car_01_desc;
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
		// The position doubles as the id, so ids follow list order, not the listing itself.
		return position;
	}

	public void changeData(List<SourceCarResultList> _list) {
		// A null argument is ignored and the current rows stay, unlike the constructor, which
		// turns null into an empty list.
		if (_list != null) {
			this.setData(_list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row looks up its views once and stores them as its tag; a recycled row reuses
		// the stored holder and skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_xiajia_car_source_list, null);
			holder.iv_car_01 = (ImageView) convertView
					.findViewById(R.id.iv_car_01);
			holder.tv_car_01_title = (TextView) convertView
					.findViewById(R.id.tv_car_01_title);
			holder.tv_car_01_price = (TextView) convertView
					.findViewById(R.id.tv_car_01_special_price);
			holder.tv_car_01_city = (TextView) convertView
					.findViewById(R.id.tv_car_01_city);
			holder.tv_car_01_desc = (TextView) convertView
					.findViewById(R.id.tv_car_01_desc);
			holder.btn_publish_again = (Button) convertView.findViewById(R.id.btn_publish_again);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 取出当前对象
		final SourceCarResultList carResultList = list.get(position);
		if (carResultList != null) {
			holder.tv_car_01_title.setText(carResultList.getTitle());
			// For example, a price_siglesale of 12.5 shows as "￥12.5万元".
			holder.tv_car_01_price.setText("￥"
					+ carResultList.getPrice_siglesale() + "万元");
			// The text up to the first 年 is kept. For example,
			// mileage 3 with "2015年06月" gives "3万公里/2015年".
			// A date without 年 is shown whole, and a missing one as "".
			String str = carResultList.getOutfactorytime();
			String made = Tools.year(str);
			holder.tv_car_01_desc.setText(carResultList.getMileage()
					+ "万公里" + "/" + made);
			holder.tv_car_01_city.setText(carResultList.getProvince());
			List<CarPictures> carPictures = carResultList.getAutopic();
			cid = carResultList.getId();
			holder.btn_publish_again.setTag(cid);
			holder.btn_publish_again.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String cid = v.getTag().toString();
					LogUtil.i("info", "点击=====cid==" + cid);
					Intent intent = new Intent(context,UpdateCarInfoFirstActivity.class);
					intent.putExtra("cid", cid);
					context.startActivity(intent);
				}
			});
			// Only the first picture of the listing is shown.
			if (carPictures != null && !carPictures.isEmpty()) {
				String picurl = carPictures.get(0).getPicurl();
				ImageLoader.getInstance().displayImage(picurl, holder.iv_car_01,options,  animateFirstListener);
			} else {
				// no picture: the placeholder, not the picture of the car the recycled row showed before
				ImageLoader.getInstance().displayImage(null, holder.iv_car_01, options, animateFirstListener);
			}

		}

		return convertView;
	}

	protected void publishAgainDialog(final String autoid) {
		confirmDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window gets the custom view, because AlertDialog installs
		// its default content when first shown, which would replace a view set earlier.
		confirmDialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.current_sale_car_dialog, null);
		Window window = confirmDialog.getWindow();
		window.setContentView(view);
		
		LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		// Hiding the top section and showing the plain title turns this layout into a yes/no
		// prompt.
		ll_top.setVisibility(View.GONE);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("确定重新发布此车源？");
		Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
		Button btn_quding = (Button) view.findViewById(R.id.btn_queren);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the soft keyboard.
		confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		btn_quding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status=1 is the value this request asks the server to set for the listing
				// autoid.
				String url = "http://appapi.carsource.example/api.php?c=auto"
						+ "&a=modifyauto&autoid=" + autoid
						+ "&status=1";
				XiajiaCarsActivity activity = (XiajiaCarsActivity) context;
				// The activity's list is emptied and the adapter notified before the request goes
				// out; the success handler later calls the activity's setData.
				activity.lists.clear();
				XiajiaCarsAdapter.this.notifyDataSetChanged();
				sendInfoToService(url);
				confirmDialog.cancel();
			}
		});
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.cancel();
			}
		});

	}
	
	
	// 发送修改信息到服务器
	private void sendInfoToService(String urlString) {
		LogUtil.i("url", "====SoldCarsAdapter=" + urlString);
		HttpUtil.get(urlString, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(context, "请检查网络设置!");
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Any other success code ends here with no message.
				if (statusCode == 200) {
					Type type = new TypeToken<UpdateCarInfoResult>() {
					}.getType();
					// The reply is read as UpdateCarInfoResult, and its message is passed to
					// Tools.showMsg.
					UpdateCarInfoResult carInfoResult = gson.fromJson(
							responseString, type);
					String message = carInfoResult.getMessage();
					LogUtil.i("message", "===message=" + message);
					Tools.showMsg(context, message);
					((XiajiaCarsActivity) context).setData();
				}
			}
		});
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all instances; entries are only added,
		 * one per distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					// 将图片的URI保存到集合中
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
