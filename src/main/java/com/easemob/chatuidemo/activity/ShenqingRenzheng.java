/*
 * Runs a certification request screen: the user fills three image slots from the gallery picker or
 * the camera, then submits them. Tapping a slot records its index in which and opens a bottom
 * popup; the returned file path ends up in the shared Constant.urls slot, and check() enables
 * submit once all three slots hold paths. Submitting watermarks and shrinks the images on a worker
 * thread, then mHandler drives a chain that uploads each file in turn, stores the returned URLs in
 * images_wangluo, and posts them with the user's uid. A success reply stores status 9 in
 * preferences and closes the screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.ErrorPrompt;
import com.car.dealer.activity.UploadCarInfoFirstActivity;
import com.car.dealer.entity.ShenqingrenzhengResult;
import com.car.dealer.entity.ShenqingrenzhengResultResult;
import com.car.dealer.photo.activity.PhotoActivity2;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.chatuidemo.Constant;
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

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

public class ShenqingRenzheng extends BaseActivity implements View.OnClickListener{

	private LinearLayout rl_back;
	private ImageView iv_identity_card_renzheng;
	private ImageView iv_identity_chengdi_renzheng_1;
	private ImageView iv_identity_chengdi_renzheng_2;
	private Button btn_submit_renzheng;
	private TextView tv_renzhengzhuangtai;
	public static final String DCIM = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString();
	ProgressDialog progressDialog;
	Gson gson = new Gson();
	/**
	 * Slot index 0, 1 or 2 being filled. onClick sets it before the popup opens and
	 * onActivityResult reads it when the picker or camera returns, so both results land in the
	 * slot that was tapped.
	 */
	private int which;
	private List<File> smallPicList;
	/**
	 * Target file of the pending camera capture. When the camera result arrives, its path is
	 * copied into Constant.urls[which].
	 */
	private File tempOutFile;
	/**
	 * Status code passed in by the caller. getStringExtra yields null when the extra is absent,
	 * and init shows that case as not certified; the catch only runs if reading the intent throws.
	 */
	private String checkstatusarr = "1";//默认审核通过
	PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenqingrenzheng);
		try {
			// Status 9 both labels the screen as under review and keeps check() from ever enabling
			// submit.
			checkstatusarr=getIntent().getStringExtra("checkstatusarr");
		} catch (Exception e) {
			checkstatusarr="1";
		}
		// Resets the shared static path array to three empty slots, so paths left from an earlier
		// visit cannot enable submit here.
		Constant.urls=new String[3];
		init();
	}
	/**
	 * Loader configured in init; no method shown here loads an image through it.
	 */
	private FinalBitmap fb;
	private void init() {
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ic_launcher);
		fb.configBitmapMaxWidth(200);
		fb.configBitmapMaxHeight(200);
		fb.configBitmapLoadThreadSize(10);
		images_wangluo=new String[3];
		smallPicList=new ArrayList<File>();
		rl_back=(LinearLayout) findViewById(R.id.rl_back);
		iv_identity_card_renzheng=(ImageView) findViewById(R.id.iv_identity_card_renzheng);
		iv_identity_chengdi_renzheng_1=(ImageView) findViewById(R.id.iv_identity_chengdi_renzheng_1);
		iv_identity_chengdi_renzheng_2=(ImageView) findViewById(R.id.iv_identity_chengdi_renzheng_2);
		btn_submit_renzheng=(Button) findViewById(R.id.btn_submit_renzheng);
		tv_renzhengzhuangtai=(TextView) findViewById(R.id.tv_renzhengzhuangtai);
		// null or 45109 shows not certified, 8 shows failed, 9 shows under review, and any other
		// value shows certified.
		if(checkstatusarr==null||checkstatusarr.equals("45109")){
			tv_renzhengzhuangtai.setText("未认证");
			tv_renzhengzhuangtai.setTextColor(Color.BLACK);
		}else if(checkstatusarr.equals("8")){
			tv_renzhengzhuangtai.setText("认证失败");
			tv_renzhengzhuangtai.setTextColor(Color.RED);
		}else if(checkstatusarr.equals("9")){
			tv_renzhengzhuangtai.setText("审核中");
			tv_renzhengzhuangtai.setTextColor(Color.rgb(5, 157, 230));
		}else{
			tv_renzhengzhuangtai.setText("已认证");
			tv_renzhengzhuangtai.setTextColor(Color.rgb(28, 170, 48));
		}
		rl_back.setOnClickListener(this);
		iv_identity_card_renzheng.setOnClickListener(this);
		iv_identity_chengdi_renzheng_1.setOnClickListener(this);
		iv_identity_chengdi_renzheng_2.setOnClickListener(this);
		btn_submit_renzheng.setOnClickListener(this);
		// Set after setOnClickListener, so the button starts non-clickable until check() turns it
		// on.
		btn_submit_renzheng.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_identity_card_renzheng:
				which=0;
				showDialog(v,which);
			break;
		case R.id.iv_identity_chengdi_renzheng_1:
			which=1;
			showDialog(v,which);
		break;
		case R.id.iv_identity_chengdi_renzheng_2:
			which=2;
			showDialog(v,which);
		break;
		case R.id.btn_submit_renzheng:
			progressDialog = ProgressDialog.show(ShenqingRenzheng.this, null, "正在提交信息");
			progressDialog.show();
			uploadPic();
			break;
		}
	}

	/**
	 * Builds a full-width popup at the bottom of the screen with gallery, camera and cancel rows.
	 * The posi argument is not read; the listeners use the which field instead.
	 */
	private void showDialog(View v, int posi) {
		View layout = LayoutInflater.from(this).inflate(R.layout.item_dialog1,null);
		RelativeLayout rl_xiangce = (RelativeLayout) layout.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) layout.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) layout.findViewById(R.id.rl_quxiao);
		  DisplayMetrics dm=getApplicationContext().getResources().getDisplayMetrics();
	      int popWidth = dm.widthPixels;
	      // Popup height is four times the item-height dimension.
	      int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight)*4;
	      
	      popupWindow = new PopupWindow(layout, popWidth, popHeight);
	      
	      // Focusable plus outside-touchable lets a tap outside the popup dismiss it; PopupWindow
	      // needs a background drawable set for that to work.
	      popupWindow.setFocusable(true);
	      popupWindow.setOutsideTouchable(true);
	      popupWindow.update();
	      
	      popupWindow.setBackgroundDrawable(new BitmapDrawable());
	      Drawable d = new BitmapDrawable(null, "");
	      popupWindow.setBackgroundDrawable(d);
	      
	      popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	      rl_xiangce.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(ShenqingRenzheng.this,PhotoActivity2.class);
				it.putExtra("position", which);
				// Request code 2 marks the gallery path in onActivityResult.
				ShenqingRenzheng.this.startActivityForResult(it, 2);
				popupWindow.dismiss();
			}
	});
	      rl_xiangji.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date now = new Date();

		        // Names the capture temp_ plus a yyyyMMddHHmmss timestamp, so each shot in a new
		        // second gets a fresh file.
		        tempOutFile = new File(UploadCarInfoFirstActivity.DCIM_DIRECTORY, "temp_"+ getDateString(now) + ".jpg");

		        // 调用系统的拍照功能
		        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
		                Uri.fromFile(tempOutFile));
		        // Request code 1 marks the camera path; the camera writes straight to tempOutFile
		        // through EXTRA_OUTPUT.
		        startActivityForResult(getImageByCamera, 1);
		        popupWindow.dismiss();
			}
	});
	      rl_quxiao.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
	});
	}
	/**
	 * Returns an empty string for a null date; otherwise 14 digits of local time, formatted with
	 * Locale.US so the digits stay ASCII.
	 */
	public String getDateString(Date date) {
        String dateString = "";
        if (date == null) {
            return dateString;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
        dateString = sdf.format(date);
        return dateString;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch only reads Constant.urls[which] and never writes it, so the preview
		// shows whatever path is stored there for the slot.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if((which==0) && Constant.urls[which] != null&&Constant.urls[which].length()>0){
				iv_identity_card_renzheng.setImageBitmap(getLoacalBitmap(Constant.urls[which]));
			}else if((which==1) && Constant.urls[which] != null&&Constant.urls[which].length()>0){
				iv_identity_chengdi_renzheng_1.setImageBitmap(getLoacalBitmap(Constant.urls[which]));
			}else if((which==2) && Constant.urls[which] != null&&Constant.urls[which].length()>0){
				iv_identity_chengdi_renzheng_2.setImageBitmap(getLoacalBitmap(Constant.urls[which]));
			}
		}else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The camera branch stores the capture path first and then shows the preview. A
			// cancelled result skips both branches, but check() still runs.
			if (tempOutFile != null && tempOutFile.getAbsolutePath() != null) {
				Constant.urls[which] = tempOutFile.getAbsolutePath();
				if((which==0) && Constant.urls[which] != null&&Constant.urls[which].length()>0){
					iv_identity_card_renzheng.setImageBitmap(getLoacalBitmap(Constant.urls[which]));
				}else if((which==1) && Constant.urls[which] != null&&Constant.urls[which].length()>0){
					iv_identity_chengdi_renzheng_1.setImageBitmap(getLoacalBitmap(Constant.urls[which]));
				}else if((which==2) && Constant.urls[which] != null&&Constant.urls[which].length()>0){
					iv_identity_chengdi_renzheng_2.setImageBitmap(getLoacalBitmap(Constant.urls[which]));
				}
			}
		}
		check();
	}
	/**
	 * Two-pass decode to get a small preview. The first pass reads only the size, and the second
	 * decodes with inSampleSize set to the longer side divided by 100. For a 3000x4000 photo that
	 * gives 4000/100 = 40, which BitmapFactory applies as a power of two. For a side under 100, or
	 * when the size cannot be read (outWidth -1), scale becomes 0 and is clamped to 1.
	 */
	public  Bitmap getLoacalBitmap(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
     	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(url, options); 
    	float realWidth = options.outWidth;
       float realHeight = options.outHeight;
       if (realHeight > realWidth) {
			realWidth=realHeight;
		}
       int scale=(int) (realWidth/100f);
       if (scale <= 0) {
    	   scale = 1;
		}
       options.inSampleSize = scale;
       options.inJustDecodeBounds = false;
       return BitmapFactory.decodeFile(url, options);
	}
	/**
	 * Enables submit only when every slot holds a path of at least 3 characters and the status is
	 * not 9. It never disables the button again, so once enabled it stays enabled.
	 */
	private boolean check(){
		boolean flag = false;
		if (Constant.urls[0]!=null&&Constant.urls[0].length()>=3&&Constant.urls[1]!=null&&Constant.urls[1].length()>=3&&Constant.urls[2]!=null&&Constant.urls[2].length()>=3&&!("9".equals(checkstatusarr))) {
			btn_submit_renzheng.setClickable(true);
			btn_submit_renzheng.setBackgroundResource(R.drawable.shape_round_corner_pink);
			flag = true;
		}
		return flag;
	}
	
	
	/**
	 * Runs the compression off the UI thread and reports through mHandler. The success message
	 * starts the upload chain on the main thread.
	 */
	private void uploadPic() {
		new Thread(){
			public void run() {
					if(compressPhoto()){
						mHandler.sendEmptyMessage(MESSAGE_COMPRESS_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_COMPRESS_FAILD);
					}
				};
		}.start();
	}
	
	/** 
	     * 给所选图片加水印并压缩，结果存入smallPicList 
	     * @return 全部处理成功返回true 
	     */
	public boolean compressPhoto(){
		// Each run rebuilds smallPicList, so its order follows Constant.urls order, skipping empty
		// slots. The handler and uploadPhoto index that list.
		if(Constant.urls!=null){
			smallPicList = new ArrayList<File>();
			int i=1;
		for (String path:Constant.urls) {
			
		
			if(path==null||path.length()<=0) {
				continue;
			}
			Message message = new Message();
			message.what = 1;
			message.obj = i;
			mHandler.sendMessage(message);
			// Reads the source bytes through Util.decodeBitmap twice, once for the data and once
			// for the length, then overlays the drawable used as a watermark via
			// Util.createBitmap.
			Bitmap src = BitmapFactory.decodeByteArray(Util.decodeBitmap(path), 0, Util.decodeBitmap(path).length);
			Bitmap watermark= BitmapFactory.decodeResource(getResources(),R.drawable.pinchehui_logo);
			Bitmap bitmap = Util.createBitmap(src, watermark);
			//第一次压缩
			Long nowTime_C = System.currentTimeMillis();
			// The intermediate file name is the current millis plus the stored uid. The same
			// expression is rebuilt below to check, log and reload that file, so all copies must
			// stay identical.
			Util.saveMyBitmap(Util.getSDPath() + "/pchCache/" + nowTime_C+SavePreferences.getUDate(this, "uid")+".png", bitmap);
		
			File photoFile = new File(Util.getSDPath() + "/pchCache/" + nowTime_C+SavePreferences.getUDate(this, "uid")+".png");
			if(!photoFile.exists()) {
				LogUtil.i("info", "photo is not exist,path is '"+Util.getSDPath() + "/pchCache/" + nowTime_C+SavePreferences.getUDate(this, "uid")+"'");
				return false;
			}
			// The final copy goes to the app cache dir under the same name. saveBitmapToFile
			// writes it as JPEG despite the .png name.
			File newFile = new File(getCacheDir(),photoFile.getName());
			Bitmap bitmapSmall = Util.getimage(Util.getSDPath() + "/pchCache/" + nowTime_C+SavePreferences.getUDate(this, "uid")+".png",800f,800f);
			// Stops at the first failure and returns false, leaving the files already added in
			// smallPicList. The handler then shows the compress-failed toast.
			if(!saveBitmapToFile(bitmapSmall,newFile)){
				LogUtil.i("info", "photo compress failed,path is '"+Util.getSDPath() + "/pchCache/" + nowTime_C+SavePreferences.getUDate(this, "uid")+"'");
				return false;
			}
			smallPicList.add(newFile);
			i++;
		}
	}
	// Also returns true when Constant.urls is null or every slot is empty, which leaves
	// smallPicList empty.
	return true;
}


