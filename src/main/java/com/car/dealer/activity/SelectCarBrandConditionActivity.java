/*
 * Lets the user pick a car brand and then a series from two lists filled from a remote listing,
 * and returns the choice to the calling activity. onCreate loads the top-level brands with pid=0,
 * and every response goes through sendGetForBrands and then showBrandListView, which fills the
 * brand list or the series list depending on the shared level field. A brand click stores its ID
 * and level, then requests that brand's children, so level must be set before the reply arrives
 * for the reply to land in the series list. A series click packs the title and IDs into an Intent
 * and finishes.
 */
package com.car.dealer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.adapter.BrandsAdapter;
import com.car.dealer.entity.SelectCarBrandResult;
import com.car.dealer.entity.SelectCarBrandResultList;
import com.car.dealer.utils.LogUtil;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectCarBrandConditionActivity extends Activity{

	private Context mContext;	
	
	private ListView lvBrand;
	private ListView lvXilie;
	private BrandsAdapter brandAdapter;
	private BrandsAdapter xilieAdapter;
	private TextView tv_car_brand;
	private FrameLayout ll_list_city;
	private FrameLayout ll_list_district;
	/**
	 * brandID is set by a brand click, title and seriesID by a series click; all of them go back
	 * in the result Intent.
	 */
	private String title="",brandID,seriesID,typeID;
	/**
	 * Position of the last clicked brand row, used to tell whether a click picks a different
	 * brand; it starts at 0.
	 */
	private int num;
	private Gson gson=new Gson();
	/**
	 * Decides which list the next response fills, "0" for brands and "1" for series; each click
	 * overwrites it with the clicked item's level.
	 */
	private String level="0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_brand);	
		mContext=this;
		initView();
		initData();
	}
	private void initData() {
		// pid=0 asks for the top level of the listing, which goes to the brand list because level
		// starts as "0".
		String url="http://appapi.autotrade.example/api.php?c=auto&a=getautobrand" +
				"&pid=0";
		
		sendGetForBrands(url);
	}
	private void initView() {		
		ll_list_city= (FrameLayout) findViewById(R.id.ll_list_city);
		ll_list_district= (FrameLayout) findViewById(R.id.ll_list_district);
		lvBrand=(ListView) findViewById(R.id.list_province);
		lvXilie=(ListView) findViewById(R.id.list_city);
		tv_car_brand=(TextView) findViewById(R.id.tv_car_brand);
	}
	public void sendGetForBrands(String url){
		LogUtil.i("url", "url="+url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The body is parsed only for status 200, and a list is shown only when the
				// response field is 0; other cases show nothing.
				if (statusCode == 200) {
					Type type = new TypeToken<SelectCarBrandResult>() {
					}.getType();
					SelectCarBrandResult selectCarBrandResult=gson.fromJson(responseString, type);
					if(selectCarBrandResult.getResponse()==0){
						List<SelectCarBrandResultList> resultLists=new ArrayList<SelectCarBrandResultList>();
						resultLists=selectCarBrandResult.getList();
						showBrandListView(resultLists);										
					}else if(selectCarBrandResult.getResponse()==1)
						selectCarBrandResult.getMessage();					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
			
			@Override
			public void onFinish() {

			}
		});
	}
	
	protected void showBrandListView(final List<SelectCarBrandResultList> resultLists) {
		
		
		// The branch uses level at the time the reply is handled, not when the request was sent; a
		// level other than "0" or "1" leaves both lists unchanged.
		if("0".equals(level)){
			brandAdapter=new BrandsAdapter(mContext, resultLists,0,0);		
			lvBrand.setAdapter(brandAdapter);		
			lvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					SelectCarBrandResultList brandResultList=resultLists.get(position);
					String autoid=brandResultList.getAutoid();
					String level=brandResultList.getLevel();
					String autoname=brandResultList.getAutoname();
					brandID=autoid;
					// Set before the child request so the reply is routed by the clicked brand's
					// level, e.g. a brand whose level is "1" makes its children fill lvXilie.
					SelectCarBrandConditionActivity.this.level=level;
					
					// When a different brand is picked, the district frame is hidden and the city
					// frame shown.
					if(num!=position){
						ll_list_district.setVisibility(View.GONE);
						ll_list_city.setVisibility(View.VISIBLE);
					}	
					brandAdapter.setSelectedPosition(position);
					// Redraws the list so the adapter can mark the newly selected row.
					brandAdapter.notifyDataSetInvalidated();
					ll_list_city.setVisibility(View.VISIBLE);
					num=position;
					LogUtil.i("url", "autoid="+autoid);
					// Requests the children of the clicked brand by passing its autoid as pid.
					String url="http://appapi.autotrade.example/api.php?c=auto&a=getautobrand" +
							"&pid="+autoid;
					sendGetForBrands(url);
					tv_car_brand.setText(autoname);
		
				}
			});
		}else if("1".equals(level)){
			xilieAdapter=new BrandsAdapter(mContext, resultLists, 0, 0);
			lvXilie.setAdapter(xilieAdapter);
			lvXilie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SelectCarBrandResultList brandResultList=resultLists.get(position);
					String autoid=brandResultList.getAutoid();
					String level=brandResultList.getLevel();
					String autoname=brandResultList.getAutoname();
					title=autoname;
					seriesID=autoid;
					SelectCarBrandConditionActivity.this.level=level;
					
					Intent data=new Intent();
					data.putExtra("title", title);
					data.putExtra("brandID", brandID);
					data.putExtra("seriesID", seriesID);
					data.putExtra("typeID", typeID);
					// Hands back the title and IDs with result code 0 and closes the screen; the
					// caller reads them from the Intent extras.
					setResult(0, data);
					finish();
					tv_car_brand.setText(title);
				}
			});
		}
		
	}
	
}
