/*
 * Lists the user's favorite cars page by page and opens a detail screen for a tapped row. The
 * first page loads once from onCreate, not on resume. Pull-down resets page to 1 and clears lists,
 * while pull-up increments page and appends the next page's rows after those already shown. The
 * shared state is the page counter, the lists backing the adapter, and carResultLists, which holds
 * the rows of the last successful response and gates pull-up. The adapter is built on the first
 * successful response and later given the grown list through changeData.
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
import com.car.dealer.source.car.adapter.CollotCarsAdapter;
import com.car.dealer.source.car.entity.SourceCarResult;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollectCarsActivity extends BaseActivity {

	private Gson gson = new Gson();
	private LinearLayout ll_back;

	/**
	 * Null until a response with code 0 assigns it. While it is null, pull-up sends no request and
	 * reports that everything is loaded.
	 */
	private List<SourceCarResultList> carResultLists;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private int chosen;

	private PullToRefreshListView lv_car_source;
	public  List<SourceCarResultList> lists = new ArrayList<>();
	private ListView listView;
	private LinearLayout layout;
	private CollotCarsAdapter adapter;
	private String uid, cid;
	/**
	 * 1-based page number sent with each request. For example, after the first load and two
	 * pull-ups it is 3, and lists holds pages 1 to 3 in order.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_car_source);
		initView();
		addListener();
		// The first load starts from an empty list; after this, lists is cleared only on
		// pull-down.
		lists.clear();
		setData();
	}

	private void initView() {
		// uid is read once here, so every page request from this screen uses the same value.
		uid = SavePreferences.getUDate(this, "uid");
		lv_car_source = (PullToRefreshListView) findViewById(R.id.lv_car_source);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_car_source.setMode(Mode.BOTH);
		lv_car_source.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                lv_car_source.setMode(Mode.BOTH);
                // Resetting page together with clearing lists makes the next response become page
                // 1 of a fresh list.
                page = 1;
                setData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lv_car_source.setMode(Mode.BOTH);
                if (carResultLists == null) {
                    Tools.showMsg(CollectCarsActivity.this, "数据已全部加载完毕");
                    lv_car_source.onRefreshComplete();
                } else {
                    // Incremented before setData so the URL asks for the following page, for
                    // example page=2 after the first load. Its rows are appended rather than
                    // replacing the list.
                    page++;
                    setData();
                }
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(CollectCarsActivity.this, CarDetailsActivity.class);
				// the pull-to-refresh header takes position 0
				String SourceCarResultListModel = gson.toJson(lists.get(position - 1), SourceCarResultList.class);
				intent.putExtra("SourceCarResultListModel", SourceCarResultListModel);
				startActivity(intent);
			}
		});
	}


	public void setData() {
		String url = "http://appapi.cardealer.example/api.php?m=api&c=favorite&a=getallfavorite&uid=" + uid + "&page=" + page;
		getSourceCars(url);
	}

	private void getSourceCars(String url) {
		LogUtil.i("url", "SpecialCarsActivity---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				Tools.showMsg(CollectCarsActivity.this, "请检查网络设置!");
				lv_car_source.onRefreshComplete();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<SourceCarResult>() {
					}.getType();
					SourceCarResult result = gson.fromJson(responseString,
							type);
					// Code 0 replaces carResultLists with this page's rows and appends them to
					// lists, so lists grows by one page for each successful pull-up.
					if (result.getResponse() == 0) {
						carResultLists = new ArrayList<>();
						carResultLists = result.getList();
						for (int i = 0; i < carResultLists.size(); i++) {
							lists.add(carResultLists.get(i));
						}
						if (adapter != null) {
							adapter.changeData(lists);
						} else {
							adapter = new CollotCarsAdapter(CollectCarsActivity.this, lists);
							listView.setAdapter(adapter);
						}
					} else if (result.getResponse() == 1) {
						String MSG = result.getMessage();
						Tools.showMsg(CollectCarsActivity.this, MSG);
						lv_car_source.onRefreshComplete();
						return;
					}
					lv_car_source.onRefreshComplete();

				}
			}
		});
	}
}
