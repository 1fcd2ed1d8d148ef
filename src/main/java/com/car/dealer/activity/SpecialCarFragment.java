/*
 * Shows a paged, pull-to-refresh list of cars from a search endpoint whose query always carries
 * isspecsale=1, and lets the user narrow it with popups for brand and series, price range,
 * model-year range, region, and mileage or sort order. Each filter lives in a field. The confirm
 * paths write those fields, empty the accumulated list lists1, reset page to 1 and call setData.
 * setData rebuilds the whole query URL and hands it to getSourceCars, which appends the returned
 * page to lists1 and pushes it to one shared SourceCarAdapter. Only one popup is tracked at a time
 * through popupWindow. Each popup rebinds the shared layout, leftIndex, rightIndex and rangebar
 * fields when it is built.
 */
package com.car.dealer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.RelativeLayout;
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
import com.car.dealer.source.car.adapter.SourceCarAdapter;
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

/**
 * Serves as the click listener for the filter bar and for the area popup's submit button, and as
 * the item listener for the car list.
 */
public class SpecialCarFragment extends Fragment implements OnClickListener,OnItemClickListener{
	private LinearLayout ll_brand,ll_more;
	private LinearLayout ll_price;
	private TextView ll_area;
	private LinearLayout ll_cheling;
	private LinearLayout layout;
	private FrameLayout layout_area;
	private RelativeLayout rl_chooce_city;
	protected PopupWindow popupWindow;
	private ListView listView;
	private View freeView;
	private Gson gson = new Gson();
	/**
	 * lists holds only the page most recently returned by the server. lists1 collects every page
	 * loaded since the last reset; the adapter displays it and onItemClick indexes into it.
	 */
	private List<SourceCarResultList> lists = new ArrayList<SourceCarResultList>();
	private List<SourceCarResultList> lists1 = new ArrayList<SourceCarResultList>();
	private PullToRefreshListView lv_car_source;
	private SourceCarAdapter adapter;
	private TextView tv_clear_car_info;
	/**
	 * Pull-down sets this back to 1 and pull-up adds one. A failed request takes one back off
	 * while it is above 1, so the same page is asked for again.
	 */
	private int page = 1;//下拉加载的当前页数，默认从1开始
	/**
	 * addtime, price_siglesale and credit each hold "desc", "asc" or "" (unset). Every sort pick
	 * in the More popup gives one of them a direction and clears the other two.
	 */
	private String addtime="desc";//发布时间
	private String	price_siglesale="";	//价格↑↓
	private String 	credit="";     //信用等级
	private String 	provinceid="";//省份
	private String 	cityid="";//城市
	private String 	brandid="";//品牌
	private String 	seriesid="";//车系
	/**
	 * Set by the list callback in showPopupWindowfree to the tapped row index, so it ranges over
	 * "0".."7".
	 */
	private String 	moneyid="";//筛选价格，1是0-5W，2是5-10W
	/**
	 * yearmin and yearmax are written only by the model-year range bar listener, as index + 2000.
	 * Until the bar moves they stay empty and are sent as empty parameters.
	 */
	private String 	yearmax="";//筛选年份最大
	private String 	yearmin="";//筛选年份最小
	/**
	 * rmbmin and rmbmax hold the same number shown on the price labels, in units of 万. An empty
	 * string means that side has no bound.
	 */
	private String 	rmbmax="";//筛选售价最大
	private String 	rmbmin="";//筛选售价最小
	/**
	 * Indices on the 15-tick year bar, 0..14. The defaults 0 and 14 cover 2000 through 2014.
	 */
	private int leftThumbIndex_cheling = 0;//年份最小，年份=索引+2000
	private int rightThumbIndex_cheling = 14;//年份最大
	/**
	 * Row last chosen in the fixed price list, handed to setSelect when that list reopens. It
	 * starts at -1.
	 */
	private int position_jiage = -1;
	/**
	 * Indices on the 24-tick price bar, 0..23, in steps of 5万. Any index whose value reaches 105
	 * (index 21 and up) counts as no limit.
	 */
	private int leftThumbIndex_jiage = 0;//售价最小，售价=索引*5万
	private int rightThumbIndex_jiage = 23;//售价最大
	/**
	 * The first successful load shows no count toast and only flips this to false. Every later
	 * success shows the total.
	 */
	private boolean first = true;//首次加载不提示车辆总数
	/**
	 * The brand list position tapped last time. The next brand tap compares against it to decide
	 * whether to hide the district pane.
	 */
	private int num;//上次点击的品牌位置
	
	

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_car_special, container,false);
		return view;
	}

	/**
	 * The views are found through getView(), which only exists after onCreateView has returned.
	 * addListener then starts the first request.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		addListener();
	}
	
	
	private void initView() {
		rl_chooce_city = (RelativeLayout) getView().findViewById(R.id.rl_chooce_city);
		tv_clear_car_info = (TextView) getView().findViewById(R.id.tv_clear_car_info);
		ll_price = (LinearLayout) getView().findViewById(R.id.ll_price);
		ll_area = (TextView) getView().findViewById(R.id.ll_area);
		ll_area.setText("全国");
		ll_brand = (LinearLayout) getView().findViewById(R.id.ll_brand);
		ll_cheling = (LinearLayout) getView().findViewById(R.id.ll_cheling);
		ll_more =(LinearLayout)getView().findViewById(R.id.ll_more);
		lv_car_source = (PullToRefreshListView) getView().findViewById(R.id.lv_car_source);
		// BOTH enables the pull-down gesture (reload from page 1) and the pull-up gesture (load
		// the next page) on the same list.
		lv_car_source.setMode(Mode.BOTH);//支持上拉和下拉刷新模式
		lv_car_source.setOnRefreshListener(new OnRefreshListener2<ListView>() {//刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_car_source.setMode(Mode.BOTH);
				lists1.clear();
				page = 1;
				setData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (lists == null) {
					Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
				}
				lv_car_source.setMode(Mode.BOTH);
				page = page + 1;
				setData();
			}
		});
		// The inner ListView is what receives item clicks. Its header count is also read by
		// ItemClickListener.
		listView = lv_car_source.getRefreshableView();//得到一个ListView的实例
		freeView = getView().findViewById(R.id.free);
		// Labels for a fixed price list. Position 0 is no limit and positions 1..7 are ascending
		// price bands.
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
	
	private void addListener() {
		tv_clear_car_info.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		rl_chooce_city.setOnClickListener(this);
		ll_brand.setOnClickListener(this);
		ll_cheling.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		// Emptying lists1 before the first request means the adapter built on the first response
		// starts from exactly one page.
		lists1.clear();//清空lists
		setData();
		listView.setOnItemClickListener(this);// 设置条目监听
	}

	private String url;
	/**
	 * Every filter field is concatenated into the query without encoding, and empty fields go out
	 * as empty parameters. With the defaults and page 2 the tail reads
	 * "page=2&addtime=desc&pricesiglesale=&credit=&...&mileagemax=0&isspecsale=1". The url field
	 * is overwritten on each call.
	 */
	private void setData() {
		url = "http://api.autotrade.example/api.php?c=auto&a=soso&page="+page+"&addtime="+addtime+
				"&pricesiglesale="+price_siglesale+"&credit="+credit+"&provinceid="+provinceid+"&cityid="+cityid+
				"&brandid="+brandid+"&seriesid="+seriesid+"&moneyid="+moneyid+
				"&rmbmax="+rmbmax+"&rmbmin="+rmbmin+"&yearmax="+yearmax+"&yearmin="+yearmin+
				"&mileagemax="+mileagemax+"&isspecsale=1";
		Log.e("CHZ", url);
		// The callers may have cleared lists1: the list view learns of it before the answer comes
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The request is asynchronous: this returns at once, and lists1 and the adapter change
		// only when the response handler runs.
		getSourceCars(url);// 获取数据
	}
	private List<String> pracelist;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear_car_info:
			// show() comes before setContentView because AlertDialog builds its own content when
			// first shown. The custom layout set afterwards replaces that content.
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.show();
			View view =LayoutInflater.from(getActivity()).inflate(R.layout.current_sale_car_dialog, null);
			Window window = dialog.getWindow();
			window.setContentView(view);
			LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			ll_top.setVisibility(View.GONE);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("是否清空筛选条件？");
			// The title row replaces the top section, so the dialog is a plain yes/no question
			// about clearing the filters.
			final Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
			final Button btn_quding = (Button) view.findViewById(R.id.btn_queren);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 设置对话框对所有的edittext可编辑  
		    btn_quding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Puts every sort and filter field back to its start value, including the
					// range-bar indices and the brand/series selection, so reopened popups show
					// defaults. provinceid, cityid and the region label keep their values.
					lists1.clear();//清空lists
					page = 1;
					 addtime="desc";
						price_siglesale="";	//价格↑↓
						credit="";     //信用等级
						brandid="";
						seriesid="";
						moneyid="";
						yearmax="";
						yearmin="";
						mileagemax = 0;
						rmbmin="";
						rmbmax="";
						position_more_gongli=0;
						position_more_gongli_old=0;
						position_more_gongli_which=0;
						leftThumbIndex_cheling=0;
						rightThumbIndex_cheling=14;
						leftThumbIndex_jiage=0;
						rightThumbIndex_jiage = 23;
						position_pinpai_left = -1;
						position_pinpai_right = -1;
						setData();					//刷新
						dialog.cancel();
					}
			
					});
			    
			    btn_quxiao.setOnClickListener(new View.OnClickListener() {
			    	@Override
			    	public void onClick(View v) {
			    		dialog.cancel();
			    	}
			    }); 
			break;
		// Every popup is anchored below freeView so it drops down under the filter bar.
		case R.id.ll_brand://分品牌搜索
			showPopupWindowBrand(freeView);
			break;
		case R.id.ll_price://分价格搜索
			showPopupWindowPrice(freeView);
			break;
		case R.id.ll_cheling://分车龄搜索
			showPopupWindowCheling(freeView);
			break;
		case R.id.ll_more://更多
			showPopupWindowMore(freeView);
			break;
		case R.id.rl_chooce_city:

			showPopupWindowArea(freeView);
			break;
		// Reached only from the area popup, whose submit button is given this fragment as listener
		// in showPopupWindowArea. The city and area are read from the two wheels' current
		// positions.
		case R.id.btn_submit:
			int leftPosition = wheelLeft.getCurrentItem();
		    String city = cityNames[leftPosition].trim();
		    String area = areaNames[leftPosition][wheelRight.getCurrentItem()]
		        .trim();

		    // The names are searched again to recover their indexes. These equal the wheel
		    // positions unless a name repeats, in which case the first match wins. With no match
		    // the index stays 0.
		    int index = 0;
		    int indexArea = 0;
		    for (int i = 0; i < cityNames.length; i++) {
		      if (city.equals(cityNames[i])) {
		        index = i;
		        break;
		      }
		    }
		    for (int k = 0; k < areaNames[index].length; k++) {
		      if (area.equals(areaNames[index][k])) {
		        indexArea = k;
		        break;
		      }
		    }
		    //请求接口
		    provinceid = cityIds[index]; 
		    cityid = areaIds[index][indexArea];
		    // Label choice: 全国 with 不限 shows 全国; any city with 不限 shows the city name; otherwise
		    // the area name is shown.
		    if ("不限".equals(area)&&"全国".equals(city)) {
				ll_area.setText("全国");
			}else if ("不限".equals(area)) {
				ll_area.setText(city);
			}else {
				ll_area.setText(area);
			}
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
	
	//价格
	private void showPopupWindowPrice(final View freeView2) {
		// When the window's soft input mode is unspecified, the keyboard is hidden and the popup
		// is built 500 ms later. Otherwise it is posted with no delay. The Handler belongs to the
		// calling main thread, so run() executes there.
		long delaytime = 0;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The shared layout field is replaced here. initViewJiage and initDataJiage read
				// it, so they must run after this inflation.
				layout = (LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.price_query_condition_popu, null);
				// 初始化价格选择页面
				initViewJiage();
				initDataJiage();
				// 设置popWindow的宽和高
				DisplayMetrics dm = getActivity().getApplicationContext()
						.getResources().getDisplayMetrics();
				int popWidth = dm.widthPixels;
				// Height is the value from Tools.getHeight minus twice the popwindow item-height
				// dimension. Width is the full display width.
				int popHeight = Tools.getHeight(getActivity())
						- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

				// 以下拉方式显示popupwindow
				popupWindow = new PopupWindow(layout,
						popWidth, popHeight);
				// Focusable, outside-touchable and a background drawable together let the popup
				// close on an outside tap or Back. The second setBackgroundDrawable call replaces
				// the first.
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
				popupWindow.update();// 刷新状态
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(freeView2);
			}			

			// Binds the shared leftIndex, rightIndex and rangebar fields to this popup's views.
			// The year popup rebinds the same fields, so they belong to whichever popup was built
			// last.
			private void initViewJiage() {
				leftIndex = (Button) layout.findViewById(R.id.leftIndex);
				rightIndex = (Button) layout.findViewById(R.id.rightIndex);
				Button btn_submit_jiage = (Button) layout.findViewById(R.id.btn_submit);
				rangebar = (RangeBar) layout.findViewById(R.id.rangebar1);
				btn_submit_jiage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lists1.clear();//清空lists
						page = 1;
						setData();					//刷新
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}			
					}
				});
			}

			private void initDataJiage() {
				
				// 24 ticks give indices 0..23, each worth 5万. The second setTickHeight call is the
				// one that stays in effect.
				rangebar.setTickCount(24);
				rangebar.setTickHeight(100);
				rangebar.setTickHeight(10);
				rangebar.setConnectingLineColor(getResources().getColor(R.color.ba8f55));
				rangebar.setBarColor(getResources().getColor(R.color.ba8f55));
				rangebar.setThumbImagePressed(R.drawable.back);
				rangebar.setThumbImageNormal(R.drawable.authentication_apply_site_pic);
				// Restores the last thumb positions and recomputes rmbmin and rmbmax from them, so
				// merely opening the popup already sets the bounds. Example: left 2 shows "10万"
				// and sets rmbmin "10". Right 23 gives 115 ≥ 105, so it shows 不限 and sets rmbmax
				// "". Left 0 shows "0万" but sets rmbmin "".
				rangebar.setThumbIndices(leftThumbIndex_jiage, rightThumbIndex_jiage);
			  		if ((leftThumbIndex_jiage*5) >= 105) {
			  			leftIndex.setText("不限");
			  			rmbmin = "";
			  		}else{
			  			if (leftThumbIndex_jiage == 0 ) {
			  				leftIndex.setText((leftThumbIndex_jiage*5)+"万");
			  				rmbmin = "";//不限,把rmbmin值置为""
			  			}else{
			  				leftIndex.setText((leftThumbIndex_jiage*5)+"万");
			  				rmbmin =	  (leftThumbIndex_jiage*5)+"";
			  			}
			  		}if ((rightThumbIndex_jiage*5) >= 105) {
			  			rightIndex.setText("不限");
			  			rmbmax = "";
			  		}else{
			  				rightIndex.setText((rightThumbIndex_jiage*5)+"万");
			  				rmbmax =	  (rightThumbIndex_jiage*5)+"";
			  		}
			  		
			    	// Each drag stores the indices for the next opening and applies the same
			    	// mapping to the labels and to rmbmin and rmbmax.
			    	rangebar.setOnRangeBarChangeListener(new OnRangeBarChangeListener(){

			    		@Override
						public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
			    			leftThumbIndex_jiage = leftThumbIndex;
							rightThumbIndex_jiage = rightThumbIndex;
					  		if ((leftThumbIndex*5) >= 105) {
					  			leftIndex.setText("不限");
					  			rmbmin = "";
					  		}else{
					  			if (leftThumbIndex == 0 ) {
					  				leftIndex.setText((leftThumbIndex*5)+"万");
					  				rmbmin = "";//不限,把rmbmin值置为""
					  			}else{
					  				leftIndex.setText((leftThumbIndex*5)+"万");
					  				rmbmin =	  (leftThumbIndex*5)+"";
					  			}
					  		}if ((rightThumbIndex*5) >= 105) {
					  			rightIndex.setText("不限");
					  			rmbmax = "";
					  		}else{
					  				rightIndex.setText((rightThumbIndex*5)+"万");
					  				rmbmax =	  (rightThumbIndex*5)+"";
					  		}	
			    		}
			    	});
			}
			
			
		}, delaytime);
	}
	//车龄popWindow
		private void showPopupWindowCheling(final View freeView2) {
			long delaytime = 0;
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				delaytime = 500;
				hideInput();
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					layout = (LinearLayout) LayoutInflater.from(getActivity())
							.inflate(R.layout.year_query_condition_popu, null);
					// 初始化车龄选择页面
					initViewCheling();
					initDataCheling();
					// 设置popWindow的宽和高
					DisplayMetrics dm = getActivity().getApplicationContext()
							.getResources().getDisplayMetrics();
					int popWidth = dm.widthPixels;
					int popHeight = Tools.getHeight(getActivity())
							- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

					// 以下拉方式显示popupwindow
					popupWindow = new PopupWindow(layout,
							popWidth, popHeight);
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
					popupWindow.update();// 刷新状态
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
					popupWindow.showAsDropDown(freeView2);
				}			

				// Same wiring as the price popup. Submit only reloads, using whatever yearmin and
				// yearmax the listener last wrote.
				private void initViewCheling() {
					leftIndex = (Button) layout.findViewById(R.id.leftIndex);
					rightIndex = (Button) layout.findViewById(R.id.rightIndex);
					Button btn_submit_cheling = (Button) layout.findViewById(R.id.btn_submit);
					rangebar = (RangeBar) layout.findViewById(R.id.rangebar1);
					btn_submit_cheling.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							lists1.clear();//清空lists
							page = 1;
							setData();					//刷新
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}			
						}
					});
				}

				private void initDataCheling() {
					// 15 ticks give indices 0..14, shown as the years 2000..2014.
					rangebar.setTickCount(15);
					rangebar.setTickHeight(100);
					rangebar.setTickHeight(10);
					rangebar.setConnectingLineColor(getResources().getColor(R.color.ba8f55));
					rangebar.setBarColor(getResources().getColor(R.color.ba8f55));
					rangebar.setThumbImagePressed(R.drawable.back);
					rangebar.setThumbImageNormal(R.drawable.authentication_apply_site_pic);
					rangebar.setThumbIndices(leftThumbIndex_cheling, rightThumbIndex_cheling);
					
			    	// Opening only restores the labels. Unlike the price popup, it leaves yearmin
			    	// and yearmax untouched until a thumb moves.
			    	leftIndex.setText((leftThumbIndex_cheling+2000)+"年");
			  		rightIndex.setText((rightThumbIndex_cheling+2000)+"年");
					//设置车龄选择器监听
					rangebar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {

						@Override
						public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
							
							// Both bounds are written on every move, even when a thumb sits at an
							// end. After any drag a year range is always sent.
							yearmin =  (leftThumbIndex+2000)+"";
							yearmax =	(rightThumbIndex+2000)+"";
						  		leftIndex.setText((leftThumbIndex+2000)+"年");
						  		rightIndex.setText((rightThumbIndex+2000)+"年");
							leftThumbIndex_cheling = leftThumbIndex;//记录当前选择的年份索引
							rightThumbIndex_cheling = rightThumbIndex;
						}
					});
				}
			}, delaytime);
		}
	
	/**
	 * Fetches one page of cars for the given URL and merges it into the list. Only HTTP 200 is
	 * processed. Response 0 means data and response 1 means a server message to show.
	 */
	private void getSourceCars(String url) {	
		LogUtil.i("url", "CarInventoryActivity---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<SourceCarResult>() {}.getType();
					// The body is parsed into SourceCarResult with Gson. getList supplies the rows
					// and getCount().getCount() supplies the total shown in the toast.
					SourceCarResult sourceCarResult = gson.fromJson(responseString, type);
					if (sourceCarResult.getResponse() == 0) {//请求成功
						lists = sourceCarResult.getList();
						// An empty or null page adds nothing and just ends the refresh. The
						// adapter branch below ends it again either way.
						if (lists == null || lists.size() == 0) {//无数据，结束刷新
							
							lv_car_source.onRefreshComplete();
						} else {
							for (int i = 0; i < lists.size(); i++) {
							lists1.add(lists.get(i));
							}
						}
						// The adapter is created once, on the first successful response, over
						// lists1. Later pages pass the same accumulated list to changeData.
						if (adapter == null) {
							adapter = new SourceCarAdapter(getActivity(), lists1);
							listView.setAdapter(adapter);
							lv_car_source.onRefreshComplete();
						} else {
							adapter.changeData(lists1);
							lv_car_source.onRefreshComplete();
						}
						// The first load is silent. Every later successful load toasts the total
						// number of matching cars.
						if (!first) {
							Toast toast = Toast.makeText(getActivity(), "共有"+ sourceCarResult.getCount().getCount()+ "辆车",Toast.LENGTH_LONG);
							toast.show();
						}else{first= false;}
					} else if (sourceCarResult.getResponse() == 1) {
						String message = sourceCarResult.getMessage();
						Tools.showMsg(getActivity(), message);
						lv_car_source.onRefreshComplete();
					}
				}
			}
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				// The page that failed is asked for again by the next pull up.
				if (page > 1) {
					page = page - 1;
				}
				// The refresh indicator is closed so the user can pull again to retry.
				lv_car_source.onRefreshComplete();
				Tools.showMsg(getActivity(), "请检查网络设置!");
			}
		});
	}
	
	/**
	 * Position 0 is the header row that the pull-to-refresh list places above the data, so the car
	 * is at position - 1 in lists1. The chosen car travels to CarDetailsActivity as a JSON string
	 * extra.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 启动车源详情页面
		Intent intent = new Intent(getActivity(), CarDetailsActivity.class);
		String string = gson.toJson(lists1.get(position - 1),SourceCarResultList.class);
		intent.putExtra("SourceCarResultListModel", string);
		intent.putExtra("is_from_special", true);
		// The view count is recorded without waiting for the answer. The detail screen opens
		// straight away.
		tongji(lists1.get(position-1).getId());
		startActivity(intent);
	}
	
	
	/**
	 * 统计车源
	 * @param autoid
	 */
	private void tongji(String autoid) {
		// Reports a view of one car: the id stored under "uid" in preferences plus the car id go
		// into the query. Both success and failure are ignored.
		String kuid = SavePreferences.getUDate(getActivity(), "uid");
		String url = "http://api.autotrade.example/api.php?m=api&c=Count&a=count_add&kuid="+kuid+"&autoid="+autoid;
		HttpUtil.get(url, new TextHttpResponseHandler() {		
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});
	}
	
	private void hideInput() {
		// The window token comes from the focused view, so nothing is done when no view has focus.
		if (getActivity().getCurrentFocus() != null) {//检测到是软键盘时，点击popu自行隐藏键盘
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	
	
	
	
	
	
	
	
	private  ListView listView2;
	@SuppressWarnings("unused")
	private SPUtil util;
	
	/**
	 * Shows the fixed price list as a drop-down. A tap saves the position under
	 * "CaeName_Position", remembers it in position_jiage, sends it as moneyid and reloads from
	 * page 1. Rows 0..7 all take the same path, and any other position only closes the popup.
	 */
	public void showPopupWindowfree(final View parent,final List<String> list) {
		long delaytime = 0;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		Handler handler = new Handler();
		
		
		handler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.dialog, null);
				listView2 = (ListView) layout.findViewById(R.id.lv_dialog); 
				// This local adapter hides the car-list adapter field inside run().
				FreeDialogListAdapter adapter = new FreeDialogListAdapter(getActivity(), list);
				adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {
					@Override
					public void onClick(int position, boolean isSelect) {
						util = new SPUtil(getActivity()
								.getApplicationContext());
						util.saveToSp("CaeName_Position", position);
						position_jiage = position;
						page = 1;
						switch (position) {
						case 0:
							moneyid =position+"";
							lists1.clear();
							setData();
							break;
						case 1:
							moneyid =position+"";
							lists1.clear();
							setData();
							break;
					    case 2:
							moneyid =position+"";
					    	lists1.clear();
					    	setData();
					    	break;
					    case 3:
					    	moneyid =position+"";
					    	lists1.clear();
					    	setData();
					    	break;
				        case 4:
							moneyid =position+"";
				        	lists1.clear();
				        	setData();
				        	break;
				        case 5:
							moneyid =position+"";
				        	lists1.clear();
				        	setData();
				        	break;
				        case 6:
							moneyid =position+"";
				        	lists1.clear();
				        	setData();
				        	break;
				        case 7:
							moneyid =position+"";
				        	lists1.clear();
				        	setData();
				        	break;
						default:
							break;
						}
					
						if(popupWindow!=null){
							 popupWindow.dismiss();
							 popupWindow=null;
						 }						
					}
				});
				listView2.setAdapter(adapter);
				// Highlights the row chosen last time the list was open.
				adapter.setSelect(position_jiage, null);

				DisplayMetrics dm = getActivity()
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(getActivity())
						- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

				// 以下拉方式显示popupwindow
				popupWindow = new PopupWindow(layout,
						popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
				popupWindow.update();// 刷新状态
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);

			}
		}, delaytime);
	}

	/**
	 * Shows a plain list popup. A tap only saves the position under "CaeName_Position" and closes
	 * it; no filter changes and nothing reloads.
	 */
	public void showPopupWindowmore(final View parent,final List<String>list,final List<String>listdetail,int i) {
		long delaytime = 0;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.car_moredialog, null);
				
				FreeDialogListAdapter adapter = new FreeDialogListAdapter(getActivity(), list);
				adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {
					
					@Override
					public void onClick(int position, boolean isSelect) {
						util = new SPUtil(getActivity()
								.getApplicationContext());
						util.saveToSp("CaeName_Position", position);
						if(popupWindow!=null){
							 popupWindow.dismiss();
							 popupWindow=null;
						 }
					}
				});
				listView2 = (ListView) layout.findViewById(R.id.lv_dialog);
				listView2.setAdapter(adapter);

				DisplayMetrics dm = getActivity()
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(getActivity())
						- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

				// 以下拉方式显示popupwindow
				popupWindow = new PopupWindow(layout,
						popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
				popupWindow.update();// 刷新状态
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);
	}
	
	/**
	 * Region picker with two wheels: provinces on the left and their areas on the right. The right
	 * wheel starts with the areas of index 0, matching the left wheel's first item.
	 */
	private void showPopupWindowArea(final View view) {
		long delaytime = 0;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				layout_area = (FrameLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.wheel_time_popu, null);
				wheelLeft = (WheelView) layout_area.findViewById(R.id.wheel1);
				wheelRight = (WheelView) layout_area.findViewById(R.id.wheel2);
				btn_submit = (Button) layout_area.findViewById(R.id.btn_submit);
				// The popup's submit button is sent to this fragment's onClick, where the
				// btn_submit case turns the wheel positions into ids.
				btn_submit.setOnClickListener(SpecialCarFragment.this);
				wheelLeft.setVisibleItems(9);//wheel可见的item的数量
				wheelLeft.setCyclic(false);

				wheelLeft.setAdapter(new ArrayWheelAdapter<String>(cityNames));

				wheelRight.setVisibleItems(9);
				wheelRight.setCyclic(false);

				wheelRight.setAdapter(new ArrayWheelAdapter<String>(
						areaNames[0]));

				// Changing the province swaps in that province's areas and moves the right wheel
				// to 0, so its position stays within the new array.
				wheelLeft
						.addChangingListener(new OnWheelChangedListener() {
							public void onChanged(WheelView wheel,
									int oldValue, int newValue) {

								wheelRight.setAdapter(new ArrayWheelAdapter<String>(
										areaNames[newValue]));
								wheelRight.setCurrentItem(0);

							}
						});

				DisplayMetrics dm = getActivity()
						.getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(getActivity())
						- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

				// 以下拉方式显示popupwindow
				popupWindow = new PopupWindow(layout_area,
						popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
				popupWindow.update();// 刷新状态
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(view);
			
			}

		}, delaytime);
	}    

	private View brand_head;
	
	private GridView fixGridLayout;
	private BrandsAdapter1 xilieAdapter;
	private BrandsAdapter brandAdapter;
	private BrandsAdapter1 xilieAdapter1;
	private ListView lvBrand;
	private ListView lvXilie;
	
	
	/**
	 * Brand and series picker. initViewBrand builds the letter header, and initData starts the
	 * brand request whose answer fills the left list through showBrandListView.
	 */
	private void showPopupWindowBrand(final View view) {
		long delaytime = 0;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.activity_select_car_brand_popu, null);
				// 初始化品牌选择页面
				initViewBrand(true);
				//加载品牌数据
				initData();
				// 设置popWindow的宽和高
				DisplayMetrics dm = getActivity().getApplicationContext()
						.getResources().getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(getActivity())
						- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

				// 以下拉方式显示popupwindow
				popupWindow = new PopupWindow(layout,
						popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
				popupWindow.update();// 刷新状态
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(view);

				// 关闭时回到品牌层级
				popupWindow.setOnDismissListener(new OnDismissListener() {
				
				    @Override
				    public void onDismiss() {
				   
				    	level="2";
				    	
				    }
				});
			}

		}, delaytime);
	}    
	
	
	/**
	 * Binds the brand, series and district views from the freshly inflated layout. It also builds
	 * the A-Z grid header; tapping a letter scrolls the brand list through ItemClickListener. The
	 * header is attached to lvBrand later, in showBrandListView. The boolean argument is not read.
	 */
	private void initViewBrand(boolean is_visible_tv_serachcar) {
		
		ll_list_city = (LinearLayout) layout.findViewById(R.id.ll_list_city);
    	ll_list_district = (LinearLayout) layout.findViewById(R.id.ll_list_district);
				
		lvBrand = (ListView) layout.findViewById(R.id.list_province);
		lvXilie = (ListView) layout.findViewById(R.id.list_city);
		
		
	
		brand_head = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.brand_head,lvBrand , false);
		
		
		
		// Each grid cell is one letter of str, so a cell's position in the grid is also its index
		// in str.
		fixGridLayout = (GridView) brand_head.findViewById(R.id.gridview11);
		  // 创建一个List对象  
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  
        // 创建一个Map对象  
        for (int i = 0; i < str.length; i++) {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            // 往Map对象中添加key-value对  
            map.put("ItemText", str[i]);  
            // 将Map对象添加至List对象  
            lstImageItem.add(map);  
        }  
        //使用以上变量创建一个SimpleAdapter  
        saImageItems = new SimpleAdapter(getActivity(),lstImageItem,//数据源   
            R.layout.night_item,
            new String[] {"ItemText"},
            new int[] { R.id.ItemText});  
        //添加并且显示  
        fixGridLayout.setAdapter(saImageItems);
        fixGridLayout.setOnItemClickListener(new ItemClickListener());//添加点击事件 
	}
	
	
	/**
	 * The brand list's rows: single-letter headings interleaved with brand names, built by
	 * sortIndex. MyAdapter renders from it.
	 */
	String[] nData ;
	SimpleAdapter saImageItems;
	/**
	 * These four arrays are parallel. cityNames[i] matches cityIds[i], and areaNames[i][k] matches
	 * areaIds[i][k], so they must keep the same shape.
	 */
	private String[] cityNames = CityUtil.cityNames_buxian;// 城市名称

	private String[][] areaNames = CityUtil.areaNames_buxian;// 地区名称

	private String[] cityIds = CityUtil.cityIds_buxian;// 城市id

	private String[][] areaIds = CityUtil.areaIds_buxian;// 地区id

	private Button btn_submit; // 确认按钮

	private WheelView wheelLeft = null;// 左边wheelview

	private WheelView wheelRight = null;// 右边wheelview
	
	  
	/**
	 * The 26 index letters. They match heading rows in nData only when getFirstletter returns
	 * these capitals.
	 */
	private String[] str = new String[] { "A", "B", "C", "D", "E", "F", "G","H", "I", "J", "K", "L","M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X","Y", "Z"};
	 
	/**
	 * list, list_id and list_url stay in step with nData, one entry per row. For a heading row the
	 * id and URL hold "i+" followed by the source index rather than real values.
	 */
	private ArrayList<String> list;
	private MyAdapter adapter1;
	private LinearLayout ll_list_city;
	private LinearLayout ll_list_district;
	/**
	 * "2" means the next brand response is the top-level brand list, and "1" means it is a series
	 * list. Brand taps set "1", dismissal sets "2", and a series tap copies the tapped item's own
	 * level.
	 */
	private String level="2";
	private ArrayList<String> list_url;
	private ArrayList<String> list_id;

	private Button leftIndex ;
    private Button rightIndex;
    private RangeBar rangebar;
	/**
	 * Index into nData, one less than the ListView position because of the letter header row.
	 */
	private int position_pinpai_left=-1;// 左侧品牌列表的选中位置
	private int position_pinpai_right=-1;; // RightListView的点击位置
	/**
	 * Maps each letter to the nData row of its heading. Filled by the MyAdapter constructor.
	 */
	private HashMap<String, Integer> selector; // 存放含有索引字母的位置
	
   
	private void initData() {
		// 品牌
		String url = "http://api.autotrade.example/api.php?c=auto&a=getautobrand&pid=0";
		sendGetForBrands(url);
	}
	
	
	/**
	 * Shared by the brand and series requests. The answer is interpreted by showBrandListView
	 * according to level when it arrives, not when it was sent. Failures and non-zero responses
	 * leave the lists unchanged.
	 */
	public void sendGetForBrands(String url) {
		
		LogUtil.i("url", "url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<SelectCarBrandResult>(){}.getType();
                    SelectCarBrandResult selectCarBrandResult = gson.fromJson(responseString,type);
                    if (selectCarBrandResult.getResponse() == 0) {
                    	List<SelectCarBrandResultList> resultLists = new ArrayList<SelectCarBrandResultList>();
						resultLists = selectCarBrandResult.getList();
                    	showBrandListView(resultLists);
					}else {
						if (selectCarBrandResult.getResponse() == 1) {
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			}
			@Override
			public void onFinish() {
			}
		});
	}
	private int position_more_gongli=0;
	private int position_more_gongli_old=0;
	private int position_more_gongli_which=0;
	/**
	 * level "2" fills the brand list, and level "1" fills the series list with a 不限 row placed in
	 * front.
	 */
	protected void showBrandListView(final List<SelectCarBrandResultList> resultLists) {
		if ("2".equals(level)) {
			
			// The index is built only once, from the first brand response. Later openings reuse
			// nData, list_id and the same adapter.
			if (adapter1 == null) {
				sortIndex(resultLists);
				adapter1 = new MyAdapter(getActivity());
			}
				// The header is added before setAdapter, which older ListView versions require.
				// Each opening gets a freshly inflated lvBrand, so the header is added once per
				// list.
				lvBrand.addHeaderView(brand_head);
				lvBrand.setAdapter(adapter1);
				adapter1.setSelectedPosition(position_pinpai_left);
				adapter1.notifyDataSetInvalidated();
			
			 // Reopening after a brand was picked scrolls to it (+1 for the header), switches to
			 // level "1" and requests that brand's series. That answer comes back into the level
			 // "1" branch.
			 if (position_pinpai_left!=-1) {
				 
					 lvBrand.setSelection(position_pinpai_left+1);
					 level="1";
				   ll_list_city.setVisibility(View.VISIBLE);
				 
				 
				 String url="http://api.autotrade.example/api.php?c=auto&a=getautobrand&pid="+list_id.get(position_pinpai_left);
						
				 sendGetForBrands(url);
				 
			}
			lvBrand.setOnItemClickListener(new OnItemClickListener(){

				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position minus the header row gives the nData index. Heading rows cannot be
					// tapped because MyAdapter disables them.
					position_pinpai_left = position -1;
					position_pinpai_right = -1;
					level = "1";  
					
						if (num != position_pinpai_left) {
							ll_list_district.setVisibility(View.GONE);
							ll_list_city.setVisibility(View.VISIBLE);
						}
					adapter1.setSelectedPosition(position_pinpai_left);
					adapter1.notifyDataSetInvalidated();
					ll_list_city.setVisibility(View.VISIBLE);
				
					num = position_pinpai_left;//用num刷新判断位置
					
					// brandid is set as soon as a brand is tapped. The car list only reloads once
					// a series row is chosen.
					brandid=list_id.get(position_pinpai_left);//得到品牌id，去请求车系 
					
						String	url="http://api.autotrade.example/api.php?c=auto&a=getautobrand&pid="+brandid;
					 sendGetForBrands(url);
					
				}
				
			});	
		}
		
		else if ("1".equals(level)) {
			
			// The synthetic 不限 row has an empty autoid, so picking it clears seriesid and searches
			// the whole brand. It is inserted into the list received from the server, shifting
			// every series down by one.
			SelectCarBrandResultList brandResultList = new SelectCarBrandResultList();
			brandResultList.setAutoname("不限");//自定义
			brandResultList.setAutoid(""); //自定义
			brandResultList.setLevel("1");
			resultLists.add(0, brandResultList);
			// Both branches build the same adapter. The first also restores the highlight on the
			// series picked last time.
			if (position_pinpai_right!=-1) {
				xilieAdapter = new BrandsAdapter1(getActivity(), resultLists, 0, 0);
				lvXilie.setAdapter(xilieAdapter);
				xilieAdapter.setSelectedPosition(position_pinpai_right);
				xilieAdapter.notifyDataSetInvalidated();
			}
			else{
				xilieAdapter = new BrandsAdapter1(getActivity(), resultLists, 0, 0);
				lvXilie.setAdapter(xilieAdapter);
			}
			lvXilie.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The series list has no header, so the position is used as is.
				position_pinpai_right = position;
			
				SelectCarBrandResultList brandResultList =resultLists.get(position);
				seriesid = brandResultList.getAutoid();
				level = brandResultList.getLevel();
				lists1.clear();
				page=1;
				setData();
				if(popupWindow!=null){
					 popupWindow.dismiss();
					 popupWindow=null;
				 }							
			}
			});

		}
		
	
		
	}

	/**
	 * Reuses the brand popup layout for two categories on the left (mileage, sort) and their
	 * options on the right. Both lists are built locally, with no request.
	 */
	private void showPopupWindowMore(final View view) {
		long delaytime = 0;
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.activity_select_car_brand_popu, null);
				// 初始化更多选择页面
				initViewBrand(false);
				//加载里程和排序数据
				initDataMore();
				// 设置popWindow的宽和高
				DisplayMetrics dm = getActivity().getApplicationContext()
						.getResources().getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = Tools.getHeight(getActivity())
						- getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight ) *2;

				// 以下拉方式显示popupwindow
				popupWindow = new PopupWindow(layout,
						popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);//设置在PopupWindow之外可点击
				popupWindow.update();// 刷新状态
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(view);
			
			}

			private void initDataMore() {			
				List<SelectCarBrandResultList> resultLists = new ArrayList<SelectCarBrandResultList>();//左侧分类
				SelectCarBrandResultList selectCarBrandResultList = new SelectCarBrandResultList();
				selectCarBrandResultList.setAutoname("里程区间");
					resultLists.add(selectCarBrandResultList);
					
					SelectCarBrandResultList selectCarBrandResultList1 = new SelectCarBrandResultList();
					selectCarBrandResultList1.setAutoname("排序");
					resultLists.add(selectCarBrandResultList1);
				
				List<SelectCarBrandResultList> resultLists1 = new ArrayList<SelectCarBrandResultList>();//里程选项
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
					
					
					List<SelectCarBrandResultList> resultLists2 = new ArrayList<SelectCarBrandResultList>();//排序选项
					SelectCarBrandResultList selectCarBrandResultList6 = new SelectCarBrandResultList();
					// Each sort label shows ↓ when its field is "desc" and ↑ otherwise. Tapping it
					// flips the direction, so the arrow reflects the current state before the tap.
					if (addtime.equals("")) {
						selectCarBrandResultList6.setAutoname("发布时间↑");
					}else if (addtime.equals("desc")) {
						selectCarBrandResultList6.setAutoname("发布时间↓");
					}else {
						selectCarBrandResultList6.setAutoname("发布时间↑");
					}
						resultLists2.add(selectCarBrandResultList6);
						
						selectCarBrandResultList6 = new SelectCarBrandResultList();
						if (price_siglesale.equals("")) {
							selectCarBrandResultList6.setAutoname("价格↑");
						}else if (price_siglesale.equals("desc")) {
							selectCarBrandResultList6.setAutoname("价格↓");
						}else {
							selectCarBrandResultList6.setAutoname("价格↑");
						}
						resultLists2.add(selectCarBrandResultList6);
						
						selectCarBrandResultList6 = new SelectCarBrandResultList();
						if (credit.equals("")) {
							selectCarBrandResultList6.setAutoname("信用级别↑");
						}else if (credit.equals("desc")) {
							selectCarBrandResultList6.setAutoname("信用级别↓");
						}else {
							selectCarBrandResultList6.setAutoname("信用级别↑");
						}
						resultLists2.add(selectCarBrandResultList6);
						
				showMoreListView(resultLists,resultLists1,resultLists2);
				
				// The option pane starts visible here, while the brand flow shows it only after a
				// brand is tapped.
				ll_list_city.setVisibility(View.VISIBLE);

			}
			// position_more_gongli and position_more_gongli_which record the committed category
			// and option. position_more_gongli_old tracks the category being browsed, which is
			// copied over only when an option is tapped. Browsing a category and closing without a
			// pick does not change what the next opening restores.
			@SuppressLint({ "NewApi", "NewApi" })
			private void showMoreListView(final List<SelectCarBrandResultList> resultLists,final List<SelectCarBrandResultList> resultLists1,final List<SelectCarBrandResultList> resultLists2) {
				
					brandAdapter = new BrandsAdapter(getActivity(), resultLists, 0, 0);
					lvBrand.setAdapter(brandAdapter);
					
					xilieAdapter = new BrandsAdapter1(getActivity(), resultLists1, 0, 0);
					lvXilie.setAdapter(xilieAdapter);
					
					xilieAdapter1 = new BrandsAdapter1(getActivity(), resultLists2, 0, 0);
							
				// Restores the option list of the last committed category and highlights its last
				// chosen row.
				if (position_more_gongli==0) {
					lvXilie.setAdapter(xilieAdapter);
					xilieAdapter.setSelectedPosition(position_more_gongli_which);
					xilieAdapter.notifyDataSetInvalidated();
				}else {
					lvXilie.setAdapter(xilieAdapter1);
					xilieAdapter1.setSelectedPosition(position_more_gongli_which);
					xilieAdapter1.notifyDataSetInvalidated();
				}
				brandAdapter.setSelectedPosition(position_more_gongli);
				brandAdapter.notifyDataSetInvalidated();
			
				lvBrand.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						brandAdapter.setSelectedPosition(position);
						brandAdapter.notifyDataSetInvalidated();
						// Left row 0 shows the mileage options and row 1 the sort options. Nothing
						// is committed until an option is tapped.
						if (position==0) {
							position_more_gongli_old=0;
							lvXilie.setAdapter(xilieAdapter);
							
						}else {
							position_more_gongli_old=1;
							lvXilie.setAdapter(xilieAdapter1);
						}
					}
					
				});
				lvXilie.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						position_more_gongli_which=position;
						position_more_gongli=position_more_gongli_old;
						// In the mileage category, rows 0..3 set mileagemax to 0, 5, 10 and 15. In
						// the sort category, rows 0..2 toggle addtime, price_siglesale and credit.
						// Row 3 exists only in the mileage list.
						switch (position) {
						case 0:
							
							if (position_more_gongli==0) {
								mileagemax = 0;
								lists1.clear();
								page=1;
								setData();
							}else {
								// Toggle for publish time: "" and "desc" become "asc", and "asc"
								// becomes "desc". The other two sort fields are cleared. From the
								// default "desc", one tap gives "asc" and a second gives "desc".
								if (addtime.equals("")) {
									price_siglesale="";	//价格↑↓
									credit="";     //信用等级
									addtime = "asc";
									lists1.clear();
									page=1;
									setData();
								}else if (addtime.equals("desc")) {
									addtime = "asc";
									price_siglesale = "";
									credit = "";
									lists1.clear();
									page=1;
									setData();
								}else {
									price_siglesale = "";
									credit = "";
									addtime = "desc";
									lists1.clear();
									page=1;
									setData();
								}
							}
							
							if (popupWindow!=null){
								popupWindow.dismiss();
								popupWindow=null;
							}
							break;
						case 1:
							if (position_more_gongli==0) {
								mileagemax = 5;
								lists1.clear();
								page=1;
								setData();
								if (popupWindow!=null){
									popupWindow.dismiss();
									popupWindow=null;
								}
							}else {
								// Same toggle for price. Picking a price order clears addtime, so
								// the default publish-time order is dropped.
								if (price_siglesale.equals("")) {
									price_siglesale="asc";
									credit="";
									addtime="";
									lists1.clear();
									page=1;
									setData();
								}else if (price_siglesale.equals("desc")) {
									price_siglesale="asc";
									credit = "";
									addtime = "";
									lists1.clear();
									page=1;
									setData();
								}else {
									price_siglesale="desc";
									credit = "";
									addtime = "";
									lists1.clear();
									page=1;
									setData();
								}
							}
							if (popupWindow!=null){
								popupWindow.dismiss();
								popupWindow=null;
							}
							break;
						case 2:
							if (position_more_gongli==0) {
								mileagemax = 10;
								lists1.clear();
								page=1;
								setData();
								if (popupWindow!=null){
									popupWindow.dismiss();
									popupWindow=null;
								}
							}else {
								// Same toggle for credit level, clearing the other two sort
								// fields.
								if (credit.equals("")) {
									credit="asc";
									price_siglesale="";	//价格↑↓
									addtime="";
									lists1.clear();
									page=1;
									setData();
								}else if (credit.equals("desc")) {
									credit = "asc";
									price_siglesale = "";
									addtime = "";
									lists1.clear();
									page=1;
									setData();
								}else {
									credit = "desc";
									price_siglesale = "";
									addtime = "";
									lists1.clear();
									page=1;
									setData();
								}
							}
							if (popupWindow!=null){
								popupWindow.dismiss();
								popupWindow=null;
							}
							break;
						case 3:
							
							mileagemax = 15;
							lists1.clear();
							page=1;
							setData();
							if (popupWindow!=null){
								popupWindow.dismiss();
								popupWindow=null;
							}
							break;
						default:
							break;
						}
				}
					
				});
			}
			}, delaytime);
	}

	// 排序list
	public void sortIndex(List<SelectCarBrandResultList> resultLists) {
		list = new ArrayList<String>();
		list_id = new ArrayList<String>();
		list_url = new ArrayList<String>();
		String temp = "";// 临时变量
		for (int i = 0; i < resultLists.size(); i++) {
			if (!temp.equals(resultLists.get(i).getFirstletter())
					&& temp != resultLists.get(i).getFirstletter()) {
				temp = resultLists.get(i).getFirstletter();
				
			
				list.add(temp);
				list_id.add("i+"+i);
				list_url.add("i+"+i);
			}
			// 添加品牌
			list.add(resultLists.get(i).getAutoname());
			list_id.add(resultLists.get(i).getAutoid());
			list_url.add(resultLists.get(i).getImg());
		}
		
		// 初始化数组nData
		nData = new String[list.size()];

		// nData is a plain-array copy of list, read by MyAdapter and ItemClickListener.
		for (int i = 0; i < list.size(); i++) {

			nData[i] = list.get(i);
		}
	}
	/**
	 * Scrolls the brand list so the tapped letter's heading sits at the top. The row is taken from
	 * selector and offset by listView's header count when that count is above zero. Letters with
	 * no brands do nothing.
	 */
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  
		    long arg3) {
		if (selector.containsKey(str[arg2])) {
		int pos = selector.get(str[arg2]);
		
		if (listView.getHeaderViewsCount() > 0) {
			lvBrand.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
		} else {
			lvBrand.setSelectionFromTop(pos, 0);
		}
		 }}}
	
	private int mileagemax=0;
	
	
	
	/**
	 * onPreExecute moves the brand list to its first row, doInBackground does nothing, and
	 * onPostExecute hides the series pane.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;

		UpdateTextTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected void onPreExecute() {
			lvBrand.setSelection(0);// 设置选中项为第一项
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			ll_list_city.setVisibility(View.GONE);
		}     
	}
	
	/**
	 * Renders nData. One-character rows are letter headings with text only; longer rows are brands
	 * with a logo from list_url. The constructor reads nData, so sortIndex must run before it, as
	 * showBrandListView does.
	 */
	private class MyAdapter extends BaseAdapter {
	      
		private int selectedPosition = -1;
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();  
		private DisplayImageOptions options;
		 public MyAdapter(Context context) {
		    	
		    	selector = new HashMap<String, Integer>();  
		   
		    	// 记录每个索引字母在nData中的位置
		    	for (int j = 0; j < str.length; j++) {
					 // Each heading letter occurs once in nData, so the row stored for it is that
					 // heading's row.
					 for (int i = 0; i < nData.length; i++) {
			            if (nData[i].equals(str[j])) {
			            	selector.put(str[j], i);
			            }
			        }  
			    }
		    	 // A placeholder is shown while loading, for empty URIs and on failure. Images are
		    	 // cached in memory and on disk and drawn with corners rounded at radius 20.
		    	 options = new DisplayImageOptions.Builder()  
                 .showImageOnLoading(R.drawable.nomap_icon_) // resource or drawable  
                 .showImageForEmptyUri(R.drawable.nomap_icon_) // resource or drawable  
                 .showImageOnFail(R.drawable.nomap_icon_) // resource or drawable  
                 .cacheInMemory(true)  
                 .cacheOnDisk(true)  
                 .considerExifParams(true)  
                 .displayer(new RoundedBitmapDisplayer(20)).build(); 
	   }  
		

	       public View getView(final int position, View convertView, ViewGroup parent) {  
	    	   final String item = nData[position];  
	            Holder holder;  
	            if (convertView == null) {  
	                holder = new Holder();  
	                convertView = getActivity().getLayoutInflater().inflate(R.layout.index, null);  
	                convertView.setTag(holder);  
	            } else {  
	                holder = (Holder) convertView.getTag();  
	            }  
	            // The holder is reused, but its views are looked up again on every call.
	            holder.tv = (TextView) convertView.findViewById(R.id.textView11);  
	            holder.tv_ = (TextView) convertView.findViewById(R.id.textView22);  
	             holder.iv = (ImageView) convertView.findViewById(R.id.imageview); 
	             if (item.length()==1) {//索引字母
					holder.tv.setText(item);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv_.setVisibility(View.GONE);
					holder.iv.setVisibility(View.GONE);
					
				}else {
					ImageLoader.getInstance().displayImage(list_url.get(position), holder.iv, options, animateFirstListener); 
					holder.tv_.setText(item);
					holder.iv.setVisibility(View.VISIBLE);
					holder.tv_.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.GONE);
				} 

	             // Only the brand text is coloured: a gold tone for the selected row and grey for
	             // the rest.
	             if (selectedPosition == position) {
	            	 
	     		holder.tv_.setTextColor(Color.rgb(200, 138, 78));
	    		}else {
	    			holder.tv_.setTextColor(Color.rgb(153, 151, 149));
	    		}
	             
	            return convertView;  
	        }  

	       
	          
	       
			@Override
			public int getCount() {
				return nData.length;
			}

			// 索引字母不可点击
			public boolean isEnabled(int position) {
			// Heading rows return false, so taps on them never reach the brand list's item
			// listener.
			if (nData[position].length() == 1)
				return false;
			else
				return super.isEnabled(position);
			}

			
			@Override
			public Object getItem(int position) {
				return nData[position];
			}

			@Override
			public long getItemId(int position) {

				return 0;
			}
	    /**
	     * Fades an image in over 500 ms only the first time each URI finishes loading in this
	     * adapter. Later displays of the same URI appear without animation.
	     */
	    public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
	         
	        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
	   
	        @Override  
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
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
	   
	        class Holder {  
	            ImageView iv;  
	            TextView tv;  
	            TextView tv_;  
	        }  
	}  
	
}
