/*
 * Shows the signed-in user's profile page with avatar, name, phone and verification badge, plus
 * rows that open other screens. The user ID and verification status come from SavePreferences,
 * written by LoginActivity after a successful chat login. Each onResume fetches profile data by
 * that ID and showImage fills the header; the avatar URL it stores is handed to PersonInfoActivity
 * when the photo row is tapped. The customer-service row opens a custom dialog that can place a
 * phone call.
 */
package com.easemob.chatuidemo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.PersonInfoActivity;
import com.car.dealer.activity.PromptingMessageActivity;
import com.car.dealer.activity.SystemSetActivity;
import com.car.dealer.activity.activity_general;
import com.car.dealer.entity.PersonInfoResult;
import com.car.dealer.entity.PersonInfoResultList;
import com.car.dealer.order.activity.OrderActivity;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.doublefi123.diary.widget.CircularImage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyInfoFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_person_photo;
	private RelativeLayout rl_shenqingrenzheng;
	private RelativeLayout rl_wodexiaoxi;
	private RelativeLayout rl_shiyongbangzhu;
	private RelativeLayout rl_lianxikefu;
	private RelativeLayout rl_shezhi;
	private RelativeLayout rl_wodeqianbao;
	private RelativeLayout rl_wodedingdan;
	private RelativeLayout rl_shiyonggongjv;
	private CircularImage cover_com_photo;
	/**
	 * Built in onActivityCreated before onResume runs the first fetch, so showImage always has
	 * display options available.
	 */
	DisplayImageOptions options;
	private TextView tv_my_name;
	private TextView tv_my_phone;
	private ImageView iv_renzheng;
	private ImageView unread_message_iv111;
	private Intent intent;

	private String uid;
	private Gson gson = new Gson();
	/**
	 * Read once from preferences at creation and passed to ShenqingRenzheng; the value in a fresh
	 * profile fetch does not update it.
	 */
	String checkstatusarr;
	/**
	 * Null until the first successful fetch calls showImage, so a photo tap before then sends a
	 * null extra.
	 */
	private String photoUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_my_info,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found and listeners attached after the fragment's view exists, which
		// onActivityCreated guarantees.
		initView();
		addListener();
		uid = SavePreferences.getUDate(getActivity(), "uid");
		checkstatusarr = SavePreferences.getUDate(getActivity(),
				"checkstatusarr");

		// The default avatar shows while loading, for an empty URL and on failure; images are
		// cached in memory and on disk and drawn with corner radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_avatar)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.mine_avatar)
				// resource or drawable
				.showImageOnFail(R.drawable.mine_avatar)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	@Override
	public void onResume() {
		super.onResume();
		String url = "http://appapi.carapp.example/api.php?c=member&a=getdata_byid&userid=" + uid;
		// Profile data is refetched on every resume, so edits made in other screens appear on
		// return.
		sendInfoToService(url);

	}

	// 实例化控件
	private void initView() {
		iv_renzheng = (ImageView) getView().findViewById(R.id.iv_renzheng);
		tv_my_name = (TextView) getView().findViewById(R.id.tv_my_name);
		tv_my_phone = (TextView) getView().findViewById(R.id.tv_my_phone);
		rl_person_photo = (RelativeLayout) getView().findViewById(
				R.id.rl_person_photo);
		rl_shenqingrenzheng = (RelativeLayout) getView().findViewById(
				R.id.rl_shenqingrenzheng);
		rl_wodexiaoxi = (RelativeLayout) getView().findViewById(
				R.id.rl_wodexiaoxi);
		rl_shiyongbangzhu = (RelativeLayout) getView().findViewById(
				R.id.rl_shiyongbangzhu);
		rl_lianxikefu = (RelativeLayout) getView().findViewById(
				R.id.rl_lianxikefu);
		rl_shezhi = (RelativeLayout) getView().findViewById(R.id.rl_shezhi);
		rl_wodeqianbao = (RelativeLayout) getView().findViewById(
				R.id.rl_wodeqianbao);
		rl_wodedingdan = (RelativeLayout) getView().findViewById(
				R.id.rl_wodedingdan);
		rl_shiyonggongjv = (RelativeLayout) getView().findViewById(
				R.id.rl_shiyonggongjv);
		cover_com_photo = (CircularImage) getView().findViewById(
				R.id.cover_com_photo);
		unread_message_iv111 = (ImageView) getView().findViewById(
				R.id.unread_message_iv111);
		// The wallet row's marker is shown when MainActivity's static flag is set and hidden again
		// when the wallet row is tapped.
		if (MainActivity.ishasehongbao == true) {

			unread_message_iv111.setVisibility(View.VISIBLE);
		}
	}

	// 点击监听
	private void addListener() {
		rl_person_photo.setOnClickListener(this);
		rl_shenqingrenzheng.setOnClickListener(this);
		rl_wodexiaoxi.setOnClickListener(this);
		rl_shiyongbangzhu.setOnClickListener(this);
		rl_lianxikefu.setOnClickListener(this);
		rl_shezhi.setOnClickListener(this);
		rl_wodeqianbao.setOnClickListener(this);
		rl_shiyonggongjv.setOnClickListener(this);
		rl_wodedingdan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person_photo:
			// Profile editing needs a connection; without one only a toast appears.
			if (!CommonUtils.isNetWorkConnected(getActivity())) {
				Toast.makeText(getActivity(),
						R.string.network_isnot_available, Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(getActivity(), PersonInfoActivity.class);
				intent.putExtra("photoUrl", photoUrl);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.rl_shenqingrenzheng:
			intent = new Intent(getActivity(), ShenqingRenzheng.class);
			intent.putExtra("checkstatusarr", checkstatusarr);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_wodexiaoxi:
			intent = new Intent(getActivity(), PromptingMessageActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_wodeqianbao:
			unread_message_iv111.setVisibility(View.GONE);
			intent = new Intent(getActivity(), WodeqianbaoActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_wodedingdan:
			intent = new Intent(getActivity(), OrderActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_shiyongbangzhu:
			intent = new Intent(getActivity(), UseHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_shiyonggongjv:
			intent = new Intent(getActivity(), activity_general.class);
			startActivity(intent);
			break;
		case R.id.rl_lianxikefu:
			// The custom layout is put on the dialog window after show(), since an AlertDialog
			// builds its own content when first shown and would replace an earlier layout.
			final AlertDialog builder = new AlertDialog.Builder(getActivity())
					.create();

			builder.show();

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.current_sale_car_dialog, null);
			Window window = builder.getWindow();
			window.setContentView(view);

			LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			ll_top.setVisibility(View.GONE);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("联系客服： 400-000-0000");

			Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
			Button btn_quding = (Button) view.findViewById(R.id.btn_queren);

			// Clearing this flag lets the dialog window interact with the input method.
			builder.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			btn_quding.setOnClickListener(new View.OnClickListener() { // 对话框确定按键
						public void onClick(View v) {
							builder.cancel();
							Intent intent = new Intent();
							// ACTION_CALL dials straight away instead of opening the dialer, and
							// the dialog is cancelled first.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:4000000000"));
							startActivity(intent);
						}
					});

			btn_quxiao.setOnClickListener(new View.OnClickListener() { // 对话框取消按键
						public void onClick(View v) {
							builder.cancel();
						}
					});

			break;
		case R.id.rl_shezhi:
			intent = new Intent(getActivity(), SystemSetActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void sendInfoToService(String url) {
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only a 200 reply is parsed; response 0 shows the first list entry, response 1
				// shows the server message, and other codes do nothing.
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<PersonInfoResult>() {
					}.getType();
					PersonInfoResult personInfoResult = gson.fromJson(
							responseString, type);
					if (personInfoResult.getResponse() == 0) {
						List<PersonInfoResultList> personInfoResultLists = new ArrayList<PersonInfoResultList>();
						personInfoResultLists = personInfoResult
								.getList();
						// 在主线程里面处理获得到的数据
						PersonInfoResultList resultList = personInfoResultLists
								.get(0);
						showImage(resultList);
					} else if (personInfoResult.getResponse() == 1) {
						// 1说明获取个人资料失败
						String message = personInfoResult.getMessage();
						Tools.showMsg(getActivity(), message);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Any request failure shows a network-settings hint.
				Tools.showMsg(getActivity(), "请检查网络设置!");
			}

			@Override
			public void onFinish() {

			}
		});
	}

	protected void showImage(PersonInfoResultList resultList) {
		// Keeps the avatar URL for the photo row and loads it into the circular image with the
		// shared options.
		photoUrl = resultList.getAvatar_url();
		ImageLoader.getInstance().displayImage(photoUrl, cover_com_photo,
				options);
		tv_my_name.setText(resultList.getUsername());
		tv_my_phone.setText(resultList.getMobile());
		// Null or any of the three listed status codes shows the not-verified badge; every other
		// value shows the verified one.
		if (resultList.getCheckstatusarr() == null) {
			iv_renzheng.setImageResource(R.drawable.mine_noauth);
		} else if (resultList.getCheckstatusarr().equals("45109")) {
			iv_renzheng.setImageResource(R.drawable.mine_noauth);
		} else if (resultList.getCheckstatusarr().equals("8")) {
			iv_renzheng.setImageResource(R.drawable.mine_noauth);
		} else if (resultList.getCheckstatusarr().equals("9")) {
			iv_renzheng.setImageResource(R.drawable.mine_noauth);
		} else {
			iv_renzheng.setImageResource(R.drawable.authenticated);
		}

	}

}
