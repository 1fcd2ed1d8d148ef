package com.car.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.adapter.FriendListAdapter;
import com.car.dealer.purchase.activity.PurchaseActivity;
import com.car.dealer.utils.ContentProviderUtil;
import com.easemob.model.QiugouWeiduResultList;
import com.easemob.untils.Const;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 洽谈：求购入口（未读数提醒）和手机通讯录
 */
public class ChitchatFragment extends Fragment {
	/** 好友、同城、异地求购的未读数 */
	public static String haoyou = "0";
	public static String tongcheng = "0";
	public static String yidi = "0";
	private TextView iv_chitchat_purchase;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_chitchat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iv_chitchat_purchase = (TextView) getView().findViewById(R.id.iv_chitchat_purchase);
		getView().findViewById(R.id.chitchat_purchase).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PurchaseActivity.class));
			}
		});
		ListView lv_friends = (ListView) getView().findViewById(R.id.lv_friends);
		lv_friends.setAdapter(new FriendListAdapter(getActivity(), new ContentProviderUtil(getActivity()).getContacts()));
	}

	@Override
	public void onResume() {
		super.onResume();
		HttpUtil.get(Const.QIUGOU_WEIDUXIAOXI + SavePreferences.getUDate(getActivity(), "uid"), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				QiugouWeiduResultList unread = new Gson().fromJson(
						JsonParser.parseString(responseString).getAsJsonObject().get("list"), QiugouWeiduResultList.class);
				haoyou = unread.getFriend() == null ? "0" : unread.getFriend();
				tongcheng = unread.getTc() == null ? "0" : unread.getTc();
				yidi = unread.getYd() == null ? "0" : unread.getYd();
				iv_chitchat_purchase.setText(unread.getCount());
				iv_chitchat_purchase.setVisibility("0".equals(unread.getCount()) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
}
