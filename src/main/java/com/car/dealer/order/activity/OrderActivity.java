/*
 * Shows the signed-in user's orders in a pull-to-refresh list with two tabs: flag 1 for the buyers
 * tab and flag 2 for the sellers tab. Every load goes through setData, which builds a GET query
 * from the saved uid and user name, the shared status value and the order type, then hands it to
 * sendInfoToService. The asynchronous reply either replaces list and installs a new
 * OrderListAdapter or shows the empty view. Loads start at creation, on each resume, on either
 * pull gesture, on a tab click and on result code 1, so the same query is often sent more than
 * once.
 */
package com.car.dealer.order.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.order.adapter.OrderListAdapter;
import com.car.dealer.order.entity.OrderDetailsResult;
import com.car.dealer.order.entity.OrderDetailsResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.utils.MD5Utils;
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

public class OrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Rebuilt on every showPopupWindowClassify call, so it only refers to the popup opened most
	 * recently.
	 */
	protected PopupWindow popupWindow;
	private ListView listView;

	private Gson gson = new Gson();

	/**
	 * Holds the rows currently shown. Each successful reply replaces it wholesale, and it becomes
	 * null when the reply carries no list.
	 */
	private List<OrderDetailsResultList> list;

	private PullToRefreshListView lv_order;

	private OrderListAdapter orderListAdapter;

	private String url = null;

	private TextView buyers_order;
	private TextView seller_order;

	private View freeView;
	private TextView empty;
	private View line1, line2;
	private RelativeLayout rl_order_classify;

	private RelativeLayout layout_classify;
	private LinearLayout btn_back;

	/**
	 * Sent as the type parameter and passed to the adapter. It starts at 1 to match the first load
	 * in initView, and the tab clicks switch it between 1 and 2.
	 */
	private int flag = 1;

	/**
	 * Never changed in this class, so every request carries status=99.
	 */
	private int status = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		initView();
		addListener();
	}


	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		rl_order_classify = (RelativeLayout) findViewById(R.id.rl_order_classify);
		freeView = findViewById(R.id.free);
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		buyers_order = (TextView) findViewById(R.id.buyers_order);
		seller_order = (TextView) findViewById(R.id.seller_order);
		empty = (TextView) findViewById(R.id.empty);

		line1 = findViewById(R.id.view2);
		line2 = findViewById(R.id.view3);

		// BOTH enables pull-down and pull-up. Both handlers set it again before reloading.
		lv_order.setMode(PullToRefreshBase.Mode.BOTH);
		lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lv_order.setMode(PullToRefreshBase.Mode.BOTH);
				// Clearing first empties the shown rows until the reply arrives and rebuilds the
				// adapter.
				if (list != null) {
					list.clear();
				}
				setData(flag);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The toast appears only when the last reply had no list. The reload below still
				// runs either way.
				if (null == list) {
					Toast.makeText(OrderActivity.this, "数据全部加载完毕",
							Toast.LENGTH_SHORT).show();
				}
				lv_order.setMode(PullToRefreshBase.Mode.BOTH);
				setData(flag);
			}
		});

		listView = lv_order.getRefreshableView();
		// Starts non-null, so a pull-down before the first reply finds an empty list rather than
		// null.
		list = new ArrayList<OrderDetailsResultList>();
		// The first load uses type 1, which matches the starting value of flag.
		setData(1);
	}

	/**
	 * The parameter hides the field flag, so callers choose the type. For uid "42" and userName
	 * "bob", encry is the MD5 of "42bob" followed by the fixed suffix, and the query ends with
	 * &status=99&uid=42&type=1.
	 */
	public void setData(int flag) {
		String uid = SavePreferences.getUDate(this, "uid");
		String username = SavePreferences.getUDate(this, "userName");
		url = "http://orders.example/api.php" + "?c=Order&a=buy&id=" + uid + "&encry="
				+ MD5Utils.getMd5Value(uid + username + "SALT_PLACEHOLDER") + "&status="
				+ status + "&uid=" + uid + "&type=" + flag;
		sendInfoToService(url);
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		rl_order_classify.setOnClickListener(this);
		buyers_order.setOnClickListener(this);
		seller_order.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_order_classify:
			showPopupWindowClassify(freeView);
			break;
		case R.id.buyers_order:
			// Only one underline is visible at a time, marking the selected tab. flag is stored
			// before reloading so that later refreshes and resumes keep the chosen type.
			line2.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			flag = 1;
			setData(flag);
			break;
		case R.id.seller_order:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			flag = 2;
			setData(flag);
			break;

		default:
			break;
		}

	}

	/**
	 * 属性分类
	 * 
	 * @param parent
	 */
	private void showPopupWindowClassify(final View parent) {
		long delaytime = 0;
		// When the soft input mode is unspecified, the keyboard is hidden and the popup waits 500
		// ms. Otherwise the delay stays 0 and the popup is posted at once.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layout_classify = (RelativeLayout) LayoutInflater.from(
						OrderActivity.this).inflate(R.layout.order_classify,
						null);
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				// 设置每个PopupWindow弹出窗口的高度
				int popWidth = dm.widthPixels;
				// The popup is the full screen width and its height is the Tools.getHeight value
				// minus eight item heights. For example, 1920 − 8 × 96 = 1152 pixels.
				int popHeight = Tools.getHeight(OrderActivity.this)
						- getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight)
						* 8;
				popupWindow = new PopupWindow(layout_classify, popWidth,
						popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();

				// The second call replaces the first. A non-null background, together with the
				// focusable and outside-touchable settings above, lets a touch outside the popup
				// dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);

	}

	@Override
	protected void onResume() {
		// Runs after onCreate as well, so start-up sends the first-page request twice.
		setData(flag);
		super.onResume();
	}

	/*
	 * 关闭键盘
	 */
	private void hideInput() {
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void sendInfoToService(String url) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only status 200 is parsed. Any other success code is dropped without a message.
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<OrderDetailsResult>() {
					}.getType();
					OrderDetailsResult orderDetailsResult = gson.fromJson(
							responseString, type);
					// A response code of 0 means a list may be present and code 1 carries a
					// message. Any other code does nothing.
					if (orderDetailsResult.getResponse() == 0) {
						list = orderDetailsResult.getList();
						if (list != null) {
							lv_order.setVisibility(View.VISIBLE);
							empty.setVisibility(View.GONE);
							// A new adapter is built for every reply and receives the current
							// flag, so a tab change is reflected even though the old adapter is
							// discarded.
							orderListAdapter = new OrderListAdapter(
									OrderActivity.this, list, flag);
							lv_order.setAdapter(orderListAdapter);
							orderListAdapter.notifyDataSetChanged();
							lv_order.onRefreshComplete();
						} else {
							lv_order.setVisibility(View.GONE);
							empty.setVisibility(View.VISIBLE);
							Tools.showMsg(OrderActivity.this, "暂无数据");
							lv_order.onRefreshComplete();
						}
					} else if (orderDetailsResult.getResponse() == 1) {
						String message = orderDetailsResult.getMessage();
						Tools.showMsg(OrderActivity.this, message);
						System.out.println(message);
					}
				}
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the pull indicator always stops,
				// including on non-200 or error replies.
				lv_order.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(OrderActivity.this, "请检查网络设置!");
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored. Result code 1 reloads with type 1 passed directly, leaving the
		// flag field and the selected tab untouched.
		switch (resultCode) {
		case 1:
			setData(resultCode);
			break;

		default:
			break;
		}
	};
}
