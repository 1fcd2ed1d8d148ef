/*
 * Shows another member's profile, looked up by the "userId" intent extra, and lets the viewer send
 * a friend request, open a chat or view that member's cars. onCreate binds the views and takes a
 * snapshot of the local contact list before it fires an asynchronous HTTP request. The success
 * callback fills the views and decides whether the add-friend button stays visible. It also stores
 * the phone number and the server's member ID in fields, which the add-friend click reads later,
 * so a request can only go out after a profile has loaded. The friend request itself runs on a
 * worker thread and reports back on the UI thread.
 */
package com.car.dealer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.entity.PersonInfoResult;
import com.car.dealer.entity.PersonInfoResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 添加好友信息
 */
public class RequestAddReceivedActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_info_avatar;
	private TextView tv_info_id;
	private TextView tv_signature;
	private TextView tv_user_phone;
	private TextView tv_user_addr;
	private TextView tv_user_companyName;
	private Button add_friends_btn;
	/**
	 * ID taken from the server response, not from the intent extra; it stays empty until the
	 * profile loads and is the ID sent in the friend request.
	 */
	private String frienduserId = "";//好友id
	
	private ImageView sex_iv;
	private Button btn_send_mess;
	private Button btn_lookfriend_car;
	private DisplayImageOptions options;
	private Gson gson = new Gson();
	private ProgressDialog progressDialog;
	
	/**
	 * Mobile number from the loaded profile; when it is empty no request can be sent, both because
	 * the button is hidden and because onClick checks it.
	 */
	private String phone ="";
	/**
	 * Raw "userId" extra, used to build the lookup URL and passed on unchanged to the chat and car
	 * screens.
	 */
	private String userId = "";
	/**
	 * Snapshot of local contacts, used only to hide the add button for someone already added.
	 */
	private List<User> contactList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_information);
		// initView must run before the request so that the views and contactList exist when the
		// callback fires.
		initView();
		userId = getIntent().getStringExtra("userId");	
		String url = "http://appapi.carsite.example/api.php?c=member&a=getdata_byid&userid="+userId;
		this.sendInfoToService(url);
	}
	
	public void initView() {
		sex_iv = (ImageView) findViewById(R.id.sex_iv);
		iv_info_avatar = (ImageView) findViewById(R.id.iv_info_avatar);
		tv_info_id = (TextView) findViewById(R.id.tv_info_id);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_addr = (TextView) findViewById(R.id.tv_user_addr);
		tv_user_companyName = (TextView) findViewById(R.id.tv_user_companyName);
		add_friends_btn = (Button) findViewById(R.id.add_friends_btn);
		add_friends_btn.setOnClickListener(this);
		btn_send_mess = (Button) findViewById(R.id.btn_send_mess);
		btn_send_mess.setOnClickListener(this);
		btn_lookfriend_car = (Button) findViewById(R.id.btn_lookfriend_car);
		btn_lookfriend_car.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mine_avatar) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mine_avatar)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mine_avatar) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
		.build(); // 创建配置过得DisplayImageOption对象
		
		// Taken once here, so contacts added while this screen is open are not seen by the
		// visibility check.
		contactList = getContactList();
	}

	public void back(View view) {
		finish();
	}
	
	/**
	 * 获取好友基本信息
	 */
	private void sendInfoToService(String url) {
		LogUtil.i("url","Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {								
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// Only status 200 is parsed; any other success status leaves the screen unfilled
				// and shows no message.
				if (statusCode == 200) {
					LogUtil.i("hck", response);
					Type listType = new TypeToken<PersonInfoResult>(){}.getType(); 
					PersonInfoResult personInfoResult = gson.fromJson(response, listType);
					// The body's own code decides the outcome: 0 fills the profile, 1 shows the
					// server's message, and any other value does nothing.
					int responseCode =personInfoResult.getResponse();
					if(responseCode==0){
						//操作成功
						List<PersonInfoResultList> listCar= new ArrayList<PersonInfoResultList>();
						// Only the first entry of the returned list is used.
						PersonInfoResultList personInfo = personInfoResult.getList().get(0);
						tv_info_id.setText(personInfo.getUsername());
						tv_user_phone.setText(personInfo.getMobile());
						phone =personInfo.getMobile();
						frienduserId = personInfo.getID();
						tv_user_addr.setText(personInfo.getProvince()+personInfo.getCity());
						tv_user_companyName.setText(personInfo.getCompanyname());
						tv_signature.setText(personInfo.getSign_words());
						// Any value other than "男", including null, selects the female icon.
						if("男".equals(personInfo.getSex())){
							sex_iv.setBackgroundResource(R.drawable.info_sexy_male);
						}else{
							sex_iv.setBackgroundResource(R.drawable.info_sexy_femal);
							
						}
						// The button is first made visible, and each check below can only hide it:
						// an existing contact with the same ID, the logged-in user's own uid, or
						// an empty phone. For example, a profile whose ID equals the stored uid
						// ends GONE even if it is not a contact.
						add_friends_btn.setVisibility(View.VISIBLE);
						for (int i = 0;i<contactList.size();i++) {
							User user = contactList.get(i);
							if (user.getID().equals(personInfo.getID())) {
								add_friends_btn.setVisibility(View.GONE);
							}
						}
						String uid = SavePreferences.getUDate(RequestAddReceivedActivity.this, "uid");
						if (personInfo.getID().equals(uid)) {
							add_friends_btn.setVisibility(View.GONE);
						}
						
						if (TextUtils.isEmpty(phone)) {
							add_friends_btn.setVisibility(View.GONE);
						}
						ImageLoader.getInstance()
		                .displayImage(personInfo.getAvatar_url(), iv_info_avatar, options);
						
								
					}else if(responseCode==1){
						//操作失败
						String message = personInfoResult.getMessage();
						Tools.showMsg(RequestAddReceivedActivity.this, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Every transport failure shows the same network hint, and the views keep their
				// layout defaults.
				Tools.showMsg(RequestAddReceivedActivity.this,"请检查网络设置!");
			}

			@Override
			public void onFinish() {
			}	
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friends_btn:// 添加好友
			// Stops clicks made before the profile has loaded or on a profile without a phone.
			if (!TextUtils.isEmpty(phone)) {
				addContact();
			}
			break;
		case R.id.btn_send_mess:// 发送信息
			// Chat and car screens receive the intent's userId, not the ID returned by the server.
			if (userId != null && !userId.equals("")) {
				Intent intent = new Intent(RequestAddReceivedActivity.this,ChatActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}	
			break;
		case R.id.btn_lookfriend_car:// 查看车辆信息
			Intent intent = new Intent(RequestAddReceivedActivity.this,FriendCarActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 添加contact
	 */
	public void addContact( ){
		
		// A new dialog is made on each click and dismissed on both outcomes below, so the screen
		// is blocked only while the call runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// The contact call blocks, so it runs off the main thread, and the UI work is posted back
		// with runOnUiThread because views may only be touched on that thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sends the request with a fixed greeting; success here only means it was
					// sent, and the other side must still accept it.
					EMContactManager.getInstance().addContact(frienduserId, "请求加你为好友");
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(RequestAddReceivedActivity.this, "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(RequestAddReceivedActivity.this, "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 获取联系人列表，过滤掉新朋友和群组条目
	 */
	private List<User> getContactList() {
		// Clears the field, but the caller then replaces the field with the new list returned
		// below.
		contactList.clear();
		List<User> users = new ArrayList<User>();
		Map<String, User> contactMap = DemoApplication.getInstance().getContactList();
		Iterator<Map.Entry<String, User>> iterator = contactMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// Skips the two placeholder entries kept in the same map.
			if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) {
				User user = entry.getValue();		
				// Entries whose nick is "121" are left out.
				if (!user.getNick().equals("121")) {
					LogUtil.i("info", "user="+user);
					users.add(entry.getValue());
				}
			}
		}
		return users;
	}
}
