/*
 * Shows the current user's finance cars. onCreate binds the views, then setData reads the stored
 * uid and starts an asynchronous GET. Its success callback parses the JSON into a
 * SourceCarResult_, hands the list to a FinanceCarAdapter and writes a count and price total into
 * the summary text. The parsed list stays in lists, and the item click listener later reads it to
 * pass the tapped car to CarDetailsActivity. Rows, and so clicks, only exist once the adapter is
 * set, by which time lists holds the same list the rows show.
 */
package com.car.finance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.CarDetailsActivity;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.source.car.entity.SourceCarResult_;
import com.car.dealer.utils.LogUtil;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class FinanceCarActivity extends BaseActivity {

	private int chosen;
	private ListView lv_car_finance;
	private TextView tongji;

	private String cid, uid;

	private List<SourceCarResultList> lists;

	private FinanceCarAdapter adapter;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private Gson gson = new Gson();

	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_finance);

		// initView must run before setData, because the response callback writes into tongji and
		// lv_car_finance, which initView looks up.
		initView();
		setData();
	}

	/**
	 * 初始化组建
	 */
	private void initView() {

		lv_car_finance = (ListView) findViewById(R.id.lv_car_finance);
		tongji = (TextView) findViewById(R.id.tongji);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FinanceCarActivity.this.finish();
			}
		});

		lv_car_finance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FinanceCarActivity.this, CarDetailsActivity.class);

				// The position indexes lists directly because the adapter was built on this same
				// list; the whole entry is turned back into JSON so the details screen can rebuild
				// it from a string extra.
				String str = gson.toJson(lists.get(position), SourceCarResultList.class);

				intent.putExtra("SourceCarResultListModel", str);
				intent.putExtra("is_from_special", false);

				FinanceCarActivity.this.startActivity(intent);
			}
		});
	}

	// 获取网络数据
	public void setData() {
		// The uid saved under "uid" by SavePreferences becomes the query parameter that scopes the
		// list to this user.
		uid = SavePreferences.getUDate(this, "uid");

		String url = "http://appapi.cardealer.example/api.php?c=auto&a=get_isfinance&uid=" + uid;
		getSourceCars(url);
	}

	// 请求并解析金融车辆列表
	private void getSourceCars(String url) {
		LogUtil.i("url", "SoldCars---url=" + url);

		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Only status 200 is handled; any other status leaves the list and the summary
				// untouched.
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);

					Type jsonType = new TypeToken<SourceCarResult_>() {
					}.getType();
					// The TypeToken gives Gson the target wrapper type, and the car list is then
					// taken out of the parsed wrapper.
					SourceCarResult_ sourceCarResult = gson.fromJson(responseString, jsonType);

					lists = sourceCarResult.getList();
					// A new adapter is built on every successful response, replacing the previous
					// adapter and its list.
					adapter = new FinanceCarAdapter(FinanceCarActivity.this, lists);
					lv_car_finance.setAdapter(adapter);

					// Sums price_siglesale over all cars as floats, e.g. prices "12.5" and "8"
					// give 20.5; Float.parseFloat throws on a null or non-numeric price.
					float price = 0;
					for (int i = 0; i < lists.size(); i++) {
						price += Float.parseFloat(lists.get(i).getPrice_siglesale());
					}

					// The summary shows the car count and the summed price in 万, e.g. two cars
					// totalling 20.5 read as 2台 and 20.5万.
					tongji.setText("统计： 车辆" + lists.size() + "台， 评估价总额" + price + "万");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}
}
