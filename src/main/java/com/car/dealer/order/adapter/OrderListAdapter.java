/*
 * Binds a list of orders to rows and gives each row a status label and at most one action button,
 * chosen by the order's status code and by flag (1 or 2). Tapping a row or a button either starts
 * another activity with the order's fields as extras, or sends a status-change GET through
 * sendInfoToService, which calls OrderActivity.setData(flag) to reload on success. The cancel
 * action first goes through showPopupWindowClassify, which shows a reason popup anchored to
 * bottomView and whose submit button sends status -1. The context must be an OrderActivity,
 * because the constructor, the popup code and the response handler all cast it to one.
 */
package com.car.dealer.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.order.activity.AffirmOrderActivity;
import com.car.dealer.order.activity.OrderActivity;
import com.car.dealer.order.activity.OrderDetailsActivity;
import com.car.dealer.order.activity.OrderPayActivity;
import com.car.dealer.order.entity.OrderDetailsResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.utils.MD5Utils;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so getCount and the click handlers see whatever the
	 * list holds when they run.
	 */
	private List<OrderDetailsResultList> list;
	private Gson gson = new Gson();
	
	/**
	 * The anchor for the cancel popup. It is looked up once in the activity's layout, so that
	 * layout must contain a view with id bottom.
	 */
	private View bottomView ;
	private LayoutInflater mInflater;
	private int flag = 0;//代表从那里过来，当flag为1时代表从买家页面过来的当为2时代表从卖家页面返过来的。
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * One shared instance, so its record of already-shown image URIs covers every row of this
	 * adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	
	/**
	 * uid and username are read from preferences once, here, and are reused for every signed
	 * request this adapter builds.
	 */
	private String uid;
	private String username;
	/**
	 * Replaced each time the cancel popup is shown; submit dismisses whichever popup was created
	 * last.
	 */
	protected PopupWindow popupWindow;
	private RelativeLayout layout_cancel;
	/**
	 * Throws ClassCastException if context is not an OrderActivity. Rows use a shared image
	 * config: a placeholder for loading, empty or failed URIs, memory and disk caching, and
	 * corners rounded with radius 20.
	 */
	public OrderListAdapter(Context context, List<OrderDetailsResultList> list,int flag) {
		this.list = list;
		this.flag = flag;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		uid = SavePreferences.getUDate(context, "uid");
		username = SavePreferences.getUDate(context, "userName");
		bottomView =  ((OrderActivity) context).findViewById(R.id.bottom);
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_)
				.showImageForEmptyUri(R.drawable.nomap_icon_) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nomap_icon_) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少

				.build();

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the row position, not the order id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: inflate and look up child views only for new rows, and cache them in the
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.order_item, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.order_title);
			holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			holder.autocolor = (TextView) convertView.findViewById(R.id.auto_color);
			holder.autopic = (ImageView) convertView.findViewById(R.id.auto_pic);
			holder.outfactorytime = (TextView) convertView.findViewById(R.id.outfactory_time);
			holder.price_sale = (TextView) convertView.findViewById(R.id.price_sale);
			holder.prince_guarant = (TextView) convertView.findViewById(R.id.prince_guarant);
			holder.order_btn = (Button) convertView.findViewById(R.id.order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(list.get(position)!=null){
			holder.autocolor.setText(list.get(position).getAutocolor());
			holder.order_id.setText(list.get(position).getOrderid());
			holder.outfactorytime.setText(list.get(position).getOutfactorytime());
			holder.prince_guarant.setText(list.get(position).getPrice_guarant());
			holder.title.setText(list.get(position).getTitle());
			holder.price_sale.setText(list.get(position).getPrice_sale());
			// The image loads asynchronously into the row's ImageView; the listener decides
			// whether it fades in.
			ImageLoader.getInstance().displayImage(list.get(position)
					.getAutopic(), holder.autopic, options,
					animateFirstListener);
			
			
			// The handler reads list.get(position) at click time, not at bind time.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,OrderDetailsActivity.class);//传值到订单详情页面
					intent.putExtra("order_state", list.get(position).getStatus());//订单的状态
					intent.putExtra("order_id", list.get(position).getOrderid());//id
					intent.putExtra("order_title", list.get(position).getTitle()); //车的标题
					intent.putExtra("auto_color", list.get(position).getAutocolor());//颜色
					intent.putExtra("outfactory_time", list.get(position).getOutfactorytime());//年份
					
					intent.putExtra("bid_price",list.get(position).getPrice_sale());//竞价
					intent.putExtra("bond",list.get(position).getPrice_guarant());//保证金
					// Takes the first two characters of the factory time, so "2015-06" gives "20";
					// the value must be at least two characters long.
					intent.putExtra("single_time",list.get(position).getOutfactorytime().substring(0, 2));//单次竞价时间	
					
					context.startActivity(intent);	
				}
			});
			
			
			// 复用的行先恢复按钮，下面按订单状态隐藏它或设置它的点击
			holder.order_btn.setVisibility(View.VISIBLE);
			holder.order_btn.setOnClickListener(null);
			// getStatus must be non-null. Status "0" or "2" gives different buttons for flag 1 and
			// flag 2. Statuses "3", "5" and "-1" hide the button, "6" confirms receipt and "7"
			// shows a label only. Any other status, or "0" or "2" with a flag other than 1 or 2,
			// matches no branch and leaves the status text as it was.
			if (list.get(position).getStatus().equals("0") && 1 == flag) {// 待卖方确认
				holder.status.setText("待卖方确认");
				holder.order_btn.setText("取消订单");

				holder.order_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the reason popup; its submit button sends status -1 for the order
						// at this position.
						showPopupWindowClassify(bottomView,position);
					}
				});

			} else if (list.get(position).getStatus().equals("0")&& 2 == flag) {// 待确认

				holder.status.setText("待确认");
				holder.order_btn.setText("确认订单");

				holder.order_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the sale price, the guarantee amount and the order id to the
						// confirmation screen.
						Intent intent = new Intent(context,
								AffirmOrderActivity.class);
						intent.putExtra("confirmed_price",
								list.get(position).getPrice_sale());
						intent.putExtra("bail_bond", list.get(position)
								.getPrice_guarant());
						intent.putExtra("oid", list.get(position).getOrderid());
						context.startActivity(intent);
					}
				});

			} else if (list.get(position).getStatus().equals("2")&& 1 == flag) {// 卖家已确认订单待付款

				holder.status.setText("卖家已确认订单，待付款");
				holder.order_btn.setText("支付");

				holder.order_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The "price" extra is the guarantee amount, not the sale price; the bid
						// amount goes separately as "bidPice" from getMoney.
						Intent intent = new Intent(context, OrderPayActivity.class);
						intent.putExtra("Merchandise", list.get(position).getTitle());
						intent.putExtra("Description",list.get(position).getAutocolor());
						intent.putExtra("price", list.get(position).getPrice_guarant());
						intent.putExtra("orderId", list.get(position).getOrderid());

						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("color",list.get(position).getAutocolor());
						intent.putExtra("year",list.get(position).getOutfactorytime());
						intent.putExtra("bidPice",list.get(position).getMoney());
						
						context.startActivity(intent);
					}
				});

			}
				

			else if (list.get(position).getStatus().equals("2")&&2 == flag) {// 已确认订单，等待买家支付

				holder.status.setText("已确认订单，等待买家支付");
				holder.order_btn.setText("取消订单");

				holder.order_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopupWindowClassify(bottomView,position);
					}
				});
			} else if (list.get(position).getStatus().equals("3")) {// 待过户

				holder.status.setText("待过户");
				holder.order_btn.setVisibility(View.GONE);
				holder.order_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			} else if (list.get(position).getStatus().equals("5")) {// 待交接
				holder.status.setText("待交接");
				holder.order_btn.setVisibility(View.GONE);

			} else if (list.get(position).getStatus().equals("6")) {// 待收车
				holder.status.setText("待收车");
				holder.order_btn.setText("确认收车");

				holder.order_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Requests status 7 for this order. Here id is the row's own getUid, while
						// encry is the MD5 of the stored uid, username and a fixed suffix. Passing
						// the adapter's flag makes the reload use the same flag value.
						StringBuffer buffer = new StringBuffer();
						buffer.append("http://api.orders.example/api.php");
						buffer.append("?c=Order&a=upd");
						buffer.append("&id=" + list.get(position).getUid());
						buffer.append("&encry="+ MD5Utils.getMd5Value(uid
								+ username + "YOUR_SIGN_SALT"));
						buffer.append("&oid=" + list.get(position).getOrderid());
						buffer.append("&status=7");
						String url = buffer.toString();
						sendInfoToService(url, flag);

					}
				});

			} else if (list.get(position).getStatus().equals("7")) {// 交易完成
				holder.status.setText("交易完成");
				holder.order_btn.setText("评价");
			} else if (list.get(position).getStatus().equals("-1")) {// 交易关闭
				holder.status.setText("交易关闭");
				holder.order_btn.setVisibility(View.GONE);
			}
		}
		

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView order_id;
		public TextView status;
		public TextView autocolor;
		public ImageView autopic;
		public TextView outfactorytime;
		public TextView price_sale;
		public TextView prince_guarant;
		public Button order_btn;
	}

	/**
	 * Fades each image URI in over 500 ms only the first time it finishes loading; later loads of
	 * the same URI, such as recycled rows hitting the cache, appear without animation.
	 */
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Grows by one entry per distinct URI for the adapter's lifetime and is never cleared;
		 * contains is a linear scan.
		 */
		final List<String> displayedImages = Collections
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

	/**
	 * Any response the HTTP library reports as successful triggers OrderActivity.setData(flag),
	 * whatever the body says, because the body is only printed and never parsed. A failure shows a
	 * toast asking the user to check network settings. The flag parameter shadows the field.
	 */
	private void sendInfoToService(final String url, final int flag) {

				LogUtil.i("url", "Stringurl=" + url);
				HttpUtil.get(url, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						System.out.println("状态更新");
						System.out.println("uid*************" + uid);
						System.out.println("username************"+username);

						System.out.println(responseString);
						((OrderActivity)context).setData(flag);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Tools.showMsg(context, "请检查网络设置!");

					}

					@Override
					public void onFinish() {
					}

				});
		 
		
	}
	
	
	
	/**
	 * 订单取消,关闭订单,
	 * 
	 * */
	private void showPopupWindowClassify( View parent,final int position) {
		// When the window's soft-input mode is unspecified, the keyboard is hidden and the popup
		// waits 500 ms; otherwise the delay stays 0 and the popup is posted at once.
		long delaytime = 0;// 延时显示弹出框延时的时间
		Window window = ((OrderActivity) context).getWindow();
		int softInputMode = window.getAttributes().softInputMode;

		if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		// The Handler binds to the calling thread's looper, which is the UI thread when this runs
		// from a button click.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// 一个自定义的布局，作为显示的内容
				layout_cancel = (RelativeLayout) LayoutInflater
						.from((OrderActivity) context).inflate(
								R.layout.order_cancel, null);

				DisplayMetrics dm = ((OrderActivity) context)
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;

				// Multiplication binds first. For example, a getHeight result of 1920 and an item
				// height of 96 give 1920 - 960 = 960 pixels.
				int popHeight = Tools.getHeight((OrderActivity) context)
						- ((OrderActivity) context).getResources()
								.getDimensionPixelOffset(
										R.dimen.popwindow_position_itemHeight)
						* 10;

				popupWindow = new PopupWindow(layout_cancel, popWidth,
						popHeight);
				// Focusable plus outside-touchable, together with the non-null background set
				// below, lets a touch outside the popup or the back key dismiss it.
				popupWindow.setFocusable(true);// 获取焦点
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				// Shows the popup below the bottom view, not below the tapped row.
				popupWindow.showAsDropDown(parent);// 设置popupWindow显示的位置，参照对象
				Button submit = (Button) layout_cancel
						.findViewById(R.id.submit);
				final TextView reason1 = (TextView) layout_cancel
						.findViewById(R.id.reason1);
				final TextView reason2 = (TextView) layout_cancel
						.findViewById(R.id.reason2);
				final TextView reason3 = (TextView) layout_cancel
						.findViewById(R.id.reason3);
				final TextView reason4 = (TextView) layout_cancel
						.findViewById(R.id.reason4);

				// Each reason tap highlights that reason in ba8f55 and resets the other three to
				// b000000. The choice is only visual: the submit request carries no reason.
				reason1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						reason1.setTextColor(context.getResources().getColor(
								R.color.ba8f55));
						reason2.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason3.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason4.setTextColor(context.getResources().getColor(
								R.color.b000000));
					}
				});

				reason2.setOnClickListener(new OnClickListener() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						reason1.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason2.setTextColor(context.getResources().getColor(
								R.color.ba8f55));
						reason3.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason4.setTextColor(context.getResources().getColor(
								R.color.b000000));

					}
				});

				reason3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						reason1.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason2.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason3.setTextColor(context.getResources().getColor(
								R.color.ba8f55));
						reason4.setTextColor(context.getResources().getColor(
								R.color.b000000));
					}
				});

				reason4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						reason1.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason2.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason3.setTextColor(context.getResources().getColor(
								R.color.b000000));
						reason4.setTextColor(context.getResources().getColor(
								R.color.ba8f55));
					}
				});
				// Sends status -1 with id set to the signed-in uid, reading the order id at click
				// time. The popup is dismissed immediately, without waiting for the response.
				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("http://api.orders.example/api.php");
						buffer.append("?c=Order&a=upd");
						buffer.append("&id=" + uid);
						buffer.append("&encry="
								+ MD5Utils.getMd5Value(uid
										+ username + "YOUR_SIGN_SALT"));
						buffer.append("&oid=" + list.get(position).getOrderid());
						buffer.append("&status=-1");
						String url = buffer.toString();
						sendInfoToService(url, flag);
						popupWindow.dismiss();

					}
				});

			}

		}, delaytime);

	}

	
	/**隐藏键盘
	 */
	private void hideInput() {
		// Acts only when some view has focus. HIDE_NOT_ALWAYS leaves a keyboard open if it was
		// shown with an explicit force flag.
		if (((OrderActivity) context).getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) ((OrderActivity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(((OrderActivity) context)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
