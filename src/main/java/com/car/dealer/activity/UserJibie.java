/*
 * Screen that shows the bundled asset page level.htm in a WebView with JavaScript enabled;
 * back_one closes it and takes a View so it can serve as a layout click handler.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.cardealer.R;

public class UserJibie extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userjibie);
		WebView wView = (WebView) findViewById(R.id.wv1);
		wView.getSettings().setJavaScriptEnabled(true);
		wView.loadUrl("file:///android_asset/level.htm");

	}

	public void back_one(View v) {
		finish();
	}

}
