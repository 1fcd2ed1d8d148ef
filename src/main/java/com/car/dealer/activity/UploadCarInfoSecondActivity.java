/*
 * Second step of a car upload form: it gathers brand and model, colour, first registration date,
 * mileage, displacement, gearbox, inspection date, compulsory insurance date and emission
 * standard, then passes them all as extras to UploadCarInfoActivityThird. The brand comes back
 * from SelectCarBrandActivity through onActivityResult, together with ids that are only stored and
 * forwarded. Colour, gearbox and emission standard are chosen in a popup built from the CityUtil
 * lists; the popup is given both a label view and an id view. Dates come from Tools.datePicker. On
 * Next, check copies every view into the string fields and stops at the first missing or invalid
 * value, so the extras always reflect the latest read.
 */
package com.car.dealer.activity;

import adasdas.WheelViewTimeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.utils.CityUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.chatuidemo.DemoApplication;
import com.example.cardealer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadCarInfoSecondActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_pinpaichexing;// 品牌车型
	private RelativeLayout rl_waiguanyanse;// 外观颜色
	private RelativeLayout rl_chudengriqi;// 初登陆日期
	private RelativeLayout rl_bianxiangsu;// 变速箱
	private RelativeLayout rl_nianshendaoqi;// 年审到期
	private RelativeLayout rl_jiaoqiangxianriqi;// 交强险日期
	private RelativeLayout rl_huanbaobiaozhun;// 环保标准

	private TextView tv_pinpaichexing;// 品牌车型
	private TextView tv_waiguanyanse;// 外观颜色
	private TextView tv_chudengriqi;// 初登陆日期
	private TextView tv_bianxiangsu;// 变速箱
	private TextView tv_nianshendaoqi;// 年审到期
	private TextView tv_jiaoqiangxianriqi;// 交强险日期
	private TextView tv_huanbaobiaozhun;// 环保标准

	private TextView tv_waiguanyanse_id;// 外观颜色
	private TextView tv_biansuxiang_id;// 变速箱
	private TextView tv_huanbaobiaozhun_id;// 环保标准

	private EditText et_xingshilicheng;// 行驶里程
	private EditText et_paiqiliang;// 排气量

	private ImageView iv_waiguanyanse;// 外观颜色
	private ImageView iv_bianxiangsu;// 变速箱
	private ImageView iv_huanbaobiaozhun;// 环保标准

	private Button btn_next;// 下一步
	private LinearLayout btn_back;
	/**
	 * Reused by the rl_shangpaidiqu case; the brand case and the Next case build their own local
	 * intents.
	 */
	private Intent intent;
	/**
	 * title, titleChuan, brandID, seriesID and typeID stay null until a brand result arrives; only
	 * title is displayed, and the others are sent unchanged with Next.
	 */
	private String title;
	private String titleChuan;
	private String brandID;
	private String seriesID;
	private String typeID;

	/**
	 * Filled only by check on each Next tap. The three Id fields are read from the id text views,
	 * not from the visible labels.
	 */
	private String pinpaichexing;// 品牌车型
	private String waiguanyanse;// 外观颜色
	private String waiguanyanseId;// 外观颜色
	private String chudengriqi;// 初登陆日期
	private String xingshilicheng;// 行驶里程
	private String paiqiliang;// 排气量
	private String bianxiangsu;// 变速箱
	private String biansuxiangId;// 变速箱
	private String nianshendaoqi;// 年审到期
	private String jiaoqiangxianriqi;// 交强险
	private String huanbaobiaozhun;// 环保标准
	private String huanbaobiaozhunId;// 环保标准

	/**
	 * Static, so every instance shares them, and setData points them at the CityUtil lists
	 * themselves rather than copies, so they hold whatever CityUtil holds at that moment.
	 */
	private static List<Map<String, String>> carWcolor;// 外观颜色
	private static List<Map<String, String>> carBsu;// 变速箱
	private static List<Map<String, String>> carHBbz;// 环保标准

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_uploadcarinfosecond);
		// Runs before init, so the lists are in place before any row listener can pass them to
		// popWindowShow.
		setData();
		init();
	}

	private void setData() {
		carWcolor = new ArrayList<Map<String, String>>();
		carWcolor = CityUtil.carWcolor;
		carBsu = new ArrayList<Map<String, String>>();
		carBsu = CityUtil.carBsu;
		carHBbz = new ArrayList<Map<String, String>>();
		carHBbz = CityUtil.carHBbz;
	}

	private void init() {
		rl_pinpaichexing = (RelativeLayout) findViewById(R.id.rl_pinpaichexing);
		rl_waiguanyanse = (RelativeLayout) findViewById(R.id.rl_waiguanyanse);
		rl_chudengriqi = (RelativeLayout) findViewById(R.id.rl_chudengriqi);
		rl_bianxiangsu = (RelativeLayout) findViewById(R.id.rl_bianxiangsu);
		rl_nianshendaoqi = (RelativeLayout) findViewById(R.id.rl_nianshendaoqi);
		rl_jiaoqiangxianriqi = (RelativeLayout) findViewById(R.id.rl_jiaoqiangxianriqi);
		rl_huanbaobiaozhun = (RelativeLayout) findViewById(R.id.rl_huanbaobiaozhun);

		tv_pinpaichexing = (TextView) findViewById(R.id.tv_pinpaichexing);
		tv_waiguanyanse = (TextView) findViewById(R.id.tv_waiguanyanse);
		tv_chudengriqi = (TextView) findViewById(R.id.tv_chudengriqi);
		tv_bianxiangsu = (TextView) findViewById(R.id.tv_bianxiangsu);
		tv_nianshendaoqi = (TextView) findViewById(R.id.tv_nianshendaoqi);
		tv_jiaoqiangxianriqi = (TextView) findViewById(R.id.tv_jiaoqiangxianriqi);
		tv_huanbaobiaozhun = (TextView) findViewById(R.id.tv_huanbaobiaozhun);

		et_xingshilicheng = (EditText) findViewById(R.id.et_xingshilicheng);
		et_paiqiliang = (EditText) findViewById(R.id.et_paiqiliang);

		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);

		tv_waiguanyanse_id = (TextView) findViewById(R.id.tv_waiguanyanse_id);
		tv_biansuxiang_id = (TextView) findViewById(R.id.tv_biansuxiang_id);
		tv_huanbaobiaozhun_id = (TextView) findViewById(R.id.tv_huanbaobiaozhun_id);

		iv_waiguanyanse = (ImageView) findViewById(R.id.iv_waiguanyanse);
		iv_bianxiangsu = (ImageView) findViewById(R.id.iv_bianxiangsu);
		iv_huanbaobiaozhun = (ImageView) findViewById(R.id.iv_huanbaobiaozhun);

		rl_pinpaichexing.setOnClickListener(this);
		rl_waiguanyanse.setOnClickListener(this);
		rl_chudengriqi.setOnClickListener(this);
		rl_bianxiangsu.setOnClickListener(this);
		rl_nianshendaoqi.setOnClickListener(this);
		rl_jiaoqiangxianriqi.setOnClickListener(this);
		rl_huanbaobiaozhun.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows that need the server are guarded by a network check; the date rows open a picker
		// directly.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_pinpaichexing:
			// getAPNType returning -1 counts as no connection: a toast asks the user to retry
			// instead of opening the brand picker. Request code 0 is the one onActivityResult
			// reads.
			if (Util.getAPNType(getApplication()) != -1) {
				Intent intent = new Intent(UploadCarInfoSecondActivity.this,
						SelectCarBrandActivity.class);// 页面跳转
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(UploadCarInfoSecondActivity.this,
						"当前没有网络连接请稍后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_waiguanyanse:
			if (Util.getAPNType(getApplication()) != -1) {
				popWindowShow(rl_waiguanyanse, carWcolor, tv_waiguanyanse_id,
						tv_waiguanyanse, iv_waiguanyanse);
			} else {
				Toast.makeText(UploadCarInfoSecondActivity.this,
						"当前没有网络连接请稍后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_chudengriqi:
			// The picker writes the chosen date straight into tv_chudengriqi, and check later
			// reads it from there; the other two date rows work the same way.
			Tools.datePicker(UploadCarInfoSecondActivity.this, tv_chudengriqi);
			break;
		case R.id.rl_bianxiangsu:
			if (Util.getAPNType(getApplication()) != -1) {
				popWindowShow(rl_bianxiangsu, carBsu, tv_biansuxiang_id,
						tv_bianxiangsu, iv_bianxiangsu);
			} else {
				Toast.makeText(UploadCarInfoSecondActivity.this,
						"当前没有网络连接请稍后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_nianshendaoqi:
			Tools.datePicker(UploadCarInfoSecondActivity.this, tv_nianshendaoqi);
			break;
		case R.id.rl_jiaoqiangxianriqi:
			Tools.datePicker(UploadCarInfoSecondActivity.this,
					tv_jiaoqiangxianriqi);
			break;
		case R.id.rl_shangpaidiqu:
			// Also uses request code 0, so any result from WheelViewTimeActivity passes through
			// the same onActivityResult branch as the brand picker.
			intent = new Intent(UploadCarInfoSecondActivity.this,
					WheelViewTimeActivity.class);
			intent.putExtra("is_xianshi_buxian", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_huanbaobiaozhun:
			// Unlike colour and gearbox, the emission standard popup opens without a network
			// check.
			popWindowShow(rl_huanbaobiaozhun, carHBbz, tv_huanbaobiaozhun_id,
					tv_huanbaobiaozhun, iv_huanbaobiaozhun);
			break;
		case R.id.btn_next:
			// check has already copied each view into the fields read below, so the extras match
			// what the screen shows at this tap.
			if (check()) {
				Intent it = new Intent(UploadCarInfoSecondActivity.this,
						UploadCarInfoActivityThird.class);
				it.putExtra("pinpaichexing", pinpaichexing);// 品牌车型
				it.putExtra("waiguanyanse", waiguanyanse);// 外观颜色
				it.putExtra("waiguanyanseId", waiguanyanseId);// 外观颜色
				it.putExtra("chudengriqi", chudengriqi);// 初登陆日期
				it.putExtra("xingshilicheng", xingshilicheng);// 行驶里程
				it.putExtra("paiqiliang", paiqiliang);// 排气量
				it.putExtra("bianxiangsu", bianxiangsu);// 变速箱
				it.putExtra("biansuxiangId", biansuxiangId);// 变速箱
				it.putExtra("nianshendaoqi", nianshendaoqi);// 年审到期
				it.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);// 交强险日期
				it.putExtra("huanbaobiaozhun", huanbaobiaozhun);// 环保标准
				it.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);// 环保标准
				it.putExtra("titleChuan", titleChuan);
				it.putExtra("brandID", brandID);
				it.putExtra("seriesID", seriesID);
				it.putExtra("typeID", typeID);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void popWindowShow(View view, List<Map<String, String>> list,
			TextView tv_id, TextView tv, ImageView iv) {
		// Taps alternate through the inherited time flag. With time 0 the popup opens, the arrow
		// is set to xiajiantou and time becomes 1. The next call only sets the arrow back to
		// zuojiantou, resets time to 0 and clears the popupWindow reference. Because one flag
		// serves all three rows, tapping a second row while another popup is open takes the
		// closing branch. A null iv skips the arrow change.
		if (time == 0) {
			showPopupWindow(view, list, tv_id, tv, iv);
			if (iv == null) {
			} else {
				iv.setBackgroundResource(R.drawable.xiajiantou);
			}
			time = 1;
		} else {
			if (iv == null) {
			} else {
				iv.setBackgroundResource(R.drawable.zuojiantou);
			}
			time = 0;
			popupWindow = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Only result code 0 with non-null data is read. Any other result leaves the previous
			// brand text and ids in place.
			if (resultCode == 0 && data != null) {
				title = data.getStringExtra("title");
				titleChuan = data.getStringExtra("titleChuan");
				brandID = data.getStringExtra("brandID");
				seriesID = data.getStringExtra("seriesID");
				typeID = data.getStringExtra("typeID");
				tv_pinpaichexing.setText(title);
			}
		}
	}

	/**
	 * Reads every view first, then tests the fields in form order. Tools.showMsg reports only the
	 * first failure, and the method returns false; it returns true only when all tests pass.
	 */
	private boolean check() {
		boolean res = true;
		pinpaichexing = tv_pinpaichexing.getText().toString().trim();
		waiguanyanse = tv_waiguanyanse.getText().toString().trim();
		chudengriqi = tv_chudengriqi.getText().toString().trim();
		xingshilicheng = et_xingshilicheng.getText().toString().trim();
		paiqiliang = et_paiqiliang.getText().toString().trim();
		bianxiangsu = tv_bianxiangsu.getText().toString().trim();
		nianshendaoqi = tv_nianshendaoqi.getText().toString().trim();
		jiaoqiangxianriqi = tv_jiaoqiangxianriqi.getText().toString().trim();
		huanbaobiaozhun = tv_huanbaobiaozhun.getText().toString().trim();

		waiguanyanseId = tv_waiguanyanse_id.getText().toString().trim();
		biansuxiangId = tv_biansuxiang_id.getText().toString().trim();
		huanbaobiaozhunId = tv_huanbaobiaozhun_id.getText().toString().trim();

		if (TextUtils.isEmpty(pinpaichexing)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择车辆品牌");
			res = false;
		} else if (TextUtils.isEmpty(waiguanyanse)
				&& TextUtils.isEmpty(waiguanyanseId)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择车辆颜色");
			res = false;
		} else if (TextUtils.isEmpty(chudengriqi)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择初始登记日期");
			res = false;
		} else if (TextUtils.isEmpty(xingshilicheng)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请输入已经行驶的公里数");
			res = false;
		} else if (!Tools.isNumber(xingshilicheng)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请输入正确的已经行驶的公里数");
			res = false;
		} else if (Double.parseDouble(xingshilicheng) > 50) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请输入正确的已经行驶的公里数");
			res = false;
		} else if (TextUtils.isEmpty(paiqiliang)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请输入排气量");
			res = false;
		} else if (TextUtils.isEmpty(bianxiangsu)
				&& TextUtils.isEmpty(biansuxiangId)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择变速箱");
			res = false;
		} else if (TextUtils.isEmpty(nianshendaoqi)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择车辆年审日期");
			res = false;
		} else if (TextUtils.isEmpty(jiaoqiangxianriqi)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择交强险日期");
			res = false;
		} else if (TextUtils.isEmpty(huanbaobiaozhun)
				&& TextUtils.isEmpty(huanbaobiaozhunId)) {
			Tools.showMsg(UploadCarInfoSecondActivity.this, "请选择环保标准");
			res = false;
		}
		return res;
	}
}
