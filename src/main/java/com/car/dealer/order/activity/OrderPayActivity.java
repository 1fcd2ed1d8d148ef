/*
 * Payment confirmation screen that fills five text views from launch-intent extras once in
 * onCreate. Tapping the Alipay row opens PayDemoActivity with four forwarded extras, and the back
 * control closes the screen. Views must be found in initView before addListener and setData use
 * them.
 */
package com.car.dealer.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class OrderPayActivity extends BaseActivity implements View.OnClickListener{

	private Gson gson = new Gson();
	private LinearLayout btn_back;
	private RelativeLayout rl_alipay;
	private TextView tv_noPay;//暂不支付
	private TextView tv_bidPice;
	private TextView tv_bond;
	private TextView tv_color;
	private TextView tv_year;
	private TextView tv_description;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		
		initView();
		// Runs after initView because it calls methods on the fields initView assigns.
		addListener();
		setData();
	}

	
	private void initView() {
		btn_back=(LinearLayout) findViewById(R.id.btn_back);
		tv_bidPice=(TextView) findViewById(R.id.tv_bidPice);
		tv_bond=(TextView) findViewById(R.id.tv_bond);
		tv_color=(TextView) findViewById(R.id.tv_color);
		tv_year=(TextView) findViewById(R.id.tv_year);
		tv_description=(TextView) findViewById(R.id.tv_description);
		tv_title=(TextView) findViewById(R.id.tv_title);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		tv_noPay = (TextView) findViewById(R.id.tv_noPay);
	}
	

	private void addListener() {
		rl_alipay.setOnClickListener(this);
		tv_noPay.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	/**
	 * Extra keys differ from view names. tv_bond shows the "price" extra, the same value later
	 * forwarded as "price" to the payment screen, and tv_bidPice reads "bidPice". tv_description
	 * is not filled here.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setData(){
		tv_bidPice.setText(getIntent().getStringExtra("bidPice"));
		tv_bond.setText(getIntent().getStringExtra("price"));
		tv_color.setText(getIntent().getStringExtra("color"));
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_year.setText(getIntent().getStringExtra("year"));
	}
	
	
	/**
	 * A successful reply is printed and closes this screen regardless of its content. A failure
	 * only shows the network toast.
	 */
	private void sendInfoToService(String url, final int flag) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				OrderPayActivity.this.finish();
			}
			
			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(OrderPayActivity.this, "请检查网络设置!");
			}

		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;// 返回键
		case R.id.rl_alipay:// 去支付
			// Each extra is read again from this screen's own intent at click time. A missing key
			// is forwarded as null rather than skipped.
			Intent intent = new Intent(OrderPayActivity.this,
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
