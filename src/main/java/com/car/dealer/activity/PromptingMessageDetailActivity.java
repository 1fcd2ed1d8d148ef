/*
 * Shows one message's text, passed in the Intent extras message and id, and lets the user delete
 * that message on the server. The delete button sends a GET with the saved uid and the message id.
 * An HTTP 200 counts as deleted whatever the body says. It sets PromptingMessageActivity.isdel to
 * 1, so that list reloads from page 1 when it resumes, and then closes this screen.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class PromptingMessageDetailActivity extends BaseActivity {
	private LinearLayout btn_back;
	private TextView message_detail;
	private ImageView im_del;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_message_detail);
		String messageContent = getIntent().getStringExtra("message");
		// ID and uid are final so that the click listener below can use them to build the delete
		// URL.
		final String ID = getIntent().getStringExtra("id");
		final String uid = SavePreferences.getUDate(PromptingMessageDetailActivity.this, "uid");

		im_del = (ImageView) findViewById(R.id.im_del);

		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		message_detail = (TextView) findViewById(R.id.message_detail);
		// The four leading spaces indent the first line of the text.
		message_detail.setText("    " + messageContent);
		im_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete("http://appapi.dealerapp.example/api.php?c=Message&a=get_del&uid="
						+ uid + "&id=" + ID);

			}
		});
	}

	public void delete(String url) {

		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request leaves isdel unchanged, so the list screen does not reload.
				Toast.makeText(PromptingMessageDetailActivity.this, "删除失败",
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == HttpStatus.SC_OK) {
					Toast.makeText(PromptingMessageDetailActivity.this, "删除成功",
							Toast.LENGTH_LONG).show();

					// Set before finish so that the list screen sees it in onResume.
					PromptingMessageActivity.isdel = 1;
					finish();
				} else {
					Toast.makeText(PromptingMessageDetailActivity.this, "删除失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
