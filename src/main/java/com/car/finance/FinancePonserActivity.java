/*
 * Runs a dealer's finance application. It loads a city list, then a finance product list. Tapping
 * a product opens a detail screen, and when that screen returns the matching result code, the
 * application form replaces the list. The form gathers monthly sales, a price range, a main brand
 * and up to five photos, one per slot. On submit, check() builds an ordered upload list, a worker
 * thread compresses each photo into the cache directory, and mHandler chains one upload per
 * message. After a short delay it sends a GET carrying the returned file URLs. Clickimage, the
 * per-slot photo lists and the URL fields are shared state that links the picker, upload and
 * submit steps.
 */
package com.car.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.PhotosActivity;
import com.car.dealer.adapter.DialogListAdapter;
import com.car.dealer.adapter.FinancePonseAdapter;
import com.car.dealer.adapter.FreeDialogListAdapter;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.car.finance.entity.FinanceChooceCityModel;
import com.car.finance.entity.FinanceChooceModel;
import com.car.finance.entity.ProductCarLoansModel;
import com.car.finance.entity.ProductModel;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.model.UploadPhotoResult;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

/**
 * Each photo slot holds at most one map with a "path" key. The slot number in Clickimage decides
 * which list and which ImageView a picker result goes to.
 */
public class FinancePonserActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout nav_bar;
	private LinearLayout ll_layout_back1, ll_layout_back2, ll_layout_fri,
			ll_Reported_data;
	private TextView chooce_city, tv_finance_indicator;
	private Button btn_submit_loan;
	private ImageView iv_identity_card, iv_business_license, iv_site_pic_01,
			iv_site_pic_02, iv_site_pic_03, iv_identity_card_del,
			iv_business_license_del, iv_site_pic_01_del, iv_site_pic_02_del,
			iv_site_pic_03_del;
	private EditText et_sold_per_month, et_price_range_start,
			et_price_range_end, et_main_brand;
	private FinalBitmap fb;
	private FinancePonseAdapter financeponadapter;
	private ListView lv_finacing_apply;
	private String monthSales, priceMin, priceMax, MainBrand;
	/**
	 * Static, so it outlives this screen. Once it is set to 1 after the first successful city
	 * load, the city chooser no longer pops up by itself until the process restarts.
	 */
	private static int frist = 0;
	/**
	 * Static, so a reopened screen shows the last chosen city. The same value is sent as the city
	 * parameter of the application.
	 */
	private static String cityName = "北京";
	private String photoPath;
	private String avatar_url;
	private DisplayImageOptions options;
	private List<FinanceChooceCityModel> listcity;
	private List<String> cityNames;
	private List<File> smallPicList;
	private List<ProductCarLoansModel> ProductList;
	private Gson gson = new Gson();
	private ProgressDialog progressDialog = null;
	/**
	 * These codes drive mHandler's state machine, together with code 1, which compressPhoto sends
	 * once per photo to show the progress dialog.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 1001;
	private final int MESSAGE_COMPRESS_FAILD = 1002;
	private final int MESSAGE_UPLOADING = 1003;
	private final int MESSAGE_UPLOAD_SUCCESS = 1004;
	private final int MESSAGE_UPLOAD_FAILD = 1005;
	private final int MESSAGE_POST_SUCCESS = 1006;
	private final int MESSAGE_POST_FAILD = 1007;
	/**
	 * Photo slot being filled: 1 identity card, 2 business license, 3 to 5 site pictures. It is
	 * set before the picker opens and read when the result arrives.
	 */
	private int Clickimage = 0;

	/**
	 * Index of the last chosen city, -1 before any choice. It is passed to the city adapter's
	 * setSelect so the popup can mark it.
	 */
	private int position_paixu = -1;
	private LinearLayout layout;
	/**
	 * Target file for the camera capture. It is kept in the instance state because the camera
	 * result may arrive after this screen has been recreated.
	 */
	private File tempOutFile;
	private ListView listView2;
	private ProgressDialog pd;
	private String message;
	public static final String DCIM = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString();
	public static final String DCIM_DIRECTORY = DCIM + "/Camera/";

	// 保存各个图片的地址记录
	private ArrayList<Map<String, String>> identitylist = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> licenselist = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> piclist1 = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> piclist2 = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> piclist3 = new ArrayList<Map<String, String>>();
	/**
	 * Upload order built by check(): identity, license, then each non-empty site slot in order.
	 * Index i here matches index i in smallPicList.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Boolean isshowidentity = false;
	private Boolean isshowlicense = false;
	private Boolean isshowpic_01 = false;
	private Boolean isshowpic_02 = false;
	private Boolean isshowpic_03 = false;
	// 要提交的服务端的数据
	private String financeid = "";
	/**
	 * userIDpic through shoppic3 are filled with server file URLs as the uploads finish, and are
	 * reset by check() before each submit.
	 */
	private String uid= "";
	private String userIDpic= "";
	private String bizpic = "";
	private String shoppic1 = "";
	private String shoppic2 = "";
	private String shoppic3 = "";
	private String autosales = "";
	private String autosalesMny = "";
	/**
	 * Request codes for the product detail screens. The form is revealed only when the result code
	 * equals the request code.
	 */
	private int PCR = 11;
	private int PCD = 12;
	private String saleDesp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setData, because setData attaches the adapter that initView
		// creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financing_apply);
		initView();
		setData();
		// 拍照期间界面被系统回收重建时，恢复照片的存放地址和它所属的图片位置
		if (savedInstanceState != null) {
			tempOutFile = (File) savedInstanceState.getSerializable("tempOutFile");
			Clickimage = savedInstanceState.getInt("Clickimage");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempOutFile", tempOutFile);
		outState.putInt("Clickimage", Clickimage);
	}

	/**
	 * Looks up the views, configures image loading, shows the loading dialog and starts the city
	 * request, which in turn triggers the product request.
	 */
	private void initView() {
		// 初始化所有View
		nav_bar = (RelativeLayout) findViewById(R.id.nav_bar);
		ll_layout_fri = (LinearLayout) findViewById(R.id.ll_layout_fri);// 金融产品列表父布局
		ll_layout_back1 = (LinearLayout) findViewById(R.id.ll_layout_back1);
		tv_finance_indicator = (TextView) findViewById(R.id.tv_finance_indicator);// 产品数量
		ll_Reported_data = (LinearLayout) findViewById(R.id.ll_Reported_data);// 申请界面父部局
		ll_layout_back2 = (LinearLayout) findViewById(R.id.ll_layout_back2);
		chooce_city = (TextView) findViewById(R.id.chooce_city);
		btn_submit_loan = (Button) findViewById(R.id.btn_submit_loan);
		iv_identity_card = (ImageView) findViewById(R.id.iv_identity_card);
		iv_business_license = (ImageView) findViewById(R.id.iv_business_license);
		iv_site_pic_01 = (ImageView) findViewById(R.id.iv_site_pic_01);
		iv_site_pic_02 = (ImageView) findViewById(R.id.iv_site_pic_02);
		iv_site_pic_03 = (ImageView) findViewById(R.id.iv_site_pic_03);
		iv_identity_card_del = (ImageView) findViewById(R.id.iv_identity_card_del);
		iv_business_license_del = (ImageView) findViewById(R.id.iv_business_license_del);
		iv_site_pic_01_del = (ImageView) findViewById(R.id.iv_site_pic_01_del);
		iv_site_pic_02_del = (ImageView) findViewById(R.id.iv_site_pic_02_del);
		iv_site_pic_03_del = (ImageView) findViewById(R.id.iv_site_pic_03_del);
		et_sold_per_month = (EditText) findViewById(R.id.et_sold_per_month);// 月销量
		et_price_range_start = (EditText) findViewById(R.id.et_price_range_start);// 价格范围
		et_price_range_end = (EditText) findViewById(R.id.et_price_range_end);// 价格范围
		et_main_brand = (EditText) findViewById(R.id.et_main_brand);// 主营品牌
		lv_finacing_apply = (ListView) findViewById(R.id.lv_finacing_apply);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_avatar)
				.showImageForEmptyUri(R.drawable.mine_avatar)
				.showImageOnFail(R.drawable.mine_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		// 获取uid
		uid = SavePreferences.getUDate(this, "uid");
		// Thumbnails are capped at 81 by 81 for the small photo slots.
		fb = FinalBitmap.create(this);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.ic_launcher);
		fb.configBitmapMaxWidth(81); // 图片最大宽度
		fb.configBitmapMaxHeight(81); // 图片最大高度
		fb.configBitmapLoadThreadSize(10); // 同时加载的线程数量
		
		// The dialog stays up until the city or product callbacks dismiss it.
		pd = new ProgressDialog(FinancePonserActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在获取信息...");
		pd.show();

		// 把上一次选择的城市作为初始值
		chooce_city.setText(cityName);
		// 先获取城市，然后获取产品列表
		getcity("http://api.dealerapp.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=index_finlist_city");
		// 获取产品线
		ProductList = new ArrayList<ProductCarLoansModel>();

		// 创建子窗口适配器
		financeponadapter = new FinancePonseAdapter(this, ProductList);

	}

	/**
	 * Registers the click handlers and binds the product list, whose row taps record financeid and
	 * open the product detail screen.
	 */
	public void setData() {
		// 设置事件监听

		ll_layout_back1.setOnClickListener(this);// 第一个返回键
		ll_Reported_data.setOnClickListener(this);
		ll_layout_back2.setOnClickListener(this);// 第二个返回键

		iv_identity_card.setOnClickListener(this);
		iv_business_license.setOnClickListener(this);
		iv_site_pic_01.setOnClickListener(this);
		iv_site_pic_02.setOnClickListener(this);
		iv_site_pic_03.setOnClickListener(this);

		chooce_city.setOnClickListener(this);
		iv_identity_card_del.setOnClickListener(this);
		iv_business_license_del.setOnClickListener(this);
		iv_site_pic_01_del.setOnClickListener(this);
		iv_site_pic_02_del.setOnClickListener(this);
		iv_site_pic_03_del.setOnClickListener(this);
		btn_submit_loan.setOnClickListener(this);

		lv_finacing_apply.setAdapter(financeponadapter);
		lv_finacing_apply
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// 在这才能拿到financeid
						financeid = ProductList.get(position).getId();
						
						Intent intent = new Intent(FinancePonserActivity.this,
								FinancePCRActivity.class);
						intent.putExtra("PCRCONTENT",
								ProductList.get(position).getContent());
						intent.putExtra("title", ProductList.get(position)
								.getName());
						// When this returns with result code PCR, onActivityResult hides the
						// product list and shows the application form.
						startActivityForResult(intent, PCR);
					}
				});
	}

	/**
	 * Reads the form into monthSales, priceMin, priceMax and MainBrand, and stops at the first
	 * empty field or empty required photo slot with a message. At least one site picture is
	 * enough. On success it rebuilds list. For example, if only site slot 3 is filled, list is
	 * identity, license, slot 3 (three entries), and that third upload later lands in shoppic1.
	 */
	@SuppressLint("ShowToast") private boolean check() {
		monthSales = et_sold_per_month.getText().toString().trim();
		priceMin = et_price_range_start.getText().toString().trim();
		priceMax = et_price_range_end.getText().toString().trim();
		MainBrand = et_main_brand.getText().toString().trim();
		if (TextUtils.isEmpty(monthSales)) {
			Tools.showMsg(this, "请输入月销量");
			return false;
		}
		if (TextUtils.isEmpty(priceMin)) {
			Tools.showMsg(this, "请输入价格范围");
			return false;
		}
		if (TextUtils.isEmpty(priceMax)) {
			Tools.showMsg(this, "请输入价格范围");
			return false;
		}
		if (TextUtils.isEmpty(MainBrand)) {
			Tools.showMsg(this, "请输入主营品牌");
			return false;
		}
		if (identitylist.size() == 0) {
			Tools.showMsg(this, "身份证照片不能为空");
			return false;
		}
		if (licenselist.size() == 0) {
			Tools.showMsg(this, "营业执照照片不能为空");
			return false;
		}
		if (piclist1.size() == 0 && piclist2.size() == 0 && piclist3.size() == 0) {
			Tools.showMsg(this, "门店照片不能为空");
			return false;
		}
		// 重新组织本次要上传的照片，上次提交留下的照片和地址都不再使用
		list.clear();
		// Clearing these first keeps a retry from sending URLs left over from an earlier attempt
		// whose slot is now empty.
		userIDpic = bizpic = shoppic1 = shoppic2 = shoppic3 = "";
		list.add(identitylist.get(0));
		list.add(licenselist.get(0));
		if (piclist1.size() != 0) {
			list.add(piclist1.get(0));
		}
		if (piclist2.size() != 0) {
			list.add(piclist2.get(0));
		}
		if (piclist3.size() != 0) {
			list.add(piclist3.get(0));
		}
		return true;

	}

	/**
	 * Dispatches taps: back buttons, city choice, picking or clearing each photo slot, and submit.
	 */
	@Override
	public void onClick(View v) {
		// 有选择的点击事件
		switch (v.getId()) {
		// 第一个个界面和第二个界面的返回键
		case R.id.ll_layout_back1:
			FinancePonserActivity.this.finish();
			break;
		// Only switches back to the product list; the form and picked photos are kept.
		case R.id.ll_layout_back2:
			ll_layout_fri.setVisibility(View.VISIBLE);
			ll_Reported_data.setVisibility(View.GONE);
			break;

		case R.id.chooce_city:
			showPopupWindowfree(nav_bar, cityNames);
			break;
		case R.id.iv_identity_card_del:
			// Clearing the list makes check() treat the slot as empty. The placeholder image and
			// the hidden delete icon mirror that state.
			identitylist.clear();
			iv_identity_card
					.setImageResource(R.drawable.authentication_apply_id_pic);
			iv_identity_card_del.setVisibility(View.GONE);
			break;
		case R.id.iv_identity_card:
			// The slot number must be set before the picker opens, because onActivityResult only
			// receives the request code.
			Clickimage = 1;
			selectphoto(v);
			break;
		case R.id.iv_business_license:
			Clickimage = 2;
			selectphoto(v);
			break;
		case R.id.iv_site_pic_01:
			Clickimage = 3;
			selectphoto(v);
			break;
		case R.id.iv_site_pic_02:
			Clickimage = 4;
			selectphoto(v);
			break;
		case R.id.iv_site_pic_03:
			Clickimage = 5;
			selectphoto(v);
			break;
		case R.id.iv_business_license_del:
			licenselist.clear();
			iv_business_license
					.setImageResource(R.drawable.business_license_pic);
			iv_business_license_del.setVisibility(View.GONE);
			break;
		case R.id.iv_site_pic_01_del:
			piclist1.clear();
			iv_site_pic_01
					.setImageResource(R.drawable.authentication_apply_site_pic);
			iv_site_pic_01_del.setVisibility(View.GONE);
			break;
		case R.id.iv_site_pic_02_del:
			piclist2.clear();
			iv_site_pic_02
					.setImageResource(R.drawable.authentication_apply_site_pic);
			iv_site_pic_02_del.setVisibility(View.GONE);
			break;
		case R.id.iv_site_pic_03_del:
			piclist3.clear();
			iv_site_pic_03
					.setImageResource(R.drawable.authentication_apply_site_pic);
			iv_site_pic_03_del.setVisibility(View.GONE);
			break;
		case R.id.btn_submit_loan:
			// check() must succeed first, since it fills list, which compressPhoto reads.
			if (!check())
				break;
			// 提交结束前不能再次提交
			btn_submit_loan.setEnabled(false);
			// Decoding and writing bitmaps is done off the UI thread; the outcome reaches mHandler
			// as a message.
			new Thread() {
				public void run() {
					if (compressPhoto()) {
						mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Shows a bottom popup, four item heights tall, offering album (request code 2), camera
	 * (request code 1) or cancel. The chosen source reports back through onActivityResult, which
	 * fills the slot in Clickimage.
	 */
	public void selectphoto(View view) {
		// 一个自定义的布局，作为显示的内容
		View layout = LayoutInflater.from(this).inflate(
				R.layout.item_dialog1, null);
		RelativeLayout rl_xiangce = (RelativeLayout) layout
				.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) layout
				.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) layout
				.findViewById(R.id.rl_quxiao);
		// 创建PopupWindow对象
		// 计算保存宽和高
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		int popWidth = dm.widthPixels;
		int popHeight = getResources().getDimensionPixelOffset(
				R.dimen.popwindow_position_itemHeight) * 4;
		// Focusable plus outside-touchable with a background lets a tap outside dismiss the popup.
		popupWindow = new PopupWindow(layout, popWidth, popHeight);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.update();
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// 显示在屏幕底部
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		rl_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selectPicture = new Intent(FinancePonserActivity.this,
						PhotosActivity.class);
				startActivityForResult(selectPicture, 2);
				popupWindow.dismiss();
			}
		});
		rl_xiangji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date now = new Date();
				// The name is "temp_" plus the 14-digit timestamp from getDateString, so captures
				// taken in different seconds get different names.
				tempOutFile = new File(DCIM_DIRECTORY, "temp_"
						+ getDateString(now) + ".jpg");
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// With EXTRA_OUTPUT the camera writes the full image to tempOutFile, and the
				// result reads the photo from that path rather than from the returned intent.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempOutFile));
				startActivityForResult(getImageByCamera, 1);
				popupWindow.dismiss();
			}
		});
		rl_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Routes picker results. Album and camera results replace the current slot's single entry and
	 * show a thumbnail with its delete icon. The product detail results (PCR, PCD) reveal the
	 * form. A cancel or any other result code changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取图片路径 显示图片及文件路径
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		// Album result: the first entry of Constant.selectPhotos is taken as the picked photo, so
		// only one photo per slot is used.
		if (requestCode == 2 && resultCode == RESULT_OK) {// 相册
			if (Clickimage == 1) {
				identitylist.clear();
				identitylist.add(Constant.selectPhotos.get(0));
			} else if (Clickimage == 2) {
				licenselist.clear();
				licenselist.add(Constant.selectPhotos.get(0));
			} else if (Clickimage == 3) {
				piclist1.clear();
				piclist1.add(Constant.selectPhotos.get(0));
			} else if (Clickimage == 4) {
				piclist2.clear();
				piclist2.add(Constant.selectPhotos.get(0));
			} else if (Clickimage == 5) {
				piclist3.clear();
				piclist3.add(Constant.selectPhotos.get(0));
			}
			// The path is read from the same entry just stored, so the thumbnail matches what will
			// be uploaded.
			photoPath = Constant.selectPhotos.get(0).get("path");

			if (Clickimage == 1) {
				fb.display(iv_identity_card, photoPath);
				iv_identity_card_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 2) {
				fb.display(iv_business_license, photoPath);
				iv_business_license_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 3) {
				fb.display(iv_site_pic_01, photoPath);
				iv_site_pic_01_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 4) {
				fb.display(iv_site_pic_02, photoPath);
				iv_site_pic_02_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 5) {
				fb.display(iv_site_pic_03, photoPath);
				iv_site_pic_03_del.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Camera result: a map in the album entry's shape, with an empty image_id and the
			// capture path, so later steps treat both sources alike.
			Map<String, String> map = new HashMap<String, String>();
			map.put("image_id", "");
			map.put("path", tempOutFile.getAbsolutePath());
			if (Clickimage == 1) {
				identitylist.clear();
				identitylist.add(map);
			} else if (Clickimage == 2) {
				licenselist.clear();
				licenselist.add(map);
			} else if (Clickimage == 3) {
				piclist1.clear();
				piclist1.add(map);
			} else if (Clickimage == 4) {
				piclist2.clear();
				piclist2.add(map);
			} else if (Clickimage == 5) {
				piclist3.clear();
				piclist3.add(map);
			}
			photoPath = map.get("path");

			if (Clickimage == 1) {
				fb.display(iv_identity_card, photoPath);
				iv_identity_card_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 2) {
				fb.display(iv_business_license, photoPath);
				iv_business_license_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 3) {
				fb.display(iv_site_pic_01, photoPath);
				iv_site_pic_01_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 4) {
				fb.display(iv_site_pic_02, photoPath);
				iv_site_pic_02_del.setVisibility(View.VISIBLE);
			} else if (Clickimage == 5) {
				fb.display(iv_site_pic_03, photoPath);
				iv_site_pic_03_del.setVisibility(View.VISIBLE);
			}
		}else if (requestCode == PCR && resultCode == PCR) {
			ll_layout_fri.setVisibility(View.GONE);
			ll_Reported_data.setVisibility(View.VISIBLE);
		}else if (requestCode == PCD && resultCode == PCD) {
			ll_layout_fri.setVisibility(View.GONE);
			ll_Reported_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 压缩图片
	 */
	@SuppressLint("ShowToast") public boolean compressPhoto() {
		// Runs on the worker thread. For each entry in list it posts code 1 (show progress), takes
		// Util.getimage(path, 800, 800) and writes it under the same file name in the cache
		// directory. Files are added to smallPicList in list order. It returns false at the first
		// missing file or failed save, leaving smallPicList partly filled. An empty list yields
		// true with no files.
		if (list != null) {
			Bitmap smallBitmap = null;
			smallPicList = new ArrayList<File>();
			int i = 1;
			for (Map<String, String> map : list) {
				Message message = new Message();
				message.what = 1;
				message.obj = i;
				mHandler.sendMessage(message);
				String path = map.get("path");
				File photoFile = new File(path);
				if (photoFile.exists()) {
					smallBitmap = Util.getimage(path, 800, 800);
					// Keeping the original file name ties each cached copy to its source. A later
					// run overwrites an earlier copy, because saveBitmapToFile deletes the
					// existing file first.
					File newFile = new File(getCacheDir(), photoFile.getName());
					if (saveBitmapToFile(smallBitmap, newFile)) {
						smallPicList.add(newFile);
						i++;
					} else {
						System.out.println("photo compress failed,path is '"
								+ path + "'");
						return false;
					}
				} else {
					System.out.println("photo is not exist,path is '" + path
							+ "'");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 保存Bitmap对象到文件中
	 * 
	 * @param bitmap
	 * @param newFile
	 * @return
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, File newFile) {
		// Writes the bitmap as JPEG at quality 90 and returns true only when the write completes.
		// A null target gives false without writing. Any exception, including a null bitmap, is
		// caught and gives false.
		try {
			if (newFile != null) {
				if (newFile.exists()) {
					newFile.delete();
				}
				FileOutputStream out = new FileOutputStream(newFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				System.out.println("photo save success,path is '"
						+ newFile.getAbsolutePath() + "'");
				return true;
			}
		} catch (Exception e) {
			System.out.println("photo save failed,path is '"
					+ newFile.getAbsolutePath() + "'");
		}
		return false;
	}

	/** 用于标识当前上传的照片下标 */
	private static int currentUploadPos = 0;

	/**
	 * 上传照片
	 * */
	public void uploadPhoto(final int pos) {
		// Uploads smallPicList.get(pos) as the "image" part. On a parsed response, the first
		// returned file_url is stored in the field chosen by currentUploadPos. A null parse or an
		// HTTP failure sends MESSAGE_UPLOAD_FAILD.
		final File picFile = smallPicList.get(pos);
		if (picFile != null && picFile.exists()) {
			RequestParams params = new RequestParams();
			try {
				params.put("image", picFile);
				HttpUtil.post("http://api.dealerapp.example/api.php?c=common&a=upload", params,
						new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								Type type = new TypeToken<UploadPhotoResult>() {
								}.getType();
								UploadPhotoResult response = gson.fromJson(
										responseString, type);
								if (response != null) {
									response.getList().size();
									// Index mapping: 0 is userIDpic, 1 is bizpic, 2 to 4 are
									// shoppic1 to shoppic3, following list order rather than the
									// original site slots.
									if (currentUploadPos == 0) {
										userIDpic = response.getList().get(0)
												.getFile_url();
									} else if (currentUploadPos == 1) {
										bizpic = response.getList().get(0)
												.getFile_url();
									} else if (currentUploadPos == 2) {
										shoppic1 = response.getList().get(0)
												.getFile_url();
									} else if (currentUploadPos == 3) {
										shoppic2 = response.getList().get(0)
												.getFile_url();
									} else if (currentUploadPos == 4) {
										shoppic3 = response.getList().get(0)
												.getFile_url();
									}

									Message message = new Message();
									message.what = MESSAGE_UPLOADING;
									// Incremented before sending so the handler sees the index of
									// the next photo to upload.
									currentUploadPos++;// 计数
									mHandler.sendMessage(message);
								} else {
									System.out
											.println("upload photo response error:"
													+ picFile.getAbsolutePath());
									mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								System.out.println("upload photo error:"
										+ picFile.getAbsolutePath());
								mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示Dialog
	 * 
	 * @param message
	 */
	public void showProgressDialog(String message) {
		// Creates the dialog on first use and afterwards reuses it, reshowing it if hidden and
		// replacing its message.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(FinancePonserActivity.this,
					null, message);
		} else if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			progressDialog.setMessage(message);
		}
	}

	/**
	 * 关闭Dialog
	 */
	public void closeProgressDialog() {
		// Cancels only a showing dialog, so extra calls are harmless.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * 日期转换为字符串(用于存储照片)
	 * 
	 * @param date
	 * @return
	 */
	public String getDateString(Date date) {
		// A null date gives an empty string. Locale.US keeps the digits ASCII for use in file
		// names.
		String result = "";
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.US);
			result = sdf.format(date);
		}
		return result;
	}

	/**
	 * GET请求，参数放在url中
	 * 
	 * @param url
	 *            请求地址
	 */
	public void submitApplication(String url, String financeid, String uid,
			String userIDpic, String bizpic, String shoppic1, String shoppic2,
			String shoppic3, String autosales, String autosalesMny,
			String saleDesp) {
		// Builds the GET query with each value passed through Uri.encode, plus the static
		// cityName. The handler passes monthSales as autosales, priceMin + "~" + priceMax as
		// autosalesMny and MainBrand as saleDesp. For example, prices 10 and 20 are sent as 10~20,
		// since Uri.encode leaves "~" as is.
		String urlString = url + "&financeid=" + Uri.encode(financeid)
				+ "&uid=" + Uri.encode(uid)
				+ "&userIDpic=" + Uri.encode(userIDpic)
				+ "&bizpic=" + Uri.encode(bizpic)
				+ "&shoppic1=" + Uri.encode(shoppic1)
				+ "&shoppic2=" + Uri.encode(shoppic2)
				+ "&shoppic3=" + Uri.encode(shoppic3)
				+ "&autosales=" + Uri.encode(autosales)
				+ "&autosalesMny=" + Uri.encode(autosalesMny)
				+ "&saleDesp=" + Uri.encode(saleDesp)
				+ "&city=" + Uri.encode(cityName);
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				pd.dismiss();
				Toast.makeText(FinancePonserActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				btn_submit_loan.setEnabled(true);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// 应答体中response不为0时服务端拒绝了申请
				ProductModel answer = gson.fromJson(responseString, ProductModel.class);
				message = answer.getMessage();
				if (statusCode == 200 && answer.getResponse() == 0) {
					pd.dismiss();
					Toast.makeText(FinancePonserActivity.this, "申请成功", Toast.LENGTH_LONG)
							.show();
					FinancePonserActivity.this.finish();
				} else {
					pd.dismiss();
					Toast.makeText(FinancePonserActivity.this, message, Toast.LENGTH_LONG)
							.show();
					btn_submit_loan.setEnabled(true);
				}

			}

		});
	}

	// 获取产品列表
	public void getproduct(String url) {
		// Loads the products into ProductList. Only when error and response are both 0 does it
		// replace the list, show the count and refresh the adapter. Otherwise it shows the server
		// message and keeps the old rows.
		HttpUtil.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				pd.dismiss();
				Toast.makeText(FinancePonserActivity.this, "获取失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					pd.dismiss();
					Type type = new TypeToken<ProductModel>() {
					}.getType();
					ProductModel productModel = gson.fromJson(responseString, type);
					int error = productModel.getError();
					int response = productModel.getResponse();
					message = productModel.getMessage();
					
					if (error == 0 && response == 0) {
						ProductList.clear();
						// Clearing and refilling the same list object keeps the adapter, which
						// holds this reference, in step.
						ProductList.addAll(productModel.getList());
						tv_finance_indicator.setText("金贷宝:\n           "
								+ productModel.getCount());
						// 刷新子窗口数据
						financeponadapter.notifyDataSetChanged();
					} else {
						pd.dismiss();
						Toast.makeText(FinancePonserActivity.this, message, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					pd.dismiss();
					Toast.makeText(FinancePonserActivity.this, message, Toast.LENGTH_LONG)
							.show();
				}
			}

		});
	}
	
	// 获取城市
	public void getcity(String url) {
		// Loads the city names. The product request starts on both failure and success, so the
		// product list never depends on the city list.
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				pd.dismiss();
				Toast.makeText(FinancePonserActivity.this, "获取失败", Toast.LENGTH_LONG).show();
				getproduct("http://api.dealerapp.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=index_finlist");
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Started before this response is parsed, so the two lists load independently of
				// each other.
				getproduct("http://api.dealerapp.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=index_finlist");

				if (statusCode == 200) {
					pd.dismiss();
					Type type = new TypeToken<FinanceChooceModel>() {
					}.getType();
					FinanceChooceModel cityModel = gson.fromJson(responseString, type);
					int error = cityModel.getError();
					int response = cityModel.getResponse();
					message = cityModel.getMessage();
					// Rebuilt on every response, so a failed parse of the body leaves an empty
					// list for the city chooser, not stale names.
					cityNames = new ArrayList<String>();
					if (error == 0 && response == 0) {
						listcity = cityModel.getList();
						if (listcity.size() != 0) {
							for (int i = 0; i < listcity.size(); i++) {
								cityNames.add(listcity.get(i).getName());
							}
							// The chooser opens by itself only on the first successful load in
							// this process, and frist then stays 1.
							if (frist == 0) {
								showPopupWindowfree(nav_bar, cityNames);
								frist = 1;
							}
						}
					} else {
						pd.dismiss();
						Toast.makeText(FinancePonserActivity.this, message, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					pd.dismiss();
					Toast.makeText(FinancePonserActivity.this, message, Toast.LENGTH_LONG)
							.show();
				}
			}

		});
	}

	public void showPopupWindowfree(final View parent, final List<String> list) {
		// Does nothing but show a toast when offline. Otherwise it builds a city list popup, 12
		// item heights tall, below parent. A choice updates position_paixu, cityName and the
		// label, then dismisses and clears popupWindow.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 软键盘状态未指定时先隐藏输入法，并延迟弹出窗口
		long delaytime = 0;
		// When the soft input state is unspecified, the keyboard is hidden and the popup waits 500
		// ms so it is not laid out while the keyboard is closing; otherwise the delay is 0.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			delaytime = 500;
			hideInput();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(
						FinancePonserActivity.this).inflate(
						R.layout.dialog, null);
				listView2 = (ListView) layout.findViewById(R.id.lv_dialog);
				FreeDialogListAdapter adapter = new FreeDialogListAdapter(
						FinancePonserActivity.this, list);
				adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {

					@Override
					public void onClick(int position, boolean isSelect) {
						position_paixu = position;
						// The name is read from cityNames, not from the list parameter, so the two
						// must hold the same entries.
						cityName = cityNames.get(position);
						chooce_city.setText(cityName);
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				listView2.setAdapter(adapter);
				// Marks the previously chosen index; -1 means nothing has been chosen yet.
				adapter.setSelect(position_paixu, list);
				// 计算保存宽和高
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				int popWidth = dm.widthPixels;
				int popHeight = getResources().getDimensionPixelOffset(
						R.dimen.popwindow_position_itemHeight) * 12;
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				// 需要设置一下此参数，点击外边可消失
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				popupWindow.update();
				// 设置允许在外点击消失

				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);

	}

	// 隐藏输入法
	private void hideInput() {
		// Needs a focused view for its window token; with no focus there is no keyboard to hide.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Main-thread state machine for submitting. Compress success starts upload 0, and each
	 * MESSAGE_UPLOADING starts the next upload until all are done. After a 1000 ms delay,
	 * POST_SUCCESS sends the application. Every failure closes the dialog, shows a toast and
	 * enables submit again.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by compressPhoto once per photo, so the dialog appears as soon as compression
			// starts.
			case 1:
				showProgressDialog("正在提交数据");
				break;
			case MESSAGE_COMPRESS_SUCCESS:
				// Reset here because the index is static and would otherwise carry over from an
				// earlier submit.
				currentUploadPos = 0;
				uploadPhoto(currentUploadPos);
				break;
			case MESSAGE_COMPRESS_FAILD:
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), "压缩照片失败",
						Toast.LENGTH_SHORT).show();
				btn_submit_loan.setEnabled(true);
				break;
			case MESSAGE_UPLOADING:
				// With three photos, after the third upload currentUploadPos is 3, and 3 + 1 > 3
				// ends the chain. At 1 or 2 it shows "photo n+1" and uploads that index.
				if (currentUploadPos + 1 > (smallPicList.size())) {
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
				} else {
					showProgressDialog("正在上传第" + (currentUploadPos + 1) + "张照片");
					uploadPhoto(currentUploadPos);
				}
				break;
			case MESSAGE_UPLOAD_SUCCESS:

				new Handler().postDelayed(new Runnable() {
					public void run() {
						mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
					}
				}, 1000);

				break;
			case MESSAGE_UPLOAD_FAILD:
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), "上传照片失败",
						Toast.LENGTH_SHORT).show();
				btn_submit_loan.setEnabled(true);
				break;
			case MESSAGE_POST_FAILD:
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), "提交信息失败",
						Toast.LENGTH_SHORT).show();
				btn_submit_loan.setEnabled(true);
				break;
			case MESSAGE_POST_SUCCESS:
				// The progress dialog is closed before the GET. Its callbacks dismiss pd, a
				// separate dialog, and re-enable submit on failure.
				closeProgressDialog();
				submitApplication("http://api.dealerapp.example/api.php?c=finance&a=zy_finance", financeid,
						uid, userIDpic, bizpic, shoppic1, shoppic2, shoppic3,
						monthSales, priceMin + "~" +priceMax, MainBrand);
				break;
			}
		};
	};
}
