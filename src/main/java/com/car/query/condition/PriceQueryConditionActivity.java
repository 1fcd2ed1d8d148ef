/*
 * Shows the fixed price ranges in a list; tapping one returns its position and label to the caller
 * and closes the screen, while the back button closes without setting a result.
 */
package com.car.query.condition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.car.dealer.activity.BaseActivity;
import com.example.cardealer.R;

/**
 * 选择价格区间：以结果码2返回区间的序号 priceID 和文字 price
 */
public class PriceQueryConditionActivity extends BaseActivity {
	/**
	 * Order matters: callers receive the position, so index 0 is 不限 and reordering changes what
	 * each priceID means.
	 */
	private static final String[] PRICES = { "不限", "5万以下", "5~10万", "10~20万", "20~30万", "30~50万", "50~100万", "100万以上" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_query_condition);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.lv_price);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PRICES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Sent as a String: tapping "10~20万" yields priceID "3".
				data.putExtra("priceID", String.valueOf(position));
				data.putExtra("price", PRICES[position]);
				setResult(2, data);
				finish();
			}
		});
	}
}