/** 
     * 以JPEG(质量90)保存图片到指定文件 
     * @return 保存成功返回true 
     */
	public boolean saveBitmapToFile(Bitmap bitmap,File newFile){
		// Deletes any existing file first, then writes JPEG at quality 90. Returns false for a
		// null file or any exception; the exception case also opens ErrorPrompt.
		if(null!=newFile){
			if(newFile.exists()){
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				LogUtil.i("info","photo save success,path is '"+newFile.getAbsolutePath()+"'");
				return true;
			} catch (Exception e) {
				LogUtil.i("info","photo save failed,path is '"+newFile.getAbsolutePath()+"'");
				startActivity(new Intent(this,ErrorPrompt.class));
				return false;
			}
		}
		return false;
	}

/**
 * Uploads one file from smallPicList as the image part. On response 0 it stores the first returned
 * file_url at currentUploadPos, advances the position and sends MESSAGE_UPLOADING so the handler
 * decides whether to continue. If the file is null or missing, nothing is sent and no message
 * follows.
 */
public void uploadPhoto(final int pos) {
	File f = smallPicList.get(pos);
	if(null!=f&&f.exists()){
		RequestParams params = new RequestParams();
		try {
			params.put("image", f);
			LogUtil.i("info","uploadpicUrl==http://appapi.dealer.example/api.php?c=common&a=upload&"+params.toString());
			HttpUtil.post("http://appapi.dealer.example/api.php?c=common&a=upload", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					LogUtil.i("info", "uploadcarpic====" + responseString);
						Type type = new TypeToken<ShenqingrenzhengResult>() {
						}.getType();
						Gson gson = new Gson();
						ShenqingrenzhengResult response = gson.fromJson(responseString, type);
					// Any non-zero response, or a transport failure below, ends the chain with
					// MESSAGE_UPLOAD_FAILD, so a later file is never tried after one fails.
					if (response.getResponse() == 0) {
						
						images_wangluo[currentUploadPos]=response.getList().get(0).getFile_url();
						Message message = new Message();
						message.what = MESSAGE_UPLOADING;
						currentUploadPos = currentUploadPos + 1;
						mHandler.sendMessage(message);
					} else {
						System.out.println("upload photo response error:"+ f.getAbsolutePath());
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
					}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				System.out.println("upload photo error:"+f.getAbsolutePath());
				mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
			}
		});
	} catch (FileNotFoundException e) {e.printStackTrace();}}
}

