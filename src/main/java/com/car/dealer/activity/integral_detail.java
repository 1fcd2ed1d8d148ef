/*
 * Fetches and lists the signed-in user's points records. init reads the stored uid, builds a GET
 * URL with it and hands it to sendInfoToService. The response callback parses the JSON with Gson
 * into IntegralDetailResult and, when the response code is 0, binds the returned entries to the
 * ListView through IntegralDetailAdapter. A response code of 1 shows the server's message instead,
 * and a transport failure shows a network hint.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.car.dealer.integral.entity.IntegralDetailResult;
import com.car.dealer.integral.entity.IntegralDetailResultList;
import com.car.dealer.intergal.adapter.IntegralDetailAdapter;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class integral_detail extends BaseActivity {

	private ListView lv_jf_detail;
	private IntegralDetailAdapter integralDetailAdapter;
	private List<IntegralDetailResultList> list;
	private Gson gson = new Gson();

	private LinearLayout ll_back;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integra_detail_activity);
		init();

	}

	/**
	 * 初始化方法
	 */
	private void init() {
		lv_jf_detail = (ListView) findViewById(R.id.lv_jf_detail);
		list = new ArrayList<IntegralDetailResultList>();
		// 回退
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 // The stored uid is appended to the query string as it is; nothing here checks for a
		 // missing value.
		 uid = SavePreferences.getUDate(this, "uid");

		String url = "http://appapi.dealer.example/api.php?c=Integral&a=get_list&uid=" + uid;
		sendInfoToService(url);
	}

	/**
	 * 积分明细接口
	 * 
	 * @param url
	 */
	private void sendInfoToService(String url) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, String response) {
				// Only HTTP 200 is handled; any other status reaching onSuccess leaves the screen
				// unchanged.
				if (status == 200) {
					
					LogUtil.i("hck", response);
					// 利用Gson 第三方框架解析json
					Type type = new TypeToken<IntegralDetailResult>() {
					}.getType();
					IntegralDetailResult result = gson.fromJson(response, type);

					if (result.getResponse() == 0) {
						// 成功
						list = result.getList();
						if (list!=null) {
							integralDetailAdapter = new IntegralDetailAdapter(integral_detail.this,list);
							lv_jf_detail.setAdapter(integralDetailAdapter);
						}
						

					} else if (result.getResponse() == 1) {
						// 失败
						String message = result.getMessage();
						Tools.showMsg(integral_detail.this, message);
					}
				}
			}

			public void onFailure(int status, Header[] headers,
					String responseString, Throwable throwalb) {
				// 请检查网络设置!
				Tools.showMsg(integral_detail.this, "请检查网络设置!");

			}

			public void onFinish() {

			}
		});
	}

}
