// Stand-in for the Alipay payment screen (billing cannot be had here): it shows the order it is
// given and always answers unpaid; only a test's own call to setPaidForTest may make it answer paid.
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PayDemoActivity extends Activity {
	private static boolean paid;

	public static void setPaidForTest(boolean paid) {
		PayDemoActivity.paid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(24, 24, 24, 24);
		for (String key : new String[] { "Merchandise", "Description", "price", "orderId" }) {
			TextView line = new TextView(this);
			line.setText(getIntent().getStringExtra(key));
			page.addView(line);
		}
		Button pay = new Button(this);
		pay.setText("确认支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(PayDemoActivity.this, paid ? "支付成功" : "支付失败，订单未支付", Toast.LENGTH_SHORT).show();
				setResult(paid ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
		page.addView(pay);
		setContentView(page);
	}
}
