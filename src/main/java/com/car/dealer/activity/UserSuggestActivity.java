/*
 * Feedback screen. The typed suggestion and the uid stored in preferences are sent in one GET
 * request through HttpUtil. On a 200 response the server's message is shown and the screen closes.
 * On failure a network hint is shown and the screen stays open, so the user can submit again.
 */
package com.car.dealer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.car.dealer.entity.GetCityResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class UserSuggestActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout btn_back;
	private Button btn_submit;
	private EditText et_user_suggest;
	private String uid;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Read once when the screen is created, so every submit from this instance sends that
		// value, null or not.
		uid = SavePreferences.getUDate(this, "uid");
		initView();
		addListener();
	}

	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_user_suggest = (EditText) findViewById(R.id.et_user_suggest);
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
			String userSuggest = et_user_suggest.getText().toString().trim();
			// Whitespace-only input is trimmed to empty here and never reaches the server; the
			// user is asked to type something first.
			if (TextUtils.isEmpty(userSuggest)) {
				Tools.showMsg(UserSuggestActivity.this, "请输入反馈信息在提交，谢谢您的合作!");
			} else {
				// the feedback text is encoded so it cannot break the query string
				String url = "http://appapi.usedcars.example/api.php?c=guestbook&a=add&userid="
						+ uid
						+ "&content=" + Uri.encode(userSuggest);
				sendGet(url);
			}
			break;
		}
	}

	private void sendGet(String urlString) {
		LogUtil.i("url", "====urlString3=" + urlString);
		HttpUtil.get(urlString, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only status 200 is parsed. The body is read as GetCityResult just to get its
				// message, which is shown before finish closes the screen. Other success codes
				// neither show anything nor close the screen.
				if (statusCode == 200) {
					Type type = new TypeToken<GetCityResult>() {
					}.getType();
					GetCityResult baseResult = gson.fromJson(responseString,
							type);
					String message = baseResult.getMessage();
					LogUtil.i("message", "===message=" + message);
					Tools.showMsg(UserSuggestActivity.this, message);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Any failure shows the same network hint whatever the status code, and the typed
				// text stays in the field.
				Tools.showMsg(UserSuggestActivity.this, "请检查网络设置!");
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
