/*
 * Turns one car into a special-sale listing. The user enters a special price, picks a 3- or 5-day
 * period and may add a description. onCreate reads the car id and its two prices from the
 * launching Intent, and the prices are shown with a 万元 suffix. Tapping confirm runs check first,
 * and only if that passes does turnToSpecial build the request and hand it to sendInfoToService. A
 * reply with response 0 opens the special-sale list and closes this screen; any other reply leaves
 * the user here to correct the input.
 */
package com.car.dealer.source.car.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.source.car.entity.UpdateCarInfoResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.apache.http.Header;

public class TurnToSpecialActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView tv_sure;
	private TextView tv_deal_price_unit;
	private TextView tv_buy_price_unit;
	private EditText et_special_selling;
	private Gson gson = new Gson();
	/**
	 * Sale price as passed in the Intent; it may be null. It is the upper limit that check applies
	 * to the special price.
	 */
	private String siglePrice;
	private String wholePrice;
	/**
	 * Parsed copies of siglePrice and specialPrice, filled only when check compares them.
	 */
	private float Lprice;
	private float Tprice;
	private TextView tv_special_selling_time_price;
	private String specialPrice;
	private String cid;
	private String specialDescript;
	private EditText et_special_descript;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_to_special_selling);
		// cid, siglePrice and wholePrice are read before initView, because initView writes both
		// prices into their labels.
		cid = getIntent().getStringExtra("cid");
		siglePrice = getIntent().getStringExtra("siglePrice");
		wholePrice = getIntent().getStringExtra("wholePrice");
		initView();
		addListener();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_deal_price_unit = (TextView) findViewById(R.id.tv_deal_price_unit);
		tv_deal_price_unit.setText(siglePrice + "万元");
		tv_buy_price_unit = (TextView) findViewById(R.id.tv_buy_price_unit);
		tv_buy_price_unit.setText(wholePrice + "万元");
		tv_special_selling_time_price = (TextView) findViewById(R.id.tv_special_selling_time_price);
		et_special_selling = (EditText) findViewById(R.id.et_special_price);
		et_special_descript = (EditText) findViewById(R.id.et_special_descript);
	}

	private void addListener() {
		ll_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_special_selling_time_price.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_sure:
				// The request is sent only after check returns true; every failed check has
				// already shown its own message.
				if(check()){
					turnToSpecial();
				}
				break;
			case R.id.tv_special_selling_time_price:
				View layout = LayoutInflater.from(TurnToSpecialActivity.this).inflate(
						R.layout.item_dialog2, null);
				RelativeLayout rl_xiangce = (RelativeLayout) layout
						.findViewById(R.id.rl_xiangce);
				RelativeLayout rl_xiangji = (RelativeLayout) layout
						.findViewById(R.id.rl_xiangji);
				DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
				int popWidth = dm.widthPixels;
				// The popup spans the full screen width and is three item heights tall, dropping
				// down below the tapped label.
				int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 3;
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				// Focusable and outside-touchable with a background set, so a touch outside the
				// popup closes it.
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(v);
				// The two rows write either 3天 or 5天 into the label and dismiss the popup.
				// turnToSpecial later reads the number back out of that text.
				rl_xiangce.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_special_selling_time_price.setText("3天");
						popupWindow.dismiss();
					}
				});
				rl_xiangji.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_special_selling_time_price.setText("5天");
						popupWindow.dismiss();
					}
				});

				break;
		}
	}

	private boolean check(){
		specialPrice = et_special_selling.getText().toString();
		specialDescript = et_special_descript.getText().toString();
		// Checks run in order: empty, not numeric, no sale price to compare with, then the
		// comparison. The first failure shows its message and returns false.
		if(TextUtils.isEmpty(specialPrice)){
			Tools.showMsg(TurnToSpecialActivity.this, "请输入特卖价");
			return false;
		}else if(!Tools.isNumber(specialPrice)){
			Tools.showMsg(TurnToSpecialActivity.this, "请输入正确的特卖价");
			return false;
		}else if(siglePrice == null){
			// no sale price came with the car, so there is none to compare the special price with
			return true;
		}else{
			Lprice = Float.parseFloat(siglePrice);
			Tprice =  Float.parseFloat(specialPrice);
			// The special price may equal the sale price but not exceed it. For example, with
			// siglePrice "12.5", "13" is rejected and "12.5" passes.
			if(Lprice < Tprice){
				Tools.showMsg(TurnToSpecialActivity.this, "特卖价不能高于销售价");
				return false;
			}
		}
		return true;
	}
	private void turnToSpecial(){

		// Strips the 天 unit so the label "5天" is sent as specsaletime=5.
		String tmp = tv_special_selling_time_price.getText().toString().replace("天", "");
		String urlString = "http://appapi.dealerhub.example/api.php?c=auto&a=modifyauto&autoid="
				+ cid
				+ "&isspecsale=1&price_specsale=" + specialPrice + "&specsaletime=" + tmp;

		// The description is optional and URL-encoded as UTF-8 because it may hold non-ASCII text.
		// If encoding throws, the raw text is appended instead.
		if(!TextUtils.isEmpty(specialDescript)){
			try {
				urlString+= "&specsale=" + URLEncoder.encode(specialDescript, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				urlString+= "&specsale=" + specialDescript;
			}
		}

		sendInfoToService(urlString);

	}

	private void sendInfoToService(String urlString){

		LogUtil.i("url", "==TurnToSpecialActivity==urlString3=" + urlString);
		HttpUtil.get(urlString,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						Tools.showMsg(TurnToSpecialActivity.this, "请检查网络设置!");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						if(statusCode==200){
							Type type = new TypeToken<UpdateCarInfoResult>() {
							}.getType();
							UpdateCarInfoResult carInfoResult = gson
									.fromJson(response, type);
							// The server's message is shown whether or not the change succeeded.
							String message = carInfoResult.getMessage();
							LogUtil.i("message", "===message=" + message);
							Tools.showMsg(TurnToSpecialActivity.this, message);
							// Any non-zero response keeps this screen open so the user can retry.
							if(carInfoResult.getResponse() != 0){
								return;
							}
							// On success it opens the special-sale list, which loads fresh in
							// onCreate, and finishes this screen so Back does not return to the
							// form.
							Intent intent = new Intent(TurnToSpecialActivity.this,SpecialCarsActivity.class);
							startActivity(intent);
							finish();
						}
					}
					@Override
					public void onFinish() {
					}
				});

	}
}