/**
 * Static index of the next file to upload, shared by uploadPhoto's callback and mHandler. It is
 * reset to 0 when compression succeeds.
 */
private static int currentUploadPos = 0;
private final int MESSAGE_COMPRESS_SUCCESS = 100;
private final int MESSAGE_COMPRESS_FAILD = 99;
private final int MESSAGE_UPLOADING = 201;
private final int MESSAGE_UPLOAD_SUCCESS = 200;
private final int MESSAGE_UPLOAD_FAILD = 199;
private final int MESSAGE_POST_SUCCESS = 300;
private final int MESSAGE_POST_FAILD = 299;
/**
 * Runs on the main thread and steps the submit flow: compress result, one upload per
 * MESSAGE_UPLOADING, a delayed post, then the final request. Every failure case dismisses the
 * progress dialog.
 */
private Handler mHandler = new Handler() {
public void handleMessage(android.os.Message msg) {
	switch (msg.what) {
		case MESSAGE_COMPRESS_SUCCESS:
			currentUploadPos = 0;
			uploadPhoto(currentUploadPos);
			break;
		case MESSAGE_COMPRESS_FAILD:
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "压缩照片失败", Toast.LENGTH_SHORT).show();
			break;
		case MESSAGE_UPLOADING:
			// Finishes when the position passes the list. With three files, after the third
			// success currentUploadPos is 3, so 3+1 > 3 and the chain moves to upload success.
			if((currentUploadPos+1)>smallPicList.size()){
				mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
		
				}else{
					uploadPhoto(currentUploadPos);
					
				}
				
			
			break;
		case MESSAGE_UPLOAD_SUCCESS:
			// Waits 1000 ms before sending the certification post.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
				}
			}, 1000);
			break;
		case MESSAGE_UPLOAD_FAILD:
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT).show();
			break;
		case MESSAGE_POST_SUCCESS:
			sendInfoToService();
			break;
		case MESSAGE_POST_FAILD:
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
			break;
		}
	};
};
/**
 * Server URLs of the uploaded images, filled by upload order; index 0 goes out as cidpic, 1 as
 * shoppic1 and 2 as shoppic2.
 */
