/*
 * Shows the user's messages as a paged pull-to-refresh list, filtered by a type picked from three
 * tabs (0 all, 1 inventory, 2 system). Every load goes through loadMessages, which appends the
 * page it receives to repertoryRemindlist. Pull-down, a tab change and a return after a delete
 * first clear that list and set page to 1, while pull-up asks for the next page. Tapping a message
 * calls readDetail, which marks it read and opens PromptingMessageDetailActivity. After a delete
 * that screen sets the static isdel to 1, and onResume then reloads from page 1.
 */
package com.car.dealer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.car.dealer.adapter.PromptingMessageAdapter;
import com.car.dealer.entity.MessageDetail;
import com.car.dealer.entity.RepertoryModel;
import com.car.dealer.entity.RepertoryRemindModel;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class PromptingMessageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_back;
	private PromptingMessageAdapter adapter;
	private ArrayList<Map<String, String>> list;
	private PullToRefreshListView lv_prompting_Message;
	private ListView listView;
	/**
	 * message keeps the server text from the last parsed response; the non-200 branches toast
	 * whatever it holds at that moment.
	 */
	private String uid, message;
	/**
	 * pd is replaced on every loadMessages call; the handlers in readDetail dismiss whichever
	 * dialog was shown last.
	 */
	private ProgressDialog pd;
	private LinearLayout ll_all_message, ll_nventory_message,
			ll_system_message;
	/**
	 * page is 1-based; only pull-up increments it, and every reset sets it back to 1.
	 */
	private int page = 1;
	private List<RepertoryRemindModel> repertoryRemindlist = new ArrayList<RepertoryRemindModel>();
	private Gson gson = new Gson();
	/**
	 * type is the filter sent with each request; it stays the same across pull-up and pull-down
	 * until another tab is picked.
	 */
	private int type = 0;
	/**
	 * isdel is static so that PromptingMessageDetailActivity can flag a delete; 1 means onResume
	 * must reload, and readDetail sets it back to 0 before opening the detail screen.
	 */
	static int isdel = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_message);
		uid = SavePreferences.getUDate(PromptingMessageActivity.this, "uid");
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ll_all_message = (LinearLayout) findViewById(R.id.ll_all_message);//全部
		ll_nventory_message = (LinearLayout) findViewById(R.id.ll_nventory_message);//库存
		ll_system_message = (LinearLayout) findViewById(R.id.ll_system_message);//系统
		ll_all_message.setOnClickListener(this);
		ll_nventory_message.setOnClickListener(this);
		ll_system_message.setOnClickListener(this);
		lv_prompting_Message = (PullToRefreshListView) findViewById(R.id.lv_prompting_Message);
		// BOTH allows pull-down and pull-up; loadMessages narrows this to PULL_FROM_START once a
		// page comes back empty.
		lv_prompting_Message.setMode(PullToRefreshBase.Mode.BOTH);
		lv_prompting_Message
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Brings pull-up back in case an empty page had switched it off.
						lv_prompting_Message.setMode(PullToRefreshBase.Mode.BOTH);
						page = 1;
						repertoryRemindlist.clear();
						loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
								uid, page, type);

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						lv_prompting_Message.setMode(PullToRefreshBase.Mode.BOTH);
						// page is raised before the request; if the answer is empty it keeps that
						// value and pull-up is switched off.
						page++;
						loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
								uid, page, type);
					}
				});
		listView = lv_prompting_Message.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 turns the clicked row into a list index, counting one row ahead of
				// the first message; the size check stops taps on an empty list from indexing it.
				if (repertoryRemindlist.size() != 0) {
					readDetail(position - 1);
				}
			}
		});

		loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
				uid, page, type);
	}
	/**
	 * Fetches the message content. On HTTP 200 it marks the message read when error and response
	 * are both 0. In every 200 case it opens the detail screen with the content and id held in
	 * repertoryRemindlist, not the fetched content.
	 */
	private void readDetail(final int position) {
		String urlString = "http://appapi.dealerapp.example/api.php?c=Message&a=get_message_content&id="
				+ repertoryRemindlist.get(position).getId();
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				pd.dismiss();
				Toast.makeText(PromptingMessageActivity.this, "请求失败",
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == HttpStatus.SC_OK) {
					Type type = new TypeToken<MessageDetail>() {
					}.getType();
					MessageDetail messageDetail = gson.fromJson(responseString, type);
					int error = messageDetail.getError();
					int response = messageDetail.getResponse();
					message = messageDetail.getMessage();
					if (error == 0 && response == 0) {
						// 更新数据 setis_read
						if(repertoryRemindlist.size()>position){
							repertoryRemindlist.get(position).setIs_read("1");
							adapter.notifyDataSetChanged();
							lv_prompting_Message.onRefreshComplete();							
						}			

					} else {
						pd.dismiss();
						Toast.makeText(PromptingMessageActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
					// Reset before the detail screen opens, so that only a delete made there makes
					// onResume reload.
					isdel=0;
					Intent intent = new Intent(PromptingMessageActivity.this, PromptingMessageDetailActivity.class);
					intent.putExtra("message", repertoryRemindlist.get(position).getContent());
					intent.putExtra("id", repertoryRemindlist.get(position).getId());
					startActivity(intent);
					
				} else {
					Toast.makeText(PromptingMessageActivity.this, message,
							Toast.LENGTH_LONG).show();
				}

			}
		});	
	}
	/**
	 * 当一个Activity重新参与开始的时候会调用此方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate; with isdel at 0 it does nothing, so the first
		// load comes only from onCreate.
		if(isdel==1){
			repertoryRemindlist.clear();
			page = 1;
			loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
				uid, page, type);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_all_message:// 所有
			// The chosen tab gets a white background and the other two get none, so exactly one
			// tab looks selected.
			ll_all_message.setBackgroundResource(R.color.white);
			ll_nventory_message.setBackground(null);
			ll_system_message.setBackground(null);
			repertoryRemindlist.clear();
			page = 1;
			type = 0;
		loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
				uid, page, type);
			break;
		case R.id.ll_nventory_message:// 库存
			ll_all_message.setBackground(null);
			ll_nventory_message.setBackgroundResource(R.color.white);
			ll_system_message.setBackground(null);
			page = 1;
			type = 1;
			repertoryRemindlist.clear();
		loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
				uid, page, 1);
			break;
		case R.id.ll_system_message:// 系统
			ll_all_message.setBackground(null);
			ll_nventory_message.setBackground(null);
			ll_system_message.setBackgroundResource(R.color.white);
			page = 1;
			type = 2;
			repertoryRemindlist.clear();
		loadMessages("http://appapi.dealerapp.example/api.php?c=Message&a=get_message",
				uid, page, 2);
			break;

		default:
			break;
		}
	}

	/**
	 * The parameters uid, page and type hide the fields of the same names, so the request uses the
	 * values passed in. For example, page 2 and type 1 add &uid= plus the saved uid, then
	 * &page=2&type=1, to the end of url.
	 */
	public void loadMessages(String url, String uid, int page, int type) {
		// The callers may have cleared the list: the list view learns of it before the answer comes
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pd = ProgressDialog.show(PromptingMessageActivity.this, "请稍等", "数据加载中");
		// Shows the refresh indicator; the handlers call onRefreshComplete to hide it again.
		lv_prompting_Message.setRefreshing();
		String urlString = url + "&uid=" + uid + "&page=" + page + "&type="
				+ type;

		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				pd.dismiss();
				lv_prompting_Message.onRefreshComplete();
				Toast.makeText(PromptingMessageActivity.this, "请求失败",
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == HttpStatus.SC_OK) {
					// Inside this handler the local Type named type hides the int type parameter.
					Type type = new TypeToken<RepertoryModel>() {
					}.getType();
					RepertoryModel repertoryModel = gson.fromJson(responseString, type);
					int error = repertoryModel.getError();
					int response = repertoryModel.getResponse();
					message = repertoryModel.getMessage();
					// The request counts as a success only when error and response are both 0;
					// otherwise the server message is shown and no items are added.
					if (error == 0 && response == 0) {
						// Items are appended and never replace what is already there, so a pull-up
						// shows earlier pages followed by the new one; callers that want a fresh
						// list clear repertoryRemindlist first.
						List<RepertoryRemindModel> repertoryRemindlist1 = repertoryModel
								.getList();
						if (repertoryRemindlist1 != null
								&& repertoryRemindlist1.size() != 0) {							
							for (int i = 0; i < repertoryRemindlist1.size(); i++) {
								repertoryRemindlist.add(repertoryRemindlist1.get(i));
							}						
							lv_prompting_Message.onRefreshComplete();

						} else {
							Toast.makeText(PromptingMessageActivity.this,
								"数据全部加载完毕", Toast.LENGTH_SHORT).show();
							lv_prompting_Message.onRefreshComplete();
							// An empty page means there is nothing more to load, so pull-up stays
							// off until a pull-down sets the mode back to BOTH.
							lv_prompting_Message
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// The adapter is set once, so a further page keeps the user's place in the list.
						if (adapter == null) {
							adapter = new PromptingMessageAdapter(PromptingMessageActivity.this, repertoryRemindlist);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						pd.dismiss();
					} else {
						pd.dismiss();
						lv_prompting_Message.onRefreshComplete();
						Toast.makeText(PromptingMessageActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(PromptingMessageActivity.this, message,
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

}
