/*
 * Shows the user's points balance, the rules for earning points and the record of points spent.
 * setData builds two URLs and starts two independent GET requests. Each success handler parses its
 * response, stores the list in a field and attaches an adapter. It then resizes both the ListView
 * and its surrounding RelativeLayout so the whole list shows inside the page. The rule URL carries
 * no user, while the spending URL carries the uid from preferences. Both handlers ignore network
 * failures without any message.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.activity.integral_detail;
import com.car.dealer.adapter.IntegralGetAdapter;
import com.car.dealer.integral.entity.IntegralExpendResult;
import com.car.dealer.integral.entity.IntegralExpendResultList;
import com.car.dealer.integral.entity.IntegralRuleResult;
import com.car.dealer.integral.entity.IntegralRuleResultList;
import com.car.dealer.intergal.adapter.IntegralExpendAdapter;
import com.car.dealer.utils.ListHeightUtils;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的积分布局 包括积分获取规则和消耗记录
 */
public class WodejifenActivity extends BaseActivity{
	private Gson gson = new Gson();
	private IntegralGetAdapter rule_adapter;
	private IntegralExpendAdapter expend_adapter;
	private LinearLayout btn_back;// 返回按钮
	private TextView tv_jf_detail;//积分明细
	private TextView integral;//积分值
	private ListView lv_zq;//积分获取
	private RelativeLayout rl_zq;//积分获取 布局
	private ListView lv_xh;//积分消耗
	private RelativeLayout rl_xh;//积分消耗布局
	/**
	 * Assigned only inside the rule request's success handler.
	 */
	private List<IntegralRuleResultList> list_rule;//积分获取集合
	private List<IntegralExpendResultList> list_expend;//积分消耗集合
	private String integral_rule_url;//积分获取网址
	private String integral_expend_url;//积分消耗网址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodejifen);
		// initView must run first, because setListener and setData both use the views it looks up.
		initView();
		setListener();
		setData();
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		lv_zq = (ListView) findViewById(R.id.lv_zq);
		lv_xh = (ListView) findViewById(R.id.lv_xh);
		rl_zq = (RelativeLayout) findViewById(R.id.rl_zq);
		rl_xh = (RelativeLayout) findViewById(R.id.rl_xh);
		tv_jf_detail = (TextView) findViewById(R.id.tv_jf_detail);
		integral = (TextView) findViewById(R.id.integral);
	}
	/**
	 * 设置相应事件
	 */
	private void setListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 积分明细
		 */
		tv_jf_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WodejifenActivity.this,integral_detail.class));
			}
		});
	}
	
	
	private void setData(){
		integral_rule_url = "http://api.wallet.example/api.php?c=Integral&a=get_integral_rule";
		// The return value is not used; the list and its view are filled later by the callback.
		getIntegralRuleList(integral_rule_url);
		integral_expend_url = "http://api.wallet.example/api.php?c=Integral&a=get_del&uid="+SavePreferences.getUDate(this, "uid");
		getIntegralExpend(integral_expend_url);
	}
	
	/**
	 * 获取积分规则信息的集合
	 */
	private List<IntegralRuleResultList> getIntegralRuleList(String url){
		HttpUtil.get(url, new TextHttpResponseHandler() {
			// 当服务器传回数据时
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// 判断相应结果的状态码是否为200
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					// 用json解析出来
					Type type = new TypeToken<IntegralRuleResult>() {
					}.getType();
					IntegralRuleResult integralRuleResult = gson.fromJson(responseString, type);
					// 判断结果是否成功
					if (integralRuleResult.getResponse() == 0) {
						list_rule = integralRuleResult.getList();
						//设置适配器
						rule_adapter = new IntegralGetAdapter(WodejifenActivity.this, list_rule);
						lv_zq.setAdapter(rule_adapter);
						//重新给控件 rl_zq 和 lv_zq 测量控件高度 
						ListHeightUtils.setListViewHeightBasedOnChildren(lv_zq);
						ViewGroup.LayoutParams list_params = lv_zq.getLayoutParams();
						ViewGroup.LayoutParams layout_params = rl_zq.getLayoutParams();
						// The container gets the list height plus a fixed 115; a list measured at
						// 600 makes the container 715.
						layout_params.height = list_params.height+115;
						rl_zq.setLayoutParams(layout_params);
					} else if (integralRuleResult.getResponse() == 1) {
						String message = integralRuleResult.getMessage();
						Tools.showMsg(WodejifenActivity.this, message);
					}
				}
			}


			// A failure leaves lv_zq without an adapter and shows no message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
		return list_rule;
	}
	/**
	 * 获取积分消耗记录的集合
	 */
	private List<IntegralExpendResultList> getIntegralExpend(String url){
		HttpUtil.get(url, new TextHttpResponseHandler() {
			// 当服务器传回数据时
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// 判断相应结果的状态码是否为200
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					// 用json解析出来
					Type type = new TypeToken<IntegralExpendResult>() {
					}.getType();
					IntegralExpendResult integralExpendResult = gson.fromJson(responseString, type);
					//设置积分值
					integral.setText(integralExpendResult.getCount());
					// 判断结果是否成功
					if (integralExpendResult.getResponse() == 0) {
						list_expend = integralExpendResult.getList();
						//设置适配器
						if(!list_expend.isEmpty()){
							expend_adapter = new IntegralExpendAdapter(WodejifenActivity.this, list_expend);
							lv_xh.setAdapter(expend_adapter);
							//重新给控件 rl_xh 和 lv_xh 测量控件高度 
							ListHeightUtils.setListViewHeightBasedOnChildren(lv_xh);
							ViewGroup.LayoutParams list_params = lv_xh.getLayoutParams();
							ViewGroup.LayoutParams layout_params = rl_xh.getLayoutParams();
							// The same fixed 115 is added here as for the rule list container.
							layout_params.height = list_params.height+115;
							rl_xh.setLayoutParams(layout_params);
						}
					} else if (integralExpendResult.getResponse() == 1) {
						String message = integralExpendResult.getMessage();
						Tools.showMsg(WodejifenActivity.this, message);
					}
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
		return list_expend;
	}
}
