/*
 * Fills a list with one row per sold car, showing its title, deal price, cost price and first
 * picture, with a fade-in the first time each URI loads. Each row's edit button carries the car id
 * as its tag and captures the row's two prices. Tapping it opens a dialog that shows those prices
 * as hints. Confirming clears the host activity's lists, redraws, and sends a modifyauto GET
 * request with status 2 and any price typed in. On a 200 reply the server's message is shown and
 * the activity's setData runs, so the context must be a SoldCarsActivity.
 */
package com.car.dealer.source.car.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.source.car.activity.SoldCarsActivity;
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

public class SoldCarsAdapter extends BaseAdapter {
	private Context context;
	private List<SourceCarResultList> list;
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built once in the constructor: one placeholder for loading, empty URI and failure, memory
	 * and disk caching, and a 20 pixel corner radius.
	 */
	DisplayImageOptions options;
	private Gson gson = new Gson();
	private AlertDialog priceDialog,dialog;
	/**
	 * Overwritten on every bind. The click handler reads the button's tag, not this field.
	 */
	private String  cid;

	public SoldCarsAdapter(Context context, List<SourceCarResultList> list) {
		this.context = context;
		setData(list);
		mInflater = LayoutInflater.from(this.context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nomap_icon_)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nomap_icon_) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	/**
	 * A null list becomes an empty one. A non-null list is stored as given, not copied.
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
		// The position doubles as the id, so ids do not follow cars across data changes.
		return position;
	}

	/**
	 * A null list is ignored, and the current rows stay as they are.
	 */
	public void changeData(List<SourceCarResultList> list) {
		if (list != null) {
			setData(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the child views cached in its tag instead of inflating and looking
		// them up again.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sold_car_list_item, null);
			holder.iv_car_01 = (ImageView) convertView.findViewById(R.id.iv_car_01);
			holder.tv_car_01_title = (TextView) convertView.findViewById(R.id.tv_car_01_title);
			holder.tv_car_01_deal_price=(TextView)convertView.findViewById(R.id.tv_car_01_deal_price);
			holder.tv_car_01_buy_price=(TextView)convertView.findViewById(R.id.tv_car_01_buy_price);
			holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SourceCarResultList listItem = list.get(position);
		// A null entry leaves the recycled row showing its previous car.
		if (listItem != null) {
			// Declared final so the click listener below can capture this row's prices.
			final String Price_sale=listItem.getPrice_sale();
			final String Price_cost=listItem.getPrice_cost();
			holder.tv_car_01_title.setText(listItem.getTitle());
			// Both prices get a currency prefix and a unit suffix, and a null price shows as the
			// text "null".
			holder.tv_car_01_deal_price.setText("￥"+Price_sale+"万元");
			holder.tv_car_01_buy_price.setText("￥"+Price_cost+"万元");
			List<CarPictures> carPic = listItem.getAutopic();
			cid=listItem.getId();
			holder.btn_edit.setTag(cid);
			holder.btn_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This local cid shadows the field and comes from the tag set on this bind.
					String cid=v.getTag().toString();
					LogUtil.i("info", "点击=====cid==" +cid);
					editPriceDialog(cid,Price_sale,Price_cost);
				}
			});
			// Only the first picture is shown. A car without pictures shows the placeholder, not the
			// picture of the car the recycled row showed before.
			if(carPic!=null && !carPic.isEmpty()){
				String url = carPic.get(0).getPicurl();
				ImageLoader.getInstance().displayImage(url, holder.iv_car_01,options,animateFirstListener);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.iv_car_01, options, animateFirstListener);
			}
		}
		return convertView;
	}
	
	/**
	 * The current prices appear only as hints after a leading space, so an untouched field stays
	 * empty and its parameter is left out of the request.
	 */
	protected void editPriceDialog(final String autoid,String Price_sale, String Price_cost) {
		priceDialog = new AlertDialog.Builder(context).create();
		priceDialog.show();
		LayoutInflater myLayoutInflater = LayoutInflater.from(context);
		View myView = myLayoutInflater.inflate(R.layout.sold_car_dialog, null);
		Window window = priceDialog.getWindow();
		window.setContentView(myView);
		final EditText et_sale_price = (EditText) myView.findViewById(R.id.et_sale_price);
		final EditText et_cost_price = (EditText) myView.findViewById(R.id.et_cost_price);
		et_sale_price.setHint(" "+Price_sale);
		et_cost_price.setHint(" "+Price_cost);
		final Button btn_quxiao = (Button) myView.findViewById(R.id.btn_quxiao);
		Button btn_quding = (Button) myView.findViewById(R.id.btn_queren);
		// Clearing this flag lets the two EditText fields bring up the soft keyboard.
		priceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		btn_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceDialog.dismiss();
			}
		});
		
		btn_quding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first does not clear the fields, so their text can still be read
				// below.
				priceDialog.dismiss();
				String price = et_sale_price.getText().toString();
				String costPrice=et_cost_price.getText().toString();
				// For example, autoid "7" with sale price "8" and an empty cost gives
				// "...autoid=7&status=2&price_sale=8".
				String urlString = "http://appapi.cardealer.example/api.php?c=auto&a=modifyauto&autoid="+Uri.encode(autoid)+"&status=2";
				if(!TextUtils.isEmpty(price)){
					urlString=urlString+"&price_sale="+Uri.encode(price);
				}
				if(!TextUtils.isEmpty(costPrice)){
					urlString=urlString+"&price_cost="+Uri.encode(costPrice);
				}
				
				((SoldCarsActivity)context).lists.clear();
				notifyDataSetChanged();
				sendInfoToService(urlString);
			}
		});
		
	}
	
	private void sendInfoToService(String urlString) {
		LogUtil.i("url", "===="+"SoldCarsAdapter="+urlString);
		 // The request runs asynchronously, and its reply comes back to this handler.
		 HttpUtil.get(urlString, new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String responseString) {
	                // Only a 200 status parses the reply and calls the activity's setData. Unlike
	                // the on-sale adapter, this handler does not clear the list again.
	                if (statusCode == 200) {
	                 	 Type type = new TypeToken<UpdateCarInfoResult>(){}.getType();
		                  UpdateCarInfoResult result = gson.fromJson(responseString, type);
		                  String message=result.getMessage();
		                  LogUtil.i("message", "===message="+message);
		                  Tools.showMsg(context, message);
		                  ((SoldCarsActivity) context).setData();	                
	                }
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            	Tools.showMsg(context, "请检查网络设置!");
	            }

	            @Override
	            public void onFinish() {
	            }
	        });
	}

	/**
	 * Caches the row's child views in the row's tag so each bind skips the lookups.
	 */
	class ViewHolder {
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_car_01_deal_price;
		public TextView tv_car_01_buy_price;
		private Button btn_edit;
	}

	/**
	 * This static list is separate from the one in the on-sale adapter, so a URI that already
	 * faded in there fades in again the first time it loads here.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
