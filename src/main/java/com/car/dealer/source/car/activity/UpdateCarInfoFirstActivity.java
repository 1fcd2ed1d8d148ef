/*
 * Loads one car's existing listing from the dealer API, shows up to six of its photos in fixed
 * slots, and lets the user replace or delete photos before going on to the next editing step.
 * onCreate resets the shared Constant.urls slots and serverUrls, and then getData fetches the
 * detail. getCarDetail parses the response, and showText copies each field into the string fields
 * and fills the slots. A tap opens a gallery/camera popup whose result lands in onActivityResult,
 * and a long-press confirms and calls delPic; both rely on the position field being set by the
 * tapped slot first. The next-step controls forward the loaded fields as Intent extras to the
 * second or third activity.
 */
package com.car.dealer.source.car.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.entity.DelPic;
import com.car.dealer.photo.activity.PhotoActivity2;
import com.car.dealer.source.car.entity.CarDetailResult;
import com.car.dealer.source.car.entity.CarDetailResultList;
import com.car.dealer.source.car.entity.CarDetailResultListPicurl;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Slots are indexed 0 to 5 everywhere: index i in Constant.urls, the ImageView iv_site_pic_0(i+1),
 * and the value held in position.
 */
public class UpdateCarInfoFirstActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout btn_back;
	private Gson gson = new Gson();
	private ImageView iv_site_pic_01, iv_site_pic_02, iv_site_pic_03, iv_site_pic_04, iv_site_pic_05, iv_site_pic_06;
	private Button btn_xiayibu;
	private FrameLayout fl_upd_pic, fl_car_info, fl_trad_info;
	private TextView tv_upd_pic;
	private Intent intent;
	private String uid, cid;
	private LayoutInflater inflater;

	/**
	 * Index of the slot last tapped or long-pressed. onActivityResult and the asynchronous delete
	 * callback read it later, so a second tap before they run sends their effect to the new slot.
	 */
	private int position;
	/**
	 * Car fields filled by showText from the server detail and forwarded unchanged as extras. They
	 * stay null until the detail request succeeds, so a next-step tap before then forwards nulls.
	 */
	private String title, pinpaichexing, waiguanyanse, waiguanyanseId, chudengriqi, bianxiangsu;
	private String nianshendaoqi, jiaoqiangxianriqi, shiyongxingzi, shangpaidiqu, huanbaobiaozhun;
	private String titleChuan, xingshilicheng, paiqiliang, cheliangmiaosu, biansuxiangId, huanbaobiaozhunId;
	private String brandID, seriesID, typeID, sale_price, wholesale_price;
	
	/**
	 * Resolved once when the class loads; camera captures are written under its Camera subfolder.
	 */
	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
	public static final String DCIM_DIRECTORY = DCIM + "/Camera/";
	/**
	 * Target file of the latest camera request, read back in onActivityResult when request code 1
	 * returns.
	 */
	public File tempOutFile;
	/**删除成功后是否刷新图片显示*/
	private boolean flag = true; 
	/**打开时服务器上已有的照片：第三步提交、照片重新上传后才删除*/
	public static List<String> serverUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_uploadcarinfofirst);

		uid = SavePreferences.getUDate(this, "uid");
		cid = getIntent().getStringExtra("cid");
		inflater = LayoutInflater.from(this);
		// A fresh six-entry array on every create, so the slots start empty; a null or empty entry
		// means the slot has no photo.
		Constant.urls = new String[6];
		// Cleared so that it only holds URLs from this car's detail response.
		serverUrls.clear();

		init();
		// init must run first so the ImageViews exist when showText loads pictures into them.
		getData();
	}

	private void init() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		iv_site_pic_01 = (ImageView) findViewById(R.id.iv_site_pic_01);
		iv_site_pic_02 = (ImageView) findViewById(R.id.iv_site_pic_02);
		iv_site_pic_03 = (ImageView) findViewById(R.id.iv_site_pic_03);
		iv_site_pic_04 = (ImageView) findViewById(R.id.iv_site_pic_04);
		iv_site_pic_05 = (ImageView) findViewById(R.id.iv_site_pic_05);
		iv_site_pic_06 = (ImageView) findViewById(R.id.iv_site_pic_06);
		btn_xiayibu = (Button) findViewById(R.id.btn_xiayibu);

		fl_upd_pic = (FrameLayout) findViewById(R.id.fl_upd_pic);
		fl_car_info = (FrameLayout) findViewById(R.id.fl_car_info);
		fl_trad_info = (FrameLayout) findViewById(R.id.fl_trad_info);

		tv_upd_pic = (TextView) findViewById(R.id.tv_upd_pic);
		tv_upd_pic.setTextColor(getResources().getColor(R.color.ba8f55));

		fl_upd_pic.setOnClickListener(this);
		fl_car_info.setOnClickListener(this);
		fl_trad_info.setOnClickListener(this);

		iv_site_pic_01.setOnClickListener(this);
		iv_site_pic_02.setOnClickListener(this);
		iv_site_pic_03.setOnClickListener(this);
		iv_site_pic_04.setOnClickListener(this);
		iv_site_pic_05.setOnClickListener(this);
		iv_site_pic_06.setOnClickListener(this);
		btn_xiayibu.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		// A long-press starts deletion only when the slot holds a non-empty URL or path. Returning
		// false otherwise leaves the event unconsumed, so the release still counts as a normal
		// click and opens the picker.
		iv_site_pic_01.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				position = 0;
				if(Constant.urls[position] != null && Constant.urls[position].length() > 0){
				  delConfirmDialog(Constant.urls[position]);
					return true;
				}
				return false;
			}
		});
		
		
		iv_site_pic_02.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				position = 1;
				if(Constant.urls[position] != null && Constant.urls[position].length() > 0){
					delConfirmDialog(Constant.urls[position]);
					return true;
				}
				return false;
			}
		});
		
		iv_site_pic_03.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				position = 2;
				if(Constant.urls[position] != null && Constant.urls[position].length() > 0){
				  delConfirmDialog(Constant.urls[position]);
					return true;
				}
				return false;
			}
		});
		
		iv_site_pic_04.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				position = 3;
				if(Constant.urls[position] != null && Constant.urls[position].length() > 0){
				  delConfirmDialog(Constant.urls[position]);
					return true;
				}
				return false;
			}
		});
		
		iv_site_pic_05.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				position = 4;
				if(Constant.urls[position] != null && Constant.urls[position].length() > 0){
					delConfirmDialog(Constant.urls[position]);
					return true;
				}
				return false;
			}
		});
		
		iv_site_pic_06.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				position = 5;
				if(Constant.urls[position] != null && Constant.urls[position].length() > 0){
				  delConfirmDialog(Constant.urls[position]);
					return true;
				}
				return false;
			}
		});
		
		
		
	}	

	public void getData() {
		// uid comes from saved preferences and cid from the launching Intent, and both are
		// appended to the query as they are.
		String url = "http://api.cardealer.example/api.php?c=auto&a=detail&userid=" + uid + "&autoid=" + cid;
		getCarDetail(url);
	}

	private void getCarDetail(String url) {
		
		LogUtil.i("url", "UpdateCarInfoActivity---url=" + url);
		// Runs asynchronously. Failures and non-200 responses do nothing, which leaves the fields
		// null and the slots empty.
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<CarDetailResult>(){}.getType();
					CarDetailResult carDetailResult = gson.fromJson(responseString, type);
					// A code of 0 means success with a detail object, and 1 means an error message
					// for the user; any other code does nothing.
					int response = carDetailResult.getResponse();
					if (response == 0) {
						CarDetailResultList detailResultList = carDetailResult.getList();
						if (detailResultList != null) {
							// Set false whenever a detail is loaded. delConfirmDialog sets it back
							// to true before each delete, and delPic resets the slot image only
							// when it is true.
							flag = false;
							showText(detailResultList);
						}
					} else if (response == 1) {
						String message = carDetailResult.getMessage();
						Tools.showMsg(UpdateCarInfoFirstActivity.this, message);
					}
				}
			}
		});
	}

	private void showText(CarDetailResultList detailResultList) {
		
		title = detailResultList.getTitle();
		pinpaichexing = detailResultList.getTitle();
		waiguanyanse = detailResultList.getAutocolor();
		// The server sends seconds since the epoch as a string, so the value is multiplied by 1000
		// for Date: "60" gives 60000 ms. A null or non-numeric value throws NumberFormatException
		// here, before any photo is shown.
		chudengriqi = Tools.DateFormat(new Date(Long.parseLong(detailResultList.getOutfactorytime()) * 1000));
		bianxiangsu = detailResultList.getGearbox();
		nianshendaoqi = Tools.DateFormat(new Date(Long.parseLong(detailResultList.getYearcheckstoptime()) * 1000));
		jiaoqiangxianriqi = Tools.DateFormat(new Date(Long.parseLong(detailResultList.getInsurancestoptime()) * 1000));
		shiyongxingzi = detailResultList.getBizproperties();
		// Province and city are joined with no separator.
		shangpaidiqu = detailResultList.getProvince() + detailResultList.getCity();
		huanbaobiaozhun = detailResultList.getEmissionstandard();
		xingshilicheng = detailResultList.getMileage();
		paiqiliang = detailResultList.getEmission();
		cheliangmiaosu = detailResultList.getAutodesp();
		sale_price = detailResultList.getPrice_siglesale();
		wholesale_price = detailResultList.getPrice_wholesale();
		waiguanyanseId = detailResultList.getAutocolorID();
		biansuxiangId = detailResultList.getGearboxid();
		huanbaobiaozhunId = detailResultList.getEmissionstandardID();
		brandID = detailResultList.getBrandID();
		seriesID = detailResultList.getSeriesID();
		typeID = detailResultList.getTypeID();
		
		List<CarDetailResultListPicurl> carDetailResultListPicurls = detailResultList.getAutopic_small();
		// Stops at the shorter of the picture list and the six slots, so a seventh picture is
		// ignored. Each URL goes both into its slot and into serverUrls.
		for (int i = 0; i < carDetailResultListPicurls.size() && i < Constant.urls.length; i++) {
			Constant.urls[i] = carDetailResultListPicurls.get(i).getPicurl();
			serverUrls.add(Constant.urls[i]);
			if (i == 0) {
				// Picasso loads asynchronously into the slot with the same index.
				Picasso.with(getApplicationContext()).load(Constant.urls[i]).into(iv_site_pic_01);
			} else if (i == 1) {
				Picasso.with(getApplicationContext()).load(Constant.urls[i]).into(iv_site_pic_02);
			} else if (i == 2) {
				Picasso.with(getApplicationContext()).load(Constant.urls[i]).into(iv_site_pic_03);
			} else if (i == 3) {
				Picasso.with(getApplicationContext()).load(Constant.urls[i]).into(iv_site_pic_04);
			} else if (i == 4) {
				Picasso.with(getApplicationContext()).load(Constant.urls[i]).into(iv_site_pic_05);
			} else if (i == 5) {
				Picasso.with(getApplicationContext()).load(Constant.urls[i]).into(iv_site_pic_06);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_site_pic_01:
			position = 0;
			showSelectDialog(v, position);
			break;
		case R.id.iv_site_pic_02:
			position = 1;
			showSelectDialog(v, position);
			break;
		case R.id.iv_site_pic_03:
			position = 2;
			showSelectDialog(v, position);
			break;
		case R.id.iv_site_pic_04:
			position = 3;
			showSelectDialog(v, position);
			break;
		case R.id.iv_site_pic_05:
			position = 4;
			showSelectDialog(v, position);
			break;
		case R.id.iv_site_pic_06:
			position = 5;
			showSelectDialog(v, position);
			break;

		case R.id.btn_xiayibu:
			// Slots 0, 1 and 2 are mandatory and are checked in order, so only the first missing
			// one is reported; slots 3 to 5 may stay empty.
			if (Constant.urls[0] == null || Constant.urls[0].length() <= 0) {
				Toast.makeText(this, "车头照片不能为空", Toast.LENGTH_SHORT).show();
			} else if (Constant.urls[1] == null || Constant.urls[1].length() <= 0) {
				Toast.makeText(this, "车身照片不能为空", Toast.LENGTH_SHORT).show();
			} else if (Constant.urls[2] == null || Constant.urls[2].length() <= 0) {
				Toast.makeText(this, "内饰照片不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Forwards every loaded field. Photo paths are not among the extras; they remain
				// only in the static Constant.urls.
				Intent it = new Intent(this, UpdateCarInfoSecondActivity.class);
				it.putExtra("cid", cid);
				it.putExtra("title", title);
				it.putExtra("pinpaichexing", pinpaichexing);
				it.putExtra("waiguanyanse", waiguanyanse);
				it.putExtra("waiguanyanseId", waiguanyanseId);
				it.putExtra("chudengriqi", chudengriqi);
				it.putExtra("xingshilicheng", xingshilicheng);
				it.putExtra("paiqiliang", paiqiliang);
				it.putExtra("bianxiangsu", bianxiangsu);
				it.putExtra("biansuxiangId", biansuxiangId);
				it.putExtra("nianshendaoqi", nianshendaoqi);
				it.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);
				it.putExtra("huanbaobiaozhun", huanbaobiaozhun);
				it.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);
				it.putExtra("titleChuan", titleChuan);
				it.putExtra("brandID", brandID);
				it.putExtra("seriesID", seriesID);
				it.putExtra("typeID", typeID);				
				it.putExtra("shiyongxingzi", shiyongxingzi);
				it.putExtra("shangpaidiqu", shangpaidiqu);
				it.putExtra("cheliangmiaosu", cheliangmiaosu);
				it.putExtra("sale_price", sale_price);
				it.putExtra("wholesale_price", wholesale_price);
				
				startActivity(it);
			}
			break;

		// Unlike btn_xiayibu, this goes to the second step without checking the mandatory photos.
		case R.id.fl_car_info:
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
		// Goes straight to the third step with the same extras, also without the photo check.
		case R.id.fl_trad_info:
			intent = new Intent(this, UpdateCarInfoThirdActivity.class);
			intent.putExtra("cid", cid);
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
		}
	}


	/**
	 * Shows a bottom popup with three choices: gallery (request code 2), camera (request code 1)
	 * or cancel. The position parameter shadows the field but carries the same value, since
	 * onClick sets the field just before the call.
	 */
	private void showSelectDialog(View v, final int position) {
		
		View layout = inflater.inflate(R.layout.item_dialog1, null);
		RelativeLayout rl_xiangce = (RelativeLayout) layout.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) layout.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) layout.findViewById(R.id.rl_quxiao);

		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int popWidth = dm.widthPixels;
		// The width spans the screen and the height is four item heights: 48 px items give a 192
		// px popup.
		int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 4;
		popupWindow = new PopupWindow(layout, popWidth, popHeight);
		popupWindow.setFocusable(true);
		// Focusable and outside-touchable, with a background set, so a tap outside the popup
		// dismisses it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		rl_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(UpdateCarInfoFirstActivity.this, PhotoActivity2.class);
				it.putExtra("position", position);
				// PhotoActivity2 receives the slot index. The handler for code 2 reads the picked
				// path from Constant.urls rather than from the returned Intent.
				startActivityForResult(it, 2);
				popupWindow.dismiss();
			}
		});

		rl_xiangji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Date now = new Date();
				// The name follows the pattern temp_yyyyMMdd_HHmmss.jpg, so captures made in
				// different seconds get separate files.
				tempOutFile = new File(DCIM_DIRECTORY, "temp_" + getDateString(now) + ".jpg");
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the image to this file, so onActivityResult takes the path
				// from tempOutFile rather than from the result Intent.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempOutFile));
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
	 * Returns an empty string for null; Locale.US keeps the digits ASCII whatever the device
	 * locale.
	 */
	public String getDateString(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		return sdf.format(date);
	}

	/**
	 * Decodes a local image file at reduced size for a slot thumbnail, in two passes over the same
	 * file.
	 */
	public Bitmap getLoacalBitmap(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills the dimensions into options; the bitmap it returns is replaced
		// below.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		float realWidth = options.outWidth;
		float realHeight = options.outHeight;
		// scale down by the longer side
		int scale = (int) ((realHeight > realWidth ? realHeight : realWidth) / 100f);
		// Takes the longer side divided by 100 and truncates it. A 4000x3000 photo gives 40, while
		// an 80x60 image gives 0, which is clamped to 1 so the image decodes at full size.
		if (scale <= 0) {
			scale = 1;
		}
		// The second pass decodes the pixels, shrinking both sides by that sample size.
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(url, options);
		return bitmap;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: redraws the slot from the path already in Constant.urls[position], using
		// the position saved before the picker opened. A cancelled pick or an empty slot changes
		// nothing.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (position == 0 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_01.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 1 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_02.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 2 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_03.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 3 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_04.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 4 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_05.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 5 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_06.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			}
		} else if ( requestCode == 1 && resultCode == RESULT_OK
				&& tempOutFile != null && tempOutFile.getAbsolutePath() != null) {
			// Camera result: the captured file's path replaces whatever the slot held, including a
			// server URL, and is then shown downscaled. serverUrls is left as it was.
			Constant.urls[position] = tempOutFile.getAbsolutePath();
			if (position == 0 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_01.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 1 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_02.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 2 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_03.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 3 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_04.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 4 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_05.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			} else if (position == 5 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				iv_site_pic_06.setImageBitmap(getLoacalBitmap(Constant.urls[position]));
			}
		}
	}


	/**
	 * Asks the server to delete one car picture. The slot and serverUrls are cleared only after
	 * the server answers 0.
	 */
	public void delPic(String pic_url) {
		String url;
		if(pic_url != null){
			// Removes every "small_" so that the request names the full-size picture:
			// .../small_a.jpg becomes .../a.jpg.
			pic_url = pic_url.replace("small_", "");
		}
		// A null pic_url is appended as the text null.
		url = "http://api.cardealer.example/api.php?c=auto&a=delautopic&userid=" + uid + "&autoid=" + cid + "&url=" + pic_url;
		
		HttpUtil.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<DelPic>(){}.getType();
					DelPic delPicResult = gson.fromJson(responseString, type);
					int response = delPicResult.getResponse();
					if (response == 0) {
						
						// When flag is false the server deletion still happened, but the slot
						// keeps its image and its URL.
						if(flag){
							// Each slot returns to its own placeholder drawable, chosen by the
							// position current when the response arrives.
							if(position == 0){
								iv_site_pic_01.setImageBitmap(null);
								iv_site_pic_01.setImageResource(R.drawable.sc_bt_icon);
							}else if(position == 1){
								iv_site_pic_02.setImageBitmap(null);
								iv_site_pic_02.setImageResource(R.drawable.sc_bt45_icon);
							}else if(position == 2){
								iv_site_pic_03.setImageBitmap(null);
								iv_site_pic_03.setImageResource(R.drawable.sc_qt_icon);
							}else if(position == 3){
								iv_site_pic_04.setImageBitmap(null);
								iv_site_pic_04.setImageResource(R.drawable.sc_fd_icon);
							}else if(position == 4){
								iv_site_pic_05.setImageBitmap(null);
								iv_site_pic_05.setImageResource(R.drawable.sc_zk_icon);
							}else if(position == 5){
								iv_site_pic_06.setImageBitmap(null);
								iv_site_pic_06.setImageResource(R.drawable.sc_chewei_icon);
							}
							
							Tools.showMsg(UpdateCarInfoFirstActivity.this, "删除成功");
							// Removed from serverUrls before the slot is nulled, because the URL
							// is looked up by value; a local path that is not in the list is
							// simply not found.
							serverUrls.remove(Constant.urls[position]);
							Constant.urls[position] = null;
						}

					} else if (response == 1) {
						String message = delPicResult.getMessage();
						Tools.showMsg(UpdateCarInfoFirstActivity.this, message);
					}
				}
			}
		});
	
	}
	
	
	/**
	 * Asks for confirmation. Only the confirm button sets flag and sends the delete with the URL
	 * captured at long-press time; cancel just closes the dialog.
	 */
	private void delConfirmDialog(final String url){
		Tools.showDialog(this, "提示", "确定删除吗？", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = true;
				delPic(url);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

}
