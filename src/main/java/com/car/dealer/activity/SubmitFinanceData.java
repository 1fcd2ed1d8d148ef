/*
 * Collects a used-car finance application (brand, colour, first-registration date, mileage and one
 * licence photo), uploads the photo, then posts the form. The user fills fields through a brand
 * picker (request 0), a colour popup, a date picker, and a camera (request 1) or album (request 2)
 * photo chooser; the chosen photo path lives in Constant.urls. Pressing next runs check(),
 * disables the button, then uploadPic() compresses and watermarks the photo on a background
 * thread. mHandler on the main thread then uploads the file, and a successful upload calls
 * sendInfoToService(), whose reply ends the screen or restores the button.
 */
package com.car.dealer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.entity.UploadPicResult;
import com.car.dealer.entity.UploadPicResultList;
import com.car.dealer.photo.activity.PhotoActivity2;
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
 * 提交信贷资料
 */
public class SubmitFinanceData extends BaseActivity implements OnClickListener {
	/**
	 * Resolved once when the class loads; the camera writes its temporary photo under
	 * DCIM_DIRECTORY.
	 */
	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
	public static final String DCIM_DIRECTORY = DCIM + "/Camera/";
	private RelativeLayout rl_pinpaichexing; // 品牌车型
	private RelativeLayout rl_waiguanyanse; // 外观颜色
	private RelativeLayout rl_chudengriqi; // 初登日期
	private ImageView iv_identity_card; // 行驶证照片
	private ImageView iv_waiguanyanse;
	private TextView tv_pinpaichexing; // 品牌车型
	private TextView tv_waiguanyanse; // 外观颜色
	private TextView tv_chudengriqi; // 初登日期
	private EditText et_xingshilicheng; // 行驶里程
	private LinearLayout btn_back; // 返回
	private Button btn_next; // 下一步
	private TextView tv_waiguanyanse_id;// 车身颜色id
	private LayoutInflater inflater;
	private File tempOutFile; // 拍照照片存放地址
	/**
	 * Filled from the brand selector's result extras in onActivityResult and sent unchanged by
	 * sendInfoToService.
	 */
	private String brandID, brandID_name, seriesID, seriesID_name, typeID, typeID_name;
	String color;
	private String outfactorytime, mileage; // 出厂时间、行驶里程
	private String uid, city; //用户ID和所在城市
	/**
	 * Static, so every instance of this screen shares one reference, assigned in setData.
	 */
	private static List<Map<String, String>> carWcolor ; //车辆颜色列表
	/**
	 * Index into smallPicList of the file being uploaded; mHandler resets it to 0 when compression
	 * succeeds.
	 */
	private static int currentUploadPos = 0; //当前上传文件位置
	/**
	 * Rebuilt on every compressPhoto run; holds the final JPEG files in the app cache directory,
	 * in Constant.urls order.
	 */
	private List<File> smallPicList; //压缩好要传图片列表
	private ProgressDialog progressDialog = null; //提示对话框
	/**
	 * Message codes for mHandler: the compress codes come from the background thread, the others
	 * from HTTP callbacks.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 1001; //压缩图片成功
	private final int MESSAGE_COMPRESS_FAILD = 1002; //压缩图片失败
	private final int MESSAGE_UPLOADING = 1003; //上传中
	private final int MESSAGE_UPLOAD_SUCCESS = 1004; //上传成功
	private final int MESSAGE_UPLOAD_FAILD = 1005; //上传失败
	private final int MESSAGE_POST_SUCCESS = 1006; //提交信息成功
	private final int MESSAGE_POST_FAILD = 1007; //提交信息失败

	/**
	 * Index into Constant.urls for the photo being chosen; only ever set to 0 here, matching the
	 * one-slot array made in onCreate.
	 */
	private int Clickimage = 0;
	private Gson gson = new Gson();
	/**
	 * File URL returned by the upload; it must be set before sendInfoToService sends it as bizpic.
	 */
	private String bizpic;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_finance_data);
		inflater = LayoutInflater.from(this);
		// A fresh one-slot array on each onCreate discards any photo path chosen before; check()
		// and compressPhoto() both read this array.
		Constant.urls=new String[1];
		initView();
		setData();
	}
	
	
	private void setData(){
		// The new list is replaced at once, so carWcolor ends up pointing at CityUtil.carWcolor
		// itself.
		carWcolor = new ArrayList<Map<String, String>>();
		carWcolor = CityUtil.carWcolor;
	}

	private void initView() {

		rl_pinpaichexing = (RelativeLayout) findViewById(R.id.rl_pinpaichexing);
		rl_waiguanyanse = (RelativeLayout) findViewById(R.id.rl_waiguanyanse);
		rl_chudengriqi = (RelativeLayout) findViewById(R.id.rl_chudengriqi);

		iv_identity_card = (ImageView) findViewById(R.id.iv_identity_card);

		tv_pinpaichexing = (TextView) findViewById(R.id.tv_pinpaichexing);
		tv_waiguanyanse = (TextView) findViewById(R.id.tv_waiguanyanse);
		tv_chudengriqi = (TextView) findViewById(R.id.tv_chudengriqi);

		et_xingshilicheng = (EditText) findViewById(R.id.et_xingshilicheng);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_waiguanyanse_id =(TextView)findViewById(R.id.tv_waiguanyanse_id);
		rl_pinpaichexing.setOnClickListener(this);
		rl_waiguanyanse.setOnClickListener(this);
		rl_chudengriqi.setOnClickListener(this);
		
		et_xingshilicheng.setOnClickListener(this);
		iv_identity_card.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_pinpaichexing: // 新车款式
			// A value of -1 is treated as having no connection, and a toast is shown instead.
			if (Util.getAPNType(getApplication()) != -1) {
				Intent intent = new Intent(this, SelectCarBrandActivity.class);
				// Request code 0 is the one onActivityResult reads the brand, series and type
				// extras from.
				this.startActivityForResult(intent, 0);
			} else
				Toast.makeText(this, "当前没有网络连接请稍后重试！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_waiguanyanse: // 外观颜色
			if (Util.getAPNType(getApplication()) != -1) {
				popWindowShow(rl_waiguanyanse, carWcolor, tv_waiguanyanse_id, tv_waiguanyanse, iv_waiguanyanse);
			} else
				Toast.makeText(this, "当前没有网络连接请稍后重试！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_chudengriqi:
			Tools.datePicker(this, tv_chudengriqi);
			break;
		case R.id.btn_next:
			if (check()) {
				progressDialog = ProgressDialog.show(this, null, "正在提交信息");
				progressDialog.show();
				// The button stays grey and unclickable until a failure branch or the post-success
				// branch in mHandler restores it, so a second tap cannot start a parallel chain.
				btn_next.setClickable(false);
				btn_next.setBackgroundColor(Color.GRAY);
				uploadPic();
			}
			break;
		case R.id.iv_identity_card:
			Clickimage = 0;
			showSelectDialog(v, Clickimage);
			break;
		}

	}

	// 各项输入验证
	private boolean check() {
		// check() also captures the form values, uid and city into fields; sendInfoToService reads
		// them, so it must only run after check() returned true.
		color=tv_waiguanyanse_id.getText().toString();
		outfactorytime = tv_chudengriqi.getText().toString().trim();
		mileage = et_xingshilicheng.getText().toString().trim();
		uid = SavePreferences.getUDate(this, "uid");
		city= SavePreferences.getUDate(this, "city");
		System.out.println("****************************" + city);
		// Checks run in this order, so only the first missing item is reported.
		if (TextUtils.isEmpty(tv_pinpaichexing.getText().toString())) {
			Tools.showMsg(this, "请选择车辆品牌");
			return false;
		} else if (TextUtils.isEmpty(color + "")) {
			Tools.showMsg(this, "请选择车辆颜色");
			return false;
		}  else if (TextUtils.isEmpty(outfactorytime)) {
			Tools.showMsg(this, "请选择初始登记日期");
			return false;
		} else if (TextUtils.isEmpty(mileage)) {
			Tools.showMsg(this, "请输入已经行驶的公里数");
			return false;
		} else if (Constant.urls[Clickimage]==null||Constant.urls[Clickimage]=="") {
			Tools.showMsg(this, "请选择行驶证照片");
			return false;
		}
		return true;
	}

	//信贷信息提交
	private void sendInfoToService() {
		// Builds the form from the fields set by check() and the brand selector plus bizpic from
		// the upload; addtime is the current time formatted by Tools.DateFormat.
		String url = "http://api.cardealer.example/api.php?c=finance&a=home_finance";
		RequestParams params = new RequestParams();
		// financeid is read from saved preferences rather than from this screen.
		params.add("financeid", SavePreferences.getUDate(this, "financeid"));
		params.add("uid", uid);
		params.add("city", city);
		params.add("brandID", brandID);
		params.add("brandID_name", brandID_name);
		params.add("seriesID", seriesID);
		params.add("seriesID_name", seriesID_name);
		params.add("typeID", typeID);
		params.add("typeID_name", typeID_name);
		params.add("bizpic", bizpic);
		params.add("color", color + "");
		params.add("outfactorytime", outfactorytime);
		params.add("mileage", mileage);
		String date = Tools.DateFormat(new Date());
		params.add("addtime", date);
		LogUtil.i("url", "uploadcarinfourl===="+ url+"&"+params.toString());

		sendPost(this, url, params);
	}
	public void sendPost(final Context context, final String url, final RequestParams params) {
		// On success the reply decides between finishing and the failure branch of mHandler;
		// onFailure re-enables the button itself; onFinish always dismisses the dialog.
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(url);
				System.out.println(responseString);
				// 服务端拒绝了申请（response不为0）
				if (gson.fromJson(responseString, UploadPicResult.class).getResponse() != 0) {
					mHandler.sendEmptyMessage(MESSAGE_POST_FAILD);
					return;
				}
				// On success the screen finishes here directly; mHandler's post-success branch is
				// not used on this path.
				Tools.showMsg(context, "申请成功!");
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Tools.showMsg(context, "请检查网络设置!");
				btn_next.setClickable(true);
				btn_next.setBackgroundColor(Color.rgb(186,143,85));
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});

	}

	

	/**
	 * 点击图片 让选择是拍照还是选择相册
	 * 
	 * @param v
	 */
	private void showSelectDialog(View v, final int position) {
		// The popup offers album, camera or cancel; position is passed to the album screen so it
		// knows which slot is being filled.
		View layout = inflater.inflate(R.layout.item_dialog1, null);

		RelativeLayout rl_xiangce = (RelativeLayout) layout.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) layout.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) layout.findViewById(R.id.rl_quxiao);

		// 得到当前屏幕信息，初始化PopupWindow
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int popWidth = dm.widthPixels;
		// Sized to the full screen width and four item rows of height.
		int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 4;
		popupWindow = new PopupWindow(layout, popWidth, popHeight);

		// 获取焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// A background drawable is set together with focusable and outside-touchable so that a
		// touch outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, "")); 
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// 相册
		rl_xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(SubmitFinanceData.this, PhotoActivity2.class);
				it.putExtra("position", position);
				// Request code 2; onActivityResult then reads the path from Constant.urls, not
				// from the returned intent.
				startActivityForResult(it, 2);
				popupWindow.dismiss();
			}
		});
		// 拍照
		rl_xiangji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Date now = new Date();
				// Named "temp_" plus the 14-digit timestamp from getDateString, so each shot gets
				// its own file.
				tempOutFile = new File(DCIM_DIRECTORY, "temp_" + getDateString(now) + ".jpg");
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// EXTRA_OUTPUT makes the camera write the full image to tempOutFile instead of
				// returning a thumbnail.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempOutFile));
				startActivityForResult(getImageByCamera, 1);
				popupWindow.dismiss();

			}
		});
		// 取消
		rl_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	// 拍照和相册回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		// Result code 0 is matched, so the brand selector's reply is recognised by request code
		// and non-null data, not by RESULT_OK.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			String title = data.getStringExtra("title");
			brandID=data.getStringExtra("brandID");
			brandID_name=data.getStringExtra("brandID_name");
			seriesID=data.getStringExtra("seriesID");
			seriesID_name=data.getStringExtra("seriesID_name");
			typeID=data.getStringExtra("typeID");
			typeID_name=data.getStringExtra("typeID_name");
			tv_pinpaichexing.setText(title);
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {

			// Only slot 0 is shown, in iv_identity_card, and only when the path is non-empty.
			if(Clickimage==0){
				if(Constant.urls[Clickimage]!=null&&Constant.urls[Clickimage].length()>0)
				iv_identity_card.setImageBitmap(getLoacalBitmap(Constant.urls[Clickimage]));
			}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The camera path is stored in Constant.urls so check() and compressPhoto() find it
			// like an album pick.
			if (tempOutFile != null && tempOutFile.getAbsolutePath() != null) {
				Constant.urls[Clickimage]= tempOutFile.getAbsolutePath();
				iv_identity_card.setImageBitmap(getLoacalBitmap(Constant.urls[Clickimage]));
			}
		}
	}
	 /**
	  * 根据手机分辨率来获取图片大小
	  * @param url
	  * @return
	  */
	 public Bitmap getLoacalBitmap(String url) {
		 // The first decode with inJustDecodeBounds only fills outWidth and outHeight, allocating
		 // no pixels.
		 Options options = new Options();  
         options.inJustDecodeBounds = true;  
          
         BitmapFactory.decodeFile(url, options); // 此时返回bm为空  
         float realWidth = options.outWidth;
 		 float realHeight = options.outHeight;
 		
 		// The sample size is the longer side divided by 100, so a 4000x3000 photo gives 40 and a
 		// preview on the order of 100 pixels; images under 100 pixels give 0, raised to 1 below.
 		int scale = (int)(realWidth>realHeight?realWidth/100:realHeight/100);
 		
 		if (scale <= 0) {
 			scale = 1;
 		}
 		
 		// 设置采样率
         options.inSampleSize = scale;  
         options.inJustDecodeBounds = false;
         // The second decode applies the sample size and returns the reduced bitmap.
         return BitmapFactory.decodeFile(url, options);
	 }
	 /**
	     * 压缩图片并加上水印
	     * 
	     * @return
	     */
		public boolean compressPhoto() {
			
			// Runs on the background thread from uploadPic; any missing intermediate file or
			// failed save aborts with false, and that becomes MESSAGE_COMPRESS_FAILD.
			if (Constant.urls != null) {

				smallPicList = new ArrayList<File>();
				int i = 1;
				for (String stringPath : Constant.urls) {
					if (stringPath == null||stringPath.length()<=0) {
						continue;
					}
					Message message = new Message();
					message.what = 1;
					message.obj = i;
					mHandler.sendMessage(message);
					// Builds a bitmap from the bytes Util.decodeBitmap returns for the path, then
					// draws the logo resource onto it with Util.createBitmap.
					Bitmap bitmap = BitmapFactory.decodeByteArray(Util.decodeBitmap(stringPath), 0, Util.decodeBitmap(stringPath).length);
					Bitmap watermark = BitmapFactory.decodeResource(getResources(),R.drawable.pinchehui_logo);
					bitmap = Util.createBitmap(bitmap, watermark);
					Long timestamp = System.currentTimeMillis();
					// The watermarked image is saved under pchCache with a millisecond timestamp
					// plus uid as its name, and the same name is rebuilt for the checks below.
					Util.saveMyBitmap(Util.getSDPath() + "/pchCache/" + timestamp + uid + ".png", bitmap);
					String picpath = Util.getSDPath() + "/pchCache/" + timestamp + uid + ".png";
					File smallPic = new File(Util.getSDPath() + "/pchCache/" + timestamp + uid + ".png");
					if (!smallPic.exists()) {
						LogUtil.i("info", "photo is not exist,path is '" + Util.getSDPath() + "/pchCache/" + timestamp + uid + "'");
						return false;
					}
					File newFile = new File(getCacheDir(), smallPic.getName());
					// The saved image is scaled by Util.getimage with 800 by 800 bounds and
					// written as JPEG into the cache directory under the same file name; that file
					// is what gets uploaded.
					if (!saveBitmapToFile(Util.getimage(picpath, 800f, 800f), newFile)) {
						LogUtil.i("info", "photo compress failed,path is '" + Util.getSDPath() + "/pchCache/" + timestamp + uid + "'");
						return false;
					}
					smallPicList.add(newFile);
					i++;
				}
			}

			return true;
		}
		/**
		 * 保存bitmap到本地文件
		 * 
		 * @param bitmap
		 * @param newFile
		 * @return
		 */
		public boolean saveBitmapToFile(Bitmap bitmap, File newFile) {
			// Deletes any existing file first, writes JPEG at quality 90, and returns false on a
			// null file or any exception while writing.
			boolean isSuccess = false;
			if (null != newFile) {
				if (newFile.exists()) {
					newFile.delete();
				}
				FileOutputStream out;
				try {
					out = new FileOutputStream(newFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					System.out.println("photo save success,path is '" + newFile.getAbsolutePath() + "'");
					isSuccess = true;
				} catch (Exception e) {
					System.out.println("photo save failed,path is '" + newFile.getAbsolutePath() + "'");
				}

			}
			return isSuccess;
		}
		/**
		 * 处理压缩、上传和提交各阶段的结果
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread, so the dialog, button and toasts are only touched here
				// even when the message came from the compress thread.
				switch (msg.what) {
				case MESSAGE_COMPRESS_SUCCESS: // 压缩图片成功
					currentUploadPos = 0;
					// Starts the upload chain at the first compressed file.
					uploadPhoto(currentUploadPos);
					break;
				case MESSAGE_COMPRESS_FAILD: // 压缩图片失败
					progressDialog.dismiss();
					btn_next.setClickable(true);
					btn_next.setBackgroundColor(Color.rgb(186,143,85));
					Toast.makeText(getApplicationContext(), "压缩照片失败", Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_UPLOADING: // 上传中
					// Uploads while currentUploadPos is a valid index (pos + 1 <= size); otherwise
					// it reports that every file is uploaded.
					if (currentUploadPos + 1 <= smallPicList.size()) {
						uploadPhoto(currentUploadPos);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
					}
					break;
				case MESSAGE_UPLOAD_SUCCESS: // 上传成功
					// A new Handler on the main looper delivers MESSAGE_POST_SUCCESS one second
					// (1000 ms) later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);						
						}
					}, 1000L);
					break;
				case MESSAGE_UPLOAD_FAILD: // 上传失败
					progressDialog.dismiss();
					btn_next.setClickable(true);
					btn_next.setBackgroundColor(Color.rgb(186,143,85));
					Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_POST_SUCCESS: // 提交信息成功
					progressDialog.dismiss();
					btn_next.setClickable(true);
					btn_next.setBackgroundColor(Color.rgb(186,143,85));
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					// Closes the activities DemoApplication tracks before finishing this one.
					DemoApplication.getInstance().exitActivities();
					finish();
					break;
				case MESSAGE_POST_FAILD: // 提交信息失败
					progressDialog.dismiss();
					btn_next.setClickable(true);
					btn_next.setBackgroundColor(Color.rgb(186,143,85));
					Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}

		};
		/**
		 * 在后台线程压缩照片，完成后通知Handler
		 */
		private void uploadPic() {
			// Compression does file and bitmap work off the main thread; only the outcome code is
			// passed back to mHandler.
			new Thread() {
				public void run() {
					if (compressPhoto()) { // 压缩照片成功
						mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
					}
				}
			}.start();
		}

		/**
		 * 上传照片
		 * @param pos 当前上传文件位置
		 */
		public void uploadPhoto(int pos) {
			
			// Throws if pos is outside smallPicList, so callers check the index first.
			final File f = smallPicList.get(pos);

			// A missing file returns without sending any message, so the chain stops with the
			// dialog still shown.
			if (f == null || !f.exists()) {
				return;
			}
			// 配置上传参数
			RequestParams params = new RequestParams();
			try {
				params.put("image", f);
				// 打印请求路径
				LogUtil.i("info", "uploadpicUrl==http://api.cardealer.example/api.php?c=common&a=upload&"+params.toString());
				// Multipart upload of the file under the field name image; the reply is parsed as
				// UploadPicResult.
				HttpUtil.post("http://api.cardealer.example/api.php?c=common&a=upload", params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Type type = new TypeToken<UploadPicResult>() {}.getType();
						Gson gson = new Gson();
						System.out.println(responseString);
						UploadPicResult uploadPicResult = gson.fromJson(responseString, type);
						List<UploadPicResultList> list = uploadPicResult.getList();
						
						if (uploadPicResult.getResponse() == 0) { // 上传成功
							// A response of 0 takes the first entry's file URL as bizpic and goes
							// straight on to posting the form.
							bizpic = list.get(0).getFile_url();
							sendInfoToService();
						} else {
							System.out.println("upload photo response error:" + f.getAbsolutePath());
							mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						System.out.println("upload photo error:" + f.getAbsolutePath());
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
					}
				});

			} catch (FileNotFoundException e) {
				// If the file cannot be attached no request is sent and no handler message
				// follows.
				e.printStackTrace();
			}
		}
		
		/**
		 * 弹出等待对话框
		 *           
		 */
		public void showProgressDialog(String msg) {

			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, msg);
			} else if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				progressDialog.setMessage(msg);
			}
		}
		
		/**
		 * 关闭进度框
		 */
		public void closeProgressDialog() {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.cancel();
			}

		}
		
		/**
		 * 功能：取得格式化后的时间日期
		 * 
		 * @param date
		 * @return
		 */
		public String getDateString(Date date) {
			// Returns an empty string for null, otherwise the date as yyyyMMddHHmmss digits with
			// the US locale.
			String mDateTime = "";
			if (date == null) {
				mDateTime = "";
			} else {
				SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				mDateTime = (mDateFormat.format(date));
			}
			return mDateTime;
		}

}
