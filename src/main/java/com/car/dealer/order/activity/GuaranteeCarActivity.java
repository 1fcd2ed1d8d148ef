/*
 * Shows a car and its deposit before an order is created. setData decodes two JSON Intent extras
 * with Gson into SourceCarResultList and CarDetailKPDetail, fills the detail fields, loads the
 * first small picture and computes the deposit. Pressing affirm builds a createorder GET request
 * from the stored uid, a signature, the car id and the explanation text. sendInfoToService then
 * opens OrderActivity when the reply has status 200, and AnimateFirstDisplayListener fades each
 * picture URL in only the first time it finishes loading.
 */
package com.car.dealer.order.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.source.car.entity.CarDetailKPDetail;
import com.car.dealer.source.car.entity.CarPictures;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.utils.MD5Utils;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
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
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class GuaranteeCarActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private LinearLayout btn_back;
	private TextView title,colour,year,mileage,registration_time,discharge_capacity,price,guarantees,contacts,phone,affirm;
	private TextView company_name,address,explain,actual_payment;
	private Gson gson = new Gson();
	private SourceCarResultList sourceCarResultList;
	private CarDetailKPDetail carDetailKPDetail;
	private String uid;
	private String username;
	/**
	 * Holds the last request built in onClick, and it is rebuilt on each press.
	 */
	private String url;
	private ImageView pic;
	private List<CarPictures> autopic_small;
	private DisplayImageOptions options;
	/**
	 * There is one listener instance per activity, so its record of shown URLs lasts only as long
	 * as this screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee_car);
		initView();
		addListener();
		setData();
	}
	
	private void initView() {
		btn_back = (LinearLayout)findViewById(R.id.btn_back);
		title = (TextView)findViewById(R.id.title);
		colour = (TextView)findViewById(R.id.colour);
		year = (TextView)findViewById(R.id.year);
		mileage = (TextView)findViewById(R.id.mileage);
		registration_time = (TextView)findViewById(R.id.registration_time);
		discharge_capacity = (TextView)findViewById(R.id.discharge_capacity);
		price = (TextView)findViewById(R.id.price);
		guarantees = (TextView)findViewById(R.id.guarantees);
		company_name = (TextView)findViewById(R.id.company_name);
		contacts = (TextView)findViewById(R.id.contacts);
		phone = (TextView)findViewById(R.id.phone);
		address = (TextView)findViewById(R.id.address);
		explain = (TextView)findViewById(R.id.explain);
		actual_payment = (TextView)findViewById(R.id.actual_payment);
		affirm = (TextView)findViewById(R.id.affirm);
		pic = (ImageView)findViewById(R.id.pic);
		// Every missing, loading or failed image shows nomap_icon_. Loaded images are cached in
		// memory and on disk and drawn with corner radius 20.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.nomap_icon_)
		.showImageForEmptyUri(R.drawable.nomap_icon_)
		.showImageOnFail(R.drawable.nomap_icon_)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();

	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		affirm.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private void setData() {
		uid = SavePreferences.getUDate(GuaranteeCarActivity.this, "uid");
		username = SavePreferences.getUDate(GuaranteeCarActivity.this, "userName");
		Intent intent = getIntent();
		String sourceCarJson = intent.getStringExtra("sourceCarResultList");
		String carDetailJson = intent.getStringExtra("carDetailKPDetail");
		Type type1 = new TypeToken<SourceCarResultList>() {}.getType();
		Type type2 = new TypeToken<CarDetailKPDetail>() {}.getType();
		// Both extras must hold JSON for these types. If one is absent, Gson returns null and the
		// first getter call on it below throws NullPointerException.
		sourceCarResultList = gson.fromJson(sourceCarJson, type1);
		carDetailKPDetail = gson.fromJson(carDetailJson, type2);
		String outfactoryTime = sourceCarResultList.getOutfactorytime();
		
		title.setText(sourceCarResultList.getTitle());
		colour.setText(sourceCarResultList.getAutocolor());
		// year and registration_time are both derived from outfactorytime through Tools.year, so
		// they always show the same text.
		year.setText(Tools.year(outfactoryTime));
		mileage.setText(sourceCarResultList.getMileage()+"万公里");
		registration_time.setText(Tools.year(outfactoryTime));
		discharge_capacity.setText(sourceCarResultList.getEmission()+"T");
		price.setText("￥"+sourceCarResultList.getPrice_siglesale()+"万");
		company_name.setText(sourceCarResultList.getCompanyname());
		address.setText(sourceCarResultList.getCompanyaddress());
		contacts.setText(sourceCarResultList.getUsername());
		phone.setText(carDetailKPDetail.getMobile());
		
		//车辆图片列表
		autopic_small = sourceCarResultList.getAutopic_small();
		// Only the first picture is shown. A null or empty list falls back to the nomap_icon_
		// drawable without any network load.
		if(autopic_small != null && autopic_small.size() > 0) {
			String logoUrl = autopic_small.get(0).getPicurl();
			//显示图片
			ImageLoader.getInstance().displayImage(logoUrl, pic, options, animateFirstListener); // 异步加载图片
		} else {
			pic.setImageResource(R.drawable.nomap_icon_);
		}
		
		// 保证金为售价(万元)的十分之一, 最高20000元
		double  guarantee = Double.valueOf(sourceCarResultList.getPrice_siglesale())*10000/10;
		
		// The pattern keeps exactly two decimal places, so 15000.0 prints as "15000.00".
		DecimalFormat df = new DecimalFormat("#####0.00");
		
		// The cap applies only above 20000: a price of "25" gives 25000, so "20000元" is shown.
		// Exactly 20000.0 takes the else branch and shows "20000.00".
		if(guarantee > 20000) {
			guarantees.setText("20000元");
		} else {
			guarantees.setText(df.format(guarantee));
		}
		
		// actual_payment copies the deposit text just set, so the two views always match.
		actual_payment.setText(guarantees.getText());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back: finish(); 
			break;
		case R.id.affirm: 
			// encry signs uid plus username plus a fixed suffix with MD5. Only the explanation
			// text is passed through Uri.encode.
			url = "http://api.autotrade.example/api.php?c=Order&a=createorder&id="+uid+"&encry="+ MD5Utils.getMd5Value(uid+username+"SIGN_SALT_PLACEHOLDER")+"&autoid="+sourceCarResultList.getId()+"&bcsm="+Uri.encode(explain.getText().toString());
			sendInfoToService(url);
			break;
		}
	}
	
	/**
	 * 提交订单
	 * 
	 * @param url
	 */
	private void sendInfoToService(String url) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only status 200 opens OrderActivity, and other success codes do nothing. This
				// screen is left open in both cases.
				if(statusCode == 200) {
					startActivity(new Intent(GuaranteeCarActivity.this, OrderActivity.class));
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Failures only show a message, so the user can press affirm again.
				Tools.showMsg(GuaranteeCarActivity.this, "请检查网络设置!");

			}
		});
	}
	
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records every URI already faded in. The synchronized wrapper makes each contains and add
		 * call run under one lock.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate, so the URI is not recorded and can still
			// fade in on a later load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI seen before is drawn without animation; for example, loading the same
				// picture a second time skips the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
