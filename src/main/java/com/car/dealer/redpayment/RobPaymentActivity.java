/*
 * Hosts a red-packet web page and turns a JavaScript call from it into a share dialog and a reward
 * request. init loads the intent's URL with the uid and an MD5 signature appended, and exposes
 * JSKit as myjs only when isOwnPage accepts the URL. The page's call reaches shareRedPacket, which
 * stores a query fragment and a share link in fields. A worker thread then posts message 100 to
 * mHandler, so showShare runs on the main thread. A completed share sends the stored fragment back
 * to the server, so shareRedPacket must run before any share callback.
 */
package com.car.dealer.redpayment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;

import com.car.dealer.activity.activity_general_content;
import com.car.dealer.activity.BaseActivity;
import com.car.dealer.entity.HelpResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.utils.MD5Utils;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 抢现金webview
 * */

public class RobPaymentActivity extends BaseActivity{
	private WebView mWebView;
	private Gson gson = new Gson();
	private LinearLayout rl_back;
	private ListView userhelp_lv;
	private HelpResult personInfoResult;
	private String uid_rid_logid;
	private String shareUrl;//将分享里面的链接取出来
	
	private JSKit js;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robpay);
		init();
	}
	
	private void init() {
		String uid = SavePreferences.getUDate(this, "uid");
		String pageUrl = getIntent().getStringExtra("url");//将url里面的&amp;替换成&
		// The extra may carry HTML-escaped ampersands, which are turned back into plain ones
		// before the uid and yz parameters are appended.
		pageUrl=pageUrl.replace("&amp;","&");
		mWebView = (WebView)findViewById(R.id.rob_pay_wb);
		js=new JSKit(this);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		//通过webview js 交互获取到url地址 进行分享
		mWebView.getSettings().setJavaScriptEnabled(true);
		//js交互只交给本站的页面
		if (activity_general_content.isOwnPage(pageUrl)) {
			mWebView.addJavascriptInterface(js, "myjs");
		}
		//加载需要显示的网页
		mWebView.loadUrl(pageUrl+"&uid="+uid+"&yz="+MD5Utils.getMd5Value(uid+"YOUR_SIGN_SALT"));
	}
	
	/**
	 * Expects a string with &uid= before the !@# marker. For a&uid=5&rid=7!@#L it stores
	 * &uid=5&rid=7 and L. If either marker is missing, indexOf yields -1 and substring throws.
	 */
	public void shareRedPacket(String string){
		uid_rid_logid = string.substring(string.indexOf("&uid="),string.indexOf("!@#"));
		shareUrl=string.substring(string.indexOf("!@#")+3,string.length());
		// JavaScript interface calls arrive off the main thread, so the dialog is not opened here;
		// the runnable routes it through mHandler instead.
		Thread shareThread = new Thread(runnable);
		shareThread.start();
	}

	/**
	 * 
	 * 触发分享
	 */
	public void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle("");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("【悦驰】发放千万红包，叫上朋友一起抢！");
		oks.setImageUrl("http://appapi.cardealer.example/rob_icon.png");
		oks.setUrl(shareUrl);
		oks.addHiddenPlatform(QZone.NAME);
		oks.setCallback(new OneKeyShareCallback());
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Reports share outcomes by posting to UIHandler with arg1 set to 1 for complete, 2 for error
	 * and 3 for cancel, the action in arg2 and the platform in obj. handleMessage then acts on
	 * them.
	 */
	class OneKeyShareCallback implements PlatformActionListener,Handler.Callback{
		@Override
		public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = plat;
				UIHandler.sendMessage(msg, this);
		}
			
		@Override
		public void onCancel(Platform palt, int action) {
				Message msg = new Message();
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = palt;
				UIHandler.sendMessage(msg, this);
		}
			
		@Override
		public void onError(Platform palt, int action, Throwable t) {
				t.printStackTrace();
				Message msg = new Message();
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = palt;
				UIHandler.sendMessage(msg, this);
		}
		
		@Override
		public boolean handleMessage(Message msg) {
				String text;
				Platform obj = (Platform) msg.obj;
				switch(msg.arg1) {
				case 1:
					//成功
					String uid = SavePreferences.getUDate(RobPaymentActivity.this,"uid");
					//分享返回成功后才请求
					String url = "http://appapi.cardealer.example/api.php?&c=Red&a=red_fh"+uid_rid_logid+"&yz="+MD5Utils.getMd5Value(uid+"YOUR_SIGN_SALT")+"&status=1";
					sendInfoToService(url);
					break;
				case 2:
					//失败
					text = "分享失败 ";
					Toast.makeText(RobPaymentActivity.this, text, Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
		}

	}
	
	/**
	 * Any 200 response shows the credited message without reading the body.
	 */
	private void sendInfoToService(String url){
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Tools.showMsg(RobPaymentActivity.this, "请检查网络设置!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(statusCode==200) {
					Tools.showMsg(RobPaymentActivity.this, "红包已到你帐户");
				}
			}
		});
	}
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; what
	 * 100 is the only message it handles.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showShare();
				break;
			}
		}
	};

	// 切回主线程触发分享
	private Runnable runnable = new Runnable(){
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 100;
			mHandler.sendMessage(msg);
		}
	};
}
