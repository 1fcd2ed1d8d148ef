/*
 * Shows and edits the signed-in dealer's profile. On every resume it fetches the member record by
 * the stored uid and fills the text rows, and tapping a row opens a separate edit screen whose
 * change the next resume refresh picks up. Changing the avatar takes more steps, run in order
 * through request codes and handler messages. A bottom popup offers the gallery (1) or the camera
 * (2), both lead to a system crop (4), and the cropped bitmap is written to a file and posted to
 * the upload endpoint. The returned file URL is then saved on the member record, while photoTag,
 * isupphoto and avatar_url carry state between these asynchronous steps.
 */
package com.car.dealer.activity;

import adasdas.WheelViewTimeActivity1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.entity.GetCityResult;
import com.car.dealer.entity.PersonInfoResult;
import com.car.dealer.entity.PersonInfoResultList;
import com.car.dealer.ui.WheelView;
import com.car.dealer.utils.CityUtil;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.TimeUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.model.UploadPhotoResult;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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

import org.apache.http.Header;

/**
 * All editable rows share this activity as their click listener and are told apart by view id in
 * the single onClick switch.
 */
public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout btn_back;
	private RelativeLayout ll_person_title, rl_phone, rl_city, rl_company_name,
			rl_company_address, rl_myself_introduction, rl_company_introdution;
	private ImageView cover_com_photo, iv_ID_pic, iv_license_pic;
	private Intent intent;
	private TextView tv_name, tv_phone, tv_city, tv_company_name,
			tv_company_address, tv_myself_introduction, tv_company_introdution;

	private String name, phone, checkstatusarr;
	/**
	 * avatar_url is filled from the upload response and then read when building the modifymember
	 * request and when storing the userphoto preference. photoUrl comes from the launching intent
	 * and is shown until a server reload replaces it.
	 */
	private String cityId, areaId, companyName, companyAddress,
			myselfIntroduction, companyIntroduction, photoUrl, avatar_url;
	private String uid;
	private Gson gson = new Gson();
	private TimeUtil timeUtil;
	private String[] cityIds = CityUtil.cityIds;
	private String[][] areaIds = CityUtil.areaIds;
	private String[] cityNames = CityUtil.cityNames;
	private String[][] areaNames = CityUtil.areaNames;
	/**
	 * Set to 0 whenever an edit screen is opened and to 1 after the avatar URL has been saved, so
	 * showText reloads the avatar image only on the refresh that follows an avatar change.
	 */
	private int photoTag;
	private ProgressDialog pd;
	private DisplayImageOptions options;
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Holds the saved cropped avatar file; uploadPhoto always sends its first element.
	 */
	private List<File> smallPicList;
	private File file1;
	private File tempOutFile;
	private int isupphoto;// 是否更新头像
	private String photoPath;// 照片的路径
	private String photo;

	/**
	 * Reads uid before any request is built. init must run before initView because initView
	 * displays photoUrl with the options that init builds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		uid = SavePreferences.getUDate(this, "uid");
		photoUrl = getIntent().getStringExtra("photoUrl");
		init();
		initView();
		addListener();
	}

	private void init() {
		// Uses mine_avatar as the placeholder while loading, for a null or empty URL and on
		// failure, caches in memory and on disk, and rounds the corners with a radius of 20
		// pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_avatar)
				.showImageForEmptyUri(R.drawable.mine_avatar)
				.showImageOnFail(R.drawable.mine_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	protected void onResume() {
		// Refreshing here rather than only in onCreate means edits made in the child screens show
		// up as soon as the user comes back.
		super.onResume();
		setData();
	}

	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ll_person_title = (RelativeLayout) findViewById(R.id.ll_person_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		tv_myself_introduction = (TextView) findViewById(R.id.tv_myself_introduction);
		tv_company_introdution = (TextView) findViewById(R.id.tv_company_introdution);
		ll_person_title = (RelativeLayout) findViewById(R.id.ll_person_title);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_company_name = (RelativeLayout) findViewById(R.id.rl_company_name);
		rl_company_address = (RelativeLayout) findViewById(R.id.rl_company_address);
		rl_myself_introduction = (RelativeLayout) findViewById(R.id.rl_myself_introduction);
		rl_company_introdution = (RelativeLayout) findViewById(R.id.rl_company_introdution);
		cover_com_photo = (ImageView) findViewById(R.id.cover_com_photo);
		iv_ID_pic = (ImageView) findViewById(R.id.iv_ID_pic);
		iv_license_pic = (ImageView) findViewById(R.id.iv_license_pic);
		ImageLoader.getInstance().displayImage(photoUrl, cover_com_photo,
				options);
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		ll_person_title.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		rl_company_name.setOnClickListener(this);
		rl_company_address.setOnClickListener(this);
		rl_myself_introduction.setOnClickListener(this);
		rl_company_introdution.setOnClickListener(this);
	}

	public void setData() {
		// The record is requested by the uid read in onCreate; for example, uid 7 ends the URL
		// with userid=7.
		String url = "http://api.example/api.php?c=member&a=getdata_byid&userid="
				+ uid;
		// A fresh TimeUtil is made before each request because showText calls it when the response
		// arrives.
		timeUtil = new TimeUtil();
		sendInfoToService(url);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 150 by 150 result returned inline through
		// return-data. setPicToView later reads it from the result's data extra under request code
		// 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Handles request code 4. It takes the cropped bitmap from the data extra, passes it
		// through the EXIF rotation helpers using the camera file, and saves and uploads the
		// result through saveBitmapFile. It also shows the cropped bitmap as the avatar background
		// at once, before the upload finishes; nothing happens when the result has no extras.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			int degree = getBitmapDegree(Environment
					.getExternalStorageDirectory() + "/xiaoma.jpg");
			Bitmap gphBitmap = rotateBitmapByDegree(photo, degree);
			saveBitmapFile(gphBitmap);
			Drawable drawable = new BitmapDrawable(photo);
			cover_com_photo.setBackgroundDrawable(drawable);
		}
	}

	public void saveBitmapFile(Bitmap bitmap) {
		// Writes the bitmap as a quality-100 JPEG into the public DCIM Camera folder. If the file
		// exists afterwards it becomes the only entry of smallPicList, which uploadPhoto reads.
		String dcimPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).toString();
		String dcimFilePath = dcimPath + "/" + "Camera" + "/" + "01.png";
		File file = new File(dcimFilePath);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			smallPicList = new ArrayList<File>();
			if (file.exists()) {
				smallPicList.add(file);
			} else {
				System.out.println("photo is not exist,path is '" + "" + "'");
			}
			// The dialog stays up across the upload and is dismissed by the upload or save
			// callbacks or by the handler's failure branches.
			pd = new ProgressDialog(PersonInfoActivity.this);
			pd.setMessage("正在修改头像...");
			pd.show();
			// isupphoto is 1 here because onActivityResult sets it just before calling
			// setPicToView.
			uploadPhotoDo(isupphoto);
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure opens ErrorPrompt and skips the upload entirely.
			startActivity(new Intent(PersonInfoActivity.this,
					ErrorPrompt.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_person_title:
			// Builds a bottom sheet with gallery, camera and cancel rows, spanning the screen
			// width and four item heights tall.
			View layout = LayoutInflater.from(this).inflate(
					R.layout.item_dialog1, null);
			RelativeLayout rl_xiangce = (RelativeLayout) layout
					.findViewById(R.id.rl_xiangce);
			RelativeLayout rl_xiangji = (RelativeLayout) layout
					.findViewById(R.id.rl_xiangji);
			RelativeLayout rl_quxiao = (RelativeLayout) layout
					.findViewById(R.id.rl_quxiao);

			// ------------获取屏幕宽高--------------
			DisplayMetrics dm = getApplicationContext().getResources()
					.getDisplayMetrics();
			int popWidth = dm.widthPixels;
			int popHeight = getResources().getDimensionPixelOffset(
					R.dimen.popwindow_position_itemHeight) * 4;
			// ------创建对象-----------
			popupWindow = new PopupWindow(layout, popWidth, popHeight);

			// Making the popup focusable and outside-touchable and giving it a background drawable
			// lets a tap outside it dismiss the popup.
			popupWindow.setFocusable(true);

			// ----------点击pop窗口外，窗口消失---------
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();

			// ---------无背景点击消失---------
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// ---------设置背景----------
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

			// 设置pop窗口出现的位置
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			// 相册
			rl_xiangce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 激活系统图库，选择一张图片
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					// 开启一个带有返回值的Activity，请求码为1
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// The result arrives as request code 1, with the picked image's content URI in
					// data.
					startActivityForResult(intent, 1);
				}
			});
			// 相机
			rl_xiangji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 激活相机
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 存储照片文件
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/xiaoma.jpg")));
					// The camera writes the full picture to xiaoma.jpg on external storage, the
					// same path that request code 2 and getBitmapDegree read back.
					startActivityForResult(intent, 2);
				}
			});
			// 取消
			rl_quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.rl_phone:
			// Resetting photoTag stops the refresh on return from this screen from reloading the
			// avatar image.
			photoTag = 0;
			intent = new Intent(this, UpdatePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_city:
			photoTag = 0;
			// The wheel screen returns city and area strings under request code 3.
			Intent cityIntent = new Intent(this, WheelViewTimeActivity1.class);
			startActivityForResult(cityIntent, 3);
			break;
		case R.id.rl_company_name:
			photoTag = 0;
			intent = new Intent(this, UpdateCompanyNameActivity.class);
			// Each edit screen receives the current value and uid so it can prefill and save the
			// field on its own.
			intent.putExtra("companyName", companyName);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.rl_company_address:
			photoTag = 0;
			intent = new Intent(this, UpdateCompanyAddressActivity.class);
			intent.putExtra("companyAddress", companyAddress);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.rl_myself_introduction:
			photoTag = 0;
			intent = new Intent(this, UpdatePersonalIntroductionActivity.class);
			intent.putExtra("personalIntroduction", myselfIntroduction);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.rl_company_introdution:
			photoTag = 0;
			intent = new Intent(this, UpdateCompanyIntroductionActivity.class);
			intent.putExtra("companyIntroduction", companyIntroduction);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		}
	}

	private boolean checkAndNext() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is a gallery pick, 2 a camera capture, 3 the city wheel and 4 the crop.
		// The branches test data for null rather than checking resultCode.
		switch (requestCode) {
		case 1:// 相册
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:// 相机
			// The camera returns no data, so the captured file at the EXTRA_OUTPUT path is cropped
			// instead.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				String city = data.getStringExtra("city");
				String area = data.getStringExtra("area");
				// onResume runs after this callback, so the refresh it starts later sets tv_city
				// again from the server's province and city.
				tv_city.setText(city + " " + area);
			}

			break;
		case 4:// 裁剪
			if (data != null) {
				// Marks that a new avatar is ready so that uploadPhotoDo will start the upload
				// chain.
				isupphoto = 1;
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		// The superclass call comes after every branch, including unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 读取照片exif信息中的旋转角度 * @param path 照片路径 * @return角度
	 */
	private int getBitmapDegree(String path) {
		// Maps the EXIF orientation of the file to degrees; for example, ORIENTATION_ROTATE_90
		// gives 90. A missing file, a missing tag or any other orientation gives 0, and a read
		// error shows ErrorPrompt and returns 0.
		int degree = 0;
		// 从相册选取时没有相机拍的照片
		if (!new File(path).exists()) {
			return degree;
		}
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
			startActivity(new Intent(PersonInfoActivity.this, ErrorPrompt.class));
		}
		return degree;
	}

	/** * 旋转图片 * @param bm * @param degree * @return Bitmap */
	public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Falls back to the input bitmap when createBitmap runs out of memory, after opening
		// ErrorPrompt, so a non-null input always yields a non-null bitmap.
		Bitmap returnBm = null;
		// 生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(360);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			startActivity(new Intent(PersonInfoActivity.this, ErrorPrompt.class));
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		return returnBm;
	}

	/**
	 * Message codes for the avatar chain: COMPRESS_SUCCESS starts the upload, UPLOAD_SUCCESS
	 * schedules POST_SUCCESS one second later, and POST_SUCCESS saves the uploaded URL on the
	 * member record. Each FAILD code closes the progress dialog through Tools and shows a toast.
	 */
	private final int MESSAGE_COMPRESS_SUCCESS = 101;
	private final int MESSAGE_COMPRESS_FAILD = 102;
	private final int MESSAGE_UPLOADING = 103;
	private final int MESSAGE_UPLOAD_SUCCESS = 104;
	private final int MESSAGE_UPLOAD_FAILD = 105;
	private final int MESSAGE_POST_SUCCESS = 106;
	private final int MESSAGE_POST_FAILD = 107;
	/**
	 * Built in a field initializer, so it is bound to the main thread, and the background thread
	 * in uploadPhotoDo and the HTTP callbacks hand work back to the UI through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_COMPRESS_SUCCESS:
				uploadPhoto();
				break;

			case MESSAGE_COMPRESS_FAILD:
				Tools.closeProgressDialog();
				Toast.makeText(PersonInfoActivity.this.getApplicationContext(),"压缩照片失败",
						Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_UPLOAD_SUCCESS:
				// A new Handler on the main thread delays the next step by 1000 ms before
				// POST_SUCCESS is handled.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
					}
				}, 1000);
				break;

			case MESSAGE_UPLOAD_FAILD:
				Tools.closeProgressDialog();
				Toast.makeText(PersonInfoActivity.this.getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case MESSAGE_POST_SUCCESS:
				// The URL from uploadPhoto goes out as a query parameter; for example, uid 7 and
				// avatar_url u give ...&userid=7&avatar_url=u.
				String url = "http://api.example/api.php?c=member&a=modifymember&userid="
						+ uid + "&avatar_url=" + avatar_url;
				Tools.closeProgressDialog();
				updatePhoto(url);
				break;

			case MESSAGE_POST_FAILD:
				Tools.closeProgressDialog();
				Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void uploadPhotoDo(int upd) {
		// Acts only when upd is 1, which the crop branch sets. The thread just posts
		// COMPRESS_SUCCESS, so uploadPhoto then runs on the main thread through mHandler.
		if (upd == 1) {
			new Thread() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
				}
			}.start();
		}
	}

	/** 描述：压缩图片. */
	public boolean compressPhoto() {
		boolean compressed = false;
		if (list != null) {
			smallPicList = new ArrayList<File>();
			int index = 1;
			for (Map<String, String> map : list) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = index;
				mHandler.sendMessage(msg);
				String compressFrom = map.get("path");
				File fileFrom = new File(compressFrom);
				if (fileFrom.exists()) {
					File fileTo = new File(getCacheDir(), fileFrom.getName());
					if (saveBitmapToFile(Util.getimage(compressFrom, 800, 800),
							fileTo)) {
						smallPicList.add(fileTo);
						index++;
					} else {
						System.out.println("photo compress failed,path is '"
								+ compressFrom + "'");
						return compressed;
					}
				} else {
					System.out.println("photo is not exist,path is '"
							+ compressFrom + "'");
					return compressed;
				}
			}
		}
		compressed = true;
		return compressed;
	}

	/** 描述：将bitmap保存到指定路径文件. */
	public boolean saveBitmapToFile(Bitmap bm, File fileTo) {
		boolean compressResult = false;
		if (fileTo != null) {
			if (fileTo.exists()) {
				fileTo.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(fileTo);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				System.out.println("photo save success,path is '"
						+ fileTo.getAbsolutePath() + "'");
				compressResult = true;
			} catch (Exception e) {
				System.out.println("photo save failed,path is '"
						+ fileTo.getAbsolutePath() + "'");
				startActivity(new Intent(PersonInfoActivity.this, ErrorPrompt.class));
			}
		}
		return compressResult;
	}

	// 获取个人信息
	private void sendInfoToService(String url) {
		// Loads the member record and parses an HTTP 200 body as PersonInfoResult. Response 0
		// takes the first list entry, stores its checkstatusarr in preferences and fills the views
		// through showText; response 1 shows the server message, and other codes are ignored. A
		// network failure shows a toast and dismisses pd if one exists.
		LogUtil.i("url", "Stringurl=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<PersonInfoResult>() {
					}.getType();
					PersonInfoResult listResult = gson.fromJson(responseString,
							type);
					if (listResult.getResponse() == 0) {
						List<PersonInfoResultList> list = new ArrayList<PersonInfoResultList>();
						list = listResult.getList();
						PersonInfoResultList got = list.get(0);
						checkstatusarr = got.getCheckstatusarr();
						try {
							SavePreferences.setUDate(PersonInfoActivity.this,
									"checkstatusarr", checkstatusarr);
						} catch (Exception e) {
							e.printStackTrace();
							startActivity(new Intent(PersonInfoActivity.this,
									ErrorPrompt.class));
						}
						showText(got);
					} else if (listResult.getResponse() == 1) {
						String message = listResult.getMessage();
						Tools.showMsg(PersonInfoActivity.this, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(PersonInfoActivity.this, "请检查网络设置!");
				if (pd != null) {
					pd.dismiss();
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	protected void showText(PersonInfoResultList got) {
		// Caches the four editable values so that onClick can hand them to the edit screens as
		// prefill.
		companyName = got.getCompanyname();
		companyAddress = got.getCompanyaddress();
		myselfIntroduction = got.getSign_words();
		companyIntroduction = got.getCompanydesp();
		tv_name.setText(got.getUsername());
		tv_phone.setText(got.getMobile());
		// Province and city are joined with no separator, so province A and city B show as AB,
		// unlike the space used for a wheel result.
		tv_city.setText(got.getProvince() + got.getCity());
		tv_company_name.setText(companyName);
		tv_company_address.setText(companyAddress);
		tv_myself_introduction.setText(myselfIntroduction);
		tv_company_introdution.setText(companyIntroduction);

		// Reloads the avatar from the server only after an avatar change; otherwise the image from
		// the launching intent or the local crop stays.
		if (photoTag == 1) {
			String photoUrl = got.getAvatar_url();
			ImageLoader.getInstance().displayImage(photoUrl, cover_com_photo,
					options);
		}
		timeUtil.showTime("time");
	}

	private void showSelectDialog(Context context, String title,
			String[] moduleStatus, final String[][] moduleStatusIds) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		final LinearLayout llContent = new LinearLayout(context);
		llContent.setGravity(Gravity.BOTTOM);
		WheelView pro = new WheelView(context);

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

	// 将上传后的头像url保存在服务器
	private void updatePhoto(String urlString) {
		// Saves avatar_url on the member record. An HTTP 200 body is parsed only for its message,
		// the URL is stored as the userphoto preference, and photoTag is set to 1 before setData
		// so the follow-up refresh displays the new avatar.
		LogUtil.i("url", "====urlString3=" + urlString);
		HttpUtil.get(urlString, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<GetCityResult>() {
					}.getType();
					GetCityResult baseResult = gson.fromJson(responseString,
							type);
					String message = baseResult.getMessage();
					LogUtil.i("message", "===message=" + message);
					try {
						SavePreferences.setUDate(PersonInfoActivity.this,
								"userphoto", avatar_url);
					} catch (Exception e) {
						e.printStackTrace();
						startActivity(new Intent(PersonInfoActivity.this,
								ErrorPrompt.class));
					}
					Tools.showMsg(PersonInfoActivity.this, message);
					photoTag = 1;
					setData();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(PersonInfoActivity.this, "请检查网络设置!");
				pd.dismiss();
			}

			@Override
			public void onFinish() {
				// The library calls onFinish after either callback, so pd is dismissed here on
				// every outcome.
				pd.dismiss();
			}
		});
	}

	public void uploadPhoto() {
		// Sends the first file in smallPicList as the multipart field image to the common upload
		// endpoint.
		final File f = smallPicList.get(0);
		if (f != null && f.exists()) {
			RequestParams rp = new RequestParams();
			try {
				rp.put("image", f);
				LogUtil.i("url",
						"uploadPhoto====http://api.example/api.php?c=common&a=upload"
								+ rp.toString());
				HttpUtil.post("http://api.example/api.php?c=common&a=upload",
						rp, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								System.out.println(responseString);
								Type type = new TypeToken<UploadPhotoResult>() {
								}.getType();
								UploadPhotoResult listResult = gson.fromJson(
										responseString, type);
								// A parsed response puts the file URL of its first list entry into
								// avatar_url, which POST_SUCCESS reads after the one-second delay.
								// An empty body parses to null and leads to UPLOAD_FAILD.
								if (listResult != null) {
									avatar_url = listResult.getList().get(0)
											.getFile_url();
									Message message = new Message();
									message.what = MESSAGE_UPLOAD_SUCCESS;
									mHandler.sendMessage(message);
								} else {
									System.out.println("upload photo response error:"
											+ f.getAbsolutePath());
									mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								System.out.println("upload photo error:"
										+ f.getAbsolutePath());
								mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
								pd.dismiss();
							}
						});
			} catch (FileNotFoundException e) {
				// rp.put throws this when the file cannot be opened; the dialog is closed and no
				// request is sent.
				pd.dismiss();
				e.printStackTrace();
			}
		}
	}

	public String getDateString(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		return sdf.format(date);
	}

}
