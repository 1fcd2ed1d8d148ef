/*
 * Lets the user edit their personal introduction. onCreate reads the current text and the uid from
 * the launching Intent and prefills the edit box. On submit, the text is trimmed, rejected if
 * empty, and sent URL-encoded with the uid in a GET query. When a 200 reply arrives, its JSON is
 * parsed, the server message is shown and the screen closes; a network failure shows a prompt and
 * leaves the screen open.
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

/**
 * 修改个人简介
 *
 */
public class UpdatePersonalIntroductionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btn_back;// 返回

	private TextView btn_submit;

	private EditText et_personal_introduction;

	private String personalIntroduction;
	private String uid;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_personal_introduction);
		Intent i = getIntent();
        // If the extra is absent this is null, and the edit box simply starts out empty.
        personalIntroduction = i.getStringExtra("personalIntroduction");
		uid = i.getStringExtra("uid");
		initView();
		addListener();
	}

	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		et_personal_introduction = (EditText) findViewById(R.id.et_personal_introduction);

		et_personal_introduction.setText(personalIntroduction);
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
			// Trimming means input made only of spaces counts as empty and is rejected below.
			String newPersonalIntroduction = et_personal_introduction.getText()
					.toString().trim();
			if (TextUtils.isEmpty(newPersonalIntroduction)) {
				Tools.showMsg(this, "请输入修改后的个人简介!");
				return;
			}
			// Uri.encode percent-encodes the text, so spaces, '&' and Chinese characters cannot
			// break the query; uid is appended as it is.
			String url = "http://appapi.autoshop.example/api.php?c=member&a=modifymember"+ "&userid="+ uid + "&sign_words="+Uri.encode(newPersonalIntroduction);
			sendGet(url);
			break;
		}
	}

	private void sendGet(String urlString) {
		LogUtil.i("url", "====urlString3=" + urlString);
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Only status 200 is handled, so any other success code leaves the screen open
				// with no message.
				if (statusCode == 200) {
					Type type = new TypeToken<GetCityResult>() {
					}.getType();
					// Only the message of the reply is read; its response code is not checked, so
					// the screen closes whatever the server answered.
					GetCityResult baseResult = gson.fromJson(responseString, type);
					String message = baseResult.getMessage();
					LogUtil.i("message", "===message=" + message);
					Tools.showMsg(UpdatePersonalIntroductionActivity.this, message);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				Tools.showMsg(UpdatePersonalIntroductionActivity.this, "请检查网络设置!");
			}

			@Override
			public void onFinish() {
				// 加载结束

			}
		});
	}
}
