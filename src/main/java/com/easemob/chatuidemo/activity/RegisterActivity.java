/*
 * Drives a two-page sign-up screen. Page one collects the phone number, SMS code and password.
 * Page two collects name, description, location and an avatar, then runs an avatar upload chain
 * that ends in a registration GET request. Switching pages only toggles the visibility of
 * ll_register_one and ll_register_two, so every typed value persists across pages. Avatar images
 * arrive through onActivityResult request codes 1, 2 and 4 and end up as the file in smallPicList;
 * register() then drives mHandler through compress, upload and post messages, and each upload
 * callback advances currentUploadPos. Fields such as code, provinceid and avatar_url are shared
 * state: async callbacks fill them, and later validation or requests read them.
 */
package com.easemob.chatuidemo.activity;

import adasdas.WheelViewTimeActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.car.dealer.activity.UserJibie;
import com.car.dealer.activity.UserXieyi;
import com.car.dealer.entity.CodeResult;
import com.car.dealer.entity.GetCodeResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.model.RegisterModel;
import com.easemob.model.UploadPhotoResult;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {

	private RelativeLayout ll_register_one;
	private LinearLayout ll_register_two;
	private EditText passwordEditText;
	private EditText et_phoneEditText;
	private EditText et_checkcodeEditText;
	private EditText userNameEditText;
	private EditText et_descriptEditText;

	private TextView btn_getcode;
	private TextView footer_bar;
	Button btn_suozaidi;
	Button user_xieyi;
	public String addstr;
	private ProgressDialog pd;

	private String phone;
	private String checkcode;
	/**
	 * Verification code taken from the server's SMS response in getCode. btn_next compares the
	 * typed code against it, so it stays null until that response has arrived.
	 */
	private String code;
	private String pwd;
	private String name;
	private String descript;
	private String message;

	/**
	 * Avatar flag: 1 once a crop result has produced a saved file, 0 otherwise. register refuses
	 * to continue while it is 0.
	 */
	private int isupphoto;

	private ImageView cover_com_photo;
	private ImageView iv_photo;
	private String photo;

	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
	public static final String DCIM_DIRECTORY = DCIM + "/Camera/";

	/**
	 * Server URL of the uploaded avatar. It is set in uploadPhoto's success callback and passed to
	 * registerMember.
	 */
	private String avatar_url;
	private String autopic;

	/**
	 * Entries whose "path" key names an image for compressPhoto to scale.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Files queued for upload. saveBitmapFile replaces it with a one-element list holding the
	 * cropped avatar, and the upload chain walks it by index.
	 */
	private List<File> smallPicList;

	/**
	 * Index of the next file to upload. It is static, so every instance shares it; the chain
	 * resets it to 0 when it starts.
	 */
	private static int currentUploadPos = 0;
	private Gson gson = new Gson();
	private ProgressDialog progressDialog = null;

	/**
	 * Message codes for mHandler. The chain normally runs COMPRESS_SUCCESS, then UPLOADING once
	 * per finished file, then UPLOAD_SUCCESS and, one second later, POST_SUCCESS.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 1001;
	private final int MESSAGE_COMPRESS_FAILD = 1002;
	private final int MESSAGE_UPLOADING = 1003;
	private final int MESSAGE_UPLOAD_SUCCESS = 1004;
	private final int MESSAGE_UPLOAD_FAILD = 1005;
	private final int MESSAGE_POST_SUCCESS = 1006;
	private final int MESSAGE_POST_FAILD = 1007;

	PopupWindow popupWindow;
	/**
	 * Sixty-second countdown that locks the code button and shows the seconds left; it is created
	 * in onCreate.
	 */
	private TimeCount time;
	private FinalBitmap fb;
	private CheckBox agreement_check ;



	private LinearLayout agreement_check_ll ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register1);
		ll_register_one = (RelativeLayout) findViewById(R.id.ll_register_one);
		ll_register_two = (LinearLayout) findViewById(R.id.ll_register_two);

		btn_suozaidi = (Button) findViewById(R.id.btn_suozaidi);
		user_xieyi = (Button) findViewById(R.id.user_xieyi);
		passwordEditText = (EditText) findViewById(R.id.password);
		et_phoneEditText = (EditText) findViewById(R.id.et_phone);
		et_checkcodeEditText = (EditText) findViewById(R.id.et_checkcode);
		userNameEditText = (EditText) findViewById(R.id.et_name);
		et_descriptEditText = (EditText) findViewById(R.id.et_descript);
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		footer_bar = (TextView) findViewById(R.id.footer_bar);
		agreement_check  =  (CheckBox) findViewById(R.id.agreement_check);
		//打开百度定位功能
		locationInit();
		// The agreement box starts ticked. Tapping the surrounding row toggles it, and btn_next
		// blocks page two while it is unticked.
		agreement_check.setChecked(true); 
		agreement_check_ll = (LinearLayout) findViewById(R.id.agreement_check_ll);
		agreement_check_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (agreement_check.isChecked()) {
					agreement_check.setChecked(false);
				}else{
					agreement_check.setChecked(true);
				}				
			}
		});
		// Code request: validates the number with the same rules as btn_next, then starts the
		// countdown before sending the request, so the button stays locked while waiting.
		// getCode's failure paths cancel the countdown and unlock the button.
		btn_getcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				phone = et_phoneEditText.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(RegisterActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					et_phoneEditText.requestFocus();
				} else if (!isMobileNum(phone)) {
					Toast.makeText(RegisterActivity.this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
					et_checkcodeEditText.requestFocus();
				} else {

					time.start();
					getCode();
				}
			}
		});

		btn_suozaidi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the location picker. Its result comes back as request code 3 and fills
				// provinceid, cityid, city and area in onActivityResult.
				Intent it = new Intent(RegisterActivity.this, WheelViewTimeActivity.class);
				it.putExtra("is_xianshi_buxian", false);
				startActivityForResult(it, 3);
			}
		});

		footer_bar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterActivity.this, UserJibie.class);
				startActivity(it);
			}
		});
		
		user_xieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterActivity.this, UserXieyi.class);
				startActivity(it);
			}
		});

		cover_com_photo = (ImageView) findViewById(R.id.cover_com_photo);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);

		// Counts down 60000 ms in 1000 ms steps. Each tick shows the remaining milliseconds
		// divided by 1000.
		time = new TimeCount(60000, 1000);

		// FinalBitmap loader used to preview the camera file in onActivityResult case 2, with
		// images capped at 100 by 100 pixels.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ic_launcher); // 默认图片
		fb.configBitmapMaxWidth(100); // 图片最大的宽度
		fb.configBitmapMaxHeight(100); // 图片最大的高度
		fb.configBitmapLoadThreadSize(10);

	}

	/**
	 * 完成第一页的注册
	 * 
	 * @param view
	 */
	public void btn_next(View view) {

		// The checks run in a fixed order and stop at the first failure: empty phone, bad format,
		// empty code, mismatch with the server code, empty or short password, unticked agreement.
		// Page two is shown only when all of them pass.
		phone = et_phoneEditText.getText().toString().trim();
		checkcode = et_checkcodeEditText.getText().toString().trim();
		pwd = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			et_phoneEditText.requestFocus();
		} else if (!isMobileNum(phone)) {
			Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
			et_checkcodeEditText.requestFocus();
		} else if (TextUtils.isEmpty(checkcode)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			et_checkcodeEditText.requestFocus();
		}else if (!checkcode.equals(code)) {
                   Tools.showMsg(this, "您输入的验证码不正确，请重新输入!");
						et_checkcodeEditText.requestFocus();
				}else{
					if (TextUtils.isEmpty(pwd)) {
						Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
						passwordEditText.requestFocus();
					} else if(pwd.length() < 6){
						Toast.makeText(this, "密码最少6位字符", Toast.LENGTH_SHORT).show();
						passwordEditText.requestFocus();
					} else if (!agreement_check.isChecked()) {
						Toast.makeText(this, "请阅读并同意《示例应用用户协议》", Toast.LENGTH_SHORT).show();
						passwordEditText.requestFocus();
					}else{
						ll_register_one.setVisibility(View.GONE);
						ll_register_two.setVisibility(View.VISIBLE);
					}
				}

	}

	/**
	 * 提交第二页的注册信息
	 * 
	 * @param view
	 */
	public void register(View view) {

		// Name and description are trimmed, and the checks stop at the first failure.
		name = userNameEditText.getText().toString().trim();
		descript = et_descriptEditText.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(descript)) {
			Toast.makeText(this, "简介不能为空！", Toast.LENGTH_SHORT).show();
			et_phoneEditText.requestFocus();
		} else if (isupphoto == 0) {
			Toast.makeText(this, "请选择头像！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(provinceid)) {
			Toast.makeText(this, "所在地不能为空！", Toast.LENGTH_SHORT).show();
		} else if (name.length() > 5 || name.length() < 2) {
			Toast.makeText(this, "请输入合法的姓名！", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
			// pd stays up through the upload chain. Upload failure or registerMember's failure
			// paths dismiss it.
			pd = ProgressDialog.show(this, "", "正在提交信息，请稍后...");
			new Thread() {
				@Override
				public void run() {
					// Starts the chain at MESSAGE_COMPRESS_SUCCESS. No compression runs on this
					// path; the cropped file saved earlier is uploaded as it is. mHandler handles
					// the message on the thread that built the activity.
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
				}
			}.start();
		}
	}

	// 判断是否为手机号
	public boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits starting with 1. For example, 13812345678 matches, while
		// 1381234567 (10 digits) and 23812345678 do not.
		Pattern p = Pattern.compile("^1[0-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The phone number is appended unencoded; it has already passed isMobileNum, so it holds
		// only digits.
		String getcodeUrl = "http://appapi.cardealer.example/api.php?c=sms&a=reggetsmscode&mobile=" + phone;
		LogUtil.i("url", "getcodeUrl = " + getcodeUrl);
		HttpUtil.get(getcodeUrl, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Tools.showMsg(RegisterActivity.this, "请检查网络设置!");
				time.cancel();
				btn_getcode.setText("重新验证");
				btn_getcode.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					// The log masks the sms_code value before printing the raw response.
					LogUtil.i("hck", responseString.replaceAll("\"sms_code\":\"[^\"]*\"", "\"sms_code\":\"***\""));
					Type type = new TypeToken<GetCodeResult>() {
					}.getType();
					GetCodeResult codeResult = gson.fromJson(responseString, type);
					LogUtil.i("info", "===codeResult=" + codeResult);

					// Response 0 means success, and the first list entry's sms_code becomes code.
					// Response 1 shows the server message and resets the button. Any other value
					// changes nothing.
					if (codeResult.getResponse() == 0) {
						List<CodeResult> results = new ArrayList<CodeResult>();

						results = codeResult.getList();

						// An empty list leaves code as it was, so an earlier code, or null, stays
						// in effect.
						if (results.size() > 0) {
							code = results.get(0).getSms_code();

						}

						LogUtil.i("info", "===code received");

					} else if (codeResult.getResponse() == 1) {
						String message = codeResult.getMessage();
						Tools.showMsg(RegisterActivity.this, message);
						time.cancel();
						btn_getcode.setText("重新验证");
						btn_getcode.setClickable(true);
					}
				}
			}
		});
	}

	/*
	 * 返回按钮，关闭注册页
	 */
	public void back_one(View view) {
		finish();
	}

	/**
	 * 返回按钮，回到第一页
	 * 
	 * @param view
	 */
	public void back_two(View view) {
		// Going back keeps the typed values, since both pages live in one layout.
		ll_register_one.setVisibility(View.VISIBLE);
		ll_register_two.setVisibility(View.GONE);
	}

	/**
	 * 注册
	 * 
	 * @param url
	 * @param userName
	 * @param userPwd
	 * @param avatar_url
	 */
	public void registerMember(String url, final String userName, final String userPwd, String avatar_url) {

		// login_name and mobile both take userName, which is the phone number passed by the
		// handler; name, descript, provinceid, cityid, city and area come from fields. Text values
		// go through Uri.encode, while the avatar URL, ids, release, brand and model are appended
		// as they are. The province parameter takes city, and the city parameter takes area.
		String registerUrl = url + "&login_name=" + Uri.encode(userName) + "&mobile=" + Uri.encode(userName) + "&login_pass=" + Uri.encode(userPwd) + "&avatar_url=" + avatar_url + "&username=" + Uri.encode(name) + "&sign_words=" + Uri.encode(descript)
				+ "&prvinceID=" + provinceid + "&cityID=" + cityid + "&province=" + Uri.encode(city) + "&city=" + Uri.encode(area) + "&from=" + "Android " + Build.VERSION.RELEASE + "&pinpai="
				+ Build.BRAND + "&xinghao=" + Build.MODEL;
		// The log hides the password by replacing its encoded form with asterisks.
		LogUtil.i("url", "registerUrl=" + registerUrl.replace("&login_pass=" + Uri.encode(userPwd), "&login_pass=***"));
		LogUtil.i("url", "avatar_url=" + avatar_url);

		HttpUtil.get(registerUrl, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				pd.dismiss();
				Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				if (statusCode == 200) {
					Type type = new TypeToken<RegisterModel>() {
					}.getType();
					RegisterModel registerModel = gson.fromJson(responseString, type);
					int error = registerModel.getError();
					int response = registerModel.getResponse();

					message = registerModel.getMessage();

					// Success needs both error and response to be 0. The credentials are then
					// stored through SavePreferences and the screen closes.
					if (error == 0 && response == 0) {
						Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
						try {
							SavePreferences.setUDate(RegisterActivity.this, "userName", userName);
							SavePreferences.setUDate(RegisterActivity.this, "userPwd", userPwd);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();

					} else {
						pd.dismiss();
						Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
					}

				} else {
					pd.dismiss();
					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * 选择头像
	 * 
	 * @param view
	 */
	public void selectphoto(View view) {
		// Bottom sheet with gallery, camera and cancel rows; each row dismisses it after acting.
		View layout = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.item_dialog1, null);

		RelativeLayout rl_xiangce = (RelativeLayout) layout.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) layout.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) layout.findViewById(R.id.rl_quxiao);

		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

		int popWidth = dm.widthPixels;
		// Width is the full screen width in pixels, and height is four item heights.
		int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 4;
		
		popupWindow = new PopupWindow(layout, popWidth, popHeight);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		rl_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery pick returns request code 1, and its result URI goes to the cropper.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
				popupWindow.dismiss();

			}
		});

		rl_xiangji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The camera writes to a fixed xiaoma.jpg at the storage root. Request code 2 then
				// previews and crops that same file.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg")));
				startActivityForResult(intent, 2);
				popupWindow.dismiss();
			}
		});

		rl_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Asks the system cropper for a square 150 by 150 result, returned inline as the "data" extra
	 * under request code 4.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * Reads the cropped bitmap from the "data" extra, saves it through saveBitmapFile for upload
	 * and shows it as the avatar preview. A null extras bundle changes nothing, so isupphoto then
	 * depends on what smallPicList held before.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			int degree = getBitmapDegree(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
			Bitmap gphBitmap = rotateBitmapByDegree(photo, degree);

			saveBitmapFile(gphBitmap);

			// The preview uses photo, the bitmap from the extra, rather than the copy written to
			// disk.
			Drawable drawable = new BitmapDrawable(photo);
			cover_com_photo.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 over xiaoma.jpg and makes that file the only
	 * entry of smallPicList. If opening or writing throws, smallPicList keeps its earlier value.
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		String photoPath = Environment.getExternalStorageDirectory() + "/xiaoma.jpg";

		File file = new File(photoPath);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			smallPicList = new ArrayList<File>();

			if (file.exists()) {
				smallPicList.add(file);
			} else {
				System.out.println("photo is not exist,path is ''");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * * 读取图片属性：旋转的角度 * * @param path 图片绝对路径 * @return degree 旋转的角度
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 按固定的360度旋转矩阵复制图片
	 * 
	 * @param bm
	 *            需要处理的图片
	 * @param degree
	 *            未使用
	 * @return 处理后的图片，失败时返回原图
	 */
	public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;

		// 生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(360);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		return returnBm;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 1 is a gallery pick, 2 a camera capture, 3 the location picker and 4 a
		// crop result. Codes 1 and 2 both feed startPhotoZoom, so an avatar is accepted only when
		// code 4 arrives.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;

		case 2:

			// selectphoto told the camera to write here, so the file is read back by path rather
			// than from data.
			File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
			fb.display(cover_com_photo, Environment.getExternalStorageDirectory() + "/xiaoma.jpg");

			startPhotoZoom(Uri.fromFile(temp));
			break;

		case 3:

			if (data != null) {
				provinceid = data.getStringExtra("provinceid");
				cityid = data.getStringExtra("cityid");
				city = data.getStringExtra("city");
				area = data.getStringExtra("area");
				// The button shows city and area separated by a space and turns black to mark a
				// chosen value.
				btn_suozaidi.setText(city + " " + area);
				btn_suozaidi.setTextColor(Color.BLACK);
			}
			break;
		case 4:
			if (data != null) {
				// The flag is raised first and lowered again if saving produced no file. It ends
				// at 1 only when a file is ready to upload.
				isupphoto = 1;
				setPicToView(data);
				if (smallPicList == null || smallPicList.isEmpty()) {
					isupphoto = 0;
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scales each image named in list through Util.getimage with 800 by 800 arguments and writes
	 * it under the cache dir with the same file name. The results are collected in a fresh
	 * smallPicList. It returns false at the first missing source or failed save, keeping the files
	 * saved so far; an empty list returns true. Each item also posts a message with what 1 and its
	 * 1-based index.
	 */
	public boolean compressPhoto() {
		boolean result = false;
		if (list != null) {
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
					File newFile = new File(getCacheDir(), photoFile.getName());
					Bitmap bm = Util.getimage(path, 800f, 800f);

					if (saveBitmapToFile(bm, newFile)) {
						smallPicList.add(newFile);
					} else {
						System.out.println("photo compress failed,path is '" + path + "'");
						return result;
					}
				} else {
					System.out.println("photo is not exist,path is '" + path + "'");
					return result;
				}
				i++;
			}
		}
		return true;
	}

	/**
	 * Deletes any existing file and writes a JPEG at quality 90. Returns true only when the write
	 * finished; a null target or any exception gives false.
	 */
	public boolean saveBitmapToFile(Bitmap bm, File newFile) {
		boolean result = false;
		if (newFile != null) {
			if (newFile.exists()) {
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				System.out.println("photo save success,path is '" + newFile.getAbsolutePath() + "'");
				result = true;
			} catch (Exception e) {
				System.out.println("photo save failed,path is '" + newFile.getAbsolutePath() + "'");
			}
		}
		return result;
	}

	/**
	 * Posts the file at smallPicList[pos] as the multipart field "image". On a parsed response,
	 * the first entry's file_url becomes avatar_url, and currentUploadPos advances before
	 * MESSAGE_UPLOADING so the handler sees the next index. An unparsable response or an HTTP
	 * failure sends MESSAGE_UPLOAD_FAILD.
	 */
	public void uploadPhoto(int pos) {
		final File f = smallPicList.get(pos);
		if (f != null && f.exists()) {
			RequestParams params = new RequestParams();
			try {
				params.put("image", f);
				HttpUtil.post("http://appapi.cardealer.example/api.php?c=common&a=upload", params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						System.out.println(responseString);
						Type type = new TypeToken<UploadPhotoResult>() {
						}.getType();
						UploadPhotoResult response = gson.fromJson(responseString, type);

						if (response != null) {
							// Each success overwrites avatar_url, so with several files the last
							// upload wins.
							avatar_url = response.getList().get(0).getFile_url();

							Message message = new Message();
							message.what = MESSAGE_UPLOADING;
							currentUploadPos++;
							mHandler.sendMessage(message);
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
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built on the thread that creates the activity, so every step of the chain, and the UI calls
	 * in it, run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_COMPRESS_SUCCESS:
				currentUploadPos = 0;
				uploadPhoto(currentUploadPos);
				break;

			case MESSAGE_COMPRESS_FAILD:
				closeProgressDialog();
				break;

			case MESSAGE_UPLOADING:

				// With one file, currentUploadPos is 1 after its upload; 1 + 1 > 1 holds, so the
				// chain finishes. With two files the first success gives 1, 2 > 2 fails, and index
				// 1 uploads next.
				if (currentUploadPos + 1 > smallPicList.size()) {
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
				} else {
					uploadPhoto(currentUploadPos);
				}

				break;
			case MESSAGE_UPLOAD_SUCCESS:
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
					}
				};
				// Waits one second before the registration request.
				handler.postDelayed(runnable, 1000);

				break;
			case MESSAGE_UPLOAD_FAILD:
				closeProgressDialog();
				// Both dialogs close here: progressDialog if it is showing, and pd from register.
				pd.dismiss();
				break;
			case MESSAGE_POST_SUCCESS:
				closeProgressDialog();

				LogUtil.e("CHZ", "===message=" + autopic);
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				// phone goes in as the user name and pwd as the password; btn_next set both.
				registerMember("http://appapi.cardealer.example/api.php?c=member&a=register", phone, pwd, avatar_url);
				break;
			case MESSAGE_POST_FAILD:
				closeProgressDialog();
				break;
			}

		}
	};

	/**
	 * Creates the dialog once and then reuses it, showing it again if hidden and updating its
	 * text. It is separate from pd.
	 */
	public void showProgressDialog(String message) {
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
	 * Cancels only a dialog that is showing; a null one is ignored.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}

	/**
	 * Location client state. locationInit starts the client, and the listener or onDestroy stops
	 * it.
	 */
	public LocationClient mLocClient;
	public LocationData locData = null;
	public LocationData mLocData = null;
	public BDLocation location = new BDLocation();
	/**
	 * city, area, provinceid and cityid are set only by the request-code-3 result and are sent
	 * with the registration. register requires provinceid.
	 */
	String city;
	String area;
	private String provinceid;
	private String cityid;

	/**
	 * 获取时间字符串
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDateString(Date date) {
		// Formats the date as a 14-digit yyyyMMddHHmmss string with US-locale digits; null returns
		// an empty string.
		if (date == null) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			String s = sdf.format(date);
			return s;
		}
	}

	/**
	 * Sets up a GPS-enabled client that asks for address data every 5000 ms, with up to 5 POIs
	 * within 1000 m, then starts it. The listener stops it after the first non-null result.
	 */
	public void locationInit() {
		// 定位初始化
		mLocData = new LocationData();
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd0911"); // 设置坐标类型
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.disableCache(false); // 不禁用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * The listener may already have stopped the client. It is stopped again here in case no fix
	 * ever arrived.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();

		super.onDestroy();
	}

	/**
	 * Keeps the province of the first non-null fix in addstr, then stops further requests.
	 */
	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				addstr = location.getProvince();
				if (addstr != null) {
					System.out.println(addstr);
				}
				mLocClient.stop();

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * Drives the code button: each tick locks it and shows whole seconds left, and the finish
	 * resets the label and unlocks it.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {

			btn_getcode.setText("重新验证");
			btn_getcode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setClickable(false);
			// Integer division truncates, so 42700 ms left shows 42秒.
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}

	}

}
