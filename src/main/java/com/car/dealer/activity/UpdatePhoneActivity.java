/*
 * Changes the account's phone number in two steps. Requesting a code checks that a number was
 * typed, starts a 60-second countdown that locks the code button, and asks the server to send an
 * SMS code. The first sms_code in the reply is kept in the code field. Confirming re-reads both
 * inputs and requires the typed code to equal the stored one, then sends the uid and the new
 * number in a GET and closes on a 200 reply. The timer and the request callbacks share btn_getcode
 * and restore it when the countdown ends or the request fails.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.entity.CodeResult;
import com.car.dealer.entity.GetCodeResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_back;
	private String phone;
	private Button btn_sure;
	/**
	 * Holds the code from the last successful code request and stays null until one arrives.
	 * Confirming fails until then, because equals(null) is false.
	 */
	private String code;
	TextView btn_getcode;
	private EditText et_new_phone,et_checkcode;
	private TimeCount time;
	private String checkCode,uid;
	private Gson gson = new Gson();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		initView();
		addListener();
		uid = SavePreferences.getUDate(UpdatePhoneActivity.this, "uid");
		// 60000 ms in total with 1000 ms ticks gives about sixty one-second updates of the button
		// label.
		time = new TimeCount(60000, 1000);
	}

	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_sure = (Button) findViewById(R.id.btn_sure); 
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sure:
			if (checkNull()) {
				updatePhone();
			}
			break;
		case R.id.btn_getcode:
			// checkNull reads this field again, so the update sends the number that is in the box
			// at confirm time.
			phone = et_new_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Tools.showMsg(this, "请输入新的手机号!");
				return;
			}
			// The countdown starts before the request so the button is locked at once; a failed
			// request cancels it and unlocks the button by hand.
			time.start();
			getCode();
			break;
		}
	}

	private void updatePhone() {
		// The same unencoded number fills both login_name and mobile.
		String url = "http://appapi.autoshop.example/api.php?c=member&a=modifymember&userid="+uid+"&login_name="+phone+"&mobile="+phone;
		LogUtil.i("url", "updateUrl="+ url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<GetCodeResult>() {
					}.getType();
					GetCodeResult codeResult = gson.fromJson(responseString, type);
					String message = codeResult.getMessage();
					Tools.showMsg(UpdatePhoneActivity.this, message);
					Tools.showMsg(UpdatePhoneActivity.this, message);
					finish();
				}
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Tools.showMsg(UpdatePhoneActivity.this, "请检查网络设置!");
			}
		});
	}

	/**
	 * Returns true only when a number is entered and the typed code exactly equals the stored one.
	 * There is no trim, so for a stored "1234" the input "1234 " fails.
	 */
	private boolean checkNull() {
		checkCode = et_checkcode.getText().toString();
		phone = et_new_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tools.showMsg(this, "请输入手机号!");
			return false;
		}
		if (!checkCode.equals(code)) {
			Tools.showMsg(this, "验证码输入错误！");
			return false;
		}
		return true;
	}

	private void getCode() {
		// The number is appended without encoding, as the user typed it.
		String getcodeUrl = "http://appapi.autoshop.example/api.php?c=sms&a=getpwdgetsmscode&mobile=" +phone;
		LogUtil.i("url", "getcodeUrl = "+ getcodeUrl);
		HttpUtil.get(getcodeUrl, new TextHttpResponseHandler() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				Tools.showMsg(UpdatePhoneActivity.this, "请检查网络设置!");
				// cancel() stops the countdown without calling TimeCount.onFinish, so the label
				// and clickability are reset here instead.
				time.cancel();
				btn_getcode.setText("重新验证");
				btn_getcode.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					// A regex replaces the quoted sms_code value with *** so the code never
					// reaches the log.
					LogUtil.i("hck", responseString.replaceAll("\"sms_code\":\"[^\"]*\"", "\"sms_code\":\"***\""));
					Type type = new TypeToken<GetCodeResult>() {
					}.getType();
					GetCodeResult codeResult = gson.fromJson(responseString, type);
					LogUtil.i("info", "===codeResult=" + codeResult);
					// A response of 0 stores the code and 1 shows the server message and unlocks
					// the button. Any other value does nothing, so the countdown keeps running.
					if (codeResult.getResponse() == 0) {
						List<CodeResult> resultLists = new ArrayList<CodeResult>();
						// Only the first entry's code is kept; an empty list leaves any earlier
						// code in place.
						resultLists = codeResult.getList();
						if (resultLists.size() > 0)
							code = resultLists.get(0).getSms_code();
						LogUtil.i("info", "===code received");
					} else if (codeResult.getResponse() == 1) {
						String message = codeResult.getMessage();
						Tools.showMsg(UpdatePhoneActivity.this, message);
						time.cancel();
						btn_getcode.setText("重新验证");
						btn_getcode.setClickable(true);
					}
				}
			}
		});
	}

	/**
	 * Drives the code button: it is locked and shows the seconds left on each tick, then becomes
	 * clickable again when time runs out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btn_getcode.setText("重新验证");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setClickable(false);
			// Integer division drops the fraction, so 59500 ms left shows "59秒".
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
