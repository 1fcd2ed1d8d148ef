/*
 * Fetches a member tool list from the server when created and shows it in a LineGridView through
 * GeneralAdapter; the back row finishes the screen. setData sets the request URL and starts the
 * fetch, and the grid gets its adapter only inside the success callback. If the request fails or
 * the server reports an error, the grid has no adapter.
 */
package com.car.dealer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.car.dealer.adapter.GeneralAdapter;
import com.car.dealer.entity.GeneralResult;
import com.car.dealer.entity.GeneralResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.widget.LineGridView;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * Extends plain Activity, unlike the sibling screens that extend BaseActivity.
 */
public class activity_general extends Activity {

	private LineGridView gv_general;
	private LinearLayout btn_back;
	private String url;
	private Gson gson = new Gson();
	private List<GeneralResultList> list;
	private GeneralAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general);
		// initView must run before setData, because the response callback writes into gv_general.
		initView();
		setData();
		setLisenter();
	}

	private void initView() {
		gv_general = (LineGridView) findViewById(R.id.lineGridView);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
	}

	private void setLisenter() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setData() {
		url = "http://appapi.usedcars.example/api.php?m=api&c=Sysclassdata&a=getdate_two&codename=member_tool";
		getGeneralResultList();
	}

	private List<GeneralResultList> getGeneralResultList() {
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A status other than 200 is ignored, and the grid stays empty.
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<GeneralResult>() {
					}.getType();
					GeneralResult generalResult = gson.fromJson(responseString,
							type);
					// A response value of 0 fills the grid, and 1 shows the server's message. Any
					// other value does nothing.
					if (generalResult.getResponse() == 0) {
						list = generalResult.getList();
						adapter = new GeneralAdapter(list, activity_general.this);
						gv_general.setAdapter(adapter);
					} else if (generalResult.getResponse() == 1) {
						String message = generalResult.getMessage();
						Tools.showMsg(activity_general.this, message);
					}

				}

			}

			// Failures are silent: no message is shown, and the grid stays without an adapter.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

		});
		return list;

	}

}
