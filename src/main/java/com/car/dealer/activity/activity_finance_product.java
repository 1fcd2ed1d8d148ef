/*
 * Runs a dealer finance application screen in two stages: a product list, then a form with five
 * photo slots and four text fields. On start it shows a progress dialog and requests the city
 * list. Whether that request succeeds or fails, it then requests the product list, and the first
 * successful city load in the process pops up a city picker. Tapping a product stores its id and
 * opens a detail screen; when that screen returns result code 12, the list is hidden and the form
 * is shown. Submitting validates the form, compresses the chosen photos on a worker thread,
 * uploads them one by one through mHandler messages while keeping each returned URL, and finally
 * sends every value in one GET request.
 */
package com.car.dealer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.car.dealer.adapter.DialogListAdapter;
import com.car.dealer.adapter.FinancePonseAdapter;
import com.car.dealer.adapter.FreeDialogListAdapter;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.car.finance.FinancePCDActivity;
import com.car.finance.entity.FinanceChooceCityModel;
import com.car.finance.entity.FinanceChooceModel;
import com.car.finance.entity.ProductCarLoansModel;
import com.car.finance.entity.ProductModel;
import com.easemob.chatuidemo.Constant;
import com.easemob.model.UploadPhotoResult;
import com.easemob.model.UploadPhotoResultList;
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
 * 金融申请产品循环选择页面
 */
