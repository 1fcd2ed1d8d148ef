/*
 * Shows an introduction screen built from two intent extras: title becomes the heading with 介绍
 * appended, and PCRCONTENT is rendered as HTML in a scrollable TextView. The apply button opens
 * SubmitFinanceData and closes this screen, so going back from the form skips this page.
 */
package com.car.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.SubmitFinanceData;
import com.example.cardealer.R;

public class FinancePCDActivity extends BaseActivity {
	private String pcrcontent = "";
	private String title = "";
	private Button btn_pcd_apply;
	private TextView tc_finance_pcd, title1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcd);
		pcrcontent = getIntent().getStringExtra("PCRCONTENT");
		title = getIntent().getStringExtra("title");

		tc_finance_pcd = (TextView) findViewById(R.id.tc_finance_pcd);

		// ScrollingMovementMethod lets the TextView scroll its own text, so long HTML content can
		// be scrolled rather than cut off.
		tc_finance_pcd.setMovementMethod(ScrollingMovementMethod.getInstance());
		title1 = (TextView)findViewById(R.id.title1);
		// A missing title extra gives null, which string concatenation renders as "null介绍".
		title1.setText(title + "介绍");
		tc_finance_pcd.setText(Html.fromHtml(pcrcontent));
		btn_pcd_apply = (Button) findViewById(R.id.btn_pcd_apply);
		btn_pcd_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FinancePCDActivity.this,
						SubmitFinanceData.class);

				startActivity(intent);

				finish();
			}

		});

	}

	/**
	 * It is public and takes a View so it can be bound as an onClick handler from the layout XML.
	 */
	public void back_one(View view) {
		finish();
	}
}
