/*
 * Shows the signed-in user's cars for one fixed status in a pull-to-refresh list and opens a car's
 * details when a row is tapped. onResume and both pull gestures empty the shared static list and
 * call setData. setData builds the request URL from the stored uid and getSourceCars fetches and
 * parses it. Parsed cars are appended to the list, and the adapter is created on the first success
 * or handed the list afterwards.
 */
package com.car.dealer.source.car.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.CarDetailsActivity;
import com.car.dealer.source.car.adapter.XiajiaCarsAdapter;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.source.car.entity.SourceCarResult_;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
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

public class XiajiaCarsActivity extends BaseActivity {

	private PullToRefreshListView lv_car_source;
	private LinearLayout ll_back,layout;
	private Gson gson = new Gson();
	private String uid;
	/**
	 * Static, so the same list outlives this activity instance and is the one the adapter is built
	 * on; every reload clears it first so rows are not appended twice.
	 */
	public static List<SourceCarResultList> lists = new ArrayList<SourceCarResultList>();
	private XiajiaCarsAdapter adapter;
	private ListView listView;
	private String cid;
	
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private int chosen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiajia_car_source);
		initView();
		addListener();
	}

	private void initView() {
		lv_car_source = (PullToRefreshListView) findViewById(R.id.lv_car_source);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// BOTH enables pull-down and pull-up, and both gestures reload the whole list from the
		// start rather than paging.
		lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
		lv_car_source.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The adapter is told right after clearing so the ListView never lays out against
				// a count the list no longer has while the request is pending.
				lists.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
				setData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
				lists.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				setData();
			}

		});
		listView = lv_car_source.getRefreshableView();
	}

	private void addListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//跳转到车辆详情
				Intent intent = new Intent(XiajiaCarsActivity.this,CarDetailsActivity.class);
				// Row positions in the refreshable ListView count the pull-to-refresh header
				// first, so tapped position 1 maps to lists index 0.
				String sourceCarInfo = gson.toJson(lists.get(arg2-1), SourceCarResultList.class);
				intent.putExtra("SourceCarResultListModel", sourceCarInfo);
				intent.putExtra("is_from_special", false);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes back to the front, e.g. after returning from the
		// details screen.
		lists.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setData();
	}

	public void setData() {
		// The uid is read from preferences on every call, so a change of account is picked up on
		// the next reload.
		uid = SavePreferences.getUDate(this, "uid");
		// Sent unchanged as the status query parameter; this screen never varies it.
		String status="3";
		String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautolistbystatus&uid=" + uid
				+ "&status=" + status;
		getSourceCars(url);
	}

	private void getSourceCars(String url) {
		LogUtil.i("url", "XiajiaCars---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Tools.showMsg(XiajiaCarsActivity.this, "请检查网络设置!");
				lv_car_source.onRefreshComplete();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					LogUtil.i("hck", arg2);
					Type type = new TypeToken<SourceCarResult_>() {
					}.getType();
					// Gson maps the whole body onto SourceCarResult_, whose response code and list
					// drive the branches below.
					SourceCarResult_ results = gson.fromJson(arg2, type);
					if (results.getResponse() == 0) {
						List<SourceCarResultList> list = new ArrayList<SourceCarResultList>();
						list = results.getList();
						for (int i = 0; i < list.size(); i++) {
							lists.add(list.get(i));
						}
						// The adapter is built once on the first successful load; later loads pass
						// the same static list back through changeData.
						if (adapter != null) {
							adapter.changeData(lists);
						} else {
							adapter = new XiajiaCarsAdapter(
									XiajiaCarsActivity.this, lists);
							listView.setAdapter(adapter);
						}
					}else if(results.getResponse()==1){
						String message = results.getMessage();
						Tools.showMsg(XiajiaCarsActivity.this, message);
						lv_car_source.onRefreshComplete();
						return;
					}
					lv_car_source.onRefreshComplete();
				}
			}

		});
	}
}
