/*
 * Lets a dealer edit an existing car listing and its photos. On creation it reads the user id from
 * preferences and the car id from the launching intent, fetches the car's details and fills the
 * form and the photo grid. Picker rows open other activities, whose results come back through
 * onActivityResult, or fill text views directly. Submitting validates the form and posts it; only
 * after the post succeeds are local photos compressed on a background thread, then uploaded one at
 * a time from mHandler, which moves the shared currentUploadPos forward. The grid adapter, delete
 * and upload steps all index the same shared list Constant.mSelectedImage.
 */
package com.car.dealer.source.car.activity;

import adasdas.WheelViewTimeActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.SelectCarBrandActivity;
import com.car.dealer.adapter.ResultAdapter;
import com.car.dealer.adapter.UpdateCarInfoPhotosAdapter;
import com.car.dealer.entity.DelPic;
import com.car.dealer.entity.PhotoUrlModel;
import com.car.dealer.entity.UploadCarPicResult;
import com.car.dealer.entity.UploadCarResult;
import com.car.dealer.source.car.entity.CarDetailResult;
import com.car.dealer.source.car.entity.CarDetailResultList;
import com.car.dealer.source.car.entity.CarDetailResultListPicurl;
import com.car.dealer.ui.WheelView;
import com.car.dealer.utils.CityUtil;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.chatuidemo.Constant;
import com.easemob.model.PhotoImageModel;
import com.easemob.model.UploadResponse;
import com.easemob.model.usermodel;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

/**
 * Screen that edits one car identified by cid; it handles every clickable row and button itself
 * through onClick.
 */
