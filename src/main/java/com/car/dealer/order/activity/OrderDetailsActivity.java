/*
 * Read-only order detail screen that copies string extras from the launching Intent into text
 * views once, in onCreate. initView must run before setData because setData writes into the fields
 * it fills. Only the back control gets a listener. onClick also has a payment case that forwards
 * four extras to PayDemoActivity.
 */
package com.car.dealer.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.PayDemoActivity;
import com.car.dealer.activity.BaseActivity;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout btn_back;
	private TextView order_number;
	private TextView outfactory_time;
	private TextView seller_address;
	private TextView bid_price;
	private TextView seller;
	private TextView buyer_phone;
	private TextView seller_phone;
	private TextView contacts;
	private TextView bond;
	private TextView single_time;
	private TextView buyer_message;
	private TextView auto_color;
	private TextView order_state;
	private ImageView order_pic;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);

		// This order matters: setData dereferences the view fields that initView assigns.
		initView();
		addListener();
		setData();
	}



	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		order_number = (TextView) findViewById(R.id.order_number);
		order_pic = (ImageView) findViewById(R.id.order_pic);
		order_state = (TextView) findViewById(R.id.order_state);
		auto_color = (TextView) findViewById(R.id.auto_color);
		outfactory_time = (TextView) findViewById(R.id.outfactory_time);
		bid_price = (TextView) findViewById(R.id.bid_price);
		single_time = (TextView) findViewById(R.id.single_time);
		buyer_message = (TextView) findViewById(R.id.buyer_message);

		seller = (TextView) findViewById(R.id.seller);
		contacts = (TextView) findViewById(R.id.contacts);
		seller_phone = (TextView) findViewById(R.id.seller_phone);
		seller_address = (TextView) findViewById(R.id.seller_address);

	}

	private void addListener() {
		btn_back.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void setData() {
		// Any missing extra comes back as null, and TextView.setText(null) leaves that field blank
		// rather than failing.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.order_title)).setText(intent.getStringExtra("order_title"));
		order_number.setText(intent.getStringExtra("order_id"));
		order_state.setText(intent.getStringExtra("order_state"));
		auto_color.setText(intent.getStringExtra("auto_color"));
		outfactory_time.setText(intent.getStringExtra("outfactory_time"));
		bid_price.setText(intent.getStringExtra("bid_price"));
		((TextView) findViewById(R.id.bond)).setText(intent.getStringExtra("bond"));
		single_time.setText(intent.getStringExtra("single_time"));
	}

	/**
	 * On any success the body is printed and the screen is closed, whatever the reply contains. On
	 * failure a network toast is shown and the screen stays open.
	 */
	private void sendInfoToService(String url, final int flag) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				OrderDetailsActivity.this.finish();
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(OrderDetailsActivity.this, "请检查网络设置!");
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;// 返回键
		// Copies four extras from this screen's intent to PayDemoActivity under the same keys.
		// Absent ones travel as null.
		case R.id.rl_alipay:// 去支付
			Intent intent = new Intent(OrderDetailsActivity.this,
					PayDemoActivity.class);
			intent.putExtra("Merchandise",getIntent().getStringExtra("Merchandise"));
			intent.putExtra("Description",getIntent().getStringExtra("Description"));
			intent.putExtra("price",getIntent().getStringExtra("price"));
			intent.putExtra("orderId",getIntent().getStringExtra("orderId"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
