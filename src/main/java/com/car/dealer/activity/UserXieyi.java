/*
 * Screen that shows the bundled asset page xieyi.htm in a WebView with JavaScript enabled;
 * back_one finishes it and takes a View so a layout click handler can call it.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.cardealer.R;

public class UserXieyi extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userxieyi);
		WebView wView = (WebView) findViewById(R.id.wv1);
		wView.getSettings().setJavaScriptEnabled(true);
		wView.loadUrl("file:///android_asset/xieyi.htm");

	}

	public void back_one(View v) {
		finish();
	}
}
