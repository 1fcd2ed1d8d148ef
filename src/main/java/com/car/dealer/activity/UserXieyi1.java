/*
 * Renders an HTML string handed over by the caller in a WebView with JavaScript enabled; back_one
 * closes the screen.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.cardealer.R;

public class UserXieyi1 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userxieyi1);
		WebView wView = (WebView) findViewById(R.id.wv1);
		wView.getSettings().setJavaScriptEnabled(true);
		// The extra key is spelled contnet, so callers must use exactly that key. If it is absent,
		// the string is null.
		String stringExtra = getIntent().getStringExtra("contnet");

		wView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Loaded with a null base URL, so the HTML carries no base address for relative links.
		wView.loadDataWithBaseURL(null, stringExtra, "text/html", "UTF-8",
				null);

	}

	public void back_one(View v) {
		finish();
	}

}
