/*
 * Lets a user reset a password by phone. Tapping the get-code control starts a 60-second countdown
 * and requests an SMS code, and the code value from a successful answer is kept in code. Tapping
 * confirm validates the three inputs and compares the typed code with that stored value. Only on a
 * match does it send the phone, new password and code to the server. The phone, checkCode and
 * newPassword fields are reloaded from the inputs by checkNull, so updatePassword relies on
 * checkNull having just run. The TimeCount timer keeps the get-code control disabled while it
 * runs, and getCode's error paths cancel it early.
 */
package com.car.dealer.activity;

import android.net.Uri;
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
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * @description 找回密码
 */
public class ForgetPasswordActivity extends  BaseActivity implements View.OnClickListener{
	
	private LinearLayout btn_back;
	private Button btn_sure;
	private TextView btn_getcode;
	private EditText et_phone;
	private EditText et_checkcode;
	private EditText et_new_password;
	
	private String phone;
	private String checkCode;
	private String newPassword;
	/**
	 * Created in onCreate, so the click handler and the getCode callbacks can all start or cancel
	 * the same countdown.
	 */
	private TimeCount time;
	
	private Gson gson = new Gson();
	/**
	 * Stays null until a getCode answer with response 0 and a non-empty list arrives; while it is
	 * null, equals on the typed text is false, so confirm shows the mismatch message.
	 */
	private String code;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		addListener();
		// Ticks arrive about once a second, and onTick shows whole seconds by integer division;
		// for example, 42500 ms remaining shows as 42.
		time = new TimeCount(60000, 1000);//构造CountDownTimer（60秒，每隔1秒时间）
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
	}
	
	/**
	 * 监听事件
	 */
	private void addListener(){
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_sure:
			// checkNull also reloads phone, checkCode and newPassword, which updatePassword reads
			// next.
			boolean flag = checkNull();//非空验证
			if(flag == true){
				// String.equals returns false for a null argument, so no code fetched yet counts
				// as a wrong code.
				if(et_checkcode.getText().toString().equals(code)){
					updatePassword();
				}else{
					Tools.showMsg(this, "验证码输入错误！");
				}
			}
			break;
		case R.id.btn_getcode:
			// Stored in the field because getCode builds its request from it; only emptiness is
			// checked here.
			phone = et_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Tools.showMsg(this, "请输入手机号!");
			}else{
				// The timer starts before the request so the control is disabled at once;
				// getCode's failure branches cancel it again.
				time.start();
				getCode();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 找回密码操作
	 */
	private void updatePassword() {
		// Each value goes through Uri.encode, so characters such as & or + in the input cannot
		// split or alter the query parameters.
		String url = "http://api.cardealer.example/api.php?c=member&a=getpass&mobile=" + Uri.encode(phone)
				+ "&login_pass=" + Uri.encode(newPassword);
		url += "&sms_code=" + Uri.encode(checkCode);
		// 日志中不输出密码
		LogUtil.i("url", "updateUrl=" + url.substring(0, url.indexOf("&login_pass=")));
		HttpUtil.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// Only HTTP 200 bodies are parsed; any other status in this callback leaves the
				// screen unchanged and shows nothing.
				if (arg0 == 200) {
					LogUtil.i("hck", arg2);
					Type type = new TypeToken<GetCodeResult>() {
					}.getType();
					GetCodeResult codeResult = gson.fromJson(arg2, type);
					String msg = codeResult.getMessage();
					// Response 0 shows the server message and closes the screen, 1 shows the
					// message and stays, and any other value does nothing.
					if (codeResult.getResponse() == 0) {
						Tools.showMsg(ForgetPasswordActivity.this, msg);
						ForgetPasswordActivity.this.finish();
						
					}else if(codeResult.getResponse() == 1){
						Tools.showMsg(ForgetPasswordActivity.this, msg);
					}
				}

			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Tools.showMsg(ForgetPasswordActivity.this, "请检查网络设置!");
			}
		});
	}
	
	/**
	 * 非空验证
	 */
	private boolean checkNull() {
		// Checks run in order phone, code, password, and only the first failing one shows its
		// prompt; the password must be non-empty and at least 6 characters.
		boolean flag = false;
		
		checkCode = et_checkcode.getText().toString();
		newPassword = et_new_password.getText().toString();
		phone = et_phone.getText().toString();
		
		if (TextUtils.isEmpty(phone)) {
			Tools.showMsg(ForgetPasswordActivity.this, "请输入手机号!");
		} else if(TextUtils.isEmpty(checkCode)){
			Tools.showMsg(ForgetPasswordActivity.this, "请输入验证码!");
		} else if(TextUtils.isEmpty(newPassword) || newPassword.length() < 6){
			Tools.showMsg(ForgetPasswordActivity.this, "请输入最少6位的新密码!");
		}else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 获取验证码，如果成功，将验证码保存在code中
	 */
	private String getCode() {
		String url = "http://api.cardealer.example/api.php?c=sms&a=getpwdgetsmscode&mobile="+ Uri.encode(phone);
		LogUtil.i("url", "getcodeUrl = " + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				
				Tools.showMsg(ForgetPasswordActivity.this, "请检查网络设置!");
				time.cancel();
				btn_getcode.setText("重新验证");
				btn_getcode.setClickable(true);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					// The regex replaces the sms_code value in the logged body with asterisks, so
					// the received code is not written to the log.
					LogUtil.i("hck", arg2.replaceAll("\"sms_code\":\"[^\"]*\"", "\"sms_code\":\"***\""));
					Type type = new TypeToken<GetCodeResult>() {}.getType();
					GetCodeResult codeResult = gson.fromJson(arg2, type);
					LogUtil.i("info", "===codeResult="+codeResult);
					if (codeResult.getResponse() == 0) {
						List<CodeResult> resultLists = new ArrayList<CodeResult>();
						resultLists = codeResult.getList();
						// An empty list leaves code unchanged, so a value from an earlier request
						// is kept.
						if(resultLists.size() > 0){
							code = resultLists.get(0).getSms_code();
						}
						LogUtil.i("info", "===code received");
					}else if(codeResult.getResponse() == 1){
						String msg = codeResult.getMessage();
						Tools.showMsg(ForgetPasswordActivity.this, msg);
						// CountDownTimer.cancel does not call onFinish, so the button text and
						// clickability are restored by hand to allow an immediate retry.
						time.cancel();
						btn_getcode.setText("重新验证");
						btn_getcode.setClickable(true);
					}
				}
			}
		});
		return code;
		
	}
	
	/**
	 * Inner class so its callbacks can reach btn_getcode: each tick keeps the control disabled and
	 * shows the seconds left, and onFinish restores it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔,倒计时结束时会回调onFinish()函数。
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_getcode.setText("重新验证");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setClickable(false);
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