private String[] images_wangluo;

/**
 * Posts the uid from preferences together with the three uploaded image URLs to the member attest
 * endpoint.
 */
private void sendInfoToService() {
		String url = "http://appapi.dealer.example/api.php?c=Member&a=up_attest";
		RequestParams params = new RequestParams();
		params.add("uid", SavePreferences.getUDate(this, "uid"));
		params.add("cidpic",images_wangluo[0]);
		params.add("shoppic1", images_wangluo[1]);
		params.add("shoppic2",images_wangluo[2]);
		sendPost(this,url, params);
}


	/**
	 * Handles the final reply. Only HTTP 200 with response 0 marks the status as 9 and finishes;
	 * any other reply leaves the screen open. The context argument is only used for the
	 * network-error message.
	 */
	public void sendPost(final Context context,String url, RequestParams params) {
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<ShenqingrenzhengResultResult>() {}.getType();
					ShenqingrenzhengResultResult renzhengResult = gson.fromJson(responseString, type);
					if (renzhengResult.getResponse() == 0) {
						try {
							// Saving 9 records that a request is under review; a failure while
							// saving is printed and does not stop the success toast or finish.
							SavePreferences.setUDate(ShenqingRenzheng.this,"checkstatusarr","9");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} 
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(context, "请检查网络设置!");
			}
			@Override
			public void onFinish() {
				// onFinish runs after either outcome, so the progress dialog opened on submit is
				// always dismissed here.
				progressDialog.dismiss();
			}
		});
	}
}
