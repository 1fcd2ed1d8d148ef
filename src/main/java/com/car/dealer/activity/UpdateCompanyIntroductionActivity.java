/*
 * Lets the user edit the company introduction passed in through the intent and submit it as the
 * company description to the member-modify endpoint with a GET request. A 200 reply shows the
 * server's message and finishes the activity. An empty entry shows a prompt without sending, and a
 * request failure shows a toast.
 */
package com.car.dealer.activity;

import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.entity.GetCityResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class UpdateCompanyIntroductionActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout btn_back;
	private TextView btn_submit;
	private EditText et_company_introduction;
	private String companyIntroduction;
	private String uid;
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_company_introduction);
		Intent intent = getIntent();
		// Read from the starting intent; the introduction pre-fills the editor and `uid`
		// identifies the member in the request.
		companyIntroduction = intent.getStringExtra("companyIntroduction");
		uid = intent.getStringExtra("uid");
		initView();
		addListener();
	}
	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		et_company_introduction = (EditText) findViewById(R.id.et_company_introduction);
		et_company_introduction.setText(companyIntroduction);
	}
	
	private void addListener() {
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
			// Trimming means whitespace-only text is treated as empty and blocks the request.
			String newCompanyIntroduction = et_company_introduction.getText().toString().trim();
			if(TextUtils.isEmpty(newCompanyIntroduction)){
				Tools.showMsg(UpdateCompanyIntroductionActivity.this, "请输入修改后的公司名称!");
			}else{
				// `Uri.encode` percent-escapes the text so line breaks, spaces and non-ASCII
				// characters survive in the query string. The `uid` is appended unencoded.
				String url = "http://appapi.cardealer.example/api.php?c=member&a=modifymember&userid="+uid+"&companydesp="+Uri.encode(newCompanyIntroduction);
				sendGet(url);
			}
			break;
		}
	}
	/**
	 * 发送get请求
	 */
	private void sendGet(String urlString){
		LogUtil.i("url","====urlString3="+urlString);
		HttpUtil.get(urlString, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,String res, Throwable throwable) {
				Tools.showMsg(UpdateCompanyIntroductionActivity.this, "请检查网络设置!");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String res) {
				// Only status 200 is acted on; any other status leaves the screen open with no
				// message.
				if(statusCode == 200){
					Type type = new TypeToken<GetCityResult>() {}.getType();
					//把json串反序列化成一个Bean对象
					GetCityResult baseResult = gson.fromJson(res, type);
					String message = baseResult.getMessage();
					LogUtil.i("message","===message="+message);
					Tools.showMsg(UpdateCompanyIntroductionActivity.this, message);
					finish();
				}
			}
			@Override
			public void onFinish() {
				
			}
			
		});
	}
}
