/*
 * A wallet menu linking to the red-packet and points screens, with a marker for new red packets.
 * init reads the static MainActivity.ishasehongbao flag once to decide whether the marker shows.
 * Opening the red-packet screen clears that flag and hides the marker, so it stays hidden on later
 * visits until something sets the flag again.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.cardealer.R;

/**
 * 我的钱包页面
 */
public class WodeqianbaoActivity extends BaseActivity{
	private LinearLayout btn_back;// 返回按钮
	private RelativeLayout rl_wodehongbao;//我的红包
	private RelativeLayout rl_wodejifen;//我的积分
	private ImageView unread_message_iv111;//新红包提示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeqianbao);
		init();
	}
	private void init() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		rl_wodehongbao=(RelativeLayout)findViewById(R.id.rl_wodehongbao);
		rl_wodejifen=(RelativeLayout)findViewById(R.id.rl_wodejifen);
		unread_message_iv111 = (ImageView) findViewById(R.id.unread_message_iv111);
		// The marker is only made visible here; when the flag is false it keeps its visibility
		// from the layout.
		if (MainActivity.ishasehongbao) {
			unread_message_iv111.setVisibility(View.VISIBLE);
		}
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		rl_wodehongbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is cleared before the screen starts, so coming back here shows no
				// marker.
				MainActivity.ishasehongbao=false;
				unread_message_iv111.setVisibility(View.GONE);
				Intent it = new Intent(WodeqianbaoActivity.this,WodehongbaoActivity.class);
				startActivity(it);
			}
		});
		rl_wodejifen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WodeqianbaoActivity.this,WodejifenActivity.class));
			}
		});
	}
}
