package com.car.dealer.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.ChitchatFragment;
import com.example.cardealer.R;

/**
 * 求购页面
 *
 */
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout purchase_py;// 朋友圈
	private RelativeLayout purchase_tc;// 同城
	private RelativeLayout purchase_yd;// 异地
	private RelativeLayout purchase_wd;// 我的
	private TextView tv_haoyoutixing;
	private TextView tv_tongchengtixing;
	private TextView tv_yidi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_activity);
		initView();
	}

	/**
	 * 获取、初始化页面空间与成员变量
	 */
	private void initView() {
		purchase_py = (RelativeLayout) findViewById(R.id.purchase_py);
		purchase_tc = (RelativeLayout) findViewById(R.id.purchase_tc);
		purchase_yd = (RelativeLayout) findViewById(R.id.purchase_yd);
		purchase_wd = (RelativeLayout) findViewById(R.id.purchase_wd);
		purchase_py.setOnClickListener(this);
		purchase_tc.setOnClickListener(this);
		purchase_yd.setOnClickListener(this);
		purchase_wd.setOnClickListener(this);
		tv_haoyoutixing = (TextView) findViewById(R.id.tv_haoyoutixing);
		tv_tongchengtixing = (TextView) findViewById(R.id.tv_tongchengtixing);
		tv_yidi = (TextView) findViewById(R.id.tv_yidi);

	}

	/**
	 * 控件监听器
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.purchase_py:// 朋友圈
			intent.setClass(PurchaseActivity.this,
					DymanicPurchaseActivity.class);
			intent.putExtra("type", "hy");
			ChitchatFragment.haoyou = "0";
			tv_haoyoutixing.setVisibility(View.GONE);
			startActivity(intent);
			break;
		case R.id.purchase_tc:// 同城
			intent.setClass(PurchaseActivity.this,
					DymanicPurchaseActivity.class);
			intent.putExtra("type", "tc");
			ChitchatFragment.tongcheng = "0";
			tv_tongchengtixing.setVisibility(View.GONE);
			startActivity(intent);
			break;
		case R.id.purchase_yd:// 异地
			intent.setClass(PurchaseActivity.this,
					DymanicPurchaseActivity.class);
			intent.putExtra("type", "yd");
			ChitchatFragment.yidi = "0";
			tv_yidi.setVisibility(View.GONE);
			startActivity(intent);
			break;
		case R.id.purchase_wd:// 我的
			intent.setClass(PurchaseActivity.this,
					DymanicPurchaseActivity.class);
			intent.putExtra("type", "wd");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 返回键监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ChitchatFragment.haoyou == "0" || ChitchatFragment.haoyou.equals("0")) {
			tv_haoyoutixing.setVisibility(View.GONE);
		} else {
			tv_haoyoutixing.setVisibility(View.VISIBLE);
			tv_haoyoutixing.setText(ChitchatFragment.haoyou);
		}
		if (ChitchatFragment.tongcheng == "0"
				|| ChitchatFragment.tongcheng.equals("0")) {
			tv_tongchengtixing.setVisibility(View.GONE);
		} else {
			tv_tongchengtixing.setVisibility(View.VISIBLE);
			tv_tongchengtixing.setText(ChitchatFragment.tongcheng);
		}
		if (ChitchatFragment.yidi == "0" || ChitchatFragment.yidi.equals("0")) {
			tv_yidi.setVisibility(View.GONE);
		} else {
			tv_yidi.setVisibility(View.VISIBLE);
			tv_yidi.setText(ChitchatFragment.yidi);
		}
	}
}
