/*
 * Shows the same kind of introduction as the PCD screen, with the title plus 介绍 and HTML content
 * from the PCRCONTENT extra. Here, though, the apply button returns result code 11 with an empty
 * intent to the caller instead of opening a form. The caller gets that result only if it launched
 * this screen with startActivityForResult.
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
import com.example.cardealer.R;

public class FinancePCRActivity extends BaseActivity{
	
	private String pcrcontent = "";
	private String title = "";
	private Button btn_pcr_apply;
	private TextView tc_finance_pcr,title1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcr);
		
		Intent intent = getIntent();
		pcrcontent = intent.getStringExtra("PCRCONTENT");
		title = intent.getStringExtra("title");
		tc_finance_pcr = (TextView)findViewById(R.id.tc_finance_pcr);
		
		tc_finance_pcr.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		title1 = (TextView) findViewById(R.id.title);
		title1.setText(title+"介绍");
		// Html.fromHtml turns markup tags into styled spans, and plain text passes through
		// unchanged.
		tc_finance_pcr.setText(Html.fromHtml(pcrcontent));
		System.out.println(pcrcontent);
		
		
		
		btn_pcr_apply = (Button)findViewById(R.id.btn_pcr_apply);
		btn_pcr_apply.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();    
				// Result code 11 with no extras is all that reaches the caller; setResult has to
				// come before finish for the result to be delivered.
				setResult(11, intent);
				finish();
				
			}
			
		});
		
		
	}
	
	
	public void back_one(View view) {
		finish();
	}
}
