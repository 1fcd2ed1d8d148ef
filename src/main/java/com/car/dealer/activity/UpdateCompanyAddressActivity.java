/*
 * Lets the user edit the company address passed in by the caller and send it to the member-modify
 * endpoint as a GET request. On a 200 reply, it shows the server's message and closes the screen.
 * On an empty entry it shows a prompt instead of sending, and on a network failure it shows a
 * toast.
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

public class UpdateCompanyAddressActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout btn_back;
	private TextView btn_submit;
	private EditText et_company_address;
	private String companyAddress;
	private String uid;
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_company_address);
		Intent intent = getIntent();
		// Both extras come from the starting intent; the address only pre-fills the editor.
		companyAddress = intent.getStringExtra("companyAddress");
		uid = intent.getStringExtra("uid");
		initView();
		addListener();
	}
	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		et_company_address = (EditText) findViewById(R.id.et_company_address);
		et_company_address.setText(companyAddress);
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
			// Trimmed first, so input made only of spaces counts as empty and nothing is sent.
			String companyNewAddress = et_company_address.getText().toString().trim();
			if(TextUtils.isEmpty(companyNewAddress)){
				Tools.showMsg(UpdateCompanyAddressActivity.this, "请输入修改后的公司名称!");
			}else{
				// The address is percent-encoded by `Uri.encode` so spaces and non-ASCII text fit
				// in the query. The `uid` is appended as it is.
				String url = "http://appapi.cardealer.example/api.php?c=member&a=modifymember&userid="+uid+"&companyaddress="+Uri.encode(companyNewAddress);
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
				Tools.showMsg(UpdateCompanyAddressActivity.this, "请检查网络设置!");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String res) {
				// Any other status is ignored, so the screen stays open.
				if(statusCode == 200){
					Type type = new TypeToken<GetCityResult>() {}.getType();
					//把json串反序列化成一个Bean对象
					GetCityResult baseResult = gson.fromJson(res, type);
					String message = baseResult.getMessage();
					LogUtil.i("message","===message="+message);
					Tools.showMsg(UpdateCompanyAddressActivity.this, message);
					finish();
				}
			}
			@Override
			public void onFinish() {
				
			}
			
		});
	}
}
