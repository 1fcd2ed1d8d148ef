/*
 * Fills a list with one row per car on sale, showing its title, province, single-sale price, a
 * mileage and year line, and its first picture with rounded corners that fades in the first time a
 * URI loads. Each row's manage button carries the car id, its own row view and both prices as view
 * tags. Tapping the button copies those tags into shared fields and toggles the row's hidden strip
 * of four actions. Two actions open another screen with the car id. The other two open a dialog
 * that sends a modifyauto GET request with a status and optional prices. On a 200 reply the JSON
 * message is shown, the host activity's lists is cleared, the rows redraw and the activity's
 * setData runs, so the context must be a CurrentSaleCarsActivity.
 */
package com.car.dealer.source.car.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.source.car.activity.CurrentSaleCarsActivity;
import com.car.dealer.source.car.activity.TurnToSpecialActivity;
import com.car.dealer.source.car.activity.UpdateCarInfoFirstActivity;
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

public class CurrentSaleCarsAdapter extends BaseAdapter {
	private Context context;
	private List<SourceCarResultList> list;
	private LayoutInflater mInflater;
	/**
	 * The fade-in record behind this listener is a static list, so every instance of this adapter
	 * shares it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Parses each server reply into an UpdateCarInfoResult.
	 */
	private Gson gson = new Gson();
	/**
	 * actionDialog holds the dialog opened last, and its buttons close it through this field.
	 */
	private AlertDialog actionDialog,dialog;
	/**
	 * These hold the values of the row whose manage button or action was tapped last; an action
	 * sets them from its own row first. MyListener and both dialogs read them, so every action
	 * applies to that row.
	 */
	private String cid,autoid,siglePrice,wholePrice;
	/**
	 * The row view taken from the manage button's tag, used to find that row's strip.
	 */
	private View view;
	/**
	 * This is the action strip of the row expanded or acted on last. setLayout hides only this strip.
	 */
	private LinearLayout layout;
	private int chosen;

	/**
	 * A null list becomes an empty one. One placeholder is used while loading, for an empty URI
	 * and on failure, and the images are cached in memory and on disk with a 20 pixel corner
	 * radius.
	 */
	public CurrentSaleCarsAdapter(Context context, List<SourceCarResultList> list) {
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
	 * The list is stored as given, not copied, so getCount and getView read whatever it holds at
	 * redraw time.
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
		// The position doubles as the id, so an id names a slot, not a car, once the data changes.
		return position;
	}

