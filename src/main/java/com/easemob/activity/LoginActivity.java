/*
 * Handles sign-in: it validates the entered name and password, posts them with device details to
 * the app's member login endpoint, and on an accepted reply signs into the chat SDK using the
 * returned user ID. The flow runs initControlClick, then login, then the HTTP callback, then the
 * chat SDK callback. A shared progressShow flag lets cancelling the progress dialog stop the SDK
 * callbacks from acting. After the chat login succeeds, credentials and profile fields go to
 * SavePreferences, contacts are built and stored, and MainActivity replaces this screen.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.ForgetPasswordActivity;
import com.car.dealer.utils.LogUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.RegisterActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.model.userlist;
import com.easemob.model.userlistmodel;
import com.easemob.model.usermodel;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.easemob.untils.Tools;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLogin;
	private Button register;
	private TextView forget_password;
	private EditText txtUserName;
	private EditText txtUserPwd;
	public String userName;
	private String userPwd;
	/**
	 * userlistmodels and usermodels are never read in this class; datas keeps the last raw login
	 * response, and message keeps the server message shown on the rejection paths.
	 */
	private List<userlistmodel> userlistmodels = new ArrayList<userlistmodel>();
	private Gson gson = new Gson();
	private String datas = "";
	private String message = "";
	private usermodel usermodels;
	public static final int REQUEST_CODE_SETNICK = 1;
	/**
	 * Set true when the progress dialog opens and false when the user cancels it; both chat SDK
	 * callbacks return early once it is false.
	 */
	private boolean progressShow;

	/**
	 * uid is the ID of the first returned user and doubles as chat login name and password; user
	 * is that same first entry, stored in the application and preferences later.
	 */
	private String uid;
	private userlist user;
	private ProgressDialog pd;
	private int indentify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login1);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化页面控件
	 */
	public void initControl() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		register = (Button) findViewById(R.id.register);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtUserPwd = (EditText) findViewById(R.id.txtPassword);
		forget_password = (TextView) findViewById(R.id.forget_password);

		// 注册点击事件
		btnLogin.setOnClickListener(this);
		register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		// Refills the fields with the credentials saved by the last successful chat login; since
		// onResume calls initControl, this refill and the listener setup repeat on every resume.
		String name = SavePreferences.getUDate(this, "userName");
		String pwd = SavePreferences.getUDate(this, "userPwd");
		LogUtil.i("uid", "name=" + name);
		txtUserName.setText(name);
		txtUserPwd.setText(pwd);
	}

	/**
	 * 登录按钮点击事件
	 */

	public void initControlClick() {
		userName = txtUserName.getText().toString();
		userPwd = txtUserPwd.getText().toString();
		// An empty name or password only shows a toast and aborts; the following checks are then
		// always true for non-empty input.
		if (userName.equals("")) {
			Tools.showToast(this, "请输入用户名");
			return;
		}
		if (userPwd.equals("")) {
			Tools.showToast(this, "请输入密码");
			return;
		}
		if (!userPwd.equals("") && !userName.equals("")) {
			// Without a connection no dialog is shown and no request is sent.
			if (!CommonUtils.isNetWorkConnected(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this,
						R.string.network_isnot_available, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 调用sdk登陆方法登陆聊天服务器
				if (!TextUtils.isEmpty(userName)
						&& !TextUtils.isEmpty(userPwd)) {
					progressShow = true;
					pd = new ProgressDialog(LoginActivity.this);
					pd.setCanceledOnTouchOutside(false);
					// Cancelling does not abort the HTTP request or SDK login; it only clears
					// progressShow so later callbacks stop before navigating.
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							progressShow = false;
						}
					});
					pd.setMessage("正在登陆...");

					pd.show();
					String loginUrl = "http://appapi.carapp.example/api.php?m=api&c=member&a=login";
					
					// The dialog opened above stays up until one of the callbacks in login
					// dismisses it.
					login(loginUrl, userName, userPwd);

				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initControl();
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, User user) {
		// The nick wins over the username when choosing the letter that groups a contact in the
		// indexed list.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The new-friends entry gets an empty header so it is not grouped under any letter.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Converts the first character to pinyin and keeps its first letter in upper case; for
			// example, a name starting with b gives "B", while a result outside a to z falls back
			// to "#" below.
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/*
	 * 拼接访问的地址
	 */
	public void login(String url, final String name, final String pwd) {

		// login_url is only logged; the request itself posts to the bare url with the fields in
		// the body.
		String login_url = url + "&login_name=" + name;
		LogUtil.i("url", "login_url=" + login_url);
		RequestParams params = new RequestParams();

		params.add("login_name", name);
		params.add("login_pass", pwd);
		// OS release, brand and model are sent with each login alongside the credentials.
		params.add("from", "Android " + android.os.Build.VERSION.RELEASE);
		params.add("pinpai", android.os.Build.BRAND);
		params.add("xinghao", android.os.Build.MODEL);
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Transport or HTTP failure dismisses the dialog and shows a generic failure
				// toast.
				pd.dismiss();
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					datas = responseString;
					Type type = new TypeToken<usermodel>() {
					}.getType();
					usermodel loginResult = gson.fromJson(responseString, type);
					List<userlist> userlists = loginResult.getList();
					// user is only replaced when the list is non-empty; otherwise it keeps any
					// earlier value.
					if (userlists.size() > 0) {
						user = userlists.get(0);
					}
					int error = loginResult.getError();
					int response = loginResult.getResponse();
					message = loginResult.getMessage();
					LogUtil.i("url", "urlres======" + responseString.toString());
					// Both error and response must be 0 to count as accepted; any other pair
					// dismisses the dialog and shows the server message.
					if (error == 0 && response == 0) {
						// The same ID is passed as both chat account name and password.
						uid = loginResult.getList().get(0).getID();
						// 调用sdk登陆方法登陆聊天服务器
						EMChatManager.getInstance().login(uid, uid,
								new EMCallBack() {
									

									@Override
									public void onSuccess() {
										if (!progressShow) {
											return;
										}
										// The application object gets uid as both user name and
										// password, plus the full user entry.
										LogUtil.i("url", "urlres===环信===");
										// 登陆成功，保存用户名密码
										DemoApplication.getInstance()
												.setUserName(uid);
										DemoApplication.getInstance()
												.setPassword(uid);
										DemoApplication.getInstance().setUser(user);
										
										// Saved name and password are what initControl prefills
										// next time; uid and checkstatusarr are later read by
										// MyInfoFragment. Any exception here is printed and the
										// login continues.
										try {
											SavePreferences.setUDate(
													LoginActivity.this,
													"userName", name);
											SavePreferences.setUDate(
													LoginActivity.this,
													"userPwd", pwd);
											SavePreferences.setUDate(
													LoginActivity.this, "uid",
													uid);

											// 审核状态
											SavePreferences.setUDate(
													LoginActivity.this,
													"checkstatusarr",
													user.getCheckstatusarr());
											//头像地址

											SavePreferences.setUDate(
													LoginActivity.this, "userphoto",
													user.getAvatar_url());
										} catch (Exception e) {
											e.printStackTrace();
										}

										runOnUiThread(new Runnable() {
											@Override
											public void run() {
											}
										});
										// 调用sdk的获取好友列表的方法
										try {
											// Builds the contact map from the SDK's contact names,
											// giving each a grouping header via setUserHearder.
											List<String> usernames = EMChatManager
													.getInstance()
													.getContactUserNames();

											Map<String, User> userlist = new HashMap<String, User>();
											for (String username : usernames) {
												
												User user = new User();
												user.setUsername(username);
												
												setUserHearder(username, user);
												
												LogUtil.i("user", "user========"+user.toString());
												userlist.put(username, user);
											}
											// 添加user"申请与通知"
											User newFriends = new User();
											// Two fixed pseudo-contacts, new friends and groups,
											// are added with empty headers so they sit outside the
											// letter groups.
											newFriends
													.setUsername("item_new_friends");
											newFriends.setNick("申请与通知");
											newFriends.setHeader("");
											userlist.put(
													"item_new_friends",
													newFriends);
											// 添加"群聊"
											User groupUser = new User();
											groupUser
													.setUsername("item_groups");
											groupUser.setNick("群聊");
											groupUser.setHeader("");
											userlist.put("item_groups",
													groupUser);

											// store user
											DemoApplication.getInstance()
													.setContactList(userlist);
											// 存入数据库
											UserDao dao = new UserDao(
													LoginActivity.this);
											List<User> users = new ArrayList<User>(
													userlist.values());
											// The same map goes to the application and to the
											// database through UserDao; a failure anywhere in this
											// block is printed and does not stop navigation.
											dao.saveContactList(users);

											// 获取群聊列表(群聊里只有groupid和groupname)
											EMGroupManager.getInstance()
													.getGroupsFromServer();
										} catch (Exception e) {
											e.printStackTrace();
										}

										// 更新当前用户的nickname
										// 此方法的作用是在ios离线推送时能够显示用户nick
										boolean updatenick = EMChatManager
												.getInstance()
												.updateCurrentUserNick(
														DemoApplication.currentUserNick);
										// A failed nick update is only logged and does not block
										// login.
										if (!updatenick) {
											EMLog.e("LoginActivity",
													"update current user nick fail");
										}

										// Dismissing the dialog is skipped when the activity is
										// already finishing.
										if (!LoginActivity.this.isFinishing())
											pd.dismiss();
										// 进入主页面
										Intent intent = new Intent(
												LoginActivity.this,
												MainActivity.class);
										startActivity(intent);
										// finish removes the login screen so back from
										// MainActivity does not return here.
										finish();

									}



									@Override
									public void onProgress(int progress,
											String status) {

									}

									@Override
									public void onError(final int code,
											final String message) {
										// After a cancel the error is ignored; otherwise the
										// dialog dismissal and toast with the SDK message are
										// posted to the UI thread.
										if (!progressShow) {
											return;
										}
										runOnUiThread(new Runnable() {
											public void run() {
												pd.dismiss();
												Toast.makeText(
														getApplicationContext(),
														"登录失败: " + message,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								});
					} else {
						pd.dismiss();
						Toast.makeText(LoginActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// A non-200 success code also dismisses the dialog; message may still hold
					// text from an earlier response.
					pd.dismiss();
					Toast.makeText(LoginActivity.this, message,
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Login, register and forgot-password are the only views wired to this listener.
		switch (v.getId()) {
		// 登录
		case R.id.btnLogin:
			initControlClick();
			break;
		// 注册
		case R.id.register:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;

		// 忘记密码
		case R.id.forget_password:
			Intent forgetPasswordIntent = new Intent(LoginActivity.this,
					ForgetPasswordActivity.class);
			startActivity(forgetPasswordIntent);
			break;

		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat finishes the activity; the method always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}
