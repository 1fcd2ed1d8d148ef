/*
 * Shows one user's car listings in a pull-to-refresh list, loaded by a request keyed by the userId
 * intent extra. Both pull directions clear the shared list and reload the whole set, so nothing is
 * paged or appended. setData tells the adapter the list was emptied, then getSourceCars appends
 * the parsed results, creates or updates SourceCarAdapter1, and ends the refresh indicator.
 * Tapping a row turns that entry into JSON and passes it to CarDetailsActivity.
 */
package com.car.dealer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.source.car.adapter.SourceCarAdapter1;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.source.car.entity.SourceCarResult_;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FriendCarActivity extends BaseActivity {

	private LinearLayout ll_back;
	private LinearLayout layout;
	private PullToRefreshListView lv_car_source;
	private ListView listView;
	private SourceCarAdapter1 adapter;
	/**
	 * Static, so one list is shared by every instance and outlives the activity; onCreate clears
	 * it so entries from an earlier screen are not shown.
	 */
	public static List<SourceCarResultList> lists = new ArrayList<SourceCarResultList>();

	private int chosen;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	private Gson gson = new Gson();
	private String userId;
	
	private TextView activity_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_s_car);
		initView();
		addListener();
		lists.clear();
		setData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		activity_name = (TextView) findViewById(R.id.activity_name);
		userId = getIntent().getStringExtra("userId");
		
		// The flag extra must be exactly the string "true" to change the title; when it is missing
		// or holds any other value, the layout's title stays.
		if(getIntent().getStringExtra("flag")!= null && getIntent().getStringExtra("flag").equals("true") ) activity_name.setText("商家车辆");
		
		lv_car_source = (PullToRefreshListView) findViewById(R.id.lv_car_source);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// BOTH enables pull-down and pull-up gestures, and both handlers below reload the full
		// list.
		lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
		lv_car_source.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter != null)
					adapter.notifyDataSetChanged();
				lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
				lists.clear();
				setData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
				// Pull-up clears the list as well, so it refreshes the same data rather than
				// loading a further page.
				lists.clear();
				setData();
			}
		});
		listView = lv_car_source.getRefreshableView();
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(FriendCarActivity.this, CarDetailsActivity.class);
				// The pull-to-refresh list puts a header row at position 0, so positions are
				// shifted by one; for example, the first car at position 1 maps to lists.get(0).
				SourceCarResultList sourceCarResultList = lists.get(arg2 - 1);
				// The entry travels as a JSON string under SourceCarResultListModel, with
				// is_from_special set to false.
				String json = gson.toJson(sourceCarResultList, SourceCarResultList.class);
				intent.putExtra("SourceCarResultListModel", json);
				intent.putExtra("is_from_special", false);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 */
	public void setData() {
		// The callers have cleared the list: the list view learns of it before the answer comes
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		Log.e("DEV","http://api.cardealer.example/api.php?c=auto&a=soso&userid="+userId);
		// String concatenation turns a missing userId extra into the text null in the query.
		getSourceCars("http://api.cardealer.example/api.php?c=auto&a=soso&userid="+userId);
	}

	/**
	 * 获取车源信息
	 * 
	 * @param url 请求地址
	 */
	private void getSourceCars(String url) {
		LogUtil.i("url", "SoldCars---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// Only HTTP 200 bodies are parsed and applied to the list.
				if (arg0 == 200) {
					LogUtil.i("hck", arg2);
					Type type = new TypeToken<SourceCarResult_>() {}.getType();
					SourceCarResult_ sourceCarResult = gson.fromJson(arg2, type);
					if (sourceCarResult.getResponse() == 0) {
						List<SourceCarResultList> list_ = new ArrayList<SourceCarResultList>();
						list_ = sourceCarResult.getList();
						for (int i = 0; i < list_.size(); i++) {
							// Appends to the list that the caller cleared before the request, so
							// after a single load it holds exactly this response's entries.
							lists.add(list_.get(i));
							System.out.println("*************test***************"+list_.get(i).getSycl_zs());
						}
						// The first successful load creates the adapter over the same static list
						// object; later loads hand the list to changeData.
						if (adapter != null) {
							adapter.changeData(lists);
						} else {
							adapter = new SourceCarAdapter1(FriendCarActivity.this, lists);
							listView.setAdapter(adapter);
						}
					} else if (sourceCarResult.getResponse() == 1) {
						// Response 1 shows the server message, ends the refresh and returns early;
						// other non-zero values skip the list update and fall through to
						// onRefreshComplete below.
						Tools.showMsg(FriendCarActivity.this, sourceCarResult.getMessage());
						lv_car_source.onRefreshComplete();
						return;
					}
					lv_car_source.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int responseCode, Header[] arg1, String arg2, Throwable arg3) {
				// After a network failure the list stays empty, because it was cleared before the
				// request was sent.
				lv_car_source.onRefreshComplete();
				Tools.showMsg(FriendCarActivity.this, "请检查网络设置!");
			}
		});
	}
}
