/*
 * Shows a numbered list of help topics fetched from the server, and opens a topic's content in
 * UserXieyi1 when it is tapped. init wires the back button and the list, then sendInfoToService
 * issues one GET request. Its success handler parses the JSON into the helpResult field and fills
 * the list. The item click handler reads that same helpResult by position, which works because the
 * adapter rows are built from helpResult.getList() in the same order.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.car.dealer.activity.UserXieyi1;
import com.car.dealer.entity.HelpResult;
import com.car.dealer.entity.HelpResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 使用帮助页
 */
public class UseHelpActivity extends BaseActivity {
	Gson gson = new Gson();
	ListView userhelp_lv;
	LinearLayout rl_back;	//返回按钮
	/**
	 * Assigned only by a successful parse in the response handler; the item click handler indexes
	 * into its list by row position.
	 */
	HelpResult helpResult;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userhelp);
		init();
	}
    /**
	 * 初始化控件
	 */
	private void init() {
		rl_back = (LinearLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		userhelp_lv = (ListView) findViewById(R.id.userhelp_lv);
		userhelp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(UseHelpActivity.this,UserXieyi1.class);
				// The extra key is spelled "contnet", and the receiving screen must read it with
				// exactly that spelling.
				it.putExtra("contnet", helpResult.getList().get(position).getContent());
				startActivity(it);
			}
		});
		String url = "http://help.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=index_help";
		sendInfoToService(url);
		
	}
	private void sendInfoToService(String url) {

		LogUtil.i("url", "Stringurl="+url);
		HttpUtil.get(url,
				new TextHttpResponseHandler() {
					// 当服务器传回数据时
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// 判断相应结果的状态码是否为200
						if (statusCode == 200) {
							LogUtil.i("hck", responseString);
							// 用json解析出来
							Type type = new TypeToken<HelpResult>() {
							}.getType();
							// Replaced on every 200 response. Code 0 fills the list, 1 shows the
							// server message, and any other code leaves the list as it was.
							helpResult = gson
									.fromJson(responseString, type);
							// 判断结果是否成功
							if (helpResult.getResponse() == 0) {
								userhelp_lv.setAdapter(new ArrayAdapter<String>(UseHelpActivity.this,android.R.layout.simple_list_item_1, getData(helpResult.getList())));;
								
							} else if (helpResult.getResponse() == 1) {
								String message = helpResult.getMessage();
								Tools.showMsg(UseHelpActivity.this, message);
							}
						}
					}
					// Turns each entry into a label numbered from 1. i + 1 is added as integers
					// before the string concatenation, so for i = 0 and name "Login" the row reads
					// "1、Login" rather than "01、Login".
					private List<String> getData(List<HelpResultList> infoResultLists) {
						List<String> data = new ArrayList<String>();
						
						for(int i=0;i<infoResultLists.size();i++){
							data.add(new StringBuilder(i + 1 + "").append("、").append(infoResultLists.get(i).getName()).toString());
						}
						return data;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Any transport failure or error status shows the same network hint, and
						// nothing is retried.
						Tools.showMsg(UseHelpActivity.this, "请检查网络设置!");
					}

					@Override
					public void onFinish() {
					}
				});
	}
}
