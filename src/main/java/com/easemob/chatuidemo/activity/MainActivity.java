/*
 * Hosts the five bottom tabs, each backed by one fragment created once in onCreate and afterwards
 * only hidden or shown. Public static fields hold search conditions and a red-packet flag that
 * other screens can set and read; onResume refreshes that flag from the server on every return to
 * this screen.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.car.dealer.activity.ChitchatFragment;
import com.car.dealer.activity.MainPageFragment;
import com.car.dealer.activity.SpecialCarFragment;
import com.car.dealer.activity.StockFragment;
import com.easemob.model.HongbaoYueInfoResult;
import com.easemob.untils.Const;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 主页面：底部五个标签 首页、特卖、库存、洽谈、我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/** 条件搜车的条件，由SearchCarConditionActivity写入 */
	public static String brandID;
	public static String seriesID;
	public static String leftThumbIndex;
	public static String rightThumbIndex;
	public static String priceID;
	public static String provinceid;
	public static String cityid;
	public static int timeString;
	/** 是否有红包 */
	public static boolean ishasehongbao;

	private Button[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 until the first showTab, so no fragment is hidden on the first switch.
	 */
	private int currentTabIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// tabs and fragments are parallel arrays: the button at index i shows the fragment at
		// index i.
		tabs = new Button[] { (Button) findViewById(R.id.btn_mainpage), (Button) findViewById(R.id.btn_sale),
				(Button) findViewById(R.id.btn_source), (Button) findViewById(R.id.btn_chitchat),
				(Button) findViewById(R.id.btn_setting) };
		fragments = new Fragment[] { new MainPageFragment(), new SpecialCarFragment(), new StockFragment(), new ChitchatFragment(),
				new MyInfoFragment() };
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 是否有未查看的红包
		HttpUtil.get(Const.FAHONGBAO + SavePreferences.getUDate(this, "uid"), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HongbaoYueInfoResult result = new Gson().fromJson(responseString, HongbaoYueInfoResult.class);
				// True only when the response code is 0 and count parses to a positive number; a
				// count of "0" leaves it false.
				ishasehongbao = result.getResponse() == 0 && Integer.parseInt(result.getList().getCount()) > 0;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Re-tapping the current tab does nothing.
		if (index == currentTabIndex) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		// 页面一直保留，切换时只隐藏和显示
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTabIndex >= 0) {
			transaction.hide(fragments[currentTabIndex]);
		}
		// A fragment is added to the container on its first visit only; later visits just show it
		// again, keeping its state.
		if (!fragments[index].isAdded()) {
			transaction.add(R.id.fragment_container, fragments[index]);
		}
		transaction.show(fragments[index]).commit();
		// Recorded after commit so the next switch knows which fragment to hide.
		currentTabIndex = index;
	}
}
