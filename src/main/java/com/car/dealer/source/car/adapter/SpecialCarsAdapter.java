/*
 * Lists special-sale cars, one activity_special_selling_list_view row per SourceCarResultList, and
 * reuses rows through a ViewHolder in the view's tag. A row shows the mileage and year, the title,
 * the special price, the struck-through single-sale price, the province and the first picture.
 * Each row's cancel button carries the car id in its tag. A click opens a confirmation dialog, and
 * confirming clears SpecialCarsActivity.lists, refreshes this adapter and sends a GET request that
 * sets isspecsale to 0 for that id. A 200 response is parsed into UpdateCarInfoResult, its message
 * is shown, and the activity's setData reloads. The context must be a SpecialCarsActivity, because
 * both handlers cast it.
 */
package com.car.dealer.source.car.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SpecialCarsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The caller's list by reference; never null after setData.
	 */
	private List<SourceCarResultList> list;
	DisplayImageOptions options;
	private AlertDialog dialog;
	private AlertDialog confirmDialog;
	/**
	 * Overwritten with each bound row's id. Clicks read the id from the button's tag instead, so
	 * which row was bound last does not matter.
	 */
	private String cid;
	/**
	 * One Gson instance, reused for every response.
	 */
	private Gson gson = new Gson();

	public SpecialCarsAdapter(Context context, List<SourceCarResultList> list) {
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
	 * Null becomes an empty ArrayList so getCount returns 0.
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
		// Position doubles as id and is not stable when the list changes.
		return position;
	}

	/**
	 * A null list is ignored. Otherwise the list is swapped and the view redraws.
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
		// New rows inflate and look up their views once. Recycled rows take the holder from the
		// tag, and every value below is rebound.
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
			holder.btn_cancel = (Button) convertView
					.findViewById(R.id.btn_cancel);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SourceCarResultList carResultList = list.get(position);
		// A null element leaves the row as it was, possibly showing an earlier car.
		if (carResultList != null) {

			String str = carResultList.getOutfactorytime();
			// The text up to the first "年" is kept; a date without "年" is shown whole, and a missing
			// one as "". For example, mileage 3.5 with "2015年6月" gives "3.5万公里/2015年".
			String made = Tools.year(str);
			holder.tv_car_01_desc.setText(carResultList.getMileage() + "万公里"
					+ "/" + made);
			holder.tv_car_01_title.setText(carResultList.getTitle());
			holder.tv_car_01_special_price.setText(carResultList
					.getPrice_specsale() + "万");
			holder.tv_car_01_sigle_price.setText(carResultList
					.getPrice_siglesale() + "万");
			// The strike-through is set on every bind, so each row, new or recycled, shows the
			// single-sale price crossed out beside the special price.
			holder.tv_car_01_sigle_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// The location text comes from the province.
			holder.tv_car_01_city.setText(carResultList.getProvince());

			// The full picture list, not the small one, supplies the row image.
			List<CarPictures> carPictures = carResultList.getAutopic();
			cid = carResultList.getId();
			// A new listener is attached on each bind, and it reads the id from the tag at click
			// time, so the id always matches the record last bound to this row.
			holder.btn_cancel.setTag(cid);
			holder.btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String cid = v.getTag().toString();
					LogUtil.i("info", "点击=====cid==" + cid);
					cancelSpecialDialog(cid);
				}
			});

			// 加载图片
			if (carPictures != null && carPictures.size() > 0) {
				// Only the first picture is shown.
				String imageUrl = carPictures.get(0).getPicurl();
				ImageLoader.getInstance().displayImage(imageUrl,
						holder.iv_car_01, options, animateFirstListener);

			} else {
				// no picture: the placeholder, not the picture of the car the recycled row showed before
				ImageLoader.getInstance().displayImage(null, holder.iv_car_01, options, animateFirstListener);
			}

		}

		return convertView;
	}

	/**
	 * 弹出确认取消特卖的对话框
	 */
	protected void cancelSpecialDialog(final String autoid) {
		// Each call creates a new dialog and overwrites confirmDialog. The buttons cancel whichever
		// dialog confirmDialog refers to at the moment they are clicked.
		confirmDialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog builds its own content when it is
		// first shown, which would replace a view set earlier.
		confirmDialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.current_sale_car_dialog, null);
		Window window = confirmDialog.getWindow();
		window.setContentView(view);

		// The top section of the dialog layout is hidden and the single title line is shown,
		// turning the layout into a plain yes/no prompt.
		LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		ll_top.setVisibility(View.GONE);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("确定取消特卖吗？");

		Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
		Button btn_quding = (Button) view.findViewById(R.id.btn_queren);

		// 事件监听
		confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// On confirm, the activity's list is cleared and the adapter refreshed before the request
		// is sent. The list is refilled only by setData in the success handler.
		btn_quding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://appapi.dealer.example/api.php?"
						+ "c=auto&a=modifyauto&autoid=" + autoid
						+ "&isspecsale=0";
				SpecialCarsActivity ac = (SpecialCarsActivity) context;
				SpecialCarsActivity.lists.clear();
				notifyDataSetChanged();
				sendInfoToService(url);

				// Closes the dialog at once; the request keeps running in the background.
				confirmDialog.cancel();
			}
		});

		// Declining only closes the dialog; no request is sent and the list is untouched.
		btn_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.cancel();
			}
		});
	}

	/** 向服务器发送取消特卖的请求 **/
	private void sendInfoToService(String url) {
		LogUtil.i("url", "====SpecialCarsAdapter=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only status 200 is handled. The body must be JSON matching UpdateCarInfoResult,
				// and its message is shown as the server sent it.
				if (statusCode == 200) {
					Type type = new TypeToken<UpdateCarInfoResult>() {
					}.getType();
					UpdateCarInfoResult carInfoResult = gson.fromJson(
							responseString, type);
					String message = carInfoResult.getMessage();
					LogUtil.i("message", "===message=" + message);
					Tools.showMsg(context, message);
					SpecialCarsActivity ac = (SpecialCarsActivity) context;
					// Reloads through the activity after any 200 response, whatever the message
					// says.
					ac.setData();

				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Every failure shows the same network message and triggers no reload.
				Tools.showMsg(context, "请检查网络设置!");

			}
		});
	}

	/**
	 * Static nested class with a static URL list, so the record of faded images is shared by every
	 * SpecialCarsAdapter in the process. A URL faded in one instance appears without animation in
	 * another.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load (null bitmap) is not recorded, so a later success still fades in over
			// 500 ms.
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
	 * Holds one row's looked-up child views, stored in the row's tag.
	 */
	class ViewHolder {
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_car_01_special_price;
		public TextView tv_car_01_sigle_price;
		public TextView tv_car_01_desc;
		public TextView tv_car_01_city;
		private Button btn_cancel;

	}

	/**
	 * Declared after the methods, but initialized with the other fields during construction, so it
	 * exists before any getView call.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
