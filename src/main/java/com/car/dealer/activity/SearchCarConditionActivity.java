/*
 * Collects car search filters (brand and series, price, year range and region), each from its own
 * picker screen, and hands them back to the caller. Every picker is started with request code 0,
 * and onActivityResult tells them apart by the result code each one returns, storing the IDs in
 * fields and showing a label. On submit the fields are copied into static fields of MainActivity
 * rather than into the result intent, and the screen finishes with result code 1.
 */
package com.car.dealer.activity;

import adasdas.WheelViewTimeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.query.condition.PriceQueryConditionActivity;
import com.car.query.condition.YearQueryConditionActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.cardealer.R;

/**
 * 查找车辆
 */
public class SearchCarConditionActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout btn_back;
	private Button btn_submit;
	private RelativeLayout rl_brand;
	private RelativeLayout rl_price;
	private RelativeLayout rl_years;
	private RelativeLayout rl_area;
	private TextView tv_year_period;
	private TextView tv_area_qy;
	private TextView tv_price;
	private TextView btn_brand;
	/**
	 * Brand label for display only; submit passes brandID and seriesID instead.
	 */
	private String title = "";
	private String brandID = ""; //品牌id
	private String seriesID =""; //车系id
	private String priceID = ""; // 价格id
	/**
	 * Price label for display only; priceID is what submit passes on.
	 */
	private String price = "";  //价格
	/**
	 * Start and end of the year range, stored as strings exactly as the year picker returns them.
	 */
	private String leftThumbIndex = "";
	private String rightThumbIndex = "";
	private String provinceid = "";
	private String cityid = "";
	private MainActivity mainActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car);
		initView();
		addListener();
	}

	private void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_years = (RelativeLayout) findViewById(R.id.rl_years);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		btn_brand = (TextView) findViewById(R.id.btn_brand);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_area_qy = (TextView) findViewById(R.id.tv_area_qy);
		tv_year_period = (TextView) findViewById(R.id.tv_year_period);
		
		
	}

	private void addListener() {
		rl_brand.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_years.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// The intent carries no extras, so the caller must read the static MainActivity
			// fields, which keep their values after this screen is gone. Filters never picked are
			// passed as empty strings.
			Intent data = new Intent(SearchCarConditionActivity.this, MainActivity.class);
			MainActivity.brandID = brandID;
			MainActivity.seriesID = seriesID;
			MainActivity.leftThumbIndex = leftThumbIndex;
			MainActivity.rightThumbIndex = rightThumbIndex;
			MainActivity.priceID = priceID;
			MainActivity.provinceid = provinceid;
			MainActivity.cityid = cityid;
			// Set to 1 on every submit, whichever filters were chosen.
			MainActivity.timeString = 1;
			setResult(1, data);
			finish();
			break;
		case R.id.rl_brand: // 品牌
			Intent intent = new Intent(this,SelectCarBrandConditionActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_price: // 价格区间
			Intent intents = new Intent(this, PriceQueryConditionActivity.class);
			startActivityForResult(intents, 0);
			break;
		case R.id.rl_years: // 年代期数
			Intent years_period = new Intent(SearchCarConditionActivity.this, YearQueryConditionActivity.class);
			startActivityForResult(years_period, 0);
			break;
		case R.id.rl_area: // 所在地区
			Intent area = new Intent(this, WheelViewTimeActivity.class);
			area.putExtra("is_xianshi_buxian", true);
			startActivityForResult(area, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All pickers share request code 0, so only the result code shows which one answered.
		if (requestCode == 0) {
			// 0 is also Activity.RESULT_CANCELED, so backing out of any picker lands here; the
			// null check keeps such a return from changing the brand when it brings no data.
			if (resultCode == 0) { // 品牌
				if (data != null) {
					title = data.getStringExtra("title");
					brandID = data.getStringExtra("brandID");
					seriesID = data.getStringExtra("seriesID");
					btn_brand.setText(title);
				}
			} else if (resultCode == 1) { // 年份
				if (data != null) {
					leftThumbIndex = data.getStringExtra("leftThumbIndex");
					rightThumbIndex  = data.getStringExtra("rightThumbIndex");
					// For example, "2010" and "2015" are shown as "2010 - 2015".
					tv_year_period.setText(leftThumbIndex + " - "+ rightThumbIndex);
				}
			} else if (resultCode == 2) { // 价格
				if (data != null) {
					priceID  = data.getStringExtra("priceID");
					price  = data.getStringExtra("price");
					tv_price.setText(price);
				}
			} else if (resultCode == 3) { // 地区
				if (data != null) {
					provinceid = data.getStringExtra("provinceid");
					cityid = data.getStringExtra("cityid");
					// The "city" extra is shown first and the "area" extra second, joined by a
					// space.
					String provinceName = data.getStringExtra("city");
					String cityName = data.getStringExtra("area");
					tv_area_qy.setText(provinceName + " "+ cityName);
				}
			} 
		}
	}
}
