/*
 * Lists purchase requests in a pull-to-refresh list, choosing the query from the intent's type
 * extra: friends, same city, other city or the user's own. onCreate binds views, then setData
 * reads the type and stored uid, builds a comma-joined friend ID string from the contact list and
 * starts the first load. loadPurchases picks the title and endpoint for the current page, and
 * getPurchases parses the JSON and appends rows to lists, which the single PurchaseAdapter
 * displays. Pulling down resets the page and the rows, pulling up asks for the next page, and
 * reaching the last page turns off pull-up until the next pull-down.
 */
package com.car.dealer.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.purchase.adapter.PurchaseAdapter;
import com.car.dealer.purchase.model.PurchaseDynamicModel;
import com.car.dealer.purchase.model.PurchaseModel;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @description 求购列表界面
 */
public class DymanicPurchaseActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView dymanic_nav_title;
	private ListView listView;
	private Gson gson = new Gson();
	private LinearLayout ll_back;
	private Button btn_fb_purchase;
	private RelativeLayout purchase_tc, purchase_yd, purchase_wd, purchase_py;
	private Map<String, User> users;
	private StringBuilder userString;
	private List<User> contactList = new ArrayList<User>();
	/**
	 * Last parsed response, overwritten by each status-200 reply.
	 */
	private PurchaseModel purchaseModel;// 缓存数据
	private PurchaseAdapter purchaseAdapter;
	private int screenWidth;
	private List<PurchaseDynamicModel> list;
	/**
	 * Rows from every page loaded since the last pull-down; the adapter holds this same list, so
	 * it is cleared and appended in place rather than replaced.
	 */
	private List<PurchaseDynamicModel> lists = new ArrayList<PurchaseDynamicModel>();
	private PullToRefreshListView dynamic_listview;// 动态下拉刷新
	/**
	 * Page number sent as the p parameter, starting at 1.
	 */
	private int page = 1;// 页码
	private String type = null;// 区分好友 同城 异地 我的
	private String uid = null;// 登陆帐号ID
	/**
	 * Comma-joined friend IDs with the trailing comma cut, e.g. contacts with IDs 5 and 9 give
	 * "5,9"; stays null when there are no contacts.
	 */
	private String userId = null;// 用户好友 ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_dynamic_activity);
		initView();
		setData();

	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 标题
		dymanic_nav_title = (TextView) findViewById(R.id.dymanic_nav_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_fb_purchase = (Button) findViewById(R.id.btn_fb_purchase);
		ll_back.setOnClickListener(this);
		btn_fb_purchase.setOnClickListener(this);

		// 动态
		dynamic_listview = (PullToRefreshListView) findViewById(R.id.dynamic_listview);
		// 设置PullToRefreshListView上提加载时的加载提示
		dynamic_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down empties lists and notifies the adapter before requesting page 1, so old rows
		// vanish at once; the mode is set back to BOTH because the last-page check in getPurchases
		// may have switched it to PULL_FROM_START.
		dynamic_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				lists.clear();
				if (purchaseAdapter != null) {
					purchaseAdapter.notifyDataSetChanged();
				}
				loadPurchases(type);// 默认
				dynamic_listview.setMode(PullToRefreshBase.Mode.BOTH);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				dynamic_listview.setMode(PullToRefreshBase.Mode.BOTH);
				// The next page is requested and its rows are appended to lists in getPurchases.
				page++;
				loadPurchases(type);// 默认
			}
		});
		listView = dynamic_listview.getRefreshableView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_fb_purchase:
			startActivity(new Intent(DymanicPurchaseActivity.this,
					FabuQiugouActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * 设置调用数据
	 */
	public void setData() {

		// May be null when no extra was passed, which sends loadPurchases to its default friends
		// query.
		type = getIntent().getStringExtra("type");
		uid = SavePreferences.getUDate(DymanicPurchaseActivity.this, "uid");
		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// The reduced width is handed to PurchaseAdapter when it is created.
		screenWidth = screenWidth - 165;
		// Must run before the userId step below, because it rebuilds userString.
		getContactList();
		// An empty builder gives "", leaving userId null; otherwise the last character, the
		// trailing comma, is removed.
		String user = userString + "";
		if (!user.equals("")) {
			// 去掉末尾的逗号
			userId = user.substring(0, user.length() - 1);
		}
		loadPurchases(type);// 默认

	}

	private void loadPurchases(String type) {

		// A null or empty type uses the friends query without uid; a non-empty value matching none
		// of the four codes sends no request and leaves the title unchanged.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("hy")) {
				dymanic_nav_title.setText("好友求购");
				getPurchases("http://appapi.cardealer.example/api.php?c=Purchase&a=sel_du&ids="
						+ userId + "&p=" + page+"&uid="+uid);
			} else if (type.equals("tc")) {
				dymanic_nav_title.setText("同城求购");
				getPurchases("http://appapi.cardealer.example/api.php?c=Purchase&a=sel_tcfb&uid="
						+ uid + "&p=" + page);
			} else if (type.equals("yd")) {
				dymanic_nav_title.setText("异地求购");
				getPurchases("http://appapi.cardealer.example/api.php?c=Purchase&a=sel_notcfb&uid="
						+ uid + "&p=" + page);
			} else if (type.equals("wd")) {
				dymanic_nav_title.setText("我的求购");
				getPurchases("http://appapi.cardealer.example/api.php?c=Purchase&a=sel_fb&uid="
						+ uid + "&p=" + page);
			}
		} else {
			getPurchases("http://appapi.cardealer.example/api.php?c=Purchase&a=sel_du&ids=" + userId
					+ "&p=" + page);
		}

	}

	/**
	 * 获取好友ID
	 * 
	 * @return
	 */
	private List<User> getContactList() {
		contactList.clear();
		List<User> users1 = new ArrayList<User>();
		userString = new StringBuilder();
		Map<String, User> users = DemoApplication.getInstance().getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// Entries keyed item_new_friends and item_groups are skipped, so only contacts add
			// their ID and a comma to userString.
			if (!(entry.getKey().equals("item_new_friends") || entry
					.getKey().equals("item_groups"))) {
				User user = entry.getValue();
				LogUtil.i("info", "user=" + user);
				userString.append(user.getID() + ",");// 获取ID
				users1.add(entry.getValue());
			}
		}
		return users1;
	}

	/**
	 * @description 获取求购列表
	 * 
	 * @param url
	 *            http get url
	 */

	private void getPurchases(String url) {
		LogUtil.i("url", "SoldCars---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only status 200 is parsed; any other success code leaves the refresh indicator
				// running.
				if (statusCode == 200) {
					Type type = new TypeToken<PurchaseModel>() {
					}.getType();
					// Either error or response equal to 1 means no rows: a message is shown, the
					// indicator stops and lists keeps its rows.
					purchaseModel = gson.fromJson(responseString, type);
					// 无数据
					if (purchaseModel.getError() == 1 || purchaseModel.getResponse() == 1) {
						Tools.showMsg(DymanicPurchaseActivity.this, "暂无数据");
						dynamic_listview.onRefreshComplete();
						// 有数据
					} else {
						list = purchaseModel.getList();
						// Appended, not replaced, so pages build on each other; only the pull-down
						// handler clears lists.
						lists.addAll(list);

						// 尚未设置adapter则创建
						if (purchaseAdapter == null) {
							// Created once, on the first reply with rows, and bound to the inner
							// ListView; later loads only notify it because it shares the lists
							// instance.
							purchaseAdapter = new PurchaseAdapter(
									DymanicPurchaseActivity.this, lists,
									screenWidth);
							listView.setAdapter(purchaseAdapter);
						} else {
							purchaseAdapter.notifyDataSetChanged();
						}
						// After stopping the indicator, the response's getCount_p and getP values
						// are compared; equal values, e.g. both "3", mark the last page, so
						// pull-up is disabled by switching to PULL_FROM_START.
						dynamic_listview.onRefreshComplete();
						// 判断加载到最后一页
						if (purchaseModel.getCount().getCount_p().equals(purchaseModel.getCount()
								.getP())) {
							// 设置PullToRefreshListView上提加载时的加载提示
							dynamic_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							Tools.showMsg(DymanicPurchaseActivity.this,
									"数据已全部加载完毕");
						}
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request only stops the indicator and shows a network hint; page keeps
				// any increment made by the pull-up.
				dynamic_listview.onRefreshComplete();
				Tools.showMsg(DymanicPurchaseActivity.this, "请检查网络设置!");
			}

		});
	}

}
