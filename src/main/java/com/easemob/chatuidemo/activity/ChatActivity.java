/*
 * One-to-one chat screen: reads the partner from the userId extra, optionally shows a car header
 * from cartitle and picUrl, and lists the conversation as text lines. Sending a non-blank message
 * goes through the chat manager, clears the input and rebuilds the whole list from the stored
 * conversation.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与 userId 的会话；cartitle、picUrl 为所谈的车辆
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private String toChatUsername;
	private ListView listView;
	private EditText mEditTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(toChatUsername);
		String cartitle = getIntent().getStringExtra("cartitle");
		// The car header stays hidden unless cartitle is given; picUrl is read only in that case.
		if (cartitle != null) {
			findViewById(R.id.ll_car).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_car_title)).setText(cartitle);
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("picUrl"), (ImageView) findViewById(R.id.iv_car));
		}
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		showMessages();
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so any view other than back is treated as send.
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		String text = mEditTextContent.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			EMChatManager.getInstance().sendTextMessage(toChatUsername, text);
			mEditTextContent.setText("");
			showMessages();
		}
	}

	private void showMessages() {
		List<String> lines = new ArrayList<String>();
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername)) {
			// Lines from the partner get 对方：, all others 我：; sending 你好 adds "我：你好".
			lines.add((message.getFrom().equals(toChatUsername) ? "对方：" : "我：") + message.getText());
		}
		// A fresh adapter each time, so the list always mirrors the whole conversation.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}
}
