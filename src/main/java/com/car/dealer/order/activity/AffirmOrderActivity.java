/*
 * Lets the user confirm an order. onCreate inflates the layout, binds views and listeners, then
 * setData fills in today's date and the price and deposit passed in the Intent. Either confirm
 * button builds the same GET request with the stored uid, a signature, the order id, status 2, the
 * transfer date and the edited price, and sendInfoToService sends it. The screen closes on any
 * success response and stays open with a network message on failure.
 */
package com.car.dealer.order.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.utils.MD5Utils;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class AffirmOrderActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private LinearLayout btn_back;
	private TextView tv_affirm,tv_transfer_time,bail_bond,bottom_affirm;
	private EditText confirmed_price;
	private Gson gson = new Gson();
	private String uid;
	private String username;
	private RelativeLayout rl_select_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView must run before addListener and setData, because both use
		// the fields it assigns.
		setContentView(R.layout.activity_order_affirm);
		initView();
		addListener();
		setData();
	}
	
	private void initView() {
		btn_back = (LinearLayout)findViewById(R.id.btn_back);
		tv_affirm = (TextView)findViewById(R.id.tv_affirm);
		confirmed_price = (EditText)findViewById(R.id.confirmed_price);
		bail_bond = (TextView)findViewById(R.id.bail_bond);
		tv_transfer_time = (TextView)findViewById(R.id.tv_transfer_time);
		rl_select_time = (RelativeLayout)findViewById(R.id.rl_select_time);
		bottom_affirm = (TextView)findViewById(R.id.bottom_affirm);
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		tv_affirm.setOnClickListener(this);
		rl_select_time.setOnClickListener(this);
		bottom_affirm.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setData() {
		// uid and username are read once here and reused in every request signature built in
		// onClick.
		uid = SavePreferences.getUDate(AffirmOrderActivity.this, "uid");
		username = SavePreferences.getUDate(AffirmOrderActivity.this, "userName");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		// Defaults the transfer date to today in yyyy-MM-dd form. The request later sends whatever
		// text this TextView holds at click time.
		String  date = sDateFormat.format(new Date()); 
		tv_transfer_time.setText(date);
		// Both extras are shown as given, and a missing extra passes null from getStringExtra to
		// setText.
		confirmed_price.setText(getIntent().getStringExtra("confirmed_price"));
		bail_bond.setText(getIntent().getStringExtra("bail_bond"));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back: finish(); 
			break;
		case R.id.tv_affirm: 
			// encry is the MD5 of uid, username and a fixed suffix. Only the price goes through
			// Uri.encode, while the date and ids are appended as they are.
			String url = "http://api.autotrade.example/api.php?c=Order&a=upd&id="+uid+"&encry="+ MD5Utils.getMd5Value(uid+username+"SIGN_SALT_PLACEHOLDER")+"&oid="+getIntent().getStringExtra("oid")+"&status=2&ghsj="+tv_transfer_time.getText()+"&zzcjj="+Uri.encode(confirmed_price.getText().toString());
			sendInfoToService(url, 2);
			break;
		// Only the TextView is handed to Tools.datePicker. Whatever text it holds is read back
		// when a confirm button is pressed.
		case R.id.rl_select_time: Tools.datePicker(AffirmOrderActivity.this, tv_transfer_time);
			break;
		case R.id.bottom_affirm:
			String url1 = "http://api.autotrade.example/api.php?c=Order&a=upd&id="+uid+"&encry="+ MD5Utils.getMd5Value(uid+username+"SIGN_SALT_PLACEHOLDER")+"&oid="+getIntent().getStringExtra("oid")+"&status=2&ghsj="+tv_transfer_time.getText()+"&zzcjj="+Uri.encode(confirmed_price.getText().toString());
			sendInfoToService(url1, 2);
			break;
		}
	}
	
	/**
	 * 提交订单确认信息
	 * 
	 * @param url
	 */
	private void sendInfoToService(String url, final int flag) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				// Any success callback closes the screen. The response body is only printed and is
				// never checked.
				finish();

			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Tools.showMsg(AffirmOrderActivity.this, "请检查网络设置!");

			}
		});
	}
	
}
