/*
 * Lets the user finish and publish a used-car listing on its third screen, then upload its photos.
 * Earlier answers arrive as intent extras, and this screen adds use type, registration region,
 * description and prices. Publishing validates everything, posts the car record, and takes the
 * returned id as cid. A background thread watermarks and shrinks each selected photo, and the
 * photos are then uploaded one at a time. The main-thread handler drives each step and, on
 * failure, restores the publish button so the user can retry.
 */
package com.car.dealer.activity;

import adasdas.WheelViewTimeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.entity.UploadCarPicResult;
import com.car.dealer.entity.UploadCarResult;
import com.car.dealer.entity.UploadCarResultList;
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

public class UploadCarInfoActivityThird extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout btn_back;
	private Button btn_mashangfabu;
	private RelativeLayout rl_shiyongxingzi;
	private RelativeLayout rl_shangpaidiqu;
	private TextView tv_shiyongxingzi;
	private TextView tv_shangpaidiqu;
	private ImageView iv_shiyongxingzi;
	private EditText et_cheliangmiaosu;
	private EditText et_sale_price;
	private EditText et_wholesale_price;
	
	private String cityId;
	private String areaId;
	private String cid;
	private ProgressDialog progressDialog = null;
	/**
	 * Use-type options shared through CityUtil.carUxz; its first entry supplies the default label,
	 * so the list must hold at least one map with a "type" key before initView runs.
	 */
	private static List<Map<String, String>> carTypeList;
	
	/**
	 * Most of these come from the previous screen's intent; check() refreshes the five values this
	 * screen collects just before they are sent.
	 */
	private String pinpaichexing,waiguanyanse,chudengriqi,xingshilicheng,bianxiangsu,nianshendaoqi,jiaoqiangxianriqi,shiyongxingzi,shangpaidiqu,
					huanbaobiaozhun, cheliangmiaosu,sale_price,wholesale_price;
	private String waiguanyanseId,paiqiliang,biansuxiangId,huanbaobiaozhunId, autopic,uid;
	private List<File> smallPicList;
	private String titleChuan, brandID, seriesID, typeID;
	/**
	 * Static index of the photo being uploaded, shared by uploadPhoto's success callback, which
	 * advances it, and the handler, which decides whether to continue or finish.
	 */
	private static int currentUploadPos = 0;
	/**
	 * Each stage has its own code, and a result code is one less than its matching success code.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 100;
	private final int MESSAGE_COMPRESS_FAILD = 99;
	private final int MESSAGE_UPLOADING = 201;
	private final int MESSAGE_UPLOAD_SUCCESS = 200;
	private final int MESSAGE_UPLOAD_FAILD = 199;
	private final int MESSAGE_POST_SUCCESS = 300;
	private final int MESSAGE_POST_FAILD = 299;
	
	private Gson gson = new Gson();
	/**
	 * Parsed sale (Lprice) and wholesale (Sprice) prices, kept only for the comparison in check().
	 */
	private float Lprice,Sprice;
	
	/**
	 * Created on the main thread, so every message below runs there and may touch views, even when
	 * sent from the compression thread or HTTP callbacks.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_COMPRESS_SUCCESS:
				if (smallPicList == null || smallPicList.size() <= 0) {
					// no photo is held (none chosen, or the app was restarted since): the car is posted without one
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
					break;
				}
				// The upload chain always starts from the first photo, which is the one flagged as
				// the main picture.
				currentUploadPos = 0;
				uploadPhoto(currentUploadPos);
				break;
			case MESSAGE_COMPRESS_FAILD:
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Toast.makeText(getApplicationContext(), "压缩照片失败", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_UPLOADING:
				// currentUploadPos has already been advanced, so it equals the list size once
				// every photo is done; with 3 photos, after the third success it is 3, 3+1 > 3,
				// and the chain ends.
				if (currentUploadPos+1 > smallPicList.size()) {
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
				} else {
					uploadPhoto(currentUploadPos);
				}
				break;
			case MESSAGE_UPLOAD_SUCCESS:
				// The final success toast is shown one second after the last upload.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {		
						mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
					}
				}, 1000);
				break;
			case MESSAGE_UPLOAD_FAILD:
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_POST_SUCCESS:
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				// Closes every activity registered through addActivity, including this one, ending
				// the publishing flow.
				DemoApplication.getInstance().exitActivities();
				break;
			case MESSAGE_POST_FAILD:
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DemoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_upload_car_infothird);
		// User id saved at login; it is sent with the car record and each photo and forms part of
		// the cached photo file names.
		uid =SavePreferences.getUDate(UploadCarInfoActivityThird.this, "uid");
		// Starts this screen with an empty shared selected-image list; the photos actually
		// processed come from Constant.urls.
		Constant.mSelectedImage = new ArrayList<String>();
		
		setData();
		initView();
		addListener();
	}

	private void setData() {
		Intent it = getIntent();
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
		
		carTypeList = new ArrayList<Map<String,String>>();
		// The shared list itself is kept, not a copy.
		carTypeList = CityUtil.carUxz;
	}

	private void initView() {
		rl_shiyongxingzi = (RelativeLayout) findViewById(R.id.rl_shiyongxingzi);
		rl_shangpaidiqu = (RelativeLayout) findViewById(R.id.rl_shangpaidiqu);
		tv_shiyongxingzi = (TextView) findViewById(R.id.tv_shiyongxingzi);
		tv_shangpaidiqu = (TextView) findViewById(R.id.tv_shangpaidiqu);
		et_cheliangmiaosu = (EditText) findViewById(R.id.et_cheliangmiaosu);
		et_sale_price =  (EditText) findViewById(R.id.et_sale_price);
		et_wholesale_price =  (EditText) findViewById(R.id.et_wholesale_price);
		iv_shiyongxingzi = (ImageView) findViewById(R.id.iv_shiyongxingzi);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_mashangfabu = (Button) findViewById(R.id.btn_mashangfabu);
		// Shows the first use type as the default, so check() finds the use-type field filled
		// unless that entry's value is empty.
		tv_shiyongxingzi.setText(carTypeList.get(0).get("type")+"");
		
	}

	private void addListener() {
		rl_shiyongxingzi.setOnClickListener(this);
		rl_shangpaidiqu.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_mashangfabu.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.rl_pinpaichexing:
			Intent intent = new Intent(UploadCarInfoActivityThird.this,SelectCarBrandActivity.class);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.rl_shiyongxingzi:
			// Shows the use-type choices in a popup that writes the chosen text into
			// tv_shiyongxingzi.
			popWindowShow(rl_shiyongxingzi, carTypeList, null, tv_shiyongxingzi, iv_shiyongxingzi);
			break;
			
		case R.id.rl_shangpaidiqu:
			// Opens the region picker; its answer comes back in onActivityResult with result code
			// 3.
			Intent it = new Intent(this, WheelViewTimeActivity.class);
	        it.putExtra("is_xianshi_buxian", false);
	        startActivityForResult(it, 0);
			break;
			
		case R.id.btn_mashangfabu:
			
			if(check()){
				// The dialog and the grey, unclickable button stay until a terminal handler
				// message or a network failure restores them, which prevents double submission.
				progressDialog = ProgressDialog.show(UploadCarInfoActivityThird.this, null, "正在提交信息");
				progressDialog.show();
				btn_mashangfabu.setClickable(false);
				btn_mashangfabu.setBackgroundColor(Color.GRAY);
				sendInfoToService();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Copies the on-screen fields into their String fields, then runs the checks in a fixed order
	 * and shows only the first failing message; returns true only when everything passes.
	 */
	private boolean check() {
		boolean flag = false;
		shiyongxingzi = tv_shiyongxingzi.getText().toString().trim();
		shangpaidiqu = tv_shangpaidiqu.getText().toString().trim();
		cheliangmiaosu = et_cheliangmiaosu.getText().toString().trim();
		sale_price = et_sale_price.getText().toString().trim();
		wholesale_price = et_wholesale_price.getText().toString().trim();
		if(TextUtils.isEmpty(pinpaichexing)){
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择车辆品牌");
		}else if (TextUtils.isEmpty(waiguanyanse) && TextUtils.isEmpty(waiguanyanseId)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择车辆颜色");
		}else if (TextUtils.isEmpty(chudengriqi)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择初始登记日期");
		}else if (TextUtils.isEmpty(xingshilicheng)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请输入已经行驶的公里数");
		}else if (TextUtils.isEmpty(paiqiliang)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请输入排气量");
		}else if (TextUtils.isEmpty(bianxiangsu) && TextUtils.isEmpty(biansuxiangId)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择变速箱");
		}else if (TextUtils.isEmpty(nianshendaoqi)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择车辆年审日期");
		}else if (TextUtils.isEmpty(jiaoqiangxianriqi)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择交强险日期");
		}else if (TextUtils.isEmpty(shiyongxingzi)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择使用性质");
		}else if (TextUtils.isEmpty(shangpaidiqu)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择上牌地区");
		}else if (TextUtils.isEmpty(huanbaobiaozhun) && TextUtils.isEmpty(huanbaobiaozhunId)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请选择环保标准");
		}else if (TextUtils.isEmpty(sale_price)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请输入销售价格");
		}else if (TextUtils.isEmpty(wholesale_price)) {
			Tools.showMsg(UploadCarInfoActivityThird.this, "请输入批发价格");
		}else if(!Tools.isNumber(sale_price)){
			Tools.showMsg(UploadCarInfoActivityThird.this, "请输入正确的销售价格");
		}else if(!Tools.isNumber(wholesale_price)){
			Tools.showMsg(UploadCarInfoActivityThird.this, "请输入正确的批发价格");
		}else{
			Lprice = Float.parseFloat(sale_price);
			Sprice = Float.parseFloat(wholesale_price);
			// Equal prices pass; a sale price of 10 with a wholesale price of 12 is rejected.
			if(Lprice < Sprice){
				Tools.showMsg(UploadCarInfoActivityThird.this, "批发价不能高于销售价");
			}else{
				flag = true;
			}
		}
		return flag;
	}

	//压缩照片
	public boolean compressPhoto(){
		// Runs on the worker thread from uploadPic. When Constant.urls is null, smallPicList keeps
		// its previous value (null on a first run), and the handler then posts without photos.
		if(Constant.urls != null){
			smallPicList = new ArrayList<File>();
			
			// Counts only non-empty paths, so null or empty entries are skipped without using a
			// number.
			int i=1;
			for (String path:Constant.urls) {
				if(path!= null && path.length()>0){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = i;
					mHandler.sendMessage(msg);
					
					// Decodes the source image, then draws the app logo over it through
					// Util.createBitmap before saving.
					Bitmap bitmap = BitmapFactory.decodeByteArray(Util.decodeBitmap(path), 0, Util.decodeBitmap(path).length);
					Bitmap markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pinchehui_logo);
					 bitmap = Util.createBitmap(bitmap, markBitmap);
					Long time = System.currentTimeMillis();
					// The name joins the current milliseconds and uid, so each pass writes a new
					// file; both paths below rebuild the same string.
					String imagepath = Util.getSDPath()+"/pchCache/"+time+uid+".png";
					Util.saveMyBitmap(imagepath, bitmap);
					File file = new File(Util.getSDPath()+"/pchCache/"+time+uid+".png");
					// Any missing or unsavable photo stops the whole batch with false, and the
					// handler then reports a compression failure.
					if(!file.exists()){
						LogUtil.i("info","photo is not exist,path is '"+Util.getSDPath()+"/pchCache/"+time+uid+"'");
						return false;
					}else{
						// The reduced copy goes into the app's private cache directory under the
						// same file name, and that copy is what gets uploaded.
						File smallFile = new File(getCacheDir(), file.getName());
						Bitmap smallBitmap = Util.getimage(Util.getSDPath()+"/pchCache/"+time+uid+".png", 800f, 800f);
						if(!saveBitmapToFile(smallBitmap, smallFile)){
							LogUtil.i("info","photo compress failed,path is '"+Util.getSDPath()+"/pchCache/"+time+uid+"'");
							return false;
						}
						smallPicList.add(smallFile);
					}
					i++;
				}
			}
		}
		return true;
	}
	
	/**
	 * Overwrites newFile with bm as JPEG at quality 90; returns true only after the stream is
	 * flushed and closed, and returns false without writing when newFile is null.
	 */
	public boolean saveBitmapToFile(Bitmap bm, File newFile) {
		boolean isSuccess = false;
		if(newFile != null){
			if (newFile.exists()) {
				newFile.delete();
			}
			
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				isSuccess = true;
				LogUtil.i("info","photo save success,path is '"+newFile.getAbsolutePath()+"'");
			} catch (Exception e) {
				LogUtil.i("info","photo save failed,path is '"+newFile.getAbsolutePath()+"'");
				// A write failure also opens the error screen before false is returned.
				startActivity(new Intent(UploadCarInfoActivityThird.this,ErrorPrompt.class));
			}
		}
		
		return isSuccess;
	}

	public void uploadPhoto(int pos) 
	{
		// pos must be a valid index into smallPicList; if the file is null or no longer exists, no
		// request is sent and no message follows.
		final File f=smallPicList.get(pos);
		if(f != null && f.exists()){

			RequestParams params = new RequestParams();
			params.put("userid", uid);
			// cid is the car id returned by the listing post, which links every photo to that
			// record.
			params.put("autoid", cid);
			if(pos == 0){
				// Only the first photo in the list is marked as the main picture.
				params.put("ismainpic", "1");
			}

			try {
					params.put("image", f);

				LogUtil.i("info","uploadpicUrl==http://api.cardealer.example/api.php?c=common&a=upload_autopic&"+params.toString());
				HttpUtil.post("http://api.cardealer.example/api.php?c=common&a=upload_autopic", params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						LogUtil.i("info","uploadcarpic===="+arg2);
						Type type = new TypeToken<UploadCarPicResult>(){}.getType();
						Gson gson = new Gson();
						UploadCarPicResult response = gson.fromJson(arg2, type);
						// A response code of 0 means accepted; the index advances before the
						// message is sent so the handler sees the next position.
						if (response.getResponse() == 0) {
							Message msg = new Message();
							msg.what = MESSAGE_UPLOADING;
							currentUploadPos ++;
							mHandler.sendMessage(msg);
						} else {
							System.out.println("upload photo response error:"+ f.getAbsolutePath());
							mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						System.out.println("upload photo error:" + f.getAbsolutePath());
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
					}
				});
			} catch (FileNotFoundException e) {
				System.out.println(e);
				startActivity(new Intent(UploadCarInfoActivityThird.this,ErrorPrompt.class));
			}
			
		}
		
		
	}

	/**
	 * Formats a date as four-digit year, two-digit month and two-digit day with no separators;
	 * null gives an empty string.
	 */
	public String getDateString(Date date) {
		String str;
        if (date == null) {
            str = "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            str = sdf.format(date);
        }
        return str;
    }
	
	/**
	 * Posts the whole listing, including earlier screens' values and device details; its response
	 * supplies cid, which the photo uploads need, so photos are sent only after this succeeds.
	 */
	private void sendInfoToService(){
		String url = "http://api.cardealer.example/api.php?c=auto&a=addauto";
		RequestParams params = new RequestParams();
		params.add("uid", uid);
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
		// cityId and areaId stay null until a region is picked; check() requires the region text,
		// which is only set by that same pick.
		params.add("provinceID", cityId);
		params.add("cityID", areaId);
		params.add("emissionstandard", huanbaobiaozhun);
		params.add("emissionstandardID", huanbaobiaozhunId);
		params.add("autodesp", cheliangmiaosu);
		params.add("price_siglesale", sale_price);
		params.add("price_wholesale", wholesale_price);
		params.add("from", "Android "+Build.VERSION.RELEASE);
		params.add("pinpai", Build.BRAND);
		params.add("xinghao", Build.MODEL);
		// The add time is formatted by Tools.DateFormat, not getDateString.
		String date = Tools.DateFormat(new Date());
		params.add("addtime", date);
		params.add("autopic", autopic);
		LogUtil.i("url", "uploadcarinfourl===="+url+"&"+params.toString());
		sendPost(UploadCarInfoActivityThird.this, url, params);
	}

	/**
	 * On HTTP 200 with response code 0, reads the new car id from the first list entry and starts
	 * photo processing; any other outcome ends with a post-failure message.
	 */
	public void sendPost(Context context, String url, RequestParams params)
	{
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				if (statusCode == 200) {
					Type type = new TypeToken<UploadCarResult>(){}.getType();
					UploadCarResult uploadCarResult = gson.fromJson(responseString, type);
					if (uploadCarResult.getResponse() == 0) {
						List<UploadCarResultList> list = new ArrayList<UploadCarResultList>();
						 // Assumes the success response carries at least one list entry.
						 UploadCarResultList uploadCarResultList = uploadCarResult.getList().get(0);
						cid = uploadCarResultList.getId()+"";
						uploadPic();
						LogUtil.i("info","cid=="+cid);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_POST_FAILD);
					}
				} else {
					mHandler.sendEmptyMessage(MESSAGE_POST_FAILD);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure resets the dialog and button directly in the callback instead
				// of through the handler.
				progressDialog.dismiss();
				btn_mashangfabu.setClickable(true);
				btn_mashangfabu.setBackgroundColor(Color.rgb(186, 143, 85));
				Tools.showMsg(context, "请检查网络设置!");
			}
			
			@Override
			public void onFinish() {
				
			}
		});
	}
	/**
	 * Compression decodes and encodes bitmaps, so it runs on a new thread and reports back only
	 * through handler messages.
	 */
	private void uploadPic(){
		new Thread(){
			@Override
			public void run() {
				if(compressPhoto()){
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
				}else{
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
				}
			}
			
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 with data is handled; other results leave the region unchanged.
		if(resultCode == 3 && data!=null){
			try {
				// The picker's "provinceid" feeds cityId and "cityid" feeds areaId, and these are
				// sent as provinceID and cityID.
				cityId = data.getStringExtra("provinceid");
				areaId = data.getStringExtra("cityid");
		        String city = data.getStringExtra("city");
		        String area = data.getStringExtra("area");
		        tv_shangpaidiqu.setText(city+" "+area);
			} catch (Exception e) {
				startActivity(new Intent(UploadCarInfoActivityThird.this,ErrorPrompt.class));
			}
		}
	}
	
}
