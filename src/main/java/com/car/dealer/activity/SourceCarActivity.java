/*
 * Shows a paged, filterable list of car listings fetched from a server, with drop-down popups for
 * price, area, brand and series, model year, and a "more" popup for mileage and sort order. Each
 * popup writes its choice into the string filter fields, clears lists1, resets page to 1 and calls
 * setData. setData builds the query URL and getSourceCars appends the returned page to lists1,
 * which backs the list adapter. Pull-down reloads from page 1 and pull-up asks for the next page.
 * The brand popup fetches in two stages through one handler, and the level field decides whether a
 * response fills the brand column or the series column.
 */
package com.car.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.adapter.ArrayWheelAdapter;
import com.car.dealer.adapter.BrandsAdapter;
import com.car.dealer.adapter.BrandsAdapter1;
import com.car.dealer.adapter.DialogListAdapter;
import com.car.dealer.adapter.FreeDialogListAdapter;
import com.car.dealer.entity.SelectCarBrandResult;
import com.car.dealer.entity.SelectCarBrandResultList;
import com.car.dealer.source.car.adapter.SourceCarAdapter1;
import com.car.dealer.source.car.entity.SourceCarResult;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.ui.OnWheelChangedListener;
import com.car.dealer.ui.WheelView;
import com.car.dealer.utils.CityUtil;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.SPUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.edmodo.rangebar.RangeBar;
import com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class SourceCarActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Shared by the response parsers and by onItemClick, which serializes the tapped listing into
	 * the detail intent.
	 */
	private Gson gson = new Gson();
	// 信息列表
	private List<SourceCarResultList> lists = new ArrayList<SourceCarResultList>();
	// 信息列表显示
	private List<SourceCarResultList> lists1 = new ArrayList<SourceCarResultList>();
	/**
	 * One-based page sent to the server: pull-up adds one, a failed request past page 1 takes one
	 * back, and filter changes reset it to 1.
	 */
	private int page = 1;
	/**
	 * Sort direction by publish time, starting at "desc"; the more popup keeps at most one of
	 * addtime, price_siglesale and credit non-empty after a sort choice.
	 */
	private String addtime = "desc";
	/**
	 * An empty string in this and the following filter fields means no filter; it is still sent,
	 * as an empty query value.
	 */
	private String price_siglesale = "";
	private String credit = "";
	private String provinceid = "";
	private String cityid = "";
	private String brandid = "";
	private String seriesid = "";
	private String moneyid = "";
	private String yearmax = "";
	private String yearmin = "";
	private String rmbmax = "";
	private String rmbmin = "";
	/**
	 * Year range bar thumb indices from 0 to 14, shown and sent as index + 2000, so 14 means 2014;
	 * kept so the popup reopens at the last range.
	 */
	private int leftThumbIndex_cheling = 0;
	private int rightThumbIndex_cheling = 14;
	/**
	 * Parallel tables: cityNames[i] pairs with cityIds[i], and areaNames[i][j] pairs with
	 * areaIds[i][j]; the area submit relies on this alignment.
	 */
	private String[] cityNames = CityUtil.cityNames_buxian;
	private String[][] areaNames = CityUtil.areaNames_buxian;
	private String[] cityIds = CityUtil.cityIds_buxian;
	private String[][] areaIds = CityUtil.areaIds_buxian;
	private WheelView wheelLeft = null;
	private WheelView wheelRight = null;
	/**
	 * Letters A to Z, used both as the jump grid over the brand list and as the keys of selector
	 * that mark letter header rows in nData.
	 */
	private String[] str = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * "2" routes the next brand response to the brand column, "1" to the series column; the brand
	 * popup's dismiss listener sets it back to "2".
	 */
	private String level = "2";
	/**
	 * Brand row index into nData, which counts letter header rows; -1 means no brand chosen, so
	 * the brand popup does not reload a series column.
	 */
	private int position_pinpai_left = -1;
	/**
	 * Series row index counting the "不限" row that showBrandListView puts at position 0; -1 means
	 * none chosen.
	 */
	private int position_pinpai_right = -1;
	/**
	 * Row last chosen in the showPopupWindowfree list, passed back to its adapter to mark it; -1
	 * marks nothing.
	 */
	private int position_jiage = -1;
	/**
	 * Price range bar thumbs from 0 to 23, each tick worth 5 (万); an index whose value reaches 105
	 * counts as no limit, so 23 gives 115 and means no upper limit.
	 */
	private int leftThumbIndex_jiage = 0;
	private int rightThumbIndex_jiage = 23;
	private LinearLayout ll_cheling;
	private LinearLayout btn_back;
	/**
	 * Mileage cap sent as mileagemax: 0 for no limit, or 5, 10 or 15 from the more popup's mileage
	 * column.
	 */
	private int mileagemax = 0;
	/**
	 * Created on the first successful list response, after which new data goes through changeData.
	 */
	private SourceCarAdapter1 adapter;
	/**
	 * Brand column adapter, built once from the first brand response; later brand popups reuse it,
	 * together with nData and selector.
	 */
	private MyAdapter adapter1;
	private SPUtil util;
	private GridView fixGridLayout;
	protected PopupWindow popupWindow;
	private LinearLayout layout;
	private FrameLayout layout_area;
	private ListView lvBrand, lvXilie;
	private BrandsAdapter brandAdapter;
	private BrandsAdapter1 xilieAdapter, xilieAdapter1;
	private TextView ll_area;
	private Button btn_submit;
	private LinearLayout ll_price;
	private LinearLayout ll_brand;
	SimpleAdapter saImageItems;
	private LinearLayout ll_list_city;
	private LinearLayout ll_list_district;
	private String url;
	private boolean first = true;
	private RangeBar rangebar;
	private Button rightIndex;
	private Button leftIndex;
	private LinearLayout ll_more;
	/**
	 * Committed left row of the more popup (0 mileage, 1 sort); _old is the row tapped but not yet
	 * committed, and _which is the committed row in the right column.
	 */
	private int position_more_gongli = 0;
	private int position_more_gongli_old = 0;
	private int position_more_gongli_which = 0;
	private PullToRefreshListView lv_car_source;
	private ListView listView2;
	private ListView listView;
	private View brand_head;
	/**
	 * Parallel lists built by sortIndex: each letter header row has a placeholder in list_id and
	 * list_url at the same index as its letter in list.
	 */
	private ArrayList<String> list;
	private ArrayList<String> list_id;
	private ArrayList<String> list_url;
	/**
	 * Brand index from the previous brand tap, compared with the new one to decide whether the
	 * third column is hidden.
	 */
	private int num;
	/**
	 * Maps a letter to the nData row of its header, filled by the MyAdapter constructor and read
	 * by ItemClickListener.
	 */
	private HashMap<String, Integer> selector;
	String[] nData;
	/**
	 * Anchor view below which every filter popup drops down.
	 */
	private View freeView;
	private List<String> pracelist;
	private TextView tv_clear_car_info;
	/**
	 * Free-text term from the intent, sent as the title parameter; the clear action sets it to
	 * empty.
	 */
	String condition;
	private static final String INPUT_METHOD_SERVICE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because addListener and the first setData use the views it
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_source);
		initView();
		addListener();
	}

	/*
	 * 初始化View
	 */
	private void initView() {
		// The intent's flag preloads at most one filter group (price, site or brand); any other
		// value, or none, starts unfiltered.
		if (getIntent().getStringExtra("flag") != null
				&& getIntent().getStringExtra("flag").equals("price")) {
			rmbmax = getIntent().getStringExtra("rmbmax");
			rmbmin = getIntent().getStringExtra("rmbmin");
		} else if (getIntent().getStringExtra("flag") != null
				&& getIntent().getStringExtra("flag").equals("site")) {
			provinceid = getIntent().getStringExtra("provinceid");
			cityid = getIntent().getStringExtra("cityid");
		} else if (getIntent().getStringExtra("flag") != null
				&& getIntent().getStringExtra("flag").equals("brand")) {
			brandid = getIntent().getStringExtra("brandid");
		}
		condition = getIntent().getStringExtra("condition");
		tv_clear_car_info = (TextView) findViewById(R.id.tv_clear_car_info);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_area = (TextView) findViewById(R.id.ll_area);
		ll_area.setText("全国");
		ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
		ll_cheling = (LinearLayout) findViewById(R.id.ll_cheling);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		lv_car_source = (PullToRefreshListView) findViewById(R.id.lv_car_source);
		// BOTH enables pull-down to reload and pull-up to load the next page; each handler sets it
		// again before fetching.
		lv_car_source.setMode(Mode.BOTH);
		lv_car_source
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lv_car_source.setMode(Mode.BOTH);
						// Pull-down drops the accumulated rows and starts again from page 1.
						lists1.clear();
						page = 1;
						setData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// lists is null only after a successful response with no list; the toast
						// appears, but the next page is still requested below.
						if (lists == null) {
							Toast.makeText(SourceCarActivity.this, "数据全部加载完毕",
									Toast.LENGTH_SHORT).show();
						}
						lv_car_source.setMode(Mode.BOTH);
						page = page + 1;
						setData();
					}
				});
		// Inner ListView that takes the adapter; its row positions include the pull-to-refresh
		// header, which is why onItemClick subtracts one.
		listView = lv_car_source.getRefreshableView();
		freeView = findViewById(R.id.free);
		// Eight price bucket labels at positions 0 to 7, the same range that showPopupWindowfree
		// turns into moneyid.
		pracelist = new ArrayList<String>();
		pracelist.add("不限");
		pracelist.add("5万以下");
		pracelist.add("5~10万");
		pracelist.add("10~20万");
		pracelist.add("20~30万");
		pracelist.add("30~50万");
		pracelist.add("50~100万");
		pracelist.add("100万以上");

	}

	/*
	 * 给View设置监听
	 */
	private void addListener() {
		tv_clear_car_info.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_brand.setOnClickListener(this);
		ll_cheling.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		// First load: empty accumulator and page 1 with whatever filters the intent preset.
		lists1.clear();
		setData();
		listView.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);

	}

	private void setData() {
		// Every filter field goes into the query on each call, so a filter set in one popup stays
		// in force through later pages and other popups until it is changed or cleared.
		url = "http://appapi.cardealer.example/api.php?c=auto&a=soso" + "&page="
				+ page + "&addtime=" + addtime + "&pricesiglesale="
				+ price_siglesale + "&credit=" + credit + "&provinceid="
				+ provinceid + "&cityid=" + cityid + "&brandid=" + brandid
				+ "&seriesid=" + seriesid + "&moneyid=" + moneyid + "&rmbmax="
				+ rmbmax + "&rmbmin=" + rmbmin + "&yearmax=" + yearmax
				+ "&yearmin=" + yearmin + "&mileagemax=" + mileagemax
				+ "&title=" + condition + "&isspecsale=0";
		Log.e("CHZ", url);
		// The callers may have cleared lists1: the list view learns of it before the answer comes
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 网络请求数据
		getSourceCars(url);
		System.out.println(url);
	}

	@Override
	public void onClick(View v) {
		// One handler for the filter bar, the back button and the area popup's submit button,
		// which showPopupWindowArea registers with this activity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_area:// 地区
			showPopupWindowArea(freeView);
			break;
		case R.id.tv_clear_car_info:// 清空条件
			// Resets paging, sorting back to publish time descending, price, brand, series, year,
			// mileage and the range bar positions; provinceid, cityid and the area label keep
			// their values.
			lists1.clear();
			page = 1;
			addtime = "desc";
			price_siglesale = "";
			credit = "";
			brandid = "";
			seriesid = "";
			moneyid = "";
			yearmax = "";
			yearmin = "";
			mileagemax = 0;
			condition = "";
			rmbmin = "";
			rmbmax = "";
			position_more_gongli = 0;
			position_more_gongli_old = 0;
			position_more_gongli_which = 0;
			leftThumbIndex_cheling = 0;
			rightThumbIndex_cheling = 14;
			leftThumbIndex_jiage = 0;
			rightThumbIndex_jiage = 23;
			position_pinpai_left = -1;
			position_pinpai_right = -1;
			setData();
			break;
		case R.id.ll_brand:// 品牌
			showPopupWindowBrand(freeView);
			break;
		case R.id.ll_price:// 价格
			showPopupWindowPrice(freeView);
			break;
		case R.id.ll_cheling:// 车龄
			showPopupWindowCheling(freeView);
			break;
		case R.id.ll_more:// 更多
			showPopupWindowMore(freeView);
			break;
		case R.id.btn_submit:

			// Reads both wheels; the loops below find the first name equal to the chosen one,
			// which is the wheel index itself unless a name occurs twice.
			int leftPosition = wheelLeft.getCurrentItem();
			String city = cityNames[leftPosition];
			String area = areaNames[leftPosition][wheelRight.getCurrentItem()];
			int index = 0;
			int indexArea = 0;
			for (int k = 0; k < cityNames.length; k++) {
				if (city.equals(cityNames[k])) {
					index = k;
					break;
				}
			}
			for (int n = 0; n < areaNames[index].length; n++) {
				if (area.equals(areaNames[index][n])) {
					indexArea = n;
					break;
				}
			}
			// Example: left wheel at 3 and right wheel at 0 gives provinceid = cityIds[3] and
			// cityid = areaIds[3][0].
			provinceid = cityIds[index];
			cityid = areaIds[index][indexArea];
			lists1.clear();
			page = 1;
			// Label choice: "不限" area under "全国" shows "全国", "不限" area under a region shows the
			// region name, and any other area shows its own name.
			if ("不限".equals(area) && "全国".equals(city)) {
				ll_area.setText("全国");
			} else if ("不限".equals(area)) {
				ll_area.setText(city);
			} else {
				ll_area.setText(area);
			}
			setData();
			// Cleared after dismissing so a later click does not dismiss a popup that is already
			// closed.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		}
	}

	/**
	 * 弹出价格
	 */
	private void showPopupWindowPrice(final View freeView2) {
		// When the window's soft input mode is unspecified, the keyboard is hidden and the popup
		// is built 500 ms later, after the keyboard has had time to close.
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Inflated again on each open; the shared layout field then points at this popup
				// until another one opens.
				layout = (LinearLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(
						R.layout.price_query_condition_popu, null);
				initViewJiage();
				initDataJiage();
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				// Height is the value from Tools.getHeight minus two item heights; for example
				// 1920 and an item height of 100 give 1720 pixels.
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);
				popupWindow = new PopupWindow(layout, popWidth, popHeight);

				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				// A background drawable lets the outside-touch setting dismiss the popup on older
				// platform versions; the second call replaces the first.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(freeView2);
			}

			private void initViewJiage() {
				leftIndex = (Button) layout.findViewById(R.id.leftIndex);
				rightIndex = (Button) layout.findViewById(R.id.rightIndex);
				Button btn_submit_jiage = (Button) layout
						.findViewById(R.id.btn_submit);
				rangebar = (RangeBar) layout.findViewById(R.id.rangebar1);
				btn_submit_jiage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Applies whatever rmbmin and rmbmax the range bar listener last wrote,
						// then reloads from page 1.
						lists1.clear();
						page = 1;
						setData();
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
			}

			/**
			 * 价格区间初始化
			 */
			private void initDataJiage() {
				// 24 ticks give indices 0 to 23; of the two tick heights, the later call (10) is
				// the one left in place.
				rangebar.setTickCount(24);
				rangebar.setTickHeight(100);
				rangebar.setTickHeight(10);
				rangebar.setConnectingLineColor(getResources().getColor(
						R.color.ba8f55));
				rangebar.setBarColor(getResources().getColor(R.color.ba8f55));
				rangebar.setThumbColorNormal(getResources().getColor(
						R.color.ba8f55));
				rangebar.setThumbColorPressed(getResources().getColor(
						R.color.ba8f55));
				// Restores the thumbs saved by the listener, so the popup reopens at the last
				// chosen range.
				rangebar.setThumbIndices(leftThumbIndex_jiage,
						rightThumbIndex_jiage);
				// Opening the popup changes no filter: a price range from the intent, which the
				// ticks cannot show, stays until a thumb moves.
				String rmbmin_old = rmbmin;
				String rmbmax_old = rmbmax;
				// Labels: left 0 shows "0万" but sends no minimum; left 4 shows "20万" and would
				// send 20; right 23 gives 115, at least 105, so it shows "不限".
				if (leftThumbIndex_jiage * 5 >= 105) {
					leftIndex.setText("不限");
					rmbmin = "";
				} else if (leftThumbIndex_jiage == 0) {
					leftIndex.setText((leftThumbIndex_jiage * 5) + "万");
					rmbmin = "";
				} else {
					leftIndex.setText((leftThumbIndex_jiage * 5) + "万");
					rmbmin = (leftThumbIndex_jiage * 5) + "";
				}

				if (rightThumbIndex_jiage * 5 >= 105) {
					rightIndex.setText("不限");
					rmbmax = "";
				} else {
					rightIndex.setText((rightThumbIndex_jiage * 5) + "万");
					rmbmax = (rightThumbIndex_jiage * 5) + "";
				}
				rmbmin = rmbmin_old;
				rmbmax = rmbmax_old;
				rangebar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {
					@Override
					public void onIndexChangeListener(RangeBar rangeBar,
							int leftThumbIndex, int rightThumbIndex) {
						// Saved so the next opening of the popup starts from these thumbs.
						leftThumbIndex_jiage = leftThumbIndex;
						rightThumbIndex_jiage = rightThumbIndex;
						// Same mapping as at opening, but here rmbmin and rmbmax keep the values,
						// so submit sends them.
						if (leftThumbIndex * 5 >= 105) {
							leftIndex.setText("不限");
							rmbmin = "";
						} else if (leftThumbIndex == 0) {
							leftIndex.setText((leftThumbIndex * 5) + "万");
							rmbmin = "";
						} else {
							leftIndex.setText((leftThumbIndex * 5) + "万");
							rmbmin = (leftThumbIndex * 5) + "";
						}

						if (rightThumbIndex * 5 >= 105) {
							rightIndex.setText("不限");
							rmbmax = "";
						} else {
							rightIndex.setText((rightThumbIndex * 5) + "万");
							rmbmax = (rightThumbIndex * 5) + "";
						}
					}
				});
			}

		}, delaytime);

	}

	/**
	 * 弹出车龄
	 */
	private void showPopupWindowCheling(final View freeView2) {
		// Same keyboard delay as the price popup.
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(
						R.layout.year_query_condition_popu, null);
				initViewCheling();
				initDataCheling();
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(freeView2);
			}

			private void initViewCheling() {
				leftIndex = (Button) layout.findViewById(R.id.leftIndex);
				rightIndex = (Button) layout.findViewById(R.id.rightIndex);
				Button btn_submit_cheling = (Button) layout
						.findViewById(R.id.btn_submit);
				rangebar = (RangeBar) layout.findViewById(R.id.rangebar1);
				btn_submit_cheling.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lists1.clear();
						page = 1;
						setData();
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
			}

			/**
			 * 车龄数据更多
			 */
			private void initDataCheling() {
				// 15 ticks give indices 0 to 14, shown as the years 2000 to 2014.
				rangebar.setTickCount(15);
				rangebar.setTickHeight(100);
				rangebar.setTickHeight(10);
				rangebar.setConnectingLineColor(getResources().getColor(
						R.color.ba8f55));
				rangebar.setBarColor(getResources().getColor(R.color.ba8f55));
				rangebar.setThumbImagePressed(R.drawable.back);
				rangebar.setThumbImageNormal(R.drawable.authentication_apply_site_pic);
				rangebar.setThumbIndices(leftThumbIndex_cheling,
						rightThumbIndex_cheling);
				// Only the labels are set here; yearmin and yearmax change only after a thumb
				// moves, so opening and submitting without a move keeps the old year filter.
				leftIndex.setText((leftThumbIndex_cheling + 2000) + "年");
				rightIndex.setText((rightThumbIndex_cheling + 2000) + "年");
				rangebar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {
					@Override
					public void onIndexChangeListener(RangeBar rangeBar,
							int leftThumbIndex, int rightThumbIndex) {
						// Example: thumbs at 5 and 12 send yearmin 2005 and yearmax 2012.
						yearmin = (leftThumbIndex + 2000) + "";
						yearmax = (rightThumbIndex + 2000) + "";
						leftIndex.setText((leftThumbIndex + 2000) + "年");
						rightIndex.setText((rightThumbIndex + 2000) + "年");
						leftThumbIndex_cheling = leftThumbIndex;
						rightThumbIndex_cheling = rightThumbIndex;
					}
				});
			}

		}, delaytime);

	}

	/**
	 * 获取车源数据
	 */
	private void getSourceCars(String url) {
		LogUtil.i("url", "CarInventoryActivity---url=" + url);
		// Every "<>" sequence is removed from the URL before the request.
		final String str = url.replace("<>", "");
		HttpUtil.get(str, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only status 200 is parsed; response 0 means data, response 1 means a message to
				// show, and any other code leaves the list and its refresh indicator unchanged.
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<SourceCarResult>() {
					}.getType();
					SourceCarResult sourceCarResult = gson.fromJson(responseString, type);

					if (sourceCarResult.getResponse() == 0) {
						// The page's rows are appended after those already in lists1, so
						// successive pull-ups grow the shown list.
						lists = sourceCarResult.getList();
						if (lists == null || lists.size() == 0) {
							lv_car_source.onRefreshComplete();
						} else {
							for (int i = 0; i < lists.size(); i++) {
								lists1.add(lists.get(i));
							}
						}
						// The first successful response creates and attaches the adapter; later
						// ones hand it the same lists1.
						if (adapter == null) {
							adapter = new SourceCarAdapter1(
									SourceCarActivity.this, lists1);
							listView.setAdapter(adapter);
							lv_car_source.onRefreshComplete();
						} else {
							adapter.changeData(lists1);
							lv_car_source.onRefreshComplete();
						}
						// Shows the server's total match count, not the number of rows loaded so
						// far.
						Toast toast = Toast.makeText(SourceCarActivity.this,
								"共有" + sourceCarResult.getCount().getCount()
										+ "辆车", Toast.LENGTH_LONG);
						toast.show();
					} else if (sourceCarResult.getResponse() == 1) {
						String message = sourceCarResult.getMessage();
						Tools.showMsg(SourceCarActivity.this, message);
						lv_car_source.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The page that failed is asked for again by the next pull up.
				if (page > 1) {
					// Going back one page means the next pull-up adds one and lands on the page
					// that failed.
					page = page - 1;
				}
				lv_car_source.onRefreshComplete();
				Tools.showMsg(SourceCarActivity.this, "请检查网络设置!");
			}

		});
	}

	//跳到车辆详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the list's pull-to-refresh header row, so position 1 opens
		// lists1.get(0).
		Intent intent = new Intent(this, CarDetailsActivity.class);
		String string = gson.toJson(lists1.get(position - 1),
				SourceCarResultList.class);
		intent.putExtra("SourceCarResultListModel", string);
		intent.putExtra("is_from_special", false);
		// Sends the click count for this listing before the detail screen starts; the request does
		// not wait for an answer.
		tongji(lists1.get(position - 1).getId());// 传入车辆的ID
		startActivity(intent);
	}

	// 点击统计
	private void tongji(String autoid) {
		// Reports the stored user id and the listing id; both callbacks are empty, so the result
		// and any failure are ignored.
		String kuid = SavePreferences.getUDate(SourceCarActivity.this, "uid");
		String url = "http://appapi.cardealer.example/api.php?m=api&c=Count&a=count_add&kuid="
				+ kuid + "&autoid=" + autoid;
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

		});

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideInput() {
		// Needs a focused view, because its window token identifies the window whose keyboard is
		// hidden.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 弹出免费
	 */
	public void showPopupWindowfree(final View parent,
			final List<String> list) {
		// Builds a single-choice list popup from the given labels; a tap stores the position in
		// preferences under "CaeName_Position", sets moneyid and reloads.
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(R.layout.dialog, null);
				listView2 = (ListView) layout.findViewById(R.id.lv_dialog);
				FreeDialogListAdapter adapter = new FreeDialogListAdapter(
						SourceCarActivity.this, list);
				adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {

					@Override
					public void onClick(int position, boolean isSelect) {
						util = new SPUtil(getApplicationContext());
						util.saveToSp("CaeName_Position", position);
						// Positions 0 to 7 become moneyid "0" to "7" with a cleared list; any
						// higher position sets page to 1 but sends nothing, and only closes the
						// popup.
						position_jiage = position;
						page = 1;
						switch (position) {
						case 0:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 1:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 2:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 3:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 4:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 5:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 6:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;
						case 7:
							moneyid = new StringBuilder(String.valueOf(position)).toString();
							lists1.clear();
							setData();
							break;

						default:
							break;
						}
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				listView2.setAdapter(adapter);
				// Marks the row chosen last time, or no row while position_jiage is still -1.
				adapter.setSelect(position_jiage, null);
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);

	}

	/**
	 * 弹出更多
	 */
	public void showPopupWindowmore(final View parent,
			final List<String> list, List<String> listdetail, int i) {
		// Shows the given labels; a tap stores its position in preferences and closes the popup,
		// changing no filter and sending no request.
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(R.layout.car_moredialog,
						null);
				FreeDialogListAdapter adapter = new FreeDialogListAdapter(
						SourceCarActivity.this, list);
				adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {

					@Override
					public void onClick(int position, boolean isSelect) {
						util = new SPUtil(getApplicationContext());
						util.saveToSp("CaeName_Position", position);
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});

				listView2 = (ListView) layout.findViewById(R.id.lv_dialog);
				listView2.setAdapter(adapter);

				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);

	}

	/**
	 * 弹出地区
	 */
	private void showPopupWindowArea(final View parent) {
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Both wheels start at their first items on each opening, not at the area chosen
				// before.
				layout_area = (FrameLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(
						R.layout.wheel_time_popu, null);
				wheelLeft = (WheelView) layout_area.findViewById(R.id.wheel1);
				wheelRight = (WheelView) layout_area.findViewById(R.id.wheel2);
				btn_submit = (Button) layout_area.findViewById(R.id.btn_submit);
				// The submit button goes to this activity's onClick, which reads the two wheels.
				btn_submit.setOnClickListener(SourceCarActivity.this);
				wheelLeft.setVisibleItems(9);
				wheelLeft.setCyclic(false);
				wheelLeft.setAdapter(new ArrayWheelAdapter<String>(cityNames));
				wheelRight.setVisibleItems(9);
				wheelRight.setCyclic(false);
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(
						areaNames[0]));
				wheelLeft
						.addChangingListener(new OnWheelChangedListener() {
							public void onChanged(WheelView wheel,
									int oldValue, int newValue) {
								wheelRight
										.setAdapter(new ArrayWheelAdapter<String>(
												areaNames[newValue]));
								wheelRight.setCurrentItem(0);
							}
						});
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);

				popupWindow = new PopupWindow(layout_area, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);

	}

	/**
	 * 弹出品牌
	 */
	private void showPopupWindowBrand(final View parent) {
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// The popup opens with an empty brand column; initData starts the brand request,
				// and its response fills the column after the popup is showing.
				layout = (LinearLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(
						R.layout.activity_select_car_brand_popu, null);
				initViewBrand();
				initData();
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
				// Puts level back to "2" so the next opening fills the brand column rather than
				// the series column.
				popupWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						level = "2";
					}
				});
			}
		}, delaytime);
	}

	private void initViewBrand() {
		// Shared with the more popup, which inflates the same layout and needs the two column
		// views.
		ll_list_city = (LinearLayout) layout.findViewById(R.id.ll_list_city);
		ll_list_district = (LinearLayout) layout
				.findViewById(R.id.ll_list_district);
		lvBrand = (ListView) layout.findViewById(R.id.list_province);
		lvXilie = (ListView) layout.findViewById(R.id.list_city);
		// Inflated against lvBrand without being attached, so showBrandListView can add it later
		// as the list's header with the letter grid.
		brand_head = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.brand_head, lvBrand, false);
		fixGridLayout = (GridView) brand_head.findViewById(R.id.gridview11);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// One grid cell per letter, in the order of str, so a cell's position is also its index in
		// str.
		for (int i = 0; i < str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", str[i]);
			lstImageItem.add(map);
		}
		saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.night_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText });
		fixGridLayout.setAdapter(saImageItems);
		fixGridLayout.setOnItemClickListener(new ItemClickListener());
	}

	private void initData() {
		// Parent id 0 asks for the top-level brand list, which showBrandListView handles while
		// level is "2".
		String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautobrand&pid=0";
		sendGetForBrands(url);
	}

	/**
	 * 取品牌数据
	 * 
	 * @param url
	 */
	public void sendGetForBrands(String url) {
		LogUtil.i("url", "url=" + url);
		// One handler serves both stages; showBrandListView decides by level where the result
		// goes, and failures and response 1 change nothing.
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<SelectCarBrandResult>() {
					}.getType();
					SelectCarBrandResult selectCarBrandResult = gson.fromJson(responseString, type);

					if (selectCarBrandResult.getResponse() == 0) {
						List<SelectCarBrandResultList> resultLists = new ArrayList<SelectCarBrandResultList>();
						resultLists = selectCarBrandResult.getList();
						showBrandListView(resultLists);
					} else if (selectCarBrandResult.getResponse() == 1) {

					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}

			@Override
			public void onFinish() {
			}

		});
	}

	protected void showBrandListView(
			final List<SelectCarBrandResultList> resultLists) {
		// 品牌
		if ("2".equals(level)) {
			// sortIndex and MyAdapter run only for the first brand response, so nData, selector
			// and the url lists come from that response and are reused.
			if (adapter1 == null) {
				sortIndex(resultLists);
				adapter1 = new MyAdapter(this);
			}
			// Each opening inflates a new lvBrand, so the header is added to that list once; brand
			// rows then sit one position below their nData index.
			lvBrand.addHeaderView(brand_head);
			lvBrand.setAdapter(adapter1);
			adapter1.setSelectedPosition(position_pinpai_left);
			adapter1.notifyDataSetInvalidated();
			// With a brand chosen before, the list scrolls to it, switches to level "1" and
			// requests its series, so the popup reopens with both columns filled.
			if (position_pinpai_left != -1) {
				lvBrand.setSelection(position_pinpai_left + 1);
				level = "1";
				ll_list_city.setVisibility(View.VISIBLE);
				String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautobrand&pid="
						+ list_id.get(position_pinpai_left);
				sendGetForBrands(url);
			}
			// 品牌事件监听
			lvBrand.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Minus one for the letter grid header; letter rows are disabled by
					// MyAdapter.isEnabled, so list_id here is a real brand id.
					position_pinpai_left = position - 1;
					position_pinpai_right = -1;
					level = "1";
					// A different brand hides the third column; the second column is shown either
					// way and is filled when the series response arrives.
					if (num != position_pinpai_left) {
						ll_list_district.setVisibility(View.GONE);
						ll_list_city.setVisibility(View.VISIBLE);
					}
					adapter1.setSelectedPosition(position_pinpai_left);
					adapter1.notifyDataSetInvalidated();
					ll_list_city.setVisibility(View.VISIBLE);
					num = position_pinpai_left;
					brandid = list_id.get(position_pinpai_left);
					// The series chosen before belongs to the brand chosen before.
					seriesid = "";
					String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautobrand&pid="
							+ brandid;
					sendGetForBrands(url);
				}
			});
		}

		else if ("1".equals(level)) {
			// Prepends a "不限" row with an empty autoid, so choosing it sends an empty seriesid and
			// keeps the brand filter alone.
			SelectCarBrandResultList brandResultList = new SelectCarBrandResultList();
			brandResultList.setAutoname("不限");
			brandResultList.setAutoid("");
			brandResultList.setLevel("1");
			resultLists.add(0, brandResultList);
			if (position_pinpai_right != -1) {
				xilieAdapter = new BrandsAdapter1(this, resultLists, 0, 0);
				lvXilie.setAdapter(xilieAdapter);
				xilieAdapter.setSelectedPosition(position_pinpai_right);
				xilieAdapter.notifyDataSetInvalidated();
			} else {
				xilieAdapter = new BrandsAdapter1(this, resultLists, 0, 0);
				lvXilie.setAdapter(xilieAdapter);
			}
			// 系列事件监听
			lvXilie.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Indexes resultLists including the "不限" row at 0, matching the positions the
					// adapter shows.
					position_pinpai_right = position;
					SelectCarBrandResultList brandResultList = resultLists
							.get(position);
					seriesid = brandResultList.getAutoid();
					// The chosen row's level is kept; the dismiss below starts the listener that
					// sets level back to "2".
					level = brandResultList.getLevel();
					lists1.clear();
					page = 1;
					setData();
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
		}
	}

	/**
	 * 更多弹出方法
	 */
	private void showPopupWindowMore(final View parent) {
		long delaytime = 0;
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reuses the brand popup layout: the first column lists the filter kinds and the
				// second lists the options of the kind chosen.
				layout = (LinearLayout) LayoutInflater.from(
						SourceCarActivity.this).inflate(
						R.layout.activity_select_car_brand_popu, null);
				initViewBrand();
				initDataMore();
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(SourceCarActivity.this)
						- 2
						* getResources().getDimensionPixelOffset(
								R.dimen.popwindow_position_itemHeight);
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
			}

			/**
			 * 更多数据初始化
			 */
			private void initDataMore() {
				// 更多左边
				List<SelectCarBrandResultList> resultLists = new ArrayList<SelectCarBrandResultList>();
				// Left column: row 0 is the mileage filter, row 1 is sorting; showMoreListView
				// uses this index to choose the option list.
				SelectCarBrandResultList selectCarBrandResultList = new SelectCarBrandResultList();
				selectCarBrandResultList.setAutoname("里程区间");
				resultLists.add(selectCarBrandResultList);
				SelectCarBrandResultList selectCarBrandResultList1 = new SelectCarBrandResultList();
				selectCarBrandResultList1.setAutoname("排序");
				resultLists.add(selectCarBrandResultList1);
				// 更多中间
				List<SelectCarBrandResultList> resultLists1 = new ArrayList<SelectCarBrandResultList>();
				// Mileage options; their positions 0 to 3 map to mileagemax 0, 5, 10 and 15 in
				// showMoreListView.
				SelectCarBrandResultList selectCarBrandResultList2 = new SelectCarBrandResultList();
				selectCarBrandResultList2.setAutoname("不限");
				resultLists1.add(selectCarBrandResultList2);
				SelectCarBrandResultList selectCarBrandResultList3 = new SelectCarBrandResultList();
				selectCarBrandResultList3.setAutoname("5万公里以内");
				resultLists1.add(selectCarBrandResultList3);

				SelectCarBrandResultList selectCarBrandResultList4 = new SelectCarBrandResultList();
				selectCarBrandResultList4.setAutoname("10万公里以内");
				resultLists1.add(selectCarBrandResultList4);

				SelectCarBrandResultList selectCarBrandResultList5 = new SelectCarBrandResultList();
				selectCarBrandResultList5.setAutoname("15万公里以内");
				resultLists1.add(selectCarBrandResultList5);

				// 更多右边
				List<SelectCarBrandResultList> resultLists2 = new ArrayList<SelectCarBrandResultList>();
				// Each sort label shows "↓" only when its field is "desc", and "↑" when the field
				// is empty or "asc".
				SelectCarBrandResultList selectCarBrandResultList6 = new SelectCarBrandResultList();
				if (addtime.equals("")) {
					selectCarBrandResultList6.setAutoname("发布时间↑");
				} else if (addtime.equals("desc")) {
					selectCarBrandResultList6.setAutoname("发布时间↓");
				} else {
					selectCarBrandResultList6.setAutoname("发布时间↑");
				}
				resultLists2.add(selectCarBrandResultList6);

				selectCarBrandResultList6 = new SelectCarBrandResultList();
				if (price_siglesale.equals("")) {
					selectCarBrandResultList6.setAutoname("价格↑");
				} else if (price_siglesale.equals("desc")) {
					selectCarBrandResultList6.setAutoname("价格↓");
				} else {
					selectCarBrandResultList6.setAutoname("价格↑");
				}
				resultLists2.add(selectCarBrandResultList6);

				selectCarBrandResultList6 = new SelectCarBrandResultList();
				if (credit.equals("")) {
					selectCarBrandResultList6.setAutoname("信用级别↑");
				} else if (credit.equals("desc")) {
					selectCarBrandResultList6.setAutoname("信用级别↓");
				} else {
					selectCarBrandResultList6.setAutoname("信用级别↑");
				}
				resultLists2.add(selectCarBrandResultList6);
				showMoreListView(resultLists, resultLists1, resultLists2);
				// Makes the second column visible at once, with no server request.
				ll_list_city.setVisibility(View.VISIBLE);
			}
		}, delaytime);

	}

	/**
	 * 更多数据加载
	 */
	private void showMoreListView(List<SelectCarBrandResultList> resultLists,
			List<SelectCarBrandResultList> resultLists1,
			List<SelectCarBrandResultList> resultLists2) {
		// Builds both option adapters and shows the one for the committed left row, marked at the
		// committed right row.
		brandAdapter = new BrandsAdapter(this, resultLists, 0, 0);
		lvBrand.setAdapter(brandAdapter);

		xilieAdapter = new BrandsAdapter1(this, resultLists1, 0, 0);
		lvXilie.setAdapter(xilieAdapter);

		xilieAdapter1 = new BrandsAdapter1(this, resultLists2, 0, 0);

		if (position_more_gongli == 0) {
			lvXilie.setAdapter(xilieAdapter);
			xilieAdapter.setSelectedPosition(position_more_gongli_which);
			xilieAdapter.notifyDataSetInvalidated();
		} else {
			lvXilie.setAdapter(xilieAdapter1);
			xilieAdapter1.setSelectedPosition(position_more_gongli_which);
			xilieAdapter1.notifyDataSetInvalidated();
		}
		brandAdapter.setSelectedPosition(position_more_gongli);
		brandAdapter.notifyDataSetInvalidated();
		lvBrand.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A left tap only switches the option list and records the pending row in _old;
				// nothing is sent until a right row is tapped.
				brandAdapter.setSelectedPosition(position);
				brandAdapter.notifyDataSetInvalidated();
				if (position == 0) {
					position_more_gongli_old = 0;
					lvXilie.setAdapter(xilieAdapter);
				} else {
					position_more_gongli_old = 1;
					lvXilie.setAdapter(xilieAdapter1);
				}
			}
		});

		lvXilie.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A right tap commits the pending left row; the switch then reads position with
				// that row as context.
				position_more_gongli_which = position;
				position_more_gongli = position_more_gongli_old;
				switch (position) {
				// Mileage column: no limit. Sort column: publish time goes from empty or "desc" to
				// "asc", and from "asc" back to "desc", clearing the other two sort fields; the
				// default "desc" becomes "asc".
				case 0:
					if (position_more_gongli == 0) {
						mileagemax = 0;
						lists1.clear();
						page = 1;
						setData();
					} else {
						if (addtime.equals("")) {
							price_siglesale = "";
							credit = "";
							addtime = "asc";
							lists1.clear();
							page = 1;
							setData();
						} else if (addtime.equals("desc")) {
							addtime = "asc";
							price_siglesale = "";
							credit = "";
							lists1.clear();
							page = 1;
							setData();
						} else {
							price_siglesale = "";
							credit = "";
							addtime = "desc";
							lists1.clear();
							page = 1;
							setData();
						}
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					break;
				// Mileage column: up to 5. Sort column: price goes from empty or "desc" to "asc"
				// and from "asc" to "desc", clearing publish time and credit.
				case 1:
					if (position_more_gongli == 0) {
						mileagemax = 5;
						lists1.clear();
						page = 1;
						setData();
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					} else {
						if (price_siglesale.equals("")) {
							price_siglesale = "asc";
							credit = "";
							addtime = "";
							lists1.clear();
							page = 1;
							setData();
						} else if (price_siglesale.equals("desc")) {
							price_siglesale = "asc";
							credit = "";
							addtime = "";
							lists1.clear();
							page = 1;
							setData();
						} else {
							price_siglesale = "desc";
							credit = "";
							addtime = "";
							lists1.clear();
							page = 1;
							setData();
						}
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					break;
				// Mileage column: up to 10. Sort column: credit toggles the same way, clearing
				// publish time and price.
				case 2:
					if (position_more_gongli == 0) {
						mileagemax = 10;
						lists1.clear();
						page = 1;
						setData();
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					} else {
						if (credit.equals("")) {
							credit = "asc";
							price_siglesale = "";
							addtime = "";
							lists1.clear();
							page = 1;
							setData();
						} else if (credit.equals("desc")) {
							credit = "asc";
							price_siglesale = "";
							addtime = "";
							lists1.clear();
							page = 1;
							setData();
						} else {
							credit = "desc";
							price_siglesale = "";
							addtime = "";
							lists1.clear();
							page = 1;
							setData();
						}
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					break;
				// Only the mileage column has a fourth row; the sort column has three.
				case 3:
					mileagemax = 15;
					lists1.clear();
					page = 1;
					setData();
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Expects brands grouped by first letter: each time the letter changes, a letter row is
	 * inserted. Example: Audi(A), BMW(B), Benz(B) gives list [A, Audi, B, BMW, Benz], with "i+0"
	 * and "i+1" as placeholders in list_id and list_url.
	 */
	public void sortIndex(List<SelectCarBrandResultList> resultLists) {
		list = new ArrayList<String>();
		list_id = new ArrayList<String>();
		list_url = new ArrayList<String>();
		String temp = "";
		for (int i = 0; i < resultLists.size(); i++) {
			if (!temp.equals(resultLists.get(i).getFirstletter())
					&& temp != resultLists.get(i).getFirstletter()) {
				temp = resultLists.get(i).getFirstletter();
				list.add(temp);
				list_id.add("i+" + i);
				list_url.add("i+" + i);
			}
			list.add(resultLists.get(i).getAutoname());
			list_id.add(resultLists.get(i).getAutoid());
			list_url.add(resultLists.get(i).getImg());
		}
		// Array copy of list that MyAdapter reads for its rows and counts.
		nData = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			nData[i] = list.get(i);
		}
	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A grid cell maps to its letter through str; a letter with no brands is not in
			// selector, so its tap does nothing.
			if (selector.containsKey(str[position])) {
				int pos = selector.get(str[position]);
				// The header row's position is shifted by a header count when one is present, so
				// the letter row lands at the top.
				if (listView.getHeaderViewsCount() > 0) {
					lvBrand.setSelectionFromTop(listView.getHeaderViewsCount()
							+ pos, 0);
				} else {
					lvBrand.setSelectionFromTop(pos, 0);
				}

			}
		}
	}

	/**
	 * Scrolls the brand column to its top before running, and hides the second column afterwards;
	 * the background step does no work.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			lvBrand.setSelection(0);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer pos) {
			ll_list_city.setVisibility(View.GONE);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private DisplayImageOptions options;

		/**
		 * Builds selector from nData, so sortIndex must have run first; if a letter row appears
		 * twice, the later index wins.
		 */
		public MyAdapter(Context context) {
			selector = new HashMap<String, Integer>();
			for (int j = 0; j < str.length; j++) {
				for (int i = 0; i < nData.length; i++) {
					if (nData[i].equals(str[j])) {
						selector.put(str[j], i);
					}
				}
			}
			// Logos show a placeholder while loading and for an empty URL or a failure, are cached
			// in memory and on disk, and are drawn with rounded corners of radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.nomap_icon_)
					// 请求url为空时执行的图片资源
					.showImageForEmptyUri(R.drawable.nomap_icon_)
					.showImageOnFail(R.drawable.nomap_icon_).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		/**
		 * Counts letter header rows as well as brands, so positions here line up with nData and
		 * list_url.
		 */
		public int getCount() {
			return nData.length;
		}

		public Object getItem(int position) {
			return nData[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Any one-character row is treated as a letter header and cannot be clicked.
		 */
		public boolean isEnabled(int position) {
			return nData[position].length() == 1 ? false : super
					.isEnabled(position);
		}

		class Holder {
			TextView tv;
			TextView tv_;
			ImageView iv;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String item = nData[position];
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater()
						.inflate(R.layout.index, null);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Views are looked up on every call, even when the holder is reused.
			holder.tv = (TextView) convertView.findViewById(R.id.textView11);
			holder.tv_ = (TextView) convertView.findViewById(R.id.textView22);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageview);

			// Letter rows show only the letter text; brand rows show the logo from list_url at the
			// same index and the name.
			if (item.length() == 1) {
				holder.tv.setText(item);
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv_.setVisibility(View.GONE);
				holder.iv.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(list_url.get(position),
						holder.iv, options, animateFirstListener);
				holder.tv_.setText(item);
				holder.iv.setVisibility(View.VISIBLE);
				holder.tv_.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
			}
			// Only the brand name text gets the highlight colour for the selected row.
			if (selectedPosition == position) {
				holder.tv_.setTextColor(Color.rgb(200, 138, 78));
			} else {
				holder.tv_.setTextColor(Color.rgb(153, 151, 149));
			}
			return convertView;
		}

		public class AnimateFirstDisplayListener extends
				SimpleImageLoadingListener {
			/**
			 * Remembers each URI already shown, so the 500 ms fade runs only on an image's first
			 * display; the list is wrapped as synchronized and grows with each new URI.
			 */
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	}

}
