/*
 * Shows the user's red-packet balance and the red-packet rules, and links to the payment detail
 * and finance screens. onCreate reads the uid from preferences before setData, because setData
 * builds the balance URL from it. setData starts two independent GET requests, one for the rules
 * and one for the balance. Each handler parses its own result type and updates only its own views,
 * so the two replies may arrive in either order. Both handlers treat response 0 as success and 1
 * as a server message to display.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.redpayment.PaymentActivity;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.finance.FinancePonserActivity;
import com.easemob.chatuidemo.utils.MD5Utils;
import com.easemob.model.HongbaoRuleInfoResult;
import com.easemob.model.HongbaoYueInfoResult;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 我的红包页面
 */
public class WodehongbaoActivity extends BaseActivity{
	private Gson gson = new Gson();
	/**
	 * Read once in onCreate and used only to build the balance URL and its signature.
	 */
	String uid;
	private LinearLayout btn_back;// 返回按钮
	private TextView tv_hb_detail;// 红包余额详情
	private TextView tv_hongbaojine;// 红包金额
	private TextView tv_hongbao_title;//红包规则
	private TextView tv_hongbao_rule_content;//红包规则内容
	private Button btn_use_hongbao;// 使用红包按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodehongbao);
		// Must run before setData, which concatenates uid into the balance URL.
		uid = SavePreferences.getUDate(this, "uid");
		init();
		setData();
	}

	private void init() {
		tv_hb_detail = (TextView) findViewById(R.id.tv_hb_detail);
		tv_hongbaojine = (TextView) findViewById(R.id.tv_hongbaojine);
		tv_hongbao_title = (TextView) findViewById(R.id.tv_hongbao_title);
		tv_hongbao_rule_content = (TextView) findViewById(R.id.tv_hongbao_rule_content);
		tv_hongbaojine = (TextView) findViewById(R.id.tv_hongbaojine);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_use_hongbao = (Button) findViewById(R.id.btn_use_hongbao);
		tv_hb_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(WodehongbaoActivity.this,
						PaymentActivity.class);
				startActivity(intent);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		btn_use_hongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(WodehongbaoActivity.this,
						FinancePonserActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void setData(){
		// yz 为 uid 加盐后的 MD5 校验值
		String balanceUrl = "http://api.wallet.example/api.php?/api.php&c=Red&a=sel_red_count&uid="+uid+"&yz="+MD5Utils.getMd5Value(uid+"YOUR_SIGN_SALT");
		String url="http://api.wallet.example/api.php?/api.php&c=Red&a=sel_red_rule";
		// The requests are not chained; each callback writes to separate views, so neither waits
		// for the other.
		sendInfoToService(url);
		sendBalanceRequest(balanceUrl);
	}
	private void sendInfoToService(String url) {

		LogUtil.i("url", "Stringurl="+url);
		HttpUtil.get(url,
				new TextHttpResponseHandler() {
					// 当服务器传回数据时
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// 判断相应结果的状态码是否为200
						if (statusCode == 200) {
							LogUtil.i("hck", responseString);
							// 用json解析出来
							Type type = new TypeToken<HongbaoRuleInfoResult>() {
							}.getType();
							// getList here returns a single rule object, not a collection. Its
							// name becomes the title and its remark array becomes the body text.
							HongbaoRuleInfoResult ruleResult = gson
									.fromJson(responseString, type);
							// 判断结果是否成功
							if (ruleResult.getResponse() == 0) {
								tv_hongbao_title.setText(ruleResult.getList().getName());
								String[] content;								
								content=ruleResult.getList().getRemark();
								// The text starts with one space and every remark ends with a
								// newline, so remarks {"a","b"} give " a\nb\n".
								String ruleText=" ";
								for(int i=0;i<content.length;i++){
									ruleText+=content[i]+"\n";
								}
								tv_hongbao_rule_content.setText(ruleText);
							} else if (ruleResult.getResponse() == 1) {
								String message = ruleResult.getMessage();
								Tools.showMsg(WodehongbaoActivity.this, message);
							}
						}
					}


					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Both requests show this same message, so a failure of either one looks
						// identical to the user.
						Tools.showMsg(WodehongbaoActivity.this, "请检查网络设置!");
					}

					@Override
					public void onFinish() {
					}
				});
	}

	private void sendBalanceRequest(String url) {

		LogUtil.i("url", "Stringurl="+url);
		HttpUtil.get(url,
				new TextHttpResponseHandler() {
					// 当服务器传回数据时
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// 判断相应结果的状态码是否为200
						if (statusCode == 200) {
							LogUtil.i("hck", responseString);
							// 用json解析出来
							Type type = new TypeToken<HongbaoYueInfoResult>() {
							}.getType();
							HongbaoYueInfoResult balanceResult = gson
									.fromJson(responseString, type);
							// 判断结果是否成功
							if (balanceResult.getResponse() == 0) {
								// Concatenating with "" turns the count into text whatever its
								// type, so a count of 12 shows "12".
								tv_hongbaojine.setText(balanceResult.getList().getCount()+"");
							} else if (balanceResult.getResponse() == 1) {
								String message = balanceResult.getMessage();
								Tools.showMsg(WodehongbaoActivity.this, message);
							}
						}
					}


					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Tools.showMsg(WodehongbaoActivity.this, "请检查网络设置!");
					}

					@Override
					public void onFinish() {
					}
				});
	}
}