public class activity_finance_product extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the product list stage; onClick and onActivityResult switch between this layout and
	 * ll_Reported_data, keeping exactly one of the two visible.
	 */
	private LinearLayout ll_layout_fri; // 产品列表
	private LinearLayout ll_layout_back1; // 返回键
	private TextView tv_finance_indicator; // 产品类型指示
	/**
	 * Holds the form stage; it is made visible only when the detail screen returns with result
	 * code PCR or PCD.
	 */
	private LinearLayout ll_Reported_data; // 资料上报
	private LinearLayout ll_layout_back2; // 返回键2
	private TextView chooce_city;	//产品城市
	private Button btn_submit_loan;	//提交贷款

	/**
	 * The five photo views are paired with the five delete icons; a delete icon becomes visible
	 * only after its slot receives a photo.
	 */
	private ImageView iv_identity_card, iv_business_license, iv_site_pic_01, iv_site_pic_02,
							iv_site_pic_03, iv_identity_card_del, iv_business_license_del,
							iv_site_pic_01_del, iv_site_pic_02_del, iv_site_pic_03_del;
	private EditText et_sold_per_month, // 月销售量
								et_price_range_start, // 价格范围开始
								et_price_range_end, // 价格范围结束
								et_main_brand; // 主营品牌

	private ListView lv_finacing_apply; // ListView
	// 适配器
	private FinancePonseAdapter financeponadapter;
	private List<ProductCarLoansModel> ProductList;
	// 加载进度条
	private ProgressDialog pd;
	/**
	 * Static, so the chosen city outlives this activity instance for as long as the process lives;
	 * it is appended to the submit URL as the city value.
	 */
	private static String cityName="北京";
	/**
	 * Static flag that becomes 1 after the city picker has popped up once automatically, so later
	 * visits to the screen in the same process do not pop it up again.
	 */
	private static int frist = 0;

	// 输入框内容
	private String monthSales, priceMin, priceMax, MainBrand;
	/**
	 * Path of the most recently picked or captured photo, used only to display it in the matching
	 * slot.
	 */
	private String photoPath;
	private Gson gson = new Gson();

	private ProgressDialog progressDialog = null;// 进度条
	/**
	 * Message codes for mHandler that drive the compress, upload and submit chain; compressPhoto
	 * also sends the plain code 1 to show the progress text.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 1001;
	private final int MESSAGE_COMPRESS_FAILD = 1002;
	private final int MESSAGE_UPLOADING = 1003;
	private final int MESSAGE_UPLOAD_SUCCESS = 1004;
	private final int MESSAGE_UPLOAD_FAILD = 1005;
	private final int MESSAGE_POST_SUCCESS = 1006;
	private final int MESSAGE_POST_FAILD = 1007;
	/**
	 * Compressed copies in the cache directory, in the same order as list; uploadPhoto indexes
	 * into this list by currentUploadPos.
	 */
	private List<File> smallPicList;
	/**
	 * Photo slot that the pending picker result belongs to: 1 identity card, 2 business license, 3
	 * to 5 shop photos one to three.
	 */
	private int Clickimage = 0;
	/**
	 * Target file for a camera capture; it is saved across recreation because the camera result
	 * carries no path of its own.
	 */
	private File tempOutFile;
	// 供PopupWindow使用
	private LinearLayout layout;
	private ListView listView2;
	/**
	 * Index of the last city tapped, passed back to the adapter so the picker can mark it when it
	 * reopens; -1 means none.
	 */
	private int position_paixu = -1;

	private List<String> cityNames;
	/**
	 * Computed once when the class loads, from the public DCIM folder on external storage; camera
	 * captures are written to its Camera subfolder.
	 */
	public static final String DCIM = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString();
	public static final String DCIM_DIRECTORY = DCIM + "/Camera/";

	private RelativeLayout nav_bar;

	private List<FinanceChooceCityModel> listcity;
	//所需要的字段
	private String uid = "";//用户ID
	private String  financeid = "";//申请列表模块ID
	private String userIDpic = "";//用户身份证图片路径
	private String bizpic = "";//营业执照图片
	private String shoppic1 = "";//门店图片1
	private String shoppic2 = "";//门店图片2
	private String shoppic3 = "";//门店图片3
	private String autosales = "";//月平均做散量
	private String autosalesMny = "";//车辆价格域
	private String avatar_url; // 头像路径
	private String message;	     //返回错误信息
	private DisplayImageOptions options; // 头像参数配置
	private FinalBitmap fb;
	/**
	 * Each slot list holds zero or one map with the keys "image_id" and "path"; every add is
	 * preceded by clear().
	 */
	private ArrayList<Map<String,String>> identitylist = new ArrayList<Map<String,String>>();		//身份证
	private ArrayList<Map<String,String>> licenselist = new ArrayList<Map<String,String>>();		//营业照
	private ArrayList<Map<String,String>> piclist1 = new ArrayList<Map<String,String>>();    	//门店1
	private ArrayList<Map<String,String>> piclist2 = new ArrayList<Map<String,String>>();			//门店2
	private ArrayList<Map<String,String>> piclist3 = new ArrayList<Map<String,String>>();			//门店3
	/**
	 * Upload order built by check(): identity card, business license, then each shop slot that has
	 * a photo, giving three to five entries.
	 */
	private ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
	private Boolean isshowidentity=false;
	private Boolean isshowlicense=false;
	private Boolean isshowpic_01=false;
	private Boolean isshowpic_02=false;
	private Boolean isshowpic_03=false;

	/**
	 * Static index into smallPicList of the photo being uploaded; it is reset to 0 on compress
	 * success and advanced by one after each successful upload.
	 */
	private static int currentUploadPos = 0;
	/**
	 * Request codes for the detail screen; the form opens only when the result code equals the
	 * request code, for example 12 and 12.
	 */
	private int PCR=11,PCD=12;
	private String saleDesp="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financing_product);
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
		// Without saving these two values, a recreated activity would have a null tempOutFile and
		// slot 0, and the camera result could not be stored.
		outState.putSerializable("tempOutFile", tempOutFile);
		outState.putInt("Clickimage", Clickimage);
	}
	/**
	 * 初始化的动作，涉及到网络请求部分的初始话工作也在这里进行
	 */
	private void initView() {

		nav_bar = (RelativeLayout) findViewById(R.id.nav_bar);
		ll_layout_fri = (LinearLayout) findViewById(R.id.ll_layout_fri);
		ll_layout_back1 = (LinearLayout) findViewById(R.id.ll_layout_back1);
		tv_finance_indicator = (TextView) findViewById(R.id.tv_finance_indicator);
		ll_Reported_data = (LinearLayout) findViewById(R.id.ll_Reported_data);
		ll_layout_back2 = (LinearLayout) findViewById(R.id.ll_layout_back2);
		chooce_city = (TextView)findViewById(R.id.chooce_city);
		btn_submit_loan = (Button)findViewById(R.id.btn_submit_loan);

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

		et_sold_per_month = (EditText) findViewById(R.id.et_sold_per_month);
		et_price_range_start = (EditText) findViewById(R.id.et_price_range_start);
		et_price_range_end = (EditText) findViewById(R.id.et_price_range_end);
		et_main_brand = (EditText) findViewById(R.id.et_main_brand);
		lv_finacing_apply = (ListView) findViewById(R.id.lv_finacing_apply);

		// 头像加载参数设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_avatar)
				.showImageForEmptyUri(R.drawable.mine_avatar)
				.showImageOnFail(R.drawable.mine_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	uid = SavePreferences.getUDate(this,"uid");
	// Photo slots are drawn through FinalBitmap, with decodes capped at 81 by 81 pixels and up to
	// 10 loader threads.
	fb = FinalBitmap.create(this);// 初始化FinalBitmap模块
	fb.configLoadingImage(R.drawable.ic_launcher);//默认显示的图片
	fb.configBitmapMaxWidth(81);
	fb.configBitmapMaxHeight(81);
	fb.configBitmapLoadThreadSize(10);
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在获取信息...");
		// This dialog stays up until the city or product response dismisses it; it cannot be
		// dismissed by a touch outside it.
		pd.show();
		chooce_city.setText(cityName);
		// getcity calls getproduct from both of its callbacks, so this single call starts both
		// network loads, and they run in that order.
		getcity("http://appapi.dealerapp.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=index_finlist_city");
		ProductList = new ArrayList<ProductCarLoansModel>();
		// The adapter shares ProductList, so getproduct refills that same list in place and calls
		// notifyDataSetChanged instead of creating a new adapter.
		financeponadapter = new FinancePonseAdapter(this, ProductList);
	}

	/**
	 * 设置各个控件的回调等后续动作
	 */
	public void setData() {
		// Every clickable view routes to the single onClick switch below, keyed on the view id.
		ll_layout_back1.setOnClickListener(this);
		ll_Reported_data.setOnClickListener(this);
		ll_layout_back2.setOnClickListener(this);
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
						// The id is kept in the field for the final submit and also written to
						// preferences; a write failure is only logged and does not stop the
						// navigation.
						financeid =ProductList.get(position).getId();
						try {
							SavePreferences.setUDate(activity_finance_product.this, "financeid",
									financeid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(activity_finance_product.this,
								FinancePCDActivity.class);
						intent.putExtra("PCRCONTENT", ProductList.get (position).getContent());
						intent.putExtra("title", ProductList.get (position).getName());
						// Launched with PCD, so the form appears only if that screen finishes with
						// result code 12.
						startActivityForResult(intent, PCD);
					}
				});
	}



	/**
	 * Stops at the first failing rule and shows one message: month sales, minimum price, maximum
	 * price, brand, identity photo, license photo, then at least one shop photo. On success it
	 * rebuilds list from scratch; for example, with shop slots one and three filled, list holds
	 * identity, license, shop one, shop three. The trimmed inputs stay in fields for the submit
	 * sent later by mHandler.
	 */
	private boolean check(){
		boolean isPassed = true;
		monthSales = et_sold_per_month.getText().toString().trim();
		priceMin = et_price_range_start.getText().toString().trim();
		priceMax = et_price_range_end.getText().toString().trim();
		MainBrand = et_main_brand.getText().toString().trim();

		if(TextUtils.isEmpty(monthSales)){
			Tools.showMsg(this,"请输入月销量");
			isPassed = false;
		}else if(TextUtils.isEmpty(priceMin)){
			Tools.showMsg(this,"请输入价格范围");
			isPassed = false;
		}else if(TextUtils.isEmpty(priceMax)){
			Tools.showMsg(this,"请输入价格范围");
			isPassed = false;
		}else if(TextUtils.isEmpty(MainBrand)){
			Tools.showMsg(this,"请输入主营品牌");
			isPassed = false;
		}else if(identitylist.size()==0){
			Tools.showMsg(this,"身份证照片不能为空");
			isPassed = false;
		}else if(licenselist.size()==0){
			Tools.showMsg(this,"营业执照照片不能为空");
			isPassed = false;
		}else if(piclist1.size()==0&&piclist2.size()==0&&piclist3.size()==0){
			Tools.showMsg(this,"门店照片不能为空");
			isPassed = false;
		}else{
			list.clear();
			list.add(identitylist.get(0));
			list.add(licenselist.get(0));
			if(piclist1.size()!=0){
				list.add(piclist1.get(0));
			}
			if(piclist2.size()!=0){
				list.add(piclist2.get(0));
			}
			if(piclist3.size()!=0){
				list.add(piclist3.get(0));
			}
		}
		return isPassed;
	}

	/**
	 * Slot taps set Clickimage before opening the picker, because onActivityResult uses that value
	 * to decide which slot receives the photo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_layout_back1:
			finish();
			break;
		case R.id.ll_layout_back2:
			// Returns from the form to the product list without clearing any entered text or
			// chosen photos.
			ll_layout_fri.setVisibility(View.VISIBLE);
			ll_Reported_data.setVisibility(View.GONE);
			break;
			case R.id.chooce_city:
				showPopupWindowfree(nav_bar, cityNames);
				break;
		case R.id.iv_identity_card:
			Clickimage=1;
			selectphoto(v);
			break;
		case R.id.iv_business_license:
			Clickimage=2;
			selectphoto(v);
			break;
		case R.id.iv_site_pic_01:
			Clickimage=3;
			selectphoto(v);
			break;
		case R.id.iv_site_pic_02:
			Clickimage=4;
			selectphoto(v);
			break;
		case R.id.iv_site_pic_03:
			Clickimage=5;
			selectphoto(v);
			break;
		case R.id.iv_identity_card_del:
			// Clearing the slot list is what makes check() treat this photo as missing; the
			// placeholder image and hidden delete icon only reflect that state.
			identitylist.clear();
			iv_identity_card.setImageResource(R.drawable.authentication_apply_id_pic);
			iv_identity_card_del.setVisibility(View.GONE);
			break;
		case R.id.iv_business_license_del:
			licenselist.clear();
			iv_business_license.setImageResource(R.drawable.business_license_pic);
			iv_business_license_del.setVisibility(View.GONE);
			break;
		case R.id.iv_site_pic_01_del:
			piclist1.clear();
			iv_site_pic_01.setImageResource(R.drawable.authentication_apply_site_pic);
			iv_site_pic_01_del.setVisibility(View.GONE);
			break;
			case R.id.iv_site_pic_02_del:
			piclist2.clear();
			iv_site_pic_02.setImageResource(R.drawable.authentication_apply_site_pic);
			iv_site_pic_02_del.setVisibility(View.GONE);
			break;
		case R.id.iv_site_pic_03_del:
			piclist3.clear();
			iv_site_pic_03.setImageResource(R.drawable.authentication_apply_site_pic);
			iv_site_pic_03_del.setVisibility(View.GONE);
			break;
		case R.id.btn_submit_loan:
			// Compression runs off the UI thread because it decodes and rewrites full-size images;
			// its outcome is sent back to mHandler as a message.
			if(check()){
				new Thread() {
					@Override
					public void run() {
						if (compressPhoto()) {
							// 压缩完成
							mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
						}
					}
				}.start();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 用于显示5个PopupWindow的方法,选择拍照或者相册
	 */
	@SuppressWarnings("deprecation")
	public void selectphoto(View view) {
		// The popup spans the screen width and is four item heights tall; it is anchored to the
		// bottom of the window of the tapped view.
		View myview = LayoutInflater.from(activity_finance_product.this).inflate(
				R.layout.item_dialog1, null);
		RelativeLayout rl_xiangce = (RelativeLayout) myview
				.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) myview
				.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) myview
				.findViewById(R.id.rl_quxiao);
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();// 获取屏幕分辩率
		int popWidth = dm.widthPixels;// 获取屏幕宽度
		int popHeight = this.getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 4;
		popupWindow = new PopupWindow(myview, popWidth, popHeight);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A non-null background is what lets the popup close on outside touches and the back key;
		// the second call replaces the first.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		rl_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(activity_finance_product.this, PhotosActivity.class);
				// Request code 2 marks a gallery result, which onActivityResult reads from
				// Constant.selectPhotos rather than from the returned Intent.
				startActivityForResult(intent, 2);
				popupWindow.dismiss();
			}
		});
		rl_xiangji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date now = new Date();
				// The name is "temp_" plus 14 time digits, so captures taken in different seconds
				// never overwrite each other.
				tempOutFile = new File(DCIM_DIRECTORY, "temp_" + getDateString(now) + ".jpg");
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// "output" is the extra key the capture intent uses for the file URI, so the
				// camera writes the full image to tempOutFile and the result Intent needs no data.
				getImageByCamera.putExtra("output", Uri.fromFile(tempOutFile));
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
	 * 取得照片的返回值
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		// A gallery result takes only the first selected entry and replaces whatever the current
		// slot held, so each slot keeps at most one photo.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (Clickimage == 1) {
				identitylist.clear();
				identitylist.add(0, Constant.selectPhotos.get(0));
			}
			else if(Clickimage==2){
				licenselist.clear();
				licenselist.add(0,Constant.selectPhotos.get (0));
			}
			else if(Clickimage==3){
				piclist1.clear();
				piclist1.add(0,Constant.selectPhotos.get (0));
			}
			else if(Clickimage==4){
				piclist2.clear();
				piclist2.add(0,Constant.selectPhotos.get (0));
			}
			else if(Clickimage==5){
				piclist3.clear();
				piclist3.add(0,Constant.selectPhotos.get (0));
			}

			photoPath = Constant.selectPhotos.get (0).get("path");

			if(Clickimage==1){
				fb.display(iv_identity_card, photoPath);     //显示身份证图片
				iv_identity_card_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==2){
				fb.display(iv_business_license,photoPath);
				iv_business_license_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==3){
				fb.display(iv_site_pic_01, photoPath);
				iv_site_pic_01_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==4){
				fb.display(iv_site_pic_02, photoPath);
				iv_site_pic_02_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==5){
				fb.display(iv_site_pic_03, photoPath);
				iv_site_pic_03_del.setVisibility(View.VISIBLE);
			}

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			Map<String,String> map=new HashMap<String, String>();
			map.put("image_id", "");
			map.put("path", tempOutFile.getAbsolutePath());
			if (Clickimage == 1) {
				identitylist.clear();
				identitylist.add(0,map);
			}
			else if(Clickimage==2){
				licenselist.clear();
				licenselist.add(0,map);
			}
			else if(Clickimage==3){
				piclist1.clear();
				piclist1.add(0,map);
			}
			else if(Clickimage==4){
				piclist2.clear();
				piclist2.add(0,map);
			}
			else if(Clickimage==5){
				piclist3.clear();
				piclist3.add(0,map);
			}
			photoPath = map.get("path");
			if(Clickimage==1){
				fb.display(iv_identity_card, photoPath);     //显示身份证图片
				iv_identity_card_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==2){
				fb.display(iv_business_license,photoPath);
				iv_business_license_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==3){
				fb.display(iv_site_pic_01, photoPath);
				iv_site_pic_01_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==4){
				fb.display(iv_site_pic_02, photoPath);
				iv_site_pic_02_del.setVisibility(View.VISIBLE);
			}
			else if(Clickimage==5){
				fb.display(iv_site_pic_03, photoPath);
				iv_site_pic_03_del.setVisibility(View.VISIBLE);
			}
	}else if(requestCode== PCR&&resultCode==PCR){
			ll_layout_fri.setVisibility(View.GONE);
			ll_Reported_data.setVisibility(View.VISIBLE);
		}else if(requestCode== PCD&&resultCode==PCD){
			ll_layout_fri.setVisibility(View.GONE);
			ll_Reported_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 照片处理
	 * @return
	 */
	public boolean compressPhoto(){
		// Runs on the worker thread. Each source photo is decoded through Util.getimage with 800
		// by 800 limits and saved as a JPEG of the same name in the cache directory. Processing
		// stops at the first missing or unsaved file and returns false, which leads mHandler to
		// show the compress-failed message. Each loop sends code 1 to mHandler, and obj carries
		// the 1-based index of the photo.
		if(list!=null){
			smallPicList = new ArrayList<File>();
			int i = 1;
			for(Map<String,String> pic : list){
				Message msg = new Message();
				msg.what = 1;
				msg.obj = i;
				mHandler.sendMessage(msg);
				String picPath = pic.get("path");
				File picFile = new File(picPath);
				if(picFile!=null&&picFile.exists()){
					File smallPicFile = new File(getCacheDir(),picFile.getName());
					Bitmap smallBitmap = Util.getimage(picPath, 800.0f,	800.0f);
					if(saveBitmapToFile(smallBitmap,smallPicFile)){
						smallPicList.add(smallPicFile);
					}else{
						System.out.println("photo compress failed,path is '"+picPath+"'");
						return false;
					}
					i++;
				}else{
					System.out.println("photo is not exist,path is '"+picPath+"'");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Any existing file is deleted first, then the bitmap is written as a JPEG at quality 90. A
	 * null file returns false, and so does any exception, including one from a null bitmap.
	 */
	public boolean saveBitmapToFile(Bitmap bm,File newFile){
		boolean complete = false;
		if(newFile!=null){
			if(newFile.exists()){
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				System.out.println("photo save success,path is '"+newFile.getAbsolutePath()+"'");
				complete = true;
			} catch (Exception e) {
				System.out.println("photo save failed,path is '"+newFile.getAbsolutePath()+"'");
			}
		}
		return complete;
	}

	/**
	 * Created on the UI thread at field initialisation, so every message it handles, including
	 * those from the compress thread and the upload callbacks, runs on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_COMPRESS_SUCCESS:
					// Each submit restarts from the first compressed photo, so a retry after a
					// failure uploads every photo again.
					currentUploadPos = 0;
					uploadPhoto(currentUploadPos);
					break;
				case MESSAGE_COMPRESS_FAILD:
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), "压缩照片失败", Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_UPLOADING:
					// currentUploadPos has already been advanced past the photo just uploaded;
					// with 3 photos, after the third success it is 3, and 3 + 1 > 3 ends the
					// chain.
					if(currentUploadPos+1>smallPicList.size()){
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
					}else{
						showProgressDialog("正在上传第"+(currentUploadPos+1)+"张照片");
						uploadPhoto(currentUploadPos);
					}
					break;
				case MESSAGE_UPLOAD_SUCCESS:
					// Waits one second before the final step, which closes the progress dialog and
					// sends the form.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
						}
					}, 1000);
					break;
				case MESSAGE_UPLOAD_FAILD:
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_POST_SUCCESS:
					closeProgressDialog();
						// The price range is sent as one value, for example "50000" and "80000"
						// become "50000~80000"; MainBrand goes into the last parameter, saleDesp.
						submitApplication("http://appapi.dealerapp.example/api.php?c=finance&a=zy_finance", financeid, uid, userIDpic, bizpic, shoppic1, shoppic2, shoppic3, monthSales,
								priceMin+"~"+priceMax, MainBrand);
					break;
				case MESSAGE_POST_FAILD:
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
					break;
				// Sent once per photo by compressPhoto while compression runs.
				case 1:
					//代表提交
					// 显示进度对话框
					showProgressDialog("正在提交数据");
					break;
				default:
					break;
			}
		};

	};



	/**
	 * 开始上传照片
	 */
	public void uploadPhoto(final int pos){
		// Posts one compressed file as the "image" part. On success, the first file URL in the
		// response is stored by position in list: 0 identity card, 1 license, then 2 to 4 in shop
		// field order. The index is then advanced and MESSAGE_UPLOADING is sent to continue. If
		// the file is missing or cannot be opened, no message is sent and the chain does not
		// advance.
		final File f = smallPicList.get(pos);
		if(f!=null&&f.exists()){
			RequestParams params= new RequestParams();
			try {
				params.put("image", f);
				HttpUtil.post("http://appapi.dealerapp.example/api.php?c=common&a=upload", params, new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Type type = new TypeToken<UploadPhotoResult>() {}.getType();
						UploadPhotoResult response = gson.fromJson(responseString, type);
						if(response!=null){
							response.getList().size();
							if(currentUploadPos ==  0){
								userIDpic = response.getList().get(0).getFile_url();
							}else if(currentUploadPos == 1){
								bizpic	 = response.getList().get(0).getFile_url();
							}else if(currentUploadPos == 2){
								shoppic1 = response.getList().get(0).getFile_url();
							}else if(currentUploadPos == 3){
								shoppic2 = response.getList().get(0).getFile_url();
							}else if(currentUploadPos == 4){
								shoppic3 = response.getList().get(0).getFile_url();
							}
							Message msg = new Message();
							msg.what = MESSAGE_UPLOADING;
							currentUploadPos = currentUploadPos+1;
							mHandler.sendMessage(msg);
						}else{
							System.out.println("upload photo response error:"+f.getAbsolutePath());
							// A response that Gson parses to null ends the chain here, the same
							// way a transport failure does.
							mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
						}
					}
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						System.out.println("upload photo error:"+f.getAbsolutePath());
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog(String message) {
		// Creates one dialog on first use and later reuses it, reshowing it if hidden and
		// replacing its message.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, message);
		} else if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			progressDialog.setMessage(message);
		}
	}

	/**
	 * cancel only runs while the dialog is showing, so calling this twice in a row is harmless.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

	}

	/**
	 * A null date gives an empty string; otherwise the result is 14 digits from year to second,
	 * formatted in the US locale so the digits are always ASCII.
	 */
	public String getDateString(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		return sdf.format(date);
	}


	/**
	 * 保存网路数据
	 * financeid 	申请列表模块ID
	 * @param uid			用户Id
	 * @param userIDpic  用户身份证图片
	 * @param bizpic		营业执照图片
	 * @param shoppic1	门店图片1
	 * @param shoppic2	门店图片2
	 * @param shoppic3	门店图片3
     * @param autosales	月销售量
     * @param autosalesMny	车辆价格域
	
	 */
	public void submitApplication(String url, String financeid, String uid, String userIDpic, String bizpic, String shoppic1, String shoppic2,
					   String shoppic3, String autosales, String autosalesMny,String saleDesp){
		// All values, plus the static cityName, are appended to the query string exactly as given,
		// without encoding.
		url=url+"&financeid="+financeid+"&uid="+uid+"&userIDpic="+userIDpic+"&bizpic="+bizpic
				+"&shoppic1="+shoppic1+"&shoppic2="+shoppic2+"&shoppic3="+shoppic3+"&autosales="+autosales
				+"&autosalesMny="+autosalesMny+"&saleDesp="+saleDesp+"&city=" + cityName;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				pd.dismiss();
				Toast.makeText(activity_finance_product.this, "提交失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// 应答体中response不为0时服务端拒绝了申请
				ProductModel answer = gson.fromJson(arg2, ProductModel.class);
				message = answer.getMessage();
				if (arg0 == 200 && answer.getResponse() == 0) {
					pd.dismiss();
					Toast.makeText(activity_finance_product.this, "申请成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					pd.dismiss();
					Toast.makeText(activity_finance_product.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});

	}


	/**
	 * On HTTP 200 with error and response both 0, the shared ProductList is replaced in place and
	 * the indicator shows the returned count; any other outcome shows the server message.
	 */
	public void getproduct(String url){
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				pd.dismiss();
				Toast.makeText(activity_finance_product.this, "获取失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					pd.dismiss();
					Type type = new TypeToken<ProductModel>() {}
							.getType();
					ProductModel productModel = gson.fromJson(arg2, type);
					int error = productModel.getError();
					int response=productModel.getResponse();
					message = productModel.getMessage();
					if(error==0&&response==0){
						ProductList.clear();
						ProductList.addAll(productModel.getList());
						tv_finance_indicator.setText(productModel.getCount());
						financeponadapter.notifyDataSetChanged();
					}else{
						pd.dismiss();
						Toast.makeText(activity_finance_product.this, message, Toast.LENGTH_LONG).show();
					}
				}else{
					pd.dismiss();
					Toast.makeText(activity_finance_product.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Both callbacks start the product request, so the product list loads even when the city list
	 * fails.
	 */
	public void getcity(String url) {

		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				pd.dismiss();
				Toast.makeText(activity_finance_product.this, "获取失败", Toast.LENGTH_LONG).show();
				getproduct("http://appapi.dealerapp.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=brand_home");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				getproduct("http://appapi.dealerapp.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=brand_home");
				if (arg0 == 200) {
					pd.dismiss();
					Type type = new TypeToken<FinanceChooceModel>() {
					}.getType();
					FinanceChooceModel cityModel = gson.fromJson(arg2, type);
					int error = cityModel.getError();
					int response = cityModel.getResponse();
					message = cityModel.getMessage();
					// 将城市名称装入列表中
					cityNames = new ArrayList<String>();
					if (error == 0 && response == 0) {
						listcity = cityModel.getList();
						if (listcity.size() != 0) {
							for (int i = 0; i < listcity.size(); i++) {
								cityNames.add(listcity.get(i).getName());
							}
							// frist is static, so this automatic picker appears only once per
							// process, not once per visit to this screen.
							if (frist == 0) {
								// 第一次进入App弹出PopupWindo让用户选择城市
								showPopupWindowfree(nav_bar, cityNames);
								frist = 1;
							}
							return;
						}
					} else {
						pd.dismiss();
						Toast.makeText(activity_finance_product.this,
								message, Toast.LENGTH_LONG).show();
					}
				} else {
					pd.dismiss();
					Toast.makeText(activity_finance_product.this, message,
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	/**
	 * When the window's soft input mode is unspecified, the keyboard is hidden first and the popup
	 * waits 500 ms, giving the keyboard time to close before the list is shown. The popup is the
	 * full screen width and twelve item heights tall, and it drops down below parent.
	 */
	public void showPopupWindowfree(final View parent,final List<String> list) {
		long delaytime = 0;
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
			delaytime = 500;
			hideInput();
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layout = (LinearLayout) LayoutInflater.from(
						activity_finance_product.this).inflate(R.layout.dialog, null);
				listView2 = (ListView) layout.findViewById(R.id.lv_dialog);
				FreeDialogListAdapter adapter;
				adapter = new FreeDialogListAdapter(activity_finance_product.this, list);
				adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {
					@Override
					public void onClick(int position, boolean showRedTips) {
						// The pick is read from the cityNames field, not the list parameter; both
						// callers pass that same list.
						position_paixu = position;
						cityName=cityNames.get (position);
						try {
							// The chosen city is also saved in preferences under "city"; a write
							// failure is only logged, and the label still updates.
							SavePreferences.setUDate(activity_finance_product.this, "city", cityName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						chooce_city.setText(cityName);
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				listView2.setAdapter(adapter);
				adapter.setSelect(position_paixu,list);
				DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();// 获取屏幕分辩率
				int popWidth = dm.widthPixels;// 获取屏幕宽度
				int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 12;
				popupWindow = new PopupWindow(layout, popWidth, popHeight);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				popupWindow.showAsDropDown(parent);
			}
		}, delaytime);

	}

	/**
	 * Does nothing when no view has focus, since there is no window token to hide the keyboard
	 * from.
	 */
	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
