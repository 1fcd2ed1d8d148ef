package com.car.dealer.activity;

import android.os.Bundle;
import android.view.View;

import com.example.cardealer.R;

/**
 * 出错提示页：说明出错了，点返回回到上一页
 */
public class ErrorPrompt extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_prompt);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
