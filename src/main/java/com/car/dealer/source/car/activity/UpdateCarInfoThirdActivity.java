/*
 * Third step of editing a car listing: it shows and validates usage type, registration region,
 * description and the two prices, then saves the whole listing and replaces its photos. On submit,
 * check copies the screen into the fields and sendInfoToService posts every field carried in from
 * the earlier steps. Only if the server accepts the post does a worker thread watermark and shrink
 * each path in Constant.urls into smallPicList. mHandler then uploads those files one at a time,
 * using the static currentUploadPos as the cursor. After the last upload it deletes the pre-edit
 * server photos held in UpdateCarInfoFirstActivity.serverUrls, and one second later it reports
 * success and closes the registered activities.
 */
package com.car.dealer.source.car.activity;

import adasdas.WheelViewTimeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.ErrorPrompt;
import com.car.dealer.activity.SelectCarBrandActivity;
import com.car.dealer.entity.DelPic;
import com.car.dealer.entity.UploadCarPicResult;
import com.car.dealer.entity.UploadCarResult;
import com.car.dealer.utils.CityUtil;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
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
 * Every state change after a network reply or worker step goes through mHandler, so views and the
 * progress dialog are only touched from the thread that owns the handler.
 */
public class UpdateCarInfoThirdActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_shiyongxingzi,rl_shangpaidiqu;
	private TextView tv_shiyongxingzi,tv_shangpaidiqu,tv_trad_info;
	private LinearLayout btn_back;
	private Button btn_mashangfabu;
	private EditText et_cheliangmiaosu,et_sale_price,et_wholesale_price;
	private ImageView iv_shiyongxingzi;
	Intent intent;
	/**
	 * Option list shown by the usage-type popup; setData points it at CityUtil.carUxz.
	 */
	private static List<Map<String, String>> usageOptions;
	/**
	 * Index into smallPicList of the file being uploaded. The upload callback advances it before
	 * posting MESSAGE_UPLOADING, and it is static, so every instance shares one cursor.
	 */
	private static int currentUploadPos = 0;
	private String sale_price , wholesale_price, cheliangmiaosu, shiyongxingzi, shangpaidiqu;
	/**
	 * Values received as intent extras from the other steps. They are forwarded unchanged when
	 * switching steps and posted by sendInfoToService; a missing extra leaves the field null.
	 */
	private String cid,title,pinpaichexing,chudengriqi,xingshilicheng,paiqiliang,bianxiangsu,biansuxiangId,
	nianshendaoqi,jiaoqiangxianriqi,huanbaobiaozhun,huanbaobiaozhunId,titleChuan,typeID,
	brandID,seriesID,uid,cityId,areaId,autopic,waiguanyanse,waiguanyanseId;
	/**
	 * Sale and wholesale prices parsed by check, used only to compare the two.
	 */
	private float Lprice,Sprice;
	private FrameLayout fl_upd_pic,fl_car_info,fl_trad_info;
	private ProgressDialog progressDialog = null;
	/**
	 * Compressed copies of the selected photos. compressPhoto fills it on a worker thread and
	 * uploadPhoto reads it on the handler thread; list order decides which file becomes the main
	 * picture.
	 */
	private List<File> smallPicList;
	/**
	 * Handler message codes. Code 1 is also used as a bare literal for the per-photo compression
	 * progress message.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 100,MESSAGE_COMPRESS_FAILD = 99,MESSAGE_UPLOADING = 201,MESSAGE_UPLOAD_SUCCESS = 200,
			MESSAGE_UPLOAD_FAILD = 199,MESSAGE_POST_SUCCESS = 300,MESSAGE_POST_FAILD = 299;
	private Gson gson = new Gson();

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity; messages posted from the worker thread and the HTTP callbacks therefore run back
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_COMPRESS_SUCCESS://压缩图片成功
				// With nothing compressed, no upload or old-photo deletion happens and the flow
				// ends as a success at once.
				if (smallPicList != null && smallPicList.size() > 0) {
					// Restart the cursor so a second submission in the same process begins at the
					// first file.
					currentUploadPos = 0;
					uploadPhoto(currentUploadPos);
				} else {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "提交成功" , Toast.LENGTH_SHORT).show();
					DemoApplication.getInstance().exitActivities();
				}
				break;
			case MESSAGE_COMPRESS_FAILD:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "压缩照片失败", Toast.LENGTH_SHORT).show();
				break;
			// Sent by compressPhoto once per non-empty path, carrying the 1-based photo number for
			// the progress text.
			case 1:
				Integer pos = (Integer) msg.obj;
				Tools.showProgressDialog(UpdateCarInfoThirdActivity.this,"正在压缩第" + pos + "张照片");
				break;
			case MESSAGE_UPLOAD_SUCCESS://上传照片成功
				// 照片都已重新上传，再删除修改前服务器上的照片
				for (String url : UpdateCarInfoFirstActivity.serverUrls) {
					delPic(url);
				}
				// Waits one second before reporting success, which gives the delete requests a
				// head start without waiting for their replies.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
					}
				}, 1000);
				break;
			case MESSAGE_UPLOADING://正在上传
				// The cursor has already been advanced here. With 3 files, after the third upload
				// it is 3, 3+1 > 3 holds and the chain finishes; after the second it is 2, 3 > 3
				// fails and index 2 is uploaded.
				if ((currentUploadPos + 1) > smallPicList.size()) {
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
				} else { // 上传下一张
					uploadPhoto(currentUploadPos);
				}
				break;
			case MESSAGE_UPLOAD_FAILD:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_POST_SUCCESS:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交成功" , Toast.LENGTH_SHORT).show();
				DemoApplication.getInstance().exitActivities();
				break;
			// Undoes the disabling done on submit so the user can try again.
			case MESSAGE_POST_FAILD :
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DemoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_upload_car_infothird);
		// User id read from preferences; it goes into every request and into the temporary photo
		// file names.
		uid = SavePreferences.getUDate(UpdateCarInfoThirdActivity.this, "uid");
		Constant.mSelectedImage = new ArrayList<String>();
		// setData must run before initView, because initView copies the received fields into the
		// views.
		setData();
		initView();
		addListener();
	}

	private void setData() {
		Intent it = getIntent();
		cid = it.getStringExtra("cid");
		title = it.getStringExtra("title");
		pinpaichexing = it.getStringExtra("pinpaichexing");
		waiguanyanse = it.getStringExtra("waiguanyanse");
		waiguanyanseId = it.getStringExtra("waiguanyanseId");
		chudengriqi = it.getStringExtra("chudengriqi");
		xingshilicheng = it.getStringExtra("xingshilicheng");
		paiqiliang = it.getStringExtra("paiqiliang");
		bianxiangsu = it.getStringExtra("bianxiangsu");
		biansuxiangId = it.getStringExtra("biansuxiangId");
		nianshendaoqi = it.getStringExtra("nianshendaoqi");
		jiaoqiangxianriqi = it.getStringExtra("jiaoqiangxianriqi");
		huanbaobiaozhun = it.getStringExtra("huanbaobiaozhun");
		huanbaobiaozhunId = it.getStringExtra("huanbaobiaozhunId");
		titleChuan = it.getStringExtra("titleChuan");
		brandID = it.getStringExtra("brandID");
		seriesID = it.getStringExtra("seriesID");
		typeID = it.getStringExtra("typeID");
		shiyongxingzi = it.getStringExtra("shiyongxingzi");
		shangpaidiqu = it.getStringExtra("shangpaidiqu");
		cheliangmiaosu = it.getStringExtra("cheliangmiaosu");
		sale_price = it.getStringExtra("sale_price");
		wholesale_price = it.getStringExtra("wholesale_price");
		// The next line replaces this empty list, so usageOptions ends up referring to the
		// CityUtil.carUxz list object itself.
		usageOptions = new ArrayList<Map<String, String>>();
		usageOptions = CityUtil.carUxz;

	}
	private void initView() {
		rl_shiyongxingzi = (RelativeLayout) findViewById(R.id.rl_shiyongxingzi);
		rl_shangpaidiqu = (RelativeLayout) findViewById(R.id.rl_shangpaidiqu);
		tv_shiyongxingzi = (TextView) findViewById(R.id.tv_shiyongxingzi);
		tv_shangpaidiqu = (TextView) findViewById(R.id.tv_shangpaidiqu);
		et_cheliangmiaosu = (EditText) findViewById(R.id.et_cheliangmiaosu);
		et_sale_price = (EditText) findViewById(R.id.et_sale_price);
		et_wholesale_price = (EditText) findViewById(R.id.et_wholesale_price);
		iv_shiyongxingzi =(ImageView) findViewById(R.id.iv_shiyongxingzi);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_mashangfabu = (Button) findViewById(R.id.btn_mashangfabu);
		tv_shiyongxingzi.setText(shiyongxingzi);
		et_cheliangmiaosu.setText(cheliangmiaosu);
		tv_shangpaidiqu.setText(shangpaidiqu);
		et_sale_price.setText(sale_price);
		et_wholesale_price.setText(wholesale_price);
		fl_upd_pic = (FrameLayout) findViewById(R.id.fl_upd_pic);
		fl_car_info = (FrameLayout) findViewById(R.id.fl_car_info);
		fl_trad_info = (FrameLayout) findViewById(R.id.fl_trad_info);
		tv_trad_info =(TextView) findViewById(R.id.tv_trad_info);
		// Colours this step's tab label to mark it as the current step.
		tv_trad_info.setTextColor(getResources().getColor(R.color.ba8f55));
	}

	private void addListener() {
		rl_shiyongxingzi.setOnClickListener(this);
		rl_shangpaidiqu.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_mashangfabu.setOnClickListener(this);
		fl_upd_pic.setOnClickListener(this);
		fl_car_info.setOnClickListener(this);
		fl_trad_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_pinpaichexing: // 品牌车型
			intent = new Intent(this, SelectCarBrandActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_shiyongxingzi:// 使用性质
			popWindowShow(rl_shiyongxingzi, usageOptions, null, tv_shiyongxingzi,
					iv_shiyongxingzi);
			break;
		case R.id.rl_shangpaidiqu:// 上牌地区
			// Region picker; its answer comes back in onActivityResult with result code 3.
			intent = new Intent(this, WheelViewTimeActivity.class);
			intent.putExtra("is_xianshi_buxian", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_mashangfabu: // 马上发布
			// check also copies the screen values into the fields that sendInfoToService posts.
			if(check()){
				progressDialog = ProgressDialog.show(UpdateCarInfoThirdActivity.this, null, "正在提交信息");
				progressDialog.show();
				// The button stays disabled until a post failure handler re-enables it, which
				// blocks double submission.
				btn_mashangfabu.setClickable(false);
				btn_mashangfabu.setBackgroundColor(Color.GRAY);
				sendInfoToService();
			}
			break;
		// Unlike fl_car_info this branch does not call check, so it forwards the fields as they
		// were last copied, not the current screen contents.
		case R.id.fl_upd_pic:
			intent = new Intent(this, UpdateCarInfoFirstActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("title", title);
			intent.putExtra("pinpaichexing", pinpaichexing);
			intent.putExtra("waiguanyanse", waiguanyanse);
			intent.putExtra("waiguanyanseId", waiguanyanseId);
			intent.putExtra("chudengriqi", chudengriqi);
			intent.putExtra("xingshilicheng", xingshilicheng);
			intent.putExtra("paiqiliang", paiqiliang);
			intent.putExtra("bianxiangsu", bianxiangsu);
			intent.putExtra("biansuxiangId", biansuxiangId);
			intent.putExtra("nianshendaoqi", nianshendaoqi);
			intent.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);
			intent.putExtra("huanbaobiaozhun", huanbaobiaozhun);
			intent.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);
			intent.putExtra("titleChuan", titleChuan);
			intent.putExtra("brandID", brandID);
			intent.putExtra("seriesID", seriesID);
			intent.putExtra("typeID", typeID);
			intent.putExtra("shiyongxingzi", shiyongxingzi);
			intent.putExtra("shangpaidiqu", shangpaidiqu);
			intent.putExtra("cheliangmiaosu", cheliangmiaosu);
			intent.putExtra("sale_price", sale_price);
			intent.putExtra("wholesale_price", wholesale_price);
			startActivity(intent);
			break;
		case R.id.fl_car_info:
			// check copies the on-screen values into the fields first, so the next steps get the user's edits
			if (!check()) {
				break;
			}
			intent = new Intent(this, UpdateCarInfoSecondActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("title", title);
			intent.putExtra("pinpaichexing", pinpaichexing);
			intent.putExtra("waiguanyanse", waiguanyanse);
			intent.putExtra("waiguanyanseId", waiguanyanseId);
			intent.putExtra("chudengriqi", chudengriqi);
			intent.putExtra("xingshilicheng", xingshilicheng);
			intent.putExtra("paiqiliang", paiqiliang);
			intent.putExtra("bianxiangsu", bianxiangsu);
			intent.putExtra("biansuxiangId", biansuxiangId);
			intent.putExtra("nianshendaoqi", nianshendaoqi);
			intent.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);
			intent.putExtra("huanbaobiaozhun", huanbaobiaozhun);
			intent.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);
			intent.putExtra("titleChuan", titleChuan);
			intent.putExtra("brandID", brandID);
			intent.putExtra("seriesID", seriesID);
			intent.putExtra("typeID", typeID);
			intent.putExtra("shiyongxingzi", shiyongxingzi);
			intent.putExtra("shangpaidiqu", shangpaidiqu);
			intent.putExtra("cheliangmiaosu", cheliangmiaosu);
			intent.putExtra("sale_price", sale_price);
			intent.putExtra("wholesale_price", wholesale_price);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Copies the five editable values from the screen into their fields, then tests all required
	 * fields in a fixed order and shows only the first problem. For colour, gearbox and emission
	 * standard, either the name or the id is enough. It returns true only when both prices are
	 * numbers and the sale price is not below the wholesale price.
	 */
	private boolean check(){
		boolean bl = false;
		shiyongxingzi = tv_shiyongxingzi.getText().toString().trim();
		shangpaidiqu = tv_shangpaidiqu.getText().toString().trim();
		cheliangmiaosu = et_cheliangmiaosu.getText().toString().trim();
		sale_price = et_sale_price.getText().toString().trim();
		wholesale_price = et_wholesale_price.getText().toString().trim();
		
		if(TextUtils.isEmpty(pinpaichexing)){
			Tools.showMsg(this, "请选择车辆品牌");
		}else if(TextUtils.isEmpty(waiguanyanse)&&TextUtils.isEmpty(waiguanyanseId)){
			Tools.showMsg(this, "请选择车辆颜色");
		}else if(TextUtils.isEmpty(chudengriqi)){
			Tools.showMsg(this, "请选择初始登记日期");
		}else if(TextUtils.isEmpty(xingshilicheng)){
			Tools.showMsg(this, "请输入已经行驶的公里数");
		}else if(TextUtils.isEmpty(paiqiliang)){
			Tools.showMsg(this, "请输入排气量");
		}else if(TextUtils.isEmpty(bianxiangsu)&&TextUtils.isEmpty(biansuxiangId)){
			Tools.showMsg(this, "请选择变速箱");
		}else if(TextUtils.isEmpty(nianshendaoqi)){
			Tools.showMsg(this, "请选择车辆年审日期");
		}else if(TextUtils.isEmpty(jiaoqiangxianriqi)){
			Tools.showMsg(this, "请选择交强险日期");
		}else if(TextUtils.isEmpty(shiyongxingzi)){
			Tools.showMsg(this, "请选择使用性质");
		}else if(TextUtils.isEmpty(shangpaidiqu)){
			Tools.showMsg(this, "请选择上牌地区");
		}else if(TextUtils.isEmpty(huanbaobiaozhun)&&TextUtils.isEmpty(huanbaobiaozhunId)){
			Tools.showMsg(this, "请选择环保标准");
		}else if(TextUtils.isEmpty(sale_price)){
			Tools.showMsg(this, "请输入销售价格");
		}else if(TextUtils.isEmpty(wholesale_price)){
			Tools.showMsg(this, "请输入批发价格");
		}else if(!Tools.isNumber(sale_price)){
			Tools.showMsg(this, "请输入正确的销售价格");
		}else if(!Tools.isNumber(wholesale_price)){
			Tools.showMsg(this, "请输入正确的批发价格");
		}else{
			Lprice = Float.parseFloat(sale_price);
			Sprice = Float.parseFloat(wholesale_price);
			// Equal prices pass. For example, sale 12.5 and wholesale 13 are rejected because 12.5
			// < 13.
			if(Lprice<Sprice){
				Tools.showMsg(this, "批发价不能高于销售价");
			}else{
				bl = true;
			}
		}
		return bl;
	}

	/**
	 * Runs on the worker thread started by uploadPic. For each non-empty path it posts progress
	 * and loads the image, from the network when the path contains "http" and from local storage
	 * otherwise. It stamps the logo on the image, saves it as a PNG under pchCache, then scales it
	 * through Util.getimage with 800 and 800 and re-encodes it into the app cache directory. It
	 * returns false at the first file that fails, after which the handler shows the
	 * compress-failed toast. When Constant.urls is null it returns true without touching
	 * smallPicList.
	 */
	public boolean compressPhoto() {
		if (Constant.urls != null) {
			smallPicList = new ArrayList<File>();
			
			// Counts only the paths actually processed, so the progress text numbers photos from 1
			// with no gaps.
			int i = 1;
			for (String stringPath : Constant.urls) {
				if (stringPath == null || stringPath.length()<=0) {
					continue;
				}
				Message message = new Message();
				message.what = 1;
				message.obj = i;
				mHandler.sendMessage(message);
				System.out.println(stringPath);
				String path = stringPath;
				Bitmap src = null;
				if (path.contains("http")) {
					src = Util.GetNetBitmap(path);
				} else {
					src = BitmapFactory.decodeByteArray(
							Util.decodeBitmap(path), 0,
							Util.decodeBitmap(path).length);
				}

				Bitmap watermark = BitmapFactory.decodeResource(getResources(),
						R.drawable.pinchehui_logo);
				Bitmap bitmap = Util.createBitmap(src, watermark);
				// The file name is the current millisecond followed by uid, and the same string is
				// rebuilt below to find the saved file again.
				Long timestamp = System.currentTimeMillis();
				Util.saveMyBitmap(
						Util.getSDPath() + "/pchCache/" + timestamp + uid
						+ ".png", bitmap);
				File photoFile = new File(Util.getSDPath() + "/pchCache/"
						+ timestamp + uid + ".png");
				if (!photoFile.exists()) {
					LogUtil.i( "info", "photo is not exist,path is '"
							+ Util.getSDPath() + "/pchCache/" + timestamp
							+ uid + "'");
					return false;
				}

				// 将图片压缩
				File newFile = new File(this.getCacheDir(),
						photoFile.getName());
				if (!saveBitmapToFile(
						Util.getimage(Util.getSDPath() + "/pchCache/"
								+ timestamp + uid + ".png", 800, 800),
								newFile)) {
					LogUtil.i( "info", "photo compress failed,path is '"
							+ Util.getSDPath() + "/pchCache/" + timestamp
							+ uid + "'");
					return false;
				} else {
					smallPicList.add(newFile);
				}
				i = i + 1;
			}
		}
		return true;
	}

	/**
	 * 保存方法
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, File newFile) {
		// Deletes any existing file of that name, writes the bitmap as JPEG at quality 90 and
		// returns true. If writing throws, it logs the failure, opens ErrorPrompt and returns
		// false; a null target returns false without writing.
		boolean isSaveSuccess = false;
		if (newFile != null) {
			if (newFile.exists()) {
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				LogUtil.i( "info", "photo save success,path is '"
						+ newFile.getAbsolutePath() + "'");
				isSaveSuccess = true;
			} catch (Exception e) {
				LogUtil.i( "info", "photo save failed,path is '"
						+ newFile.getAbsolutePath() + "'");
				startActivity(new Intent(UpdateCarInfoThirdActivity.this,
						ErrorPrompt.class));
			}
		}
		return isSaveSuccess;
	}

	/**
	 * Asks the server to delete one pre-edit photo of this car. Every "small_" is removed first,
	 * so a stored thumbnail URL such as ".../small_a.jpg" is sent as ".../a.jpg". The reply is
	 * parsed into DelPic, and neither it nor a failure affects the upload chain.
	 */
	public void delPic(String pic_url) {
		String s = pic_url.replace("small_", "");
		String url = "http://appapi.dealer-service.example/api.php?c=auto&a=delautopic&userid=" + uid + "&autoid=" +cid + "&url=" +s;
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					LogUtil.i( "hck", responseString);
					Type type = new TypeToken<DelPic>() {
					}.getType();
					DelPic pic = gson.fromJson(responseString, type);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Uploads one compressed file as a multipart post with the user id, car id and image. On a
	 * response code of 0 it advances currentUploadPos and posts MESSAGE_UPLOADING so the handler
	 * picks the next file; any other code or a network failure posts MESSAGE_UPLOAD_FAILD.
	 */
	public void uploadPhoto(int pos) {
		File picFile = smallPicList.get(pos);
		if (picFile == null || !picFile.exists()) {
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", uid);
			params.put("autoid", cid);
			// The first file in smallPicList, from the first non-empty path in Constant.urls, is
			// marked as the listing's main picture.
			if (pos == 0) {
				params.put("ismainpic", "1");
			}
			try {
				params.put("image", picFile);
				String uploadpicUrl = "http://appapi.dealer-service.example/api.php?c=common&a=upload_autopic";
				LogUtil.i( "info", "uploadpicUrl==" + uploadpicUrl
						+ "&" + params.toString());
				HttpUtil.post(uploadpicUrl, params,
						new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i( "info", "uploadcarpic===="
								+ responseString);
						Type type = new TypeToken<UploadCarPicResult>() {
						}.getType();
						Gson gson = new Gson();
						UploadCarPicResult response = gson.fromJson(
								responseString, type);
						if (response.getResponse() == 0) {
							Message message = new Message();
							message.what = MESSAGE_UPLOADING;
							// Advancing before sending the message matters, because the handler
							// reads the cursor to decide whether another file is left.
							currentUploadPos = currentUploadPos + 1;
							mHandler.sendMessage(message);
						} else {
							System.out.println("upload photo response error:"
									+ picFile.getAbsolutePath());
							mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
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
	 * Formats a date as year, month and day digits with no separators; a null date gives an empty
	 * string. Locale.US keeps the digits ASCII whatever the device locale is.
	 */
	public String getDateString(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * Builds the modify request from the fields. The title comes from titleChuan, and provinceID
	 * and cityID come from cityId and areaId, which only onActivityResult sets during this visit.
	 */
	private void sendInfoToService() {

		String url = "http://appapi.dealer-service.example/api.php?c=auto&a=modifyauto";

		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("autoid", cid);
		params.add("brandID", brandID);
		params.add("seriesID", seriesID);
		params.add("typeID", typeID);
		params.add("title", titleChuan);
		params.add("autocolor", waiguanyanse);
		params.add("autocolorID", waiguanyanseId);
		params.add("outfactorytime", chudengriqi);
		params.add("mileage", xingshilicheng);
		params.add("emission", paiqiliang);
		params.add("gearbox", bianxiangsu);
		params.add("gearboxid", biansuxiangId);
		params.add("yearcheckstoptime", nianshendaoqi);
		params.add("Insurancestoptime", jiaoqiangxianriqi);
		params.add("bizproperties", shiyongxingzi);
		params.add("provinceID", cityId);
		params.add("cityID", areaId);
		params.add("emissionstandard", huanbaobiaozhun);
		params.add("emissionstandardID", huanbaobiaozhunId);
		params.add("autodesp", cheliangmiaosu);
		params.add("price_siglesale", sale_price);
		params.add("price_wholesale", wholesale_price);
		params.add("autopic", autopic);
		LogUtil.i( "url", "uploadcarinfourl====" + url + "&"
				+ params.toString());
		sendPost(this, url, params);

	}
	/**
	 * The text post comes first, and photos are compressed and uploaded only after the server
	 * answers HTTP 200 with response code 0. Any other status or code goes to MESSAGE_POST_FAILD.
	 * A transport failure resets the dialog and button directly in the callback and asks the user
	 * to check the network.
	 */
	public void sendPost(final Context context, String url, RequestParams params) {
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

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
				System.out.println(responseString);
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Tools.showMsg(context, "请检查网络设置!");
			}
		});
	}
	/**
	 * Compression loads bitmaps, some over the network, and writes files, so it runs on a separate
	 * thread and reports only through mHandler.
	 */
	private void uploadPic() {
		new Thread() {
			public void run() {
				if (compressPhoto()) {
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
				}
			};
		}.start();
	}

	/**
	 * Only result code 3, the region picker's answer, is handled. Its "provinceid" and "cityid"
	 * extras become cityId and areaId for the post, and the label shows the city and area joined
	 * by a space. Any exception while reading the extras is swallowed and leaves the previous
	 * values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			if (data != null) {
				try {
					cityId = data.getStringExtra("provinceid");
					areaId = data.getStringExtra("cityid");
					String city = data.getStringExtra("city");
					String area = data.getStringExtra("area");

					tv_shangpaidiqu.setText(city + " " + area);
				} catch (Exception e) {
				}
			}
		}
	}
}
