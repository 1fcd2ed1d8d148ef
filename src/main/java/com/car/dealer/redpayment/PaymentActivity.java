/*
 * Shows the signed-in user's red-packet transaction log. On creation it reads the stored uid,
 * builds a request signed with an MD5 of the uid plus a fixed suffix, and fetches it
 * asynchronously. A 200 response is parsed with Gson into PaymentActivityModel, and its list is
 * handed to RedPaymentAdapter for the ListView. A response code of 0 fills the list, 1 shows the
 * server's message, and any other code leaves the screen unchanged.
 */
package com.car.dealer.redpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.redpayment.adapter.RedPaymentAdapter;
import com.car.dealer.redpayment.model.PaymentActivityDetailModel;
import com.car.dealer.redpayment.model.PaymentActivityModel;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.utils.MD5Utils;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PaymentActivity extends BaseActivity{
	private RedPaymentAdapter redPaymentAdapter;
	private ListView lv_hb_detail;
	private Gson gson = new Gson();
	private LinearLayout ll_back;
	private String uid;
	private List<PaymentActivityDetailModel> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payment_activity);
		init();
	}
	private void init() {
		lv_hb_detail = (ListView) findViewById(R.id.lv_hb_detail);
		// Placeholder until the server reply arrives; onSuccess replaces it with the parsed list.
		list = new ArrayList<PaymentActivityDetailModel>();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uid = SavePreferences.getUDate(this,"uid");
		String url = "http://appapi.cardealer.example/api.php?&c=Red&c=Red&a=sel_red_log&uid="+uid+"&yz="+MD5Utils.getMd5Value(uid+"YOUR_SIGN_SALT");
		sendInfoToService(url);
	}
	private void sendInfoToService(String url){
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Tools.showMsg(PaymentActivity.this, "请检查网络设置!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Only a 200 status is parsed; any other success status is dropped without
				// feedback.
				if(statusCode==200) {
					LogUtil.i("hck", responseString);
					// The anonymous TypeToken subclass captures PaymentActivityModel as a Type for
					// Gson.
					Type type = new TypeToken<PaymentActivityModel>() {
					}.getType();
					PaymentActivityModel paymentActivityModel = gson.fromJson(responseString, type);
					if(paymentActivityModel.getResponse()==0) {
						list = paymentActivityModel.getList();
						// A null list from the server means no adapter is set, so the ListView
						// stays empty.
						if(list!=null) {
							redPaymentAdapter = new RedPaymentAdapter(PaymentActivity.this, list);
							lv_hb_detail.setAdapter(redPaymentAdapter);
						}
					}else if(paymentActivityModel.getResponse()==1) {
						String message = paymentActivityModel.getMessage();
						Tools.showMsg(PaymentActivity.this, message);
					}
				}
			}
		});
	}
}
