/*
 * Lists the current user's special-sale cars (isspecsale=1, status=1) in a pull-to-refresh list,
 * and opens the details screen for a tapped car. The flow matches the sold-cars screen: onCreate
 * clears the static list and calls setData, which builds the request URL. getSourceCars fetches
 * the reply, appends its cars and creates or refreshes the adapter. One difference: a reply with
 * response 1 also empties the list, so the screen is left blank instead of keeping old rows.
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
import com.car.dealer.source.car.adapter.SpecialCarsAdapter;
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

public class SpecialCarsActivity extends BaseActivity {

	private LinearLayout ll_back;
	/**
	 * Static and shared with every instance of this screen. The adapter shows this same object, so
	 * it must be cleared before each full reload.
	 */
	public static List<SourceCarResultList> lists = new ArrayList<SourceCarResultList>();

	private ListView listView;
	private PullToRefreshListView lv_car_source;
	private Gson gson = new Gson();
	private String cid;
	private int chosen;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private LinearLayout layout;

	private String uid;
	/**
	 * Built on the first reply with response 0 and reused afterwards. It stays null if every reply
	 * so far has failed or carried response 1.
	 */
	private SpecialCarsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_sale_car_source);
		initView();
		addListener();
		// Removes rows left from an earlier visit before the first fetch, since the static list
		// survives the activity.
		lists.clear();
		setData();
	}

	private void initView() {
		lv_car_source = (PullToRefreshListView) findViewById(R.id.lv_car_source);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_car_source.setMode(PullToRefreshBase.Mode.BOTH);
		lv_car_source
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down and pulling up both reload from scratch: clear, redraw
						// empty, then call setData again.
						lists.clear();
						if (adapter != null) {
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
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent(SpecialCarsActivity.this,CarDetailsActivity.class);
				// the pull-to-refresh list puts a header row at position 0
				String lastSourceCarResultListModel = gson.toJson(lists.get(position - 1), SourceCarResultList.class);
				intent.putExtra("SourceCarResultListModel", lastSourceCarResultListModel);
				// true tells the details screen the car came from the special-sale list.
				intent.putExtra("is_from_special", true);
				startActivity(intent);
			}
		});
	}

	public void setData(){

		uid = SavePreferences.getUDate(this, "uid");
		// The uid from preferences goes in a parameter named userid here, not uid as on the
		// sold-cars request.
		String url = "http://appapi.dealerhub.example/api.php?c=auto&a=getautolistbyspec&isspecsale=1&userid="
				+ uid
				+ "&status=1";

		getSourceCars(url);
	}

	private void getSourceCars(String url) {

		LogUtil.i("url", "SpecialCarsActivity---url=" + url);

		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				// Replies with any status other than 200 are ignored, including stopping the
				// refresh indicator.
				if (statusCode == 200) {

					LogUtil.i("hck",res);
					Type type = new TypeToken<SourceCarResult_>() {
					}.getType();
					SourceCarResult_ sourceCarResult = gson.fromJson(res,type);
					// Response 0 appends the returned cars. On later replies the existing adapter
					// is given the same list through changeData, so it redraws without being
					// replaced.
					if (sourceCarResult.getResponse() == 0) {
						List<SourceCarResultList> tmpList = new ArrayList<SourceCarResultList>();
						tmpList = sourceCarResult.getList();
						for(int i = 0 ;i< tmpList.size() ; i++){
							lists.add(tmpList.get(i));
						}
						if(adapter != null){
							adapter.changeData(lists);
						}else{
							adapter = new SpecialCarsAdapter(
									SpecialCarsActivity.this,lists);
							listView.setAdapter(adapter);
						}
					}else if(sourceCarResult.getResponse() == 1){
						Tools.showMsg(SpecialCarsActivity.this, sourceCarResult.getMessage());
						// Empties the list only when an adapter already exists; before the first
						// successful reply there is nothing on screen to clear.
						if(adapter != null){
							lists.clear();
							adapter.changeData(lists);
						}
						lv_car_source.onRefreshComplete();
						return;
					}
					lv_car_source.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				// A failed request shows a network prompt and ends the pull animation, but leaves
				// the list as it was.
				Tools.showMsg(SpecialCarsActivity.this, "请检查网络设置!");
				lv_car_source.onRefreshComplete();
			}
		});
	}
}
