/*
 * Changes the user's password. onCreate loads the uid and the stored password from preferences.
 * btnConfirm checks the three inputs in a fixed order against each other and the stored password,
 * then sends the new password URL-encoded in a GET. Every 200 reply shows its server message. Only
 * response 0 writes the new password back to preferences, so later old-password checks compare
 * against it.
 */
package com.car.dealer.activity;

import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

/**
 * 修改密码
 *
 */
public class UpdatePwdActivity extends BaseActivity {
	private EditText et_old_password, et_new_password, et_confirm_password;
	/**
	 * password is the locally stored current password; the typed old password is compared with it
	 * before any request is sent.
	 */
	private String oldPassword, newPassword, confirmPassword,password,uid;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initView();
		uid = SavePreferences.getUDate(UpdatePwdActivity.this, "uid");
		password = SavePreferences.getUDate(UpdatePwdActivity.this, "userPwd");
	}

	private void initView() {
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
	}

	/**
	 * Public with a single View parameter and not registered in this class, matching the signature
	 * an onClick attribute in the layout calls.
	 */
	public void btnBack(View view) {
		finish();
	}

	public void btnConfirm(View view) {
		oldPassword = et_old_password.getText().toString();
		newPassword = et_new_password.getText().toString();
		confirmPassword = et_confirm_password.getText().toString();
		// The first failing check wins and shows one message. The minimum length is checked on the
		// confirmation, and new must equal confirmation, so it holds for both; for example "abc12"
		// has 5 characters, gets the toast and moves focus to the confirm field.
		if (TextUtils.isEmpty(oldPassword)) {
			Tools.showMsg(this, "请输入原始密码!");
		} else if (!password.equals(oldPassword)) {
			Tools.showMsg(this, "原始密码不正确!");
		} else if (TextUtils.isEmpty(newPassword)) {
			Tools.showMsg(this, "请输入新密码!");
		}  else if (TextUtils.isEmpty(confirmPassword)) {
			Tools.showMsg(this, "请确认新密码!");
		}  else if (confirmPassword.length()<6) {
			Toast.makeText(this, "密码最少6位字符", Toast.LENGTH_SHORT).show();
			et_confirm_password.requestFocus();
		} else if (!newPassword.equals(confirmPassword)) {
			Tools.showMsg(this, "您两次输入的新密码不一致，请重新输入!");
		} else {
			// Uri.encode keeps characters such as '&' or '+' in the password from splitting or
			// changing the query.
			String url = "http://appapi.autoshop.example/api.php?c=member&a=chgpass_adro&userid="+uid+"&login_pass="+Uri.encode(newPassword);
			sendGet(url);
		}
	}
	private void sendGet(String urlString) {
		// the password in the query is masked before logging
		LogUtil.i("url", "====urlString3=" + urlString.replaceAll("login_pass=[^&]*", "login_pass=***"));
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<GetCityResult>() {
					}.getType();
					GetCityResult baseResult = gson.fromJson(responseString, type);
					String message = baseResult.getMessage();
					LogUtil.i("message", "===message=" + message);
					Tools.showMsg(UpdatePwdActivity.this, message);
					// A nonzero response means the change was refused; its message is already
					// shown, the stored password stays as it was and the screen stays open.
					if (baseResult.getResponse() != 0) {
						return;
					}
					try {
						// The new value replaces the stored one so the next old-password check
						// matches the server.
						SavePreferences.setUDate(UpdatePwdActivity.this, "userPwd", newPassword);
					} catch (Exception e) {
						e.printStackTrace();
						// If saving fails, an error screen is opened and this screen still
						// finishes on the next line.
						startActivity(new Intent(UpdatePwdActivity.this, ErrorPrompt.class));
					}
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				Tools.showMsg(UpdatePwdActivity.this, "请检查网络设置!");
			}

			@Override
			public void onFinish() {
				// 加载结束

			}
		});
	}
}
