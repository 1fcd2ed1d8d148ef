/*
 * Lets the user pick a span of years on a range bar, shows it as "from - to" while the thumbs
 * move, and returns both years when submit is pressed; back closes without setting a result.
 */
package com.car.query.condition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.edmodo.rangebar.RangeBar;
import com.example.cardealer.R;

/**
 * 选择年份区间（2000年起）：以结果码1返回 leftThumbIndex、rightThumbIndex 两个年份
 */
public class YearQueryConditionActivity extends BaseActivity {
	private static final int FIRST_YEAR = 2000;
	private int from = FIRST_YEAR;
	/**
	 * The defaults cover the whole bar, 2000 to 2014, matching the 15 ticks set below.
	 */
	private int to = FIRST_YEAR + 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_query_condition);
		final TextView tv_years = (TextView) findViewById(R.id.tv_years);
		tv_years.setText(from + " - " + to);
		RangeBar rangebar = (RangeBar) findViewById(R.id.rangebar1);
		rangebar.setTickCount(15);
		rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Thumb indexes count ticks from the left, so index 5 maps to 2005 and index 14 to
				// 2014.
				from = FIRST_YEAR + leftThumbIndex;
				to = FIRST_YEAR + rightThumbIndex;
				tv_years.setText(from + " - " + to);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The values are the chosen years as Strings, such as "2005", not the raw tick
				// positions.
				data.putExtra("leftThumbIndex", String.valueOf(from));
				data.putExtra("rightThumbIndex", String.valueOf(to));
				setResult(1, data);
				finish();
			}
		});
	}
}