public class UpdateCarInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_out_factory_date, rl_pinpaichexing,
			rl_waiguanyanse, rl_chudengriqi, rl_bianxiangsu, rl_nianshendaoqi,
			rl_jiaoqiangxianriqi, rl_shiyongxingzi, rl_shangpaidiqu,
			rl_huanbaobiaozhun;
	private LinearLayout ll_car_info_add;
	private ImageView iv_pinpaichexing, iv_waiguanyanse, iv_chudengriqi,
			iv_bianxiangsu, iv_nianshendaoqi, iv_jiaoqiangxianriqi,
			iv_shiyongxingzi, iv_shangpaidiqu, iv_huanbaobiaozhun;
	private TextView tv_out_factory_date, tv_pinpaichexing, tv_waiguanyanse,
			tv_chudengriqi, tv_bianxiangsu, tv_nianshendaoqi,
			tv_jiaoqiangxianriqi, tv_shiyongxingzi, tv_shangpaidiqu,
			tv_huanbaobiaozhun, tv_waiguanyanse_id, tv_biansuxiang_id,
			tv_huanbaobiaozhun_id;
	/**
	 * Brand ids and titleChuan are assigned only from the brand picker result, cityId and areaId
	 * only from the region picker result, so they stay null unless the user picks again before
	 * submitting.
	 */
	private String title, brandID, seriesID, typeID, titleChuan, cityId,
			areaId;
	private String uid;
	private RadioGroup rg_baoyangshouce, rg_dengjizheng, rg_xingshizheng,
			rg_gouchefapiao;
	private RadioButton rb_baoyangshouce, rb_dengjizheng, rb_xingshizheng,
			rb_gouchefapiao;
	private Button btn_submit;
	private LinearLayout btn_back;
	private Button btn_add_car_info;
	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private String[] cityNames = CityUtil.cityNames;
	private String[][] areaNames = CityUtil.areaNames;
	private String[] cityIds = CityUtil.cityIds;
	private String[][] areaIds = CityUtil.areaIds;
	private List<UploadResponse> uploadResponse = new ArrayList<UploadResponse>();
	private List<PhotoUrlModel> lPhotoUrlModels = new ArrayList<PhotoUrlModel>();
	private EditText et_xingshilicheng, et_paiqiliang, et_cheliangmiaosu,
			et_sale_price, et_wholesale_price, et_company_detail_address;
	/**
	 * Snapshot of the form taken by check() and read by sendInfoToService, so check() must run
	 * first for these to hold current values.
	 */
	private String pinpaichexing, waiguanyanse, chudengriqi, xingshilicheng,
			paiqiliang, autopic, bianxiangsu, biansuxiangId, nianshendaoqi,
			jiaoqiangxianriqi, huanbaobiaozhun, huanbaobiaozhunId,
			shangpaidiqu, shiyongxingzi, cheliangmiaosu,
			sale_price, wholesale_price, waiguanyanseId;
	/** 车辆照片 */
	private GridView gv_car_photo;
	/**
	 * Compressed cache copies of the local photos only, in grid order; entries that are already
	 * http URLs have no file here.
	 */
	private List<File> smallPicList;
	private PhotoImageModel photoImageModel = new PhotoImageModel();
	private ProgressDialog progressDialog = null;
	private String cid;
	private ArrayList<String> list1;
	private ImageButton ibDel;
	private int index;
	private Bitmap[] bitmaps;
	private ContentResolver cResolver;
	/**
	 * Index into smallPicList of the next photo to upload; reset to 0 when compression succeeds
	 * and advanced by each successful upload callback. Being static, it is shared by every
	 * instance of this activity.
	 */
	private static int currentUploadPos = 0;
	private float Lprice, Sprice;
	private UpdateCarInfoPhotosAdapter adapter;
	/**
	 * Option lists for the pop-up pickers, taken from CityUtil in setData.
	 */
	private static List<Map<String, String>> carWcolor;// 车外颜色
	private static List<Map<String, String>> carBsu;// 变速箱
	private static List<Map<String, String>> carUxz;// 使用性质
	private static List<Map<String, String>> carHBbz;// 环保标准
	private List<CarDetailResultListPicurl> carDetailResultListPicurls;
	/**
	 * What codes for mHandler; the per-photo compression progress uses the literal 1 instead of a
	 * named constant.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 100;
	private final int MESSAGE_COMPRESS_FAILD = 99;
	private final int MESSAGE_UPLOADING = 201;
	private final int MESSAGE_UPLOAD_SUCCESS = 200;
	private final int MESSAGE_UPLOAD_FAILD = 199;
	
	private final int MESSAGE_POST_SUCCESS = 300;
	private final int MESSAGE_POST_FAILD = 299;
	private usermodel model;//user model
	private Gson gson = new Gson();
	/**
	 * Order matters: uid and cid must be read before getData builds its URL, and initView must run
	 * before getData because the detail callback writes into the views and into the list that
	 * initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_car_info);
		uid = SavePreferences.getUDate(UpdateCarInfoActivity.this, "uid");
		cid = getIntent().getStringExtra("cid");
		setData();
		initView();
		addListener();
		getData();
		

	}

	/**
	 * Each new ArrayList is replaced on the next line, so the fields end up referring to
	 * CityUtil's own list objects, which popWindowShow then reads.
	 */
	private void setData() {
		carWcolor = new ArrayList<Map<String, String>>();
		carWcolor = CityUtil.carWcolor;
		carBsu = new ArrayList<Map<String, String>>();
		carBsu = CityUtil.carBsu;
		carUxz = new ArrayList<Map<String, String>>();
		carUxz = CityUtil.carUxz;
		carHBbz = new ArrayList<Map<String, String>>();
		carHBbz = CityUtil.carHBbz;
	}

	/**
	 * Looks up every view and sets up the photo grid; it also starts a fresh
	 * Constant.mSelectedImage list, dropping any paths left from an earlier screen.
	 */
	private void initView() {
		carDetailResultListPicurls = new ArrayList<CarDetailResultListPicurl>();
		rl_pinpaichexing = (RelativeLayout) findViewById(R.id.rl_pinpaichexing);
		rl_waiguanyanse = (RelativeLayout) findViewById(R.id.rl_waiguanyanse);
		rl_chudengriqi = (RelativeLayout) findViewById(R.id.rl_chudengriqi);
		rl_bianxiangsu = (RelativeLayout) findViewById(R.id.rl_bianxiangsu);
		rl_nianshendaoqi = (RelativeLayout) findViewById(R.id.rl_nianshendaoqi);
		rl_jiaoqiangxianriqi = (RelativeLayout) findViewById(R.id.rl_jiaoqiangxianriqi);
		rl_shiyongxingzi = (RelativeLayout) findViewById(R.id.rl_shiyongxingzi);
		rl_shangpaidiqu = (RelativeLayout) findViewById(R.id.rl_shangpaidiqu);
		rl_huanbaobiaozhun = (RelativeLayout) findViewById(R.id.rl_huanbaobiaozhun);
		rl_out_factory_date = (RelativeLayout) findViewById(R.id.rl_out_factory_date);
		ll_car_info_add = (LinearLayout) findViewById(R.id.ll_car_info_add);
		tv_pinpaichexing = (TextView) findViewById(R.id.tv_pinpaichexing);
		tv_waiguanyanse = (TextView) findViewById(R.id.tv_waiguanyanse);
		tv_chudengriqi = (TextView) findViewById(R.id.tv_chudengriqi);
		tv_bianxiangsu = (TextView) findViewById(R.id.tv_bianxiangsu);
		tv_nianshendaoqi = (TextView) findViewById(R.id.tv_nianshendaoqi);
		tv_jiaoqiangxianriqi = (TextView) findViewById(R.id.tv_jiaoqiangxianriqi);
		tv_shiyongxingzi = (TextView) findViewById(R.id.tv_shiyongxingzi);
		tv_shangpaidiqu = (TextView) findViewById(R.id.tv_shangpaidiqu);
		tv_huanbaobiaozhun = (TextView) findViewById(R.id.tv_huanbaobiaozhun);
		tv_out_factory_date = (TextView) findViewById(R.id.tv_out_factory_date);
		tv_waiguanyanse_id = (TextView) findViewById(R.id.tv_waiguanyanse_id);
		tv_biansuxiang_id = (TextView) findViewById(R.id.tv_biansuxiang_id);
		tv_huanbaobiaozhun_id = (TextView) findViewById(R.id.tv_huanbaobiaozhun_id);

		et_xingshilicheng = (EditText) findViewById(R.id.et_xingshilicheng);
		et_paiqiliang = (EditText) findViewById(R.id.et_paiqiliang);
		et_cheliangmiaosu = (EditText) findViewById(R.id.et_cheliangmiaosu);
		et_sale_price = (EditText) findViewById(R.id.et_sale_price);
		et_wholesale_price = (EditText) findViewById(R.id.et_wholesale_price);
		et_company_detail_address = (EditText) findViewById(R.id.et_company_detail_address);
		iv_pinpaichexing = (ImageView) findViewById(R.id.iv_pinpaichexing);
		iv_waiguanyanse = (ImageView) findViewById(R.id.iv_waiguanyanse);
		iv_chudengriqi = (ImageView) findViewById(R.id.iv_chudengriqi);
		iv_bianxiangsu = (ImageView) findViewById(R.id.iv_bianxiangsu);
		iv_nianshendaoqi = (ImageView) findViewById(R.id.iv_nianshendaoqi);
		iv_jiaoqiangxianriqi = (ImageView) findViewById(R.id.iv_jiaoqiangxianriqi);
		iv_shiyongxingzi = (ImageView) findViewById(R.id.iv_shiyongxingzi);
		iv_shangpaidiqu = (ImageView) findViewById(R.id.iv_shangpaidiqu);
		iv_huanbaobiaozhun = (ImageView) findViewById(R.id.iv_huanbaobiaozhun);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_add_car_info = (Button) findViewById(R.id.btn_add_car_info);
		rg_baoyangshouce = (RadioGroup) findViewById(R.id.rg_baoyangshouce);
		rg_dengjizheng = (RadioGroup) findViewById(R.id.rg_dengjizheng);
		rg_xingshizheng = (RadioGroup) findViewById(R.id.rg_xingshizheng);
		rg_gouchefapiao = (RadioGroup) findViewById(R.id.rg_gouchefapiao);
		gv_car_photo = (GridView) findViewById(R.id.gv_car_photo);

		// Fixed width for ten 150-pixel columns with 6-pixel gaps: 10 × 150 + 9 × 6 = 1554, which
		// fits inside 1560.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				1560, LinearLayout.LayoutParams.WRAP_CONTENT);
		gv_car_photo.setLayoutParams(params);
		gv_car_photo.setColumnWidth(150);
		gv_car_photo.setHorizontalSpacing(6); // 间距
		gv_car_photo.setStretchMode(GridView.NO_STRETCH);
		gv_car_photo.setNumColumns(10);
		// The adapter gets this same list object, so adding or removing paths on
		// Constant.mSelectedImage shows in the grid after notifyDataSetChanged.
		Constant.mSelectedImage = new ArrayList<String>();
		adapter = new UpdateCarInfoPhotosAdapter(this, Constant.mSelectedImage);
		gv_car_photo.setAdapter(adapter);
	}

	private void addListener() {
		rl_pinpaichexing.setOnClickListener(this);
		rl_waiguanyanse.setOnClickListener(this);
		rl_chudengriqi.setOnClickListener(this);
		rl_bianxiangsu.setOnClickListener(this);
		rl_nianshendaoqi.setOnClickListener(this);
		rl_jiaoqiangxianriqi.setOnClickListener(this);
		rl_shiyongxingzi.setOnClickListener(this);
		rl_shangpaidiqu.setOnClickListener(this);
		rl_huanbaobiaozhun.setOnClickListener(this);
		rl_out_factory_date.setOnClickListener(this);
		ll_car_info_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_add_car_info.setOnClickListener(this);
		// Tapping a photo toggles its delete button; a new click listener bound to the tapped
		// position is set on each tap.
		gv_car_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// ibDel is kept in a field so the delete callback can hide the button after the
				// server confirms the removal.
				ibDel = (ImageButton) view.findViewById(R.id.ib_del);
				LogUtil.i("info", "ibDel");
				if (ibDel.getVisibility() == View.GONE) {
					LogUtil.i("info", "ibDel=" + ibDel.getVisibility());
					ibDel.setVisibility(View.VISIBLE);
				} else {
					ibDel.setVisibility(View.GONE);
					LogUtil.i("info", "ibDel====" + ibDel.getVisibility());
				}
				ibDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the grid entry's current path, which for loaded car photos is the
						// thumbnail URL from getAutopic_small.
						delPic(Constant.mSelectedImage.get(position), position);
					}
				});
			}
		});

	}

	/**
	 * 根据cid获取车辆详情
	 */
	public void getData() {
		// uid and cid are joined into the query string as they are; a missing extra would appear
		// as the text null.
		String url = "http://api.cardealer.example/api.php?c=auto&a=detail&userid=" + uid + "&autoid=" + cid;
		getCarDetail(url);
	}

	/**
	 * 删除图片
	 * 
	 * @param pic_url
	 * @param position
	 */
	public void delPic(String pic_url, final int position) {
		// Removes every occurrence of small_ from the path before sending it, for example
		// pic/small_1.jpg becomes pic/1.jpg.
		String s = pic_url.replace("small_", "");
		String url = "http://api.cardealer.example/api.php?c=auto&a=delautopic&userid=" + uid + "&autoid=" + cid + "&url="
				+ s;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<DelPic>() {
					}.getType();
					DelPic delPicResult = gson.fromJson(responseString,
							type);
					// Response 0 means the server removed the picture, so the entry at the
					// captured position is dropped locally; response 1 shows the server message,
					// and any other code does nothing.
					if (delPicResult.getResponse() == 0) {
						Constant.mSelectedImage.remove(position);
						adapter.notifyDataSetChanged();
						ibDel.setVisibility(View.GONE);
						Tools.showMsg(UpdateCarInfoActivity.this, "删除成功");
					} else if (delPicResult.getResponse() == 1) {
						String message = delPicResult.getMessage();
						Tools.showMsg(UpdateCarInfoActivity.this, message);
					}
				}
			}
			// A failed request leaves the grid unchanged and shows no message.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Brand and region pickers both use request code 0; onActivityResult tells them apart by
	 * result code, 0 for brand and 3 for region.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_pinpaichexing:
			Intent intent = new Intent(UpdateCarInfoActivity.this,
					SelectCarBrandActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_waiguanyanse:
			popWindowShow(rl_waiguanyanse, carWcolor, tv_waiguanyanse_id,
					tv_waiguanyanse, iv_waiguanyanse);
			break;
		case R.id.btn_submit:
			if (check()) {
				// The dialog is kept in a field so the handler and the network failure callback
				// can dismiss it when the submit chain ends.
				progressDialog = ProgressDialog.show(this, null, "正在提交信息");
				progressDialog.show();
				sendInfoToService();
			}
			break;
		case R.id.rl_chudengriqi:
			// Date rows write the picked date straight into their text view, where check() later
			// reads it.
			Tools.datePicker(this, tv_chudengriqi);
			break;
		case R.id.rl_bianxiangsu:
			popWindowShow(rl_bianxiangsu, carBsu, tv_biansuxiang_id,
					tv_bianxiangsu, iv_bianxiangsu);
			break;
		case R.id.rl_nianshendaoqi:
			Tools.datePicker(this, tv_nianshendaoqi);
			break;
		case R.id.rl_jiaoqiangxianriqi:
			Tools.datePicker(this, tv_jiaoqiangxianriqi);
			break;
		case R.id.rl_shiyongxingzi:
			// Usage type has no id view, so null is passed and only the name is kept.
			popWindowShow(rl_shiyongxingzi, carUxz, null, tv_shiyongxingzi,
					iv_shiyongxingzi);
			break;
		case R.id.rl_shangpaidiqu:
			Intent intent1 = new Intent(UpdateCarInfoActivity.this,
					WheelViewTimeActivity.class);
			intent1.putExtra("is_xianshi_buxian", false);
			startActivityForResult(intent1, 0);

			break;
		case R.id.rl_huanbaobiaozhun:
			popWindowShow(rl_huanbaobiaozhun, carHBbz, tv_huanbaobiaozhun_id,
					tv_huanbaobiaozhun, iv_huanbaobiaozhun);
			break;
		case R.id.btn_add_car_info:
			ll_car_info_add.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Reads every field into the string fields, then checks them in order; the first failure shows
	 * its message and returns false. Colour, gearbox and emission standard pass when either the
	 * name or the id view is filled.
	 */
	private boolean check() {
		pinpaichexing = tv_pinpaichexing.getText().toString().trim();
		waiguanyanse = tv_waiguanyanse.getText().toString().trim();
		chudengriqi = tv_chudengriqi.getText().toString().trim();
		xingshilicheng = et_xingshilicheng.getText().toString().trim();
		paiqiliang = et_paiqiliang.getText().toString().trim();
		bianxiangsu = tv_bianxiangsu.getText().toString().trim();
		nianshendaoqi = tv_nianshendaoqi.getText().toString().trim();
		jiaoqiangxianriqi = tv_jiaoqiangxianriqi.getText().toString().trim();
		shiyongxingzi = tv_shiyongxingzi.getText().toString().trim();
		shangpaidiqu = tv_shangpaidiqu.getText().toString().trim();
		huanbaobiaozhun = tv_huanbaobiaozhun.getText().toString().trim();
		cheliangmiaosu = et_cheliangmiaosu.getText().toString().trim();
		sale_price = et_sale_price.getText().toString().trim();
		wholesale_price = et_wholesale_price.getText().toString().trim();
		waiguanyanseId = tv_waiguanyanse_id.getText().toString().trim();
		biansuxiangId = tv_biansuxiang_id.getText().toString().trim();
		huanbaobiaozhunId = tv_huanbaobiaozhun_id.getText().toString().trim();

		if (TextUtils.isEmpty(pinpaichexing)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择车辆品牌");
		} else if (TextUtils.isEmpty(waiguanyanse)
				&& TextUtils.isEmpty(waiguanyanseId)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择车辆颜色");
		} else if (TextUtils.isEmpty(chudengriqi)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择初始登记日期");
		} else if (TextUtils.isEmpty(xingshilicheng)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请输入已经行驶的公里数");
		} else if (TextUtils.isEmpty(paiqiliang)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请输入排气量");
		} else if (TextUtils.isEmpty(bianxiangsu)
				&& TextUtils.isEmpty(biansuxiangId)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择变速箱");
		} else if (TextUtils.isEmpty(nianshendaoqi)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择车辆年审日期");
		} else if (TextUtils.isEmpty(jiaoqiangxianriqi)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择交强险日期");
		} else if (TextUtils.isEmpty(shiyongxingzi)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择使用性质");
		} else if (TextUtils.isEmpty(shangpaidiqu)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择上牌地区");
		} else if (TextUtils.isEmpty(huanbaobiaozhun)
				&& TextUtils.isEmpty(huanbaobiaozhunId)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请选择环保标准");
		} else if (TextUtils.isEmpty(sale_price)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请输入销售价格");
		} else if (TextUtils.isEmpty(wholesale_price)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请输入批发价格");
		} else if (!Tools.isNumber(sale_price)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请输入正确的销售价格");
		} else if (!Tools.isNumber(wholesale_price)) {
			Tools.showMsg(UpdateCarInfoActivity.this, "请输入正确的批发价格");
		} else {
			// Both prices are compared as floats: sale 10.5 with wholesale 12 is rejected, while
			// equal prices are accepted.
			Lprice = Float.parseFloat(sale_price);
			Sprice = Float.parseFloat(wholesale_price);
			if (Lprice < Sprice) {
				Tools.showMsg(UpdateCarInfoActivity.this, "批发价不能高于销售价");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on the background thread started by uploadPic. Returns false at the first local photo
	 * that is missing or fails to save, leaving smallPicList with only the files done so far;
	 * remote URLs add nothing to the list.
	 */
	public boolean compressPhoto() {
		if (Constant.mSelectedImage != null) {
			smallPicList = new ArrayList<File>();
			// One-based counter for the progress message; it advances for remote entries too, so
			// the number matches the grid position.
			int i = 1;
			for (String path : Constant.mSelectedImage) {
				// Progress goes through mHandler because the dialog must be updated on the main
				// thread.
				Message message = new Message();
				message.what = 1;
				message.obj = i;
				mHandler.sendMessage(message);

				// 只压缩本地照片，已上传的网络图片跳过
				if (!path.contains("http")) {
					File photoFile = new File(path);
					if (!photoFile.exists()) {
						LogUtil.i("info", "photo is not exist,path is '" + path
								+ "'");
						return false;
					}
					// The copy keeps the source file name inside the app cache directory.
					File newFile = new File(
							UpdateCarInfoActivity.this.getCacheDir(),
							photoFile.getName());
					if (!saveBitmapToFile(
							Util.getimage(path, 800, 800), newFile)) {
						LogUtil.i("info", "photo compress failed,path is '"
								+ path + "'");
						return false;
					}
					smallPicList.add(newFile);
				}
				i += 1;
			}
		}
		return true;
	}
	
	/**
	 * 保存bitmap对象到指定文件
	 * 
	 * @param newFile
	 *            保存到的文件
	 */
	public boolean saveBitmapToFile(Bitmap bm, File newFile) {
		boolean result = false;
		if (newFile != null) {
			if (newFile.exists()) {
				// Any older file with the same name is deleted first so the JPEG replaces it
				// rather than being added to it.
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				// Writes JPEG at quality 90 out of 100.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				LogUtil.i("info", "photo save success,path is '"
						+ newFile.getAbsolutePath() + "'");
				result = true;
			} catch (Exception e) {
				LogUtil.i("info", "photo save failed,path is '"
						+ newFile.getAbsolutePath() + "'");
			}
		}
		return result;
	}


	/**
	 * Uploads the file at pos; a success reply moves currentUploadPos forward and sends
	 * MESSAGE_UPLOADING so the handler starts the next file, and any error reply or network
	 * failure sends MESSAGE_UPLOAD_FAILD, which stops the chain. A missing file or
	 * FileNotFoundException sends no request and no message.
	 */
	public void uploadPhoto(final int pos) {
		final File f = smallPicList.get(pos);
		if (f != null && f.exists()) {
			RequestParams params = new RequestParams();
			params.put("userid", uid);
			params.put("autoid", cid);
			// 只有车辆的第一张照片是本地照片时，第一张上传的才是主图
			if (pos == 0 && !Constant.mSelectedImage.get(0).contains("http")) {
				params.put("ismainpic", "1"); 
			}
			try {
				params.put("image", f);
				LogUtil.i("info",
						"uploadpicUrl==http://api.cardealer.example/api.php?c=common&a=upload_autopic&"
								+ params.toString());
				HttpUtil.post("http://api.cardealer.example/api.php?c=common&a=upload_autopic",
						params, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								LogUtil.i("info", "uploadcarpic====" + arg2);
								Type type = new TypeToken<UploadCarPicResult>() {
								}.getType();
								Gson gson = new Gson();
								UploadCarPicResult response = gson.fromJson(
										arg2, type);
								// Response 0 is the only code treated as a successful upload.
								if (response.getResponse() == 0) {
									Message message = new Message();
									message.what = MESSAGE_UPLOADING;
									currentUploadPos += 1;
									mHandler.sendMessage(message);
								} else {
									System.out
											.println("upload photo response error:"
													+ f.getAbsolutePath());
									mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								System.out.println("upload photo error:"
										+ f.getAbsolutePath());
								mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
							} 
						});

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Formats a date as eight digits, year then month then day, using the US locale; a null date
	 * gives an empty string.
	 */
	public String getDateString(Date date) {
		String s = "";
		if (date == null) {
			return s;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		s = sdf.format(date);
		return s;

	}

	/**
	 * Sends the values that check() stored, plus the ids from the pickers, as form parameters; it
	 * must only run after check() returns true.
	 */
	private void sendInfoToService() {
		String url = "http://api.cardealer.example/api.php?c=auto&a=modifyauto";
		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("autoid", cid);
		params.add("brandID", brandID);
		params.add("seriesID", seriesID);
		params.add("typeID", typeID);
		params.add("title", titleChuan);
		params.add("autocolor", waiguanyanse);
		params.add("autocolorID", waiguanyanseId);
		params.add("outfactorytime", chudengriqi);// 车辆首次上牌日期
		params.add("mileage", xingshilicheng);// 行驶里程
		params.add("emission", paiqiliang);// 排放量
		params.add("gearbox", bianxiangsu);// 变速箱类型
		params.add("gearboxid", biansuxiangId);// 变速箱类型ID
		params.add("yearcheckstoptime", nianshendaoqi);// 年审截止到期时间
		params.add("Insurancestoptime", jiaoqiangxianriqi);// 交强险截止到期时间
		params.add("bizproperties", shiyongxingzi);// 使用性质
		params.add("provinceID", cityId);// 上牌地
		params.add("cityID", areaId);// 上牌地
		params.add("emissionstandard", huanbaobiaozhun);// 环保标准
		params.add("emissionstandardID", huanbaobiaozhunId);
		params.add("autodesp", cheliangmiaosu);// 车辆描述
		params.add("price_siglesale", sale_price);// 零售价
		params.add("price_wholesale", wholesale_price);// 批发价
		params.add("autopic", autopic);// 车辆图片
		LogUtil.i("url", "uploadcarinfourl====" + url + "&" + params.toString());
		sendPost(UpdateCarInfoActivity.this, url, params);
	}

	/**
	 * On HTTP 200 with response 0, the form is saved and the photo phase begins; any other status
	 * or code ends in MESSAGE_POST_FAILD. A network failure dismisses the dialog and shows its
	 * message here instead.
	 */
	public void sendPost(final Context context, String url, RequestParams params) {
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<UploadCarResult>() {
					}.getType();
					UploadCarResult uploadCarResult = gson.fromJson(
							responseString, type);
					if (uploadCarResult.getResponse() == 0) {
						uploadPic();
					} else {
						mHandler.sendEmptyMessage(MESSAGE_POST_FAILD);
					}
				} else {
					mHandler.sendEmptyMessage(MESSAGE_POST_FAILD);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				progressDialog.dismiss();
				Tools.showMsg(context, "请检查网络设置!");
			}
			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * Compression decodes and writes files, so it runs off the main thread; the result comes back
	 * through mHandler because only the main thread may touch views.
	 */
	private void uploadPic() {
		new Thread() {
			public void run() {
				if (compressPhoto()) {
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
				}
			}
		}.start();
	}

	@SuppressWarnings("unused")
	private void showSelectDialog(Context context, String title,
			String[] left, String[][] right) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		LinearLayout llContent = new LinearLayout(context);
		llContent.setGravity(Gravity.BOTTOM);
		WheelView wheel = new WheelView(context);

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}); 
		dialog.setView(llContent); 
		if (!dialog.isShowing()) { 
			dialog.show();
		}
	}

	/**
	 * Request code 2 refreshes the grid from the shared list, 1 adds the camera file from
	 * ResultAdapter, 0 with result 0 takes the brand selection, and result 3 takes the region
	 * selection. Any exception, such as null data in the brand branch, is caught and ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		try {
			if (requestCode == 2 && resultCode == RESULT_OK) {
				for (String photo : Constant.mSelectedImage) {  
					if (!Constant.mSelectedImage.contains(photo)) {
						Constant.mSelectedImage.add(photo);
					}
				}
				adapter.notifyDataSetChanged();
				return;
			}
			if (requestCode == 1 && resultCode == RESULT_OK) {
				File tempOutFile = ResultAdapter.tempOutFile;
				// The camera result comes back only as the path of ResultAdapter.tempOutFile,
				// which is appended as a local photo.
				Constant.mSelectedImage.add(tempOutFile.getAbsolutePath());
				adapter.notifyDataSetChanged();
			} else if (requestCode == 0 && resultCode == 0) {
				title = data.getStringExtra("title");
				brandID = data.getStringExtra("brandID");
				seriesID = data.getStringExtra("seriesID");
				typeID = data.getStringExtra("typeID");
				titleChuan = data.getStringExtra("titleChuan");
				tv_pinpaichexing.setText(title);
			} else if (resultCode == 3 && data != null) {

				// provinceid and cityid become the ids posted as provinceID and cityID; the names
				// are shown with a space between them.
				cityId = data.getStringExtra("provinceid");
				areaId = data.getStringExtra("cityid");
				String city = data.getStringExtra("city");
				String area = data.getStringExtra("area");
				tv_shangpaidiqu.setText(city + " " + area);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Main-thread state machine for the submit chain: compress, upload each photo in turn, then
	 * show success and close. Every failure case dismisses the progress dialog and stays on the
	 * screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_COMPRESS_SUCCESS:
				// With no local photos the form post has already succeeded, so the screen closes
				// at once.
				if (smallPicList.size() > 0) {
					currentUploadPos = 0;
					uploadPhoto(currentUploadPos);
				} else {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case MESSAGE_COMPRESS_FAILD:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "压缩照片失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_UPLOADING:
				// currentUploadPos was already advanced by the upload callback; with 3 files,
				// after the third success it is 3, and 3 + 1 > 3 ends the chain.
				if (currentUploadPos + 1 > smallPicList.size()) {
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
				} else {
					uploadPhoto(currentUploadPos);
				}
				break;
			case MESSAGE_UPLOAD_SUCCESS:
				// Success is shown 1000 ms after the last upload.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
					}
				}, 1000);
				break;
			case MESSAGE_UPLOAD_FAILD:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "上传照片失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_POST_SUCCESS:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MESSAGE_POST_FAILD:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 1 comes from compressPhoto, with msg.obj holding the one-based photo number
			// shown in the progress text.
			case 1:
				
				Tools.showProgressDialog(UpdateCarInfoActivity.this,
						"正在压缩第" + msg.obj + "张照片");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 根据autoID获取车辆信息
	 * 
	 * @param url
	 */
	private void getCarDetail(String url) {
		LogUtil.i("url", "UpdateCarInfoActivity---url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<CarDetailResult>() {
					}.getType();
					CarDetailResult carDetailResult = gson.fromJson(
							responseString, type);
					if (carDetailResult.getResponse() == 0) {
						CarDetailResultList detailResultList = carDetailResult
								.getList();
						if (detailResultList != null) {
							showText(detailResultList);
						}
					} else if (carDetailResult.getResponse() == 1) {
						String message = carDetailResult.getMessage();
						Tools.showMsg(UpdateCarInfoActivity.this, message);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * 显示信息
	 * 
	 * @param detailResultList
	 */
	private void showText(CarDetailResultList detailResultList) {
		tv_pinpaichexing.setText(detailResultList.getTitle());// 车辆标题
		tv_waiguanyanse.setText(detailResultList.getAutocolor());// 车辆颜色
		// The server sends seconds since the epoch as a decimal string, so it is multiplied by
		// 1000 to get milliseconds; for example 1500000000 becomes 1500000000000.
		tv_chudengriqi.setText(Tools.DateFormat(new Date(Long
				.parseLong(detailResultList.getOutfactorytime()) * 1000)));// 初次登记日期时间戳
		tv_bianxiangsu.setText(detailResultList.getGearbox());// 变速箱
		tv_nianshendaoqi.setText(Tools
				.DateFormat(new Date(Long.parseLong(detailResultList
						.getYearcheckstoptime()) * 1000)));// 年检到期时间戳
		tv_jiaoqiangxianriqi.setText(Tools.DateFormat(new Date(Long
				.parseLong(detailResultList.getInsurancestoptime()) * 1000)));// 交强险到期时间戳
		tv_shiyongxingzi.setText(detailResultList.getBizproperties());// 使用性质
		// Province and city are joined with no separator, unlike the region picker result, which
		// inserts a space.
		tv_shangpaidiqu.setText(detailResultList.getProvince()
				+ detailResultList.getCity());// 上牌地区
		tv_huanbaobiaozhun.setText(detailResultList.getEmissionstandard());// 环保标准
		tv_pinpaichexing.setText(detailResultList.getTitle());
		tv_pinpaichexing.setText(detailResultList.getTitle());
		tv_pinpaichexing.setText(detailResultList.getTitle());
		tv_pinpaichexing.setText(detailResultList.getTitle());
		et_xingshilicheng.setText(detailResultList.getMileage());// 车辆行驶过的公里数
		et_paiqiliang.setText(detailResultList.getEmission());// 排气量
		et_cheliangmiaosu.setText(detailResultList.getAutodesp());// 车辆描述
		et_sale_price.setText(detailResultList.getPrice_siglesale());// 零售价
		et_wholesale_price.setText(detailResultList.getPrice_wholesale());// 批发价

		// Existing photos are added as http URLs, so compressPhoto skips them and only photos
		// added later are uploaded.
		carDetailResultListPicurls = detailResultList.getAutopic_small();
		for (int i = 0; i < carDetailResultListPicurls.size(); i++) {
			Constant.mSelectedImage.add(carDetailResultListPicurls.get(i)
					.getPicurl());
		}
		adapter.notifyDataSetChanged();
	}
}
