/*
 * Finance menu screen whose image buttons launch other screens. iv_finance_ponser opens
 * FinancePonserActivity and iv_go_home opens activity_finance_product, both on top of this one, so
 * pressing back returns here. The back method, shaped for a layout onClick, closes the screen.
 */
package com.car.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.activity_finance_product;
import com.example.cardealer.R;

public class FinancialActivity extends BaseActivity {

	private ImageView iv_finance_ponser, iv_finance_car,
			iv_go_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance);

		iv_finance_ponser = (ImageView) findViewById(R.id.iv_finance_ponser);
		iv_finance_ponser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinancialActivity.this,
						FinancePonserActivity.class);
				// No extras are passed, so the target screen gets only the bare launch intent.
				startActivity(intent);
			}
		});

		iv_finance_car = (ImageView) findViewById(R.id.iv_finance_car);
		iv_finance_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		iv_go_home = (ImageView) findViewById(R.id.iv_go_home);
		iv_go_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinancialActivity.this,
						activity_finance_product.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * It is public and takes a View so it can serve as an XML onClick handler.
	 */
	public void back(View v) {
		finish();
	}
}