	/**
	 * A null list is ignored: the old data stays and no redraw happens.
	 */
	public void changeData(List<SourceCarResultList> list) {
		if (list != null) {
			setData(list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the child views cached in its tag, so findViewById runs only when
		// a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sale_car_list_view, null);
			holder.iv_car_01 = (ImageView) convertView.findViewById(R.id.iv_car_01);
			holder.tv_car_01_title = (TextView) convertView.findViewById(R.id.tv_car_01_title);
			holder.tv_area=(TextView)convertView.findViewById(R.id.tv_area);
			holder.tv_sale_price=(TextView)convertView.findViewById(R.id.tv_sale_price);
			holder.tv_car_01_desc=(TextView)convertView.findViewById(R.id.tv_car_01_desc);
			holder.btn_manage=(Button)convertView.findViewById(R.id.btn_manage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SourceCarResultList carList = list.get(position);
		// A null entry leaves the recycled row showing whatever it showed before.
		if (carList != null) {
			holder.tv_car_01_title.setText(carList.getTitle());
			holder.tv_area.setText(carList.getProvince());
			String sigle=carList.getPrice_siglesale();
			String whole=carList.getPrice_wholesale();
			// String concatenation turns a null price into the text "null" before the suffix.
			holder.tv_sale_price.setText(sigle+"万");
			String year=carList.getOutfactorytime();
			// The text up to the first "年" is kept, so "2015年6月"
			// with mileage 3.5 shows "3.5万公里/2015年".
			// A date without "年" is shown whole, and a missing one as "".
			String made = Tools.year(year);
			holder.tv_car_01_desc.setText(carList.getMileage()+"万公里"+"/"+made);
			
			// cid is overwritten on every bind, so after a scroll it holds the last row drawn, not
			// the tapped one; the click reads the button's tags instead.
			cid = carList.getId();
			// Tags are used because one button serves different cars as its row is recycled, and
			// these values are re-set on each bind.
			holder.btn_manage.setTag(R.id.tag_first,cid);
			holder.btn_manage.setTag(R.id.tag_second,convertView);
			holder.btn_manage.setTag(R.id.tag_third, sigle);
			holder.btn_manage.setTag(R.id.tag_fourth,whole);
			
			// Each bind replaces the button's previous listener, so position is always this bind's
			// position.
			holder.btn_manage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					view=(View)v.getTag(R.id.tag_second);
					autoid=v.getTag(R.id.tag_first).toString();
					siglePrice=(String) v.getTag(R.id.tag_third);
					wholePrice=(String) v.getTag(R.id.tag_fourth);
				
					LogUtil.i("info", "点击=====autoid==" +autoid);
					
					// The strip is looked up in the tapped row and kept in layout, so setLayout
					// later hides this one.
					layout = (LinearLayout) view.findViewById(R.id.ll_buttons);
					// Showing the strip attaches four fresh MyListener instances. Hiding it
					// detaches nothing, and a strip opened in another row stays open.
					if(layout.getVisibility()==View.GONE){
						layout.setVisibility(View.VISIBLE);
						chosen=position-1;
						
						LinearLayout btn_edit = (LinearLayout) layout.findViewById(R.id.btn_edit);
						btn_edit.setOnClickListener(new MyListener());
						
						LinearLayout btn_sale = (LinearLayout) layout.findViewById(R.id.btn_sale);
						btn_sale.setOnClickListener(new MyListener());
						
						LinearLayout btn_to_temai = (LinearLayout) layout.findViewById(R.id.btn_to_temai);
						btn_to_temai.setOnClickListener(new MyListener());
						
						LinearLayout btn_xiajia = (LinearLayout) layout.findViewById(R.id.btn_xiajia);
						btn_xiajia.setOnClickListener(new MyListener());
					}else{
						layout.setVisibility(View.GONE);
					}
				}
			});
			
			
			// Only the first picture is shown. A car without pictures shows the placeholder, not the
			// picture of the car the recycled row showed before.
			List<CarPictures> carPic = carList.getAutopic();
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
	 * Caches the row's child views in the row's tag so binding skips repeated lookups.
	 */
	class ViewHolder {
		public ImageView iv_car_01;
		public TextView tv_car_01_title;
		public TextView tv_area;
		public TextView tv_sale_price;
		public TextView tv_car_01_desc;
		private Button btn_manage;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI, such as from the cache, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped and is not recorded, so that URI can still fade in later.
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
	 * Handles the strip's four actions for the strip's own row. Each action then hides the strip.
	 */
	class MyListener implements OnClickListener{
		private Intent intent;
		@Override
		public void onClick(View v) {
			// The action's own row: its manage button carries the tags of the car the row shows now,
			// though another row's strip was opened since.
			layout = (LinearLayout) v.getParent();
			// The strip's parent is taken to be the row that also holds btn_manage.
			View manage = ((View) layout.getParent()).findViewById(R.id.btn_manage);
			autoid = manage.getTag(R.id.tag_first).toString();
			siglePrice = (String) manage.getTag(R.id.tag_third);
			wholePrice = (String) manage.getTag(R.id.tag_fourth);
			// Dispatches on the tapped view's id. Every branch hides the strip afterwards.
			if(v.getId()==R.id.btn_edit){
				LogUtil.i("info", "currentsalecar------item-----------cid----"+autoid);
				intent =new Intent(context,UpdateCarInfoFirstActivity.class);
				intent.putExtra("cid", autoid);
				context.startActivity(intent);
				setLayout();
			}else if(v.getId()==R.id.btn_sale){
				// The dialog reads autoid when its confirm button is pressed, so another row's
				// manage tap before then changes which car it updates.
				saleCarDialog();
				setLayout();
			}else if(v.getId()==R.id.btn_to_temai){
				intent =new Intent(context,TurnToSpecialActivity.class);
				intent.putExtra("cid", autoid);
				intent.putExtra("siglePrice", siglePrice);
				intent.putExtra("wholePrice", wholePrice);
				context.startActivity(intent);
				setLayout();
			}else if(v.getId()==R.id.btn_xiajia){
				xiajiaCarDialog();
				setLayout();
			}
		}
		
		/**
		 * show() runs before setContentView, so the custom layout replaces the content the
		 * AlertDialog builds when it is first shown.
		 */
		private void saleCarDialog(){
			actionDialog = new AlertDialog.Builder(context).create();
			actionDialog.show();
			LayoutInflater myLayoutInflater = LayoutInflater.from(context);    
	        View myView = myLayoutInflater.inflate(R.layout.current_sale_car_, null);    
	        Window window = actionDialog.getWindow();    
	        window.setContentView(myView);    
	        final EditText et_price = (EditText) myView.findViewById(R.id.et_price);
	        final EditText et_co_price=(EditText)myView.findViewById(R.id.et_co_price);
	        Button btn_quxiao = (Button) myView.findViewById(R.id.btn_quxiao);
	        Button btn_quding = (Button) myView.findViewById(R.id.btn_queren);
	        // Clearing this flag lets the dialog's EditText fields bring up the soft keyboard.
	        actionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        
	        btn_quding.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String price = et_price.getText().toString();
					String costPrice=et_co_price.getText().toString();
					// Status 2 is sent with the car id. For example, price "12.5" and an empty
					// cost add only "&price_sale=12.5".
					String urlString = "http://appapi.cardealer.example/api.php?c=auto&a=modifyauto&autoid="+Uri.encode(autoid)+"&status=2";
					// An empty field leaves its parameter out of the request entirely.
					if(!TextUtils.isEmpty(price)){
						urlString=urlString+"&price_sale="+Uri.encode(price);
					}
					if(!TextUtils.isEmpty(costPrice)){
						urlString=urlString+"&price_cost="+Uri.encode(costPrice);
					}
					
					// The request runs asynchronously, and the dialog closes without waiting for
					// the reply.
					sendInfoToService(urlString);
					actionDialog.cancel();
				}
			});
	        
	        btn_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionDialog.cancel();
				}
			});
		}
		
		/**
		 * Reuses the shared dialog layout, hiding its top section and showing only a confirmation
		 * title, and sends status 3.
		 */
		private void xiajiaCarDialog(){
			actionDialog = new AlertDialog.Builder(context).create();
			actionDialog.show();
			LayoutInflater myLayoutInflater = LayoutInflater.from(context);    
	        View myView = myLayoutInflater.inflate(R.layout.current_sale_car_dialog, null);    
	        Window window = actionDialog.getWindow();    
	        window.setContentView(myView);    
	        LinearLayout ll_top=(LinearLayout)myView.findViewById(R.id.ll_top);
	        ll_top.setVisibility(View.GONE);
	        TextView tv_title=(TextView)myView.findViewById(R.id.tv_title);
	        tv_title.setVisibility(View.VISIBLE);
	        tv_title.setText("确定下架此车源？");
	        Button btn_quxiao = (Button) myView.findViewById(R.id.btn_quxiao);
	        Button btn_quding = (Button) myView.findViewById(R.id.btn_queren);
	        actionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        
	        btn_quding.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String urlString = "http://appapi.cardealer.example/api.php?c=auto&a=modifyauto&autoid="+Uri.encode(autoid)+"&status=3";
					sendInfoToService(urlString);
					((CurrentSaleCarsActivity) context).lists.clear();
					CurrentSaleCarsAdapter.this.notifyDataSetChanged();
					actionDialog.cancel();
				}
			});
	        
	        btn_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionDialog.cancel();
				}
			});
		}
	}
	
	/**
	 * Hides only the strip held in layout. MyListener points layout at its own strip before
	 * calling this.
	 */
	private void setLayout(){
		layout.setVisibility(View.GONE);
	}
	
	private void sendInfoToService(String urlString) {
		LogUtil.i("url", "==CurrentSaleCarsAdapter==urlString3="+urlString);
		 // Sends a GET request through HttpUtil, and the reply comes back to this handler.
		 HttpUtil.get(urlString, new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String responseString) {
	                // Only status 200 is parsed. Any other status that reaches onSuccess does
	                // nothing.
	                if (statusCode == 200) {
	                	 Type type = new TypeToken<UpdateCarInfoResult>(){}.getType();
		                  UpdateCarInfoResult result = gson.fromJson(responseString, type);
		                  String message=result.getMessage();
		                  LogUtil.i("message", "===message="+message);
		                  Tools.showMsg(context, message);
	                  
	                  ((CurrentSaleCarsActivity) context).lists.clear();
	                  notifyDataSetChanged();
	                  ((CurrentSaleCarsActivity) context).setData();
	                }
	                
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            	// Any failure shows one fixed message, whatever the status or exception.
	            	Tools.showMsg(context, "请检查网络设置!");
	            }

	            @Override
	            public void onFinish() {

	            }
	        });
		
	}
	
}
