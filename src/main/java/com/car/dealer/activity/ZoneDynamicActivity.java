/*
 * Screen that only inflates the fragment_contact_list layout and adds no behaviour of its own.
 */
package com.car.dealer.activity;

import android.os.Bundle;

import com.example.cardealer.R;

public class ZoneDynamicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_list);
	}

}
