/*
 * Shows one used car's full listing, taken from a JSON model passed in the starting intent, and
 * offers actions on it: rating, favoriting, sharing, chatting, calling, buying and searching for
 * similar cars. onCreate binds the views, fills them from the intent model, and on the first ever
 * open plays a looping hand animation over a guide mask. setData then starts a chain of GET
 * requests through getSourceCarsDetails: the rating counts come back first, and only a successful
 * reply to that request triggers the favorite-status request. The fields carDetailKPDetail, status
 * and ydj hold the server-side state that the click handlers in onClick read and update.
 */
package com.car.dealer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.car.dealer.adapter.ImagePagerAdapter;
import com.car.dealer.entity.Favorite;
import com.car.dealer.entity.FavoriteStatus;
import com.car.dealer.source.car.entity.CarDetailKP;
import com.car.dealer.source.car.entity.CarDetailKPDetail;
import com.car.dealer.source.car.entity.CarPictures;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.order.activity.GuaranteeCarActivity;
import com.car.dealer.ui.MyScrollView;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ShenqingRenzheng;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * All clickable rows and icons are registered with this activity in initControl, so a single
 * onClick switch on the view id handles every tap.
 */
public class CarDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_car_count, tv_car_name, tv_car_bianhao, tv_check_number, tv_car_time, tv_car_price, tv_car_ppcx, tv_car_xslc, tv_car_pl, tv_car_bsx, tv_car_pfhbbz, tv_car_csys, tv_car_yyxz,
			tv_car_szcs, tv_car_njdqsj, tv_car_jqxdqsj, tv_car_ms, tv_pifa_price, tv_car_kp, tv_car_ycs, tv_car_bkp, tvSlideTitle, tv_car_cdrq, pifajia_tv;
	private LinearLayout ll_send_message, ll_tell_phone, ll_buy_car;
	private RelativeLayout rl_merchants_car;
	private ImageView iv_temai_car, iv_collect, iv_share;
	/**
	 * uid is the signed-in user read from preferences; phonenum starts as the listing's mobile and
	 * is overwritten by the mobile in the rating reply once that arrives.
	 */
	private String uid, phonenum;
	private ProgressDialog pDialog;
	private Gson gson = new Gson();
	private List<CarPictures> autopic_middle;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyScrollView sv_detail;
	private String autoid, uid2, message;
	/**
	 * status mirrors the favorite flag, where 0 means not favorited; ydj turns 1 after the first
	 * rating tap, so only one rating can be sent per screen instance.
	 */
	private int status, ydj = 0;
	private SourceCarResultList sourceCarResultList;
	/**
	 * Stays null until the first rating request succeeds with response 0, so every rating handler
	 * checks it before use.
	 */
	private CarDetailKPDetail carDetailKPDetail;
	private Button btn_pifa_price;
	private LinearLayout rl_back, ll_car_kp, ll_car_bkp, ll_car_ycs, ll_car_pinpai, ll_car_jiawei, ll_car_diqu;
	// ////////////////////////////////////显示图片集
	private ArrayList<View> imagePageViews = null;
	private ViewPager viewPager = null;
	private int pageIndex = 0;
	/**
	 * Index of the last page chosen in the in-page slider, used to open the full-screen gallery on
	 * the same picture.
	 */
	private int now_position = 0;
	private LayoutInflater inflater1;
	private ViewGroup main1 = null;
	private TextView tv_car_sjmc, tv_car_lxr, tv_car_lxdh, tv_car_sjdz;
	/**
	 * True when the listing's isspecsale flag is "1", which swaps the wholesale price slot for the
	 * special-sale price.
	 */
	private boolean is_from_special;
	private DisplayImageOptions options;
	/**
	 * Overwritten from preferences on each wholesale-price tap before it is read, so this initial
	 * value is never checked.
	 */
	String checkstatusarr = "1";
	/**
	 * Guide overlay shown only on the first open; xiaoshou is the image animated on top of it.
	 */
	private FrameLayout mengban;
	private TranslateAnimation ani_0;
	private TranslateAnimation ani_1;
	private ImageView xiaoshou;

	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or Android throws once
		// content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏  
		setContentView(R.layout.new_car_detail);
		super.onCreate(savedInstanceState);
		mengban = (FrameLayout) findViewById(R.id.mengban);
		xiaoshou = (ImageView) findViewById(R.id.xiaoshou);
		// Views must be bound before setData, because setData writes straight into them.
		initControl();
		setData();
		// The counter lives under the same name for both the preference file and the key; a
		// missing key reads as 0, which marks the first open.
		SharedPreferences sp = getSharedPreferences("count1", MODE_WORLD_WRITEABLE);//获取偏好设置
		int openCount = sp.getInt("count1", 0);
		if (openCount == 0) {
			mengban.setVisibility(View.VISIBLE);
			// ani_0 slides the hand from its place to 0.9 parent widths to the left; ani_1 slides
			// it back. With a 1080-pixel parent that is a 972-pixel sweep over 2000 ms each way.
			ani_0 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.9f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ani_1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.9f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ani_0.setInterpolator(new AccelerateDecelerateInterpolator());
			ani_0.setDuration(2000);
			ani_0.setFillEnabled(true);
			ani_0.setFillAfter(true);
			ani_0.setAnimationListener(animationListener);
			ani_1.setInterpolator(new AccelerateDecelerateInterpolator());
			ani_1.setDuration(2000);
			ani_1.setFillEnabled(true);
			ani_1.setFillAfter(true);
			ani_1.setAnimationListener(animationListener);
			// Only ani_0 is started here; the shared listener then chains ani_1 and ani_0 back and
			// forth with no end.
			xiaoshou.startAnimation(ani_0);
		}
		// The count is incremented and saved on every open, not only the first, so it also records
		// how many times the screen has been opened.
		SharedPreferences.Editor edit = sp.edit();
		openCount++;
		edit.putInt("count1", openCount);
		edit.commit();

	}

	/**
	 * Hides the guide mask. The public signature with a single View parameter matches what a
	 * layout click attribute needs.
	 */
	public void colose(View vors) {
		mengban.setVisibility(View.GONE);
	}

	private void initControl() {
		tv_car_count = (TextView) findViewById(R.id.tv_car_count);
		rl_merchants_car = (RelativeLayout) findViewById(R.id.rl_merchants_car);
		rl_merchants_car.setOnClickListener(this);
		rl_back = (LinearLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
		ll_send_message.setOnClickListener(this);
		ll_tell_phone = (LinearLayout) findViewById(R.id.ll_tell_phone);
		ll_tell_phone.setOnClickListener(this);
		ll_car_kp = (LinearLayout) findViewById(R.id.ll_car_kp);
		ll_car_kp.setOnClickListener(this);
		ll_car_bkp = (LinearLayout) findViewById(R.id.ll_car_bkp);
		ll_car_bkp.setOnClickListener(this);
		ll_car_ycs = (LinearLayout) findViewById(R.id.ll_car_ycs);
		ll_car_ycs.setOnClickListener(this);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_collect.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		ll_car_jiawei = (LinearLayout) findViewById(R.id.ll_car_jiawei);
		ll_car_jiawei.setOnClickListener(this);
		ll_car_diqu = (LinearLayout) findViewById(R.id.ll_car_diqu);
		ll_car_diqu.setOnClickListener(this);
		ll_car_pinpai = (LinearLayout) findViewById(R.id.ll_car_pinpai);
		ll_car_pinpai.setOnClickListener(this);
		ll_buy_car = (LinearLayout) findViewById(R.id.ll_buy_car);
		ll_buy_car.setOnClickListener(this);
		iv_temai_car = (ImageView) findViewById(R.id.iv_temai_car);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_car_bianhao = (TextView) findViewById(R.id.tv_car_bianhao);
		tv_check_number = (TextView) findViewById(R.id.tv_check_number);
		tv_car_time = (TextView) findViewById(R.id.tv_car_time);
		tv_car_price = (TextView) findViewById(R.id.tv_car_price);
		tv_pifa_price = (TextView) findViewById(R.id.tv_pifa_price);
		tv_car_ppcx = (TextView) findViewById(R.id.tv_car_ppcx);
		tv_car_xslc = (TextView) findViewById(R.id.tv_car_xslc);
		tv_car_pl = (TextView) findViewById(R.id.tv_car_pl);
		tv_car_bsx = (TextView) findViewById(R.id.tv_car_bsx);
		tv_car_pfhbbz = (TextView) findViewById(R.id.tv_car_pfhbbz);
		tv_car_csys = (TextView) findViewById(R.id.tv_car_csys);
		tv_car_yyxz = (TextView) findViewById(R.id.tv_car_yyxz);
		tv_car_szcs = (TextView) findViewById(R.id.tv_car_szcs);
		tv_car_njdqsj = (TextView) findViewById(R.id.tv_car_njdqsj);
		tv_car_jqxdqsj = (TextView) findViewById(R.id.tv_car_jqxdqsj);
		tv_car_ms = (TextView) findViewById(R.id.tv_car_ms);
		tv_car_kp = (TextView) findViewById(R.id.tv_car_kp);
		tv_car_bkp = (TextView) findViewById(R.id.tv_car_bkp);
		tv_car_ycs = (TextView) findViewById(R.id.tv_car_ycs);
		tvSlideTitle = (TextView) findViewById(R.id.tvSlideTitle);
		tv_car_cdrq = (TextView) findViewById(R.id.tv_car_cdrq);
		sv_detail = (MyScrollView) findViewById(R.id.sv_detail);
		pifajia_tv = (TextView) findViewById(R.id.pifajia_tv);
		tv_car_sjmc = (TextView) findViewById(R.id.tv_car_sjmc);
		tv_car_lxr = (TextView) findViewById(R.id.tv_car_lxr);
		tv_car_lxdh = (TextView) findViewById(R.id.tv_car_lxdh);
		tv_car_sjdz = (TextView) findViewById(R.id.tv_car_sjdz);
		btn_pifa_price = (Button) findViewById(R.id.btn_pifa_price);
		btn_pifa_price.setOnClickListener(this);
		imagePageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.image_slide_page);

	}

	/**
	 * Decodes the listing passed as JSON in the "SourceCarResultListModel" extra, fills every
	 * detail field from it, attaches the picture pager, and finally requests the rating counts for
	 * this car and user.
	 */
	public void setData() {
		uid = SavePreferences.getUDate(this, "uid");
		// ////////////////////////获取上一个页面传过来的汽车详细信息
		// 获取传过来数据
		String SourceCarResultListModel = getIntent().getStringExtra("SourceCarResultListModel");
		// 利用Gson来构建转换得到的实体类
		Type type = new TypeToken<SourceCarResultList>() {
		}.getType();
		sourceCarResultList = gson.fromJson(SourceCarResultListModel, type);
		// A flag of exactly "1" marks a special sale; any other value is treated as a normal
		// listing.
		if (sourceCarResultList.getIsspecsale().equals("1")) {
			is_from_special = true;

		} else {
			is_from_special = false;
		}
		autopic_middle = sourceCarResultList.getAutopic_middle();
		// ///////设置车辆信息数据
		if (sourceCarResultList.getIsspecsale().equals("1")) {
			iv_temai_car.setVisibility(View.VISIBLE);
		} else {
			iv_temai_car.setVisibility(View.GONE);
		}
		tv_car_count.setText(sourceCarResultList.getSycl_zs() + "辆");
		tv_car_name.setText(sourceCarResultList.getTitle());
		// Shows only the last eight characters of the autocode, so "AB2015123456" displays as
		// "15123456"; the code must have at least eight characters or substring throws.
		tv_car_bianhao.setText("车辆编号：" + sourceCarResultList.getAutocode().substring(sourceCarResultList.getAutocode().length() - 8));
		tv_car_time.setText(sourceCarResultList.getAddtime());
		tv_car_price.setText(sourceCarResultList.getPrice_siglesale() + "万元");
		// For special sales the price is shown at once and the reveal button is hidden; otherwise
		// the wholesale price is set but stays behind btn_pifa_price until the user's check status
		// allows it.
		if (is_from_special) {
			tv_pifa_price.setVisibility(View.VISIBLE);
			btn_pifa_price.setVisibility(View.GONE);
			tv_pifa_price.setText(sourceCarResultList.getPrice_specsale() + "万元");// 如果是从特价页面来的，就用特价价格替换批发价的位置
			pifajia_tv.setText("特卖价：");
		} else {
			tv_pifa_price.setText(sourceCarResultList.getPrice_wholesale() + "万元");
		}
		tv_check_number.setText(sourceCarResultList.getHits());
		tv_car_ppcx.setText(sourceCarResultList.getSeriesID_name());
		tv_car_xslc.setText(sourceCarResultList.getMileage());
		tv_car_pl.setText(sourceCarResultList.getEmission());
		tv_car_cdrq.setText(sourceCarResultList.getOutfactorytime());// 出厂日期
		tv_car_bsx.setText(sourceCarResultList.getGearbox());
		tv_car_pfhbbz.setText(sourceCarResultList.getEmissionstandard());
		tv_car_yyxz.setText(sourceCarResultList.getBizproperties());
		tv_car_szcs.setText(sourceCarResultList.getProvince() + " " + sourceCarResultList.getCity());
		tv_car_njdqsj.setText(sourceCarResultList.getYearcheckstoptime());
		tv_car_jqxdqsj.setText(sourceCarResultList.getInsurancestoptime());
		tv_car_ms.setText(sourceCarResultList.getAutodesp());
		// The counter starts at page 1 over the number of middle-size pictures;
		// ImagePageChangeListener keeps it current while swiping.
		tvSlideTitle.setText("1/" + autopic_middle.size());
		tv_car_csys.setText(sourceCarResultList.getAutocolor());
		phonenum = sourceCarResultList.getMobile();
		// An empty or null company name or address is replaced with a fixed placeholder text.
		if (TextUtils.isEmpty(sourceCarResultList.getCompanyname())) {
			tv_car_sjmc.setText("卖家很懒，什么都没留下");
		} else {
			tv_car_sjmc.setText(sourceCarResultList.getCompanyname());
		}
		tv_car_lxdh.setText(phonenum);
		if (TextUtils.isEmpty(sourceCarResultList.getCompanyaddress())) {
			tv_car_sjdz.setText("卖家很懒，什么都没留下");
		} else {
			tv_car_sjdz.setText(sourceCarResultList.getCompanyaddress());
		}
		// ////////////////////////////////////设置汽车照片
		viewPager.setAdapter(new ImagePagerAdapter(autopic_middle, this));
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
		// Request type 0: its success handler loads the rating counts and then starts the
		// favorite-status request.
		getSourceCarsDetails("http://appapi.carsite.example/api.php?c=assess&a=getassess&aid=" + sourceCarResultList.getId() + "&uid=" + uid, 0);

	}

	@Override
	public void onClick(View v) {
		// One empty intent is built for every tap; only the chat and phone cases fill it in, while
		// other cases build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_collect:
			// Status 0 asks the server with status=2 and any other value with status=3; the local
			// flag is flipped only when the type-3 reply succeeds.
			if (status == 0) {
				getSourceCarsDetails("http://appapi.carsite.example/api.php?m=api&c=favorite&a=favoritestatus&uid=" + uid + "&autoid=" + sourceCarResultList.getId() + "&uid2=" + sourceCarResultList.getUid() + "&status=2", 3);
			} else {
				getSourceCarsDetails("http://appapi.carsite.example/api.php?m=api&c=favorite&a=favoritestatus&uid=" + uid + "&autoid=" + sourceCarResultList.getId() + "&uid2=" + sourceCarResultList.getUid() + "&status=3", 3);
			}
			break;
		case R.id.iv_share:
			showShare();
			break;
		case R.id.btn_pifa_price:

			// The check status is read fresh on every tap, because it can change after the user
			// applies for verification.
			checkstatusarr = SavePreferences.getUDate(this, "checkstatusarr");
			if (checkstatusarr == null) {
				showRenzhengDialog();
			} else {
				// A missing value, or one of "45109", "8" and "9", opens the verification prompt;
				// any other value reveals the wholesale price in place of the button.
				if (checkstatusarr.equals("45109")) {
					showRenzhengDialog();

				} else {
					if (checkstatusarr.equals("8")) {
						showRenzhengDialog();

					} else {
						if (checkstatusarr.equals("9")) {
							showRenzhengDialog();

						} else {
							tv_pifa_price.setVisibility(View.VISIBLE);
							btn_pifa_price.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case R.id.ll_car_kp:
			// The ratings have not arrived (or could not be had): there is nothing to rate yet
			if (carDetailKPDetail == null) {
				break;
			}
			// A server status of 0 means this user has not rated the car yet; anything else shows
			// an "already rated" message.
			if (carDetailKPDetail.getStatus() == 0) {
				if (ydj == 0) {
					// The shown count is raised locally before the server answers. The expression
					// runs left to right, so a numeric count of 3 becomes 4 before it is turned
					// into text.
					tv_car_kp.setText(carDetailKPDetail.getReliable() + 1 + "");
					getSourceCarsDetails("http://appapi.carsite.example/api.php?c=assess&a=addassess&aid=" + sourceCarResultList.getId() + "&uid=" + uid + "&type=1", 1);
					// Set right after the request is sent, so a second tap on any of the three
					// rating rows does nothing even while the first request is still in flight.
					ydj = 1;
				}
			} else {
				Tools.showMsg(this, "您之前已评论");
			}
			break;
		case R.id.ll_car_bkp:
			if (carDetailKPDetail == null) {
				break;
			}
			if (carDetailKPDetail.getStatus() == 0) {
				if (ydj == 0) {
					// Same flow as the first rating row, but for the second counter and type=2.
					tv_car_bkp.setText(carDetailKPDetail.getNo_reliable() + 1 + "");
					getSourceCarsDetails("http://appapi.carsite.example/api.php?c=assess&a=addassess&aid=" + sourceCarResultList.getId() + "&uid=" + uid + "&type=2", 1);
					ydj = 1;
				}
			} else {
				Tools.showMsg(this, "您之前已评论");
			}
			break;
		case R.id.ll_car_ycs:
			if (carDetailKPDetail == null) {
				break;
			}
			if (carDetailKPDetail.getStatus() == 0) {
				if (ydj == 0) {
					// Same flow again for the third counter and type=3; all three rows share the
					// single ydj guard.
					tv_car_ycs.setText(carDetailKPDetail.getHa_ssold() + 1 + "");
					getSourceCarsDetails("http://appapi.carsite.example/api.php?c=assess&a=addassess&aid=" + sourceCarResultList.getId() + "&uid=" + uid + "&type=3", 1);
					ydj = 1;
				}
			} else {
				Tools.showMsg(this, "您之前已评论");
			}
			break;
		case R.id.ll_send_message:
			String userid = SavePreferences.getUDate(this, "uid");
			// Compares the stored user id with the seller's uid, so users cannot open a chat with
			// themselves.
			if (userid.equals(sourceCarResultList.getUid())) {
				Tools.showMsg(this, "不可以和自己聊天哦~~");
			} else {
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("userId", sourceCarResultList.getUid());
				// The chat receives a three-line summary of the car: title, factory date and
				// retail price in units of ten thousand.
				intent.putExtra("cartitle", sourceCarResultList.getTitle() + "\n上牌日期:" + sourceCarResultList.getOutfactorytime() + "\n" + "零售价:" + sourceCarResultList.getPrice_siglesale() + "万");
				// A picture URL is attached only when the listing has at least one middle-size
				// picture.
				if (!sourceCarResultList.getAutopic_middle().isEmpty()) {
					intent.putExtra("picUrl", sourceCarResultList.getAutopic_middle().get(0).getPicurl());
				}
				startActivity(intent);
			}
			break;
		case R.id.ll_tell_phone:
			if (!TextUtils.isEmpty(phonenum)) {
				// ACTION_CALL dials straight away, without the dialer confirmation; phonenum may
				// already hold the number from the rating reply rather than the listing's own.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phonenum));
				startActivity(intent);
			} else {
				Toast.makeText(this, "该用户暂无手机", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.rl_merchants_car:
			// Opens the seller's other cars, with the seller's uid as userId.
			Intent intent4 = new Intent(this, FriendCarActivity.class);
			intent4.putExtra("flag", "true");
			intent4.putExtra("userId", sourceCarResultList.getUid());
			startActivity(intent4);
			break;
		case R.id.ll_car_pinpai:
			Intent intent5 = new Intent(this, SourceCarActivity.class);
			intent5.putExtra("brandid", sourceCarResultList.getBrandID());
			intent5.putExtra("condition", "");
			intent5.putExtra("flag", "brand");
			startActivity(intent5);
			break;
		case R.id.ll_car_diqu:
			Intent intent6 = new Intent(this, SourceCarActivity.class);
			intent6.putExtra("provinceid", sourceCarResultList.getProvinceID());
			intent6.putExtra("cityid", sourceCarResultList.getCityID());
			intent6.putExtra("condition", "");
			intent6.putExtra("flag", "site");
			startActivity(intent6);
			break;
		case R.id.ll_car_jiawei:
			Intent intent7 = new Intent(this, SourceCarActivity.class);
			// Searches within 5 of the retail price on either side, so a price of "12.5" sends
			// rmbmax "17.5" and rmbmin "7.5"; the price has to parse as a double.
			intent7.putExtra("rmbmax", (Double.parseDouble(sourceCarResultList.getPrice_siglesale()) + 5) + "");
			intent7.putExtra("rmbmin", (Double.parseDouble(sourceCarResultList.getPrice_siglesale()) - 5) + "");
			intent7.putExtra("condition", "");
			intent7.putExtra("flag", "price");
			startActivity(intent7);
			break;
		case R.id.ll_buy_car:
			Intent buy = new Intent(this, GuaranteeCarActivity.class);
			// Both models go to the guarantee screen as JSON. If the rating reply has not arrived,
			// carDetailKPDetail is null and Gson writes "null".
			buy.putExtra("sourceCarResultList", gson.toJson(sourceCarResultList));
			buy.putExtra("carDetailKPDetail", gson.toJson(carDetailKPDetail));
			startActivity(buy);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a confirmation dialog from a custom layout: the confirm button opens the verification
	 * screen with the stored check status, and the cancel button just closes the dialog.
	 */
	private void showRenzhengDialog() {
		try {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			// The custom view is set on the window after show(), so it replaces the layout the
			// dialog puts in place when it is first shown.
			dialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.current_sale_car_dialog, null);
			Window windows = dialog.getWindow();
			windows.setContentView(view);
			LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			ll_top.setVisibility(View.GONE);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("您当前未认证！认证用户才能查看批发价！是否去认证？");
			Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
			Button btn_quding = (Button) view.findViewById(R.id.btn_queren);

			// Clearing this flag lets the dialog window take focus for text input.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			btn_quding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					String checkstatusarr = SavePreferences.getUDate(CarDetailsActivity.this, "checkstatusarr");
					Intent it = new Intent(CarDetailsActivity.this, ShenqingRenzheng.class);
					it.putExtra("checkstatusarr", checkstatusarr);
					startActivity(it);

				}
			});
			btn_quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();

				}
			});
		} catch (Exception e) {
			// Any exception while building the dialog sends the user to the error screen instead.
			startActivity(new Intent(CarDetailsActivity.this, ErrorPrompt.class));
		}

	}

	// ///////////////////////收藏车辆
	public void collect(String url, String uid, String autocode, String favtype, String uid2, String title, String description) {
		// The progress dialog stored in pDialog is dismissed by sendRequest's handler when the
		// reply arrives; parameters are joined into the URL as given.
		pDialog = ProgressDialog.show(this, "请稍等", "数据加载中");
		url = url + "&uid=" + uid + "&autocode=" + autocode + "&favtype=" + favtype + "&uid2=" + uid2 + "&title=" + title + "&description=" + description;
		sendRequest(url, 1);
	}

	/**
	 * Only requestType 1 reports anything to the user; a non-200 reply delivered as success is
	 * shown as a failed favorite.
	 */
	public void sendRequest(String urlCars, final int requestType) {
		HttpUtil.get(urlCars, new TextHttpResponseHandler() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String s, Throwable throwable) {
				if (requestType == 1) {
					pDialog.dismiss();
					Toast.makeText(CarDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				pDialog.dismiss();
				if (statusCode == 200) {
					if (requestType == 1) {
						Toast.makeText(CarDetailsActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} else {
					if (requestType == 1) {
						Toast.makeText(CarDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
					}

				}
			}
		});

	}

	// //////////////////////九宫格分享
	public void showShare() {
		// The share SDK is initialised on each call before the one-key share panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(sourceCarResultList.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.carsite.example");
		// text是分享文本
		oks.setText(sourceCarResultList.getMileage() + "万公里/" + Tools.year(sourceCarResultList.getOutfactorytime()) + ":参考价："
				+ sourceCarResultList.getPrice_siglesale() + "万元" + "http://appapi.carsite.example/index.php?m=Home&c=Auto&a=get_with&id=" + sourceCarResultList.getId());
		// imageUrl是图片的网络路径
		if (!autopic_middle.isEmpty()) {
			oks.setImageUrl(autopic_middle.get(0).getPicurl());
		}
		// url是分享链接
		oks.setUrl("http://appapi.carsite.example/index.php?m=Home&c=Auto&a=get_with&id=" + sourceCarResultList.getId());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://appapi.carsite.example/index.php?m=Home&c=Auto&a=get_with&id=" + sourceCarResultList.getId());
		// 启动分享GUI
		oks.show(this);

	}

	// ///////////////////////////////////////////////////////获取车辆的KP信息
	private void getSourceCarsDetails(String url, final int tp) {
		// One GET helper for all calls on this screen: tp 0 loads the ratings, tp 1 confirms a
		// rating, tp 2 reads the favorite flag and tp 3 confirms a favorite toggle. Failures and
		// non-200 replies change nothing and show nothing.
		LogUtil.i("url", "CarInventoryActivity---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String s, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String s) {
				if (statusCode == 200) {
					if (tp == 0) {
						LogUtil.i("hck", s);
						Type type = new TypeToken<CarDetailKP>() {
						}.getType();

						CarDetailKP carDetailKP = gson.fromJson(s, type);
						// Response 0 carries the counts; response 1 carries a message that is
						// shown as is; any other code is ignored.
						if (carDetailKP.getResponse() == 0) {
							carDetailKPDetail = new CarDetailKPDetail();
							// The object created on the line above is replaced at once by the one
							// from the reply.
							carDetailKPDetail = carDetailKP.getList();
							tv_car_kp.setText(carDetailKPDetail.getReliable() + "");
							tv_car_bkp.setText(carDetailKPDetail.getNo_reliable() + "");
							tv_car_ycs.setText(carDetailKPDetail.getHa_ssold() + "");
							tv_car_lxr.setText(carDetailKPDetail.getUsername());
							// The contact mobile from this reply replaces the listing's number, so
							// later call taps use it, although the phone text view keeps showing
							// the earlier number.
							phonenum = carDetailKPDetail.getMobile();
							// Chained here so the favorite status is requested only after the
							// ratings load successfully.
							getSourceCarsDetails("http://appapi.carsite.example/api.php?m=api&c=favorite&a=favoritestatus&uid=" + uid + "&autoid=" + sourceCarResultList.getId() + "&uid2=" + sourceCarResultList.getUid() + "&status=1", 2);
						} else if (carDetailKP.getResponse() == 1) {
							String message = carDetailKP.getMessage();
							Tools.showMsg(CarDetailsActivity.this, message);
						}
					} else if (tp == 1) {
						Tools.showMsg(CarDetailsActivity.this, "感谢你的评论");
					} else if (tp == 2) {
						Type type = new TypeToken<Favorite>() {
						}.getType();

						Favorite favorite = gson.fromJson(s, type);
						List<FavoriteStatus> list = favorite.getList();
						// Only the first entry of the returned list is read; 0 shows the
						// not-favorited icon, and any other value shows the favorited one.
						status = list.get(0).getStatus();
						if (status == 0) {
							iv_collect.setBackgroundResource(R.drawable.no_add_fav_btn);
						} else {
							iv_collect.setBackgroundResource(R.drawable.add_fav_btn);
						}
					} else if (tp == 3) {
						// The toggle is worked out from the local flag, not from the reply body: 0
						// becomes 1 with a success message, and anything else becomes 0.
						if (status == 0) {
							status = 1;
							iv_collect.setBackgroundResource(R.drawable.add_fav_btn);
							Tools.showMsg(CarDetailsActivity.this, "收藏成功");
						} else {
							status = 0;
							iv_collect.setBackgroundResource(R.drawable.no_add_fav_btn);
							Tools.showMsg(CarDetailsActivity.this, "取消收藏成功");
						}
					}
				}
			}
		});
	}

	// ////////////////////////点击弹出图片集
	public void showPupu(View viewscar1) {
		// A second call while the gallery is showing closes it instead of opening another.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_pupu, null);
			// The viewPager and autopic_middle fields now point to the popup's pager and the
			// full-size picture list, so later reads of them see the gallery's data.
			viewPager = (ViewPager) layout.findViewById(R.id.image_slide_page);
			autopic_middle = sourceCarResultList.getAutopic();
			viewPager.setAdapter(new ImagePagerAdapter(autopic_middle, this));
			// Opens on the picture last selected in the in-page slider, for example the third one
			// when now_position is 2.
			viewPager.setCurrentItem(now_position);
			// 用图片集布局创建全屏弹窗
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			// 设置允许在外点击消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
			popupWindow.showAtLocation(viewscar1, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * Keeps the "current/total" counter and now_position in step with the slider; the scroll
	 * callbacks are unused.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Pages are zero-based, so position 2 of 5 pictures shows "3/5".
			tvSlideTitle.setText((position + 1) + "/" + autopic_middle.size());
			now_position = position;
		}

	}

	/**
	 * Alternates the two slides on the guide hand: the end of either animation starts the other
	 * one, so the motion loops for as long as the screen is open.
	 */
	final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// The animation is identified by reference, so it has to be compared with the same
			// ani_0 and ani_1 objects that were started.
			if (animation == ani_0) {
				xiaoshou.startAnimation(ani_1);
			}
			if (animation == ani_1) {
				xiaoshou.startAnimation(ani_0);
			}
		}
	};
}
