package com.car.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.car.dealer.adapter.ImageAdapter;
import com.car.dealer.entity.MainActivtyBannerList;
import com.car.dealer.redpayment.RobPaymentActivity;
import com.car.dealer.source.car.adapter.SourceCarAdapter1;
import com.car.dealer.source.car.entity.SourceCarResult;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.finance.FinancialActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.untils.Const;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页：广告、关键字搜车、金融入口、条件搜车及其结果
 */
public class MainPageFragment extends Fragment implements View.OnClickListener {
	private Gson gson = new Gson();
	private LinearLayout ll_points;
	private ListView lv_main_cars;
	private List<SourceCarResultList> cars = new ArrayList<SourceCarResultList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_page, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ll_points = (LinearLayout) getView().findViewById(R.id.ll_points);
		lv_main_cars = (ListView) getView().findViewById(R.id.lv_main_cars);
		getView().findViewById(R.id.btn_search).setOnClickListener(this);
		getView().findViewById(R.id.btn_financial).setOnClickListener(this);
		getView().findViewById(R.id.btn_add_condition).setOnClickListener(this);
		lv_main_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CarDetailsActivity.class);
				intent.putExtra("SourceCarResultListModel", gson.toJson(cars.get(position), SourceCarResultList.class));
				intent.putExtra("is_from_special", false);
				startActivity(intent);
			}
		});
		HttpUtil.get(Const.MAINPAGEPICS, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				showBanners(gson.fromJson(JsonParser.parseString(responseString).getAsJsonObject().get("list"),
						new TypeToken<List<MainActivtyBannerList>>() {
						}.getType()));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	private void showBanners(final List<MainActivtyBannerList> banners) {
		for (int i = 0; i < banners.size(); i++) {
			ImageView point = new ImageView(getActivity());
			point.setPadding(4, 0, 4, 0);
			ll_points.addView(point);
		}
		Gallery gallery = (Gallery) getView().findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(banners, this));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivtyBannerList banner = banners.get(position % banners.size());
				if (!TextUtils.isEmpty(banner.getUrl())) {
					startActivity(new Intent(getActivity(), RobPaymentActivity.class).putExtra("url", banner.getUrl()));
				}
			}
		});
	}

	/**
	 * 圆点指示当前的广告
	 */
	public void changePointView(int current) {
		for (int i = 0; i < ll_points.getChildCount(); i++) {
			((ImageView) ll_points.getChildAt(i)).setImageResource(i == current ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			String condition = ((EditText) getView().findViewById(R.id.et_search)).getText().toString().trim();
			startActivity(new Intent(getActivity(), SourceCarActivity.class).putExtra("condition", condition));
			break;
		case R.id.btn_financial:
			startActivity(new Intent(getActivity(), FinancialActivity.class));
			break;
		case R.id.btn_add_condition:
			startActivityForResult(new Intent(getActivity(), SearchCarConditionActivity.class), 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// 按条件搜车的结果显示在首页
			String url = "http://appapi.cardealer.example/api.php?c=auto&a=soso&page=1&brandid=" + MainActivity.brandID + "&seriesid="
					+ MainActivity.seriesID + "&moneyid=" + MainActivity.priceID + "&yearmin=" + MainActivity.leftThumbIndex
					+ "&yearmax=" + MainActivity.rightThumbIndex + "&provinceid=" + MainActivity.provinceid + "&cityid="
					+ MainActivity.cityid;
			HttpUtil.get(url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					SourceCarResult result = gson.fromJson(responseString, SourceCarResult.class);
					cars = result.getList();
					lv_main_cars.setAdapter(new SourceCarAdapter1(getActivity(), cars));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		}
	}
}
