/*
 * Lists phone contacts with name, number and photo, and lets the user add one as a chat friend by
 * phone number. A row's add button stores that row's phone and name in the shared fields, then
 * sendInfoToService asks the server which member owns the number. A registered number goes to
 * addContact with the returned ID; an unregistered one goes to TS, which offers to send an
 * invitation SMS through sendYQ. These fields, plus progressDialog, are shared by all rows and
 * hold the values from the latest tap. The context must be an Activity, because addContact casts
 * it to post results back to the UI thread.
 */
package com.car.dealer.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.entity.FriendInfo;
import com.car.dealer.utils.ContentProviderUtil;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Contact photos are keyed by contact id; soft references let the system reclaim the bitmaps
	 * under memory pressure.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> caches;
	private List<FriendInfo> friendInfos;
	private List<FriendInfo> friendInfoRes;
	private ContentProviderUtil providerUtil;
	private List<User> contactList = new ArrayList<User>();
	private ProgressDialog progressDialog;
	private String uid="";
	private String phone="";
	private String name="";

	public FriendListAdapter(Context context,
			List<FriendInfo> friendInfos) {
		this.context = context;
		this.setFriendInfos(friendInfos);
		this.inflater = LayoutInflater.from(context);
		caches = new HashMap<Integer, SoftReference<Bitmap>>();
		providerUtil = new ContentProviderUtil(context);

	}

	private void setFriendInfos(List<FriendInfo> friendInfos) {
		if (friendInfos != null) {
			this.friendInfos = friendInfos;
		} else {
			this.friendInfos = new ArrayList<FriendInfo>();
		}

	}

	@Override
	public int getCount() {
		return friendInfos.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return friendInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are contact ids, not positions.
		return getItem(position).getContactId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friends_item, null);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_friend_photo);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_friend_phone);
			holder.btnAddfriend=(Button) convertView
					.findViewById(R.id.btn_add_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set again on every bind because a recycled row can move to a new
		// position; it reads that row's data from friendInfos at tap time.
		holder.btnAddfriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = friendInfos.get(position).getPhone();
				name = friendInfos.get(position).getName();
				sendInfoToService("http://appapi.dealer.example/api.php?c=member&a=getdata_bymobile&mobile="+phone);
				
			}
		});
		
		FriendInfo friendInfo = getItem(position);
		// These locals shadow the phone and name fields, which only the button listener writes.
		String phone = friendInfo.getPhone();
		String name = friendInfo.getName();
		holder.tvName.setText(name);
		holder.tvPhone.setText(phone);

		Bitmap bm;

		if (caches.containsKey(friendInfo.getContactId())) {
			bm = caches.get(friendInfo.getContactId()).get();
			if (bm != null) {
				holder.ivPhoto.setImageBitmap(bm);
			} else {
				// A bitmap the system has reclaimed leaves a dead key behind, so the entry is
				// removed.
				caches.remove(friendInfo.getContactId());
			}
		}
		// The provider is queried on every bind, whether or not the cache answered. A photo it
		// finds overwrites both the view and the cache entry, and when it finds none the default
		// avatar replaces any cached image set above.
		bm = providerUtil.getPhoto(friendInfo.getContactId());
		if (bm != null) {
			holder.ivPhoto.setImageBitmap(bm);
			caches.put(friendInfo.getContactId(), new SoftReference<Bitmap>(bm));
		} else {
			holder.ivPhoto.setImageResource(R.drawable.default_avatar);
		}

		return convertView;
	}
	
	
	
	/**
	 * 查询uid发送信息
	 * 
	 * @param url
	 */
	private void sendInfoToService(String url) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, String response) {
				// Starts as "1", so a body that fails to parse before the response code is read is
				// handled like an unregistered number and opens the invite dialog.
				String response1="1";
				if (status == 200) {
					LogUtil.i("hck", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						response1 = jsonObject.getString("response");
						jsonObject.getString("message");
						
						String list1 = jsonObject.getString("list");
						JSONObject jsonObject2 = new JSONObject(list1);
						// The ID from the nested list object becomes the chat username passed to
						// addContact.
						uid= jsonObject2.getString("ID");
						jsonObject2.getString("username");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (response1.equals("0")) {
						addContact(uid);
					} else if(response1.equals("1")){
						TS("该手机号未注册！");
					}
			
				}
			}
			public void onFailure(int status, Header[] headers,
					String responseString, Throwable throwalb) {
				// 请检查网络设置!
				Tools.showMsg(context, "请检查网络设置!");
			}
			public void onFinish() {
			}
		});
	}
	
	
	private void TS(String msg){

		 // The dialog is shown before its window gets the custom view, so that view replaces the
		 // content AlertDialog builds when shown.
		 final AlertDialog builder=new AlertDialog.Builder(context).create();
  		 builder.show();
  		 View view=LayoutInflater.from(context).inflate(R.layout.current_sale_car_dialog, null);
  		 Window window=builder.getWindow();
  		 window.setContentView(view);
  		
  		 LinearLayout ll_top=(LinearLayout) view.findViewById(R.id.ll_top);
  		 ll_top.setVisibility(View.GONE);
  		 TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
  		 tv_title.setVisibility(View.VISIBLE);
  		 tv_title.setText(msg);
  		 Button btn_quxiao=(Button) view.findViewById(R.id.btn_quxiao);
  		 Button  btn_quding=(Button) view.findViewById(R.id.btn_queren);
  		 btn_quding.setText("立即邀请");
  		 // Clearing this flag lets the dialog's window take input-method focus.
  		 builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  		
  		 btn_quding.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// 发送邀请短信
  				sendYQ("http://appapi.dealer.example/api.php?c=sms&a=yaoqingsms&mobile="+phone+"&pengyou="+name+phone);
  				builder.cancel();
  				
  			}
  		});
  		 
  		 
  		btn_quxiao.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				builder.cancel();
  			}
  		
  		});
  		
	}
	
	/**
	 * 发送邀请
	 * 
	 * @param url
	 */
	private void sendYQ(String url) {
		// Overwrites the shared progressDialog field, which the callbacks below dismiss.
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, String response) {
				// Success is judged only by the HTTP status; the response body is not read.
				if (status == 200) {
					progressDialog.dismiss();
					Tools.showMsg(context, "邀请成功");
					
				} else {
					progressDialog.dismiss();
					Tools.showMsg(context, "邀请失败");
				}

			}

			public void onFailure(int status, Header[] headers,
					String responseString, Throwable throwalb) {
				progressDialog.dismiss();
				// 请检查网络设置!
				Tools.showMsg(context, "请检查网络设置!");

			}

			public void onFinish() {

			}
		});
	}
	
	/**
	 * 添加contact
	 * @param
	 */
	public void addContact(final String username){
		// Your own account and accounts already in the contact list are refused before any request
		// is sent, with a toast and no progress dialog.
		if(DemoApplication.getInstance().getUserName().equals(username)){
			
			Toast.makeText(context, "不能添加自己", Toast.LENGTH_LONG).show();
			return;
		}
		if(DemoApplication.getInstance().getContactList().containsKey(username)){
			
			Toast.makeText(context, "此用户已是你的好友", Toast.LENGTH_LONG).show();
			return;
		}
		
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The request runs off the UI thread. Each outcome, including any exception's message, is
		// posted back to dismiss the dialog and show a toast.
		new Thread(new Runnable() {
			public void run() {
				try {	
					EMContactManager.getInstance().addContact(username, "请求加你为好友");//需异步处理
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(context, "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(context, "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	private class ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
		private TextView tvPhone;
		private Button btnAddfriend;
	}

}
