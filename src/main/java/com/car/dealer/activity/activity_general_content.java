/*
 * Shows a web page in a WebView under a caption, both taken from the launching intent's "title"
 * and "url" extras. onCreate inflates the layout and then calls initView, setLisenter and setData
 * in that order, since each step uses fields the one before filled: initView finds the views and
 * builds the JSKit bridge, setLisenter wires the back button and link routing, and setData
 * configures and loads the page. isOwnPage decides, by host, both where a tapped link opens and
 * whether page scripts get the myjs bridge.
 */
package com.car.dealer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.redpayment.JSKit;
import com.car.dealer.redpayment.RobPaymentActivity;
import com.example.cardealer.R;

//通用webview链接页面
public class activity_general_content extends BaseActivity {
	private WebView webView;
	private LinearLayout btn_back;
	private TextView title;
	private JSKit js;
	/**
	 * isOwnPage compares against this host exactly, so any other host, including a subdomain of
	 * it, counts as foreign.
	 */
	private static final String OWN_HOST = "appapi.cardealer.example";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_general_content);
		initView();
		setLisenter();
		setData();
	}

	private void initView() {
		RobPaymentActivity robPaymentActivity = new RobPaymentActivity();
		js = new JSKit(robPaymentActivity);
		webView = (WebView) findViewById(R.id.webView);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
	}

	private void setLisenter() {
		//返回监听
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//本站的链接在本页面直接加载，其他网站的链接用浏览器打开
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Foreign links go to whatever app handles ACTION_VIEW, and returning true in both
				// branches keeps the WebView from also loading the URL itself.
				if (!isOwnPage(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void setData() {
		//title赋值
		title.setText(getIntent().getStringExtra("title"));
		//请求url      &amp;替换为&
		String url = getIntent().getStringExtra("url").replace("&amp;", "&");
		//执行放大缩小操作
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		//js交互只交给本站的页面
		if (isOwnPage(url)) {
			webView.addJavascriptInterface(js, "myjs");
		}
		//限迁查询时去掉url最后一个字符再加载
		if (getIntent().getStringExtra("title").equals("限迁查询")) {
			// For this title the final character of the URL is dropped before loading; for example
			// ".../q?a=1/" is loaded as ".../q?a=1".
			webView.loadUrl(url.substring(0, url.length() - 1));
		} else {
			webView.loadUrl(url);
		}
		System.out.println(getIntent().getStringExtra("title"));
		System.out.println(url);
		System.out.println(getIntent().getStringExtra("url"));
		//编码格式
		webView.getSettings().setDefaultTextEncodingName("GBK");

	}

	//是否本站（app后台）的页面
	public static boolean isOwnPage(String url) {
		// A URL with no host, such as a mailto: link, yields null from getHost, and equals then
		// returns false.
		return OWN_HOST.equals(Uri.parse(url).getHost());
	}

}
