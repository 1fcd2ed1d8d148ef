/*
 * Shows the settings screen and routes each tapped row to an action: opening another screen,
 * clearing the image cache, logging out, or checking for and installing a new version. Cache
 * clearing shows a progress dialog and clears the cache one second later through `handler`. The
 * version check calls `update()`, which fills `versionResult` and may open `showUpdate()`.
 * Confirming there starts `downApkRunnable` on a worker thread, which writes the file and sets
 * `apkFile` and `progress`. It then posts to `downloadHandler`, and that handler updates the
 * dialog and finally calls `installApk()`, which checks the signature before starting the install.
 */
package com.car.dealer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.entity.VersionResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.activity.LoginActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.Header;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout btn_back;
	private Button btn_logout;
	private RelativeLayout rl_update_password;
	private RelativeLayout rl_clear_cache;
	private RelativeLayout rl_yonghufankui;
	private RelativeLayout rl_update_version;
	private RelativeLayout rl_now_version;
	private TextView tv_now_version;
	/**
	 * Shared by the cache-clear flow and the download flow. Each flow assigns a new dialog here,
	 * and `handler` or `downloadHandler` later dismisses whichever dialog is current.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Set by the version check in `update()` and read later by the download thread for the APK
	 * URL, so a download needs a completed check first.
	 */
	VersionResult versionResult;
	Gson gson = new Gson();
	/**
	 * Written by the download thread after each chunk and read on the main thread when
	 * `downloadHandler` handles message 1.
	 */
	private int progress;
	/**
	 * Runs on the main thread. Message 0 arrives one second after the clear-cache tap; the memory
	 * and disk caches are cleared only then, after the progress dialog is dismissed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what == 0){
				progressDialog.dismiss();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				Tools.showMsg(SystemSetActivity.this, "缓存清理完成");
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		initView();
		addListener();
	}
	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		rl_update_password = (RelativeLayout) findViewById(R.id.rl_update_password);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_yonghufankui = (RelativeLayout) findViewById(R.id.rl_yonghufankui);
		rl_update_version = (RelativeLayout) findViewById(R.id.rl_update_version);
		rl_now_version = (RelativeLayout) findViewById(R.id.rl_now_version);
		tv_now_version = (TextView) findViewById(R.id.tv_now_version);
		// Shows the version name held by the application object, not one read from the package
		// manager here.
		tv_now_version.setText(DemoApplication.getInstance().localVersionName);
		
	}
	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		// The logout label gets the mobile number appended only while a chat user is logged in;
		// otherwise it keeps its layout text.
		if(!TextUtils.isEmpty(EMChatManager.getInstance().getCurrentUser())){
			btn_logout.setText(getString(R.string.button_logout)+"("+DemoApplication.getInstance().getLoginUser().getMobile()+")");
		}
		rl_update_password.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_yonghufankui.setOnClickListener(this);
		rl_update_version.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_update_password:
			startActivity(new Intent(SystemSetActivity.this,UpdatePwdActivity.class));
			break;
		case R.id.rl_clear_cache:
			// `ProgressDialog.show` already displays the dialog; the delayed message 0 below is
			// what dismisses it and performs the clearing.
			progressDialog = ProgressDialog.show(this, null, "处理缓存中...");
			progressDialog.show();
			handler.sendEmptyMessageDelayed(0, 1000);
			break;
		case R.id.rl_yonghufankui:
			startActivity(new Intent(SystemSetActivity.this, UserSuggestActivity.class));
			break;
		case R.id.rl_update_version:
			update();
			break;
		case R.id.btn_logout:
			//退出后跳转登录页
			DemoApplication.getInstance().logout();
			try {
				SavePreferences.setLoginInfo(SystemSetActivity.this,"");
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(SystemSetActivity.this,ErrorPrompt.class));
			}
			startActivity(new Intent(SystemSetActivity.this,LoginActivity.class));
			break;
		}
	}
	//更新
	private void update() {
		// Asynchronous GET; the result comes back through the callbacks below.
		HttpUtil.get("http://appapi.cardealer.example/api.php?m=api&c=Sysclassdata&a=getdate&codename=app_version_android", new TextHttpResponseHandler() {
			@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					Tools.showMsg(SystemSetActivity.this, "获取版本信息出错");
				}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				// Only status 200 is handled; any other success status produces no message.
				if(statusCode == 200){
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<VersionResult>() {}.getType();
					//把json串反序列化成一个Bean对象
					versionResult = gson.fromJson(responseString, type);
					// Response 0 means success and 1 means error; any other value shows nothing.
					// The first list entry's name is compared as text with the integer version
					// code. For example, code 12 becomes "12": a name of "13" opens the update
					// dialog, and "12" reports no newer version.
					if(versionResult.getResponse() == 0){
						if(!versionResult.getList().get(0).getName().equals(getVersionCode()+"")){
							showUpdate();
						}else{
							Tools.showMsg(SystemSetActivity.this, "没有最新版本");
						}
					}else if(versionResult.getResponse() == 1){
						Tools.showMsg(SystemSetActivity.this, "获取版本信息出错");
					}
				}
			}
		});
	}
	/**
	 * Absolute path of the downloaded APK, set by the download thread and read by `installApk()`.
	 */
	String apkFile;
	
	private void showUpdate() {
		// The dialog cannot be cancelled, so only its two buttons close it. It is shown before its
		// window content is replaced with the custom layout.
		AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setCancelable(false);
		builder.show();
		View view = LayoutInflater.from(this).inflate(R.layout.current_sale_car_dialog, null);
		Window window = builder.getWindow();
		window.setContentView(view);
		
		LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		ll_top.setVisibility(View.GONE);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("发现新版本 是否更新?");
		Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
		Button btn_quding = (Button) view.findViewById(R.id.btn_queren);
		// Clearing this flag lets views inside the custom layout bring up the soft keyboard.
		builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		btn_quding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the prompt, shows a download dialog that cannot be cancelled, and starts
				// the download thread.
				builder.cancel();
				progressDialog = ProgressDialog.show(SystemSetActivity.this, null, "正在下载,请稍后...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				downloadApk();
			}
		});
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
	}
	
	
	//获取当前版本号
	private int getVersionCode() {
		
		PackageManager packageManager = getPackageManager();
		// Stays -1 if the package lookup throws, so the version comparison then checks the server
		// name against "-1".
		int versionCode = -1;
		
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
		
	}
	
       private void downloadApk()
       {
           // Each call starts a new thread running the same shared `downApkRunnable`.
           Thread downLoadThread = new Thread(downApkRunnable);
           downLoadThread.start();
       }
       
       
       private Runnable downApkRunnable= new Runnable(){
           

           @Override
           public void run() {
        	   // Runs on the worker thread. If external storage is not mounted, the notice is
        	   // built on the UI thread and nothing is downloaded.
        	   if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// 对话框只能在主线程创建
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(SystemSetActivity.this);
						builder.setTitle("提示");
						builder.setMessage("当前设备无SD卡，数据无法下载");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
					 		public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
			}else{
	               try {
	                   // Downloads from the URL of the first entry in the last version result.
	                   URL url = new URL(versionResult.getList().get(0).getUrl());
	                   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                   conn.connect();
	                   int length = conn.getContentLength();
	                   InputStream is = conn.getInputStream();
	                   File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/updateApkFile/");
	       			// Creates the `updateApkFile` directory under external storage if it is
	       			// missing.
	       			if(!file.exists()){
	       				file.mkdir();
	       			}
	       			// The file name is fixed, so every download writes over the previous APK.
	       			apkFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/updateApkFile/chenpinhui.apk";
	       			File ApkFile = new File(apkFile);			
	       			FileOutputStream fos= new FileOutputStream(ApkFile);
	                   int count= 0;
                       byte buf[] = new byte[1024];
                       do
                       {                    
                           // The progress message is posted before the end check on every pass. A
                           // read of 0 or less ends the loop and posts message 0 to start the
                           // install.
                           int numread = is.read(buf);
                           count += numread;
                           // Percentage of the reported content length. For example, 51200 of
                           // 102400 bytes gives 0.5 × 100 = 50.
                           progress =(int)(((float)count / length) * 100);
                           //更新进度
                           downloadHandler.sendEmptyMessage(1);
                           if(numread <= 0)
                           {   
                               //下载完成通知安装
                               downloadHandler.sendEmptyMessage(0);
                               break;
                           }
                          
                           fos.write(buf,0,numread);
                       } while(true);
                        
                   }catch (MalformedURLException e) {
					e.printStackTrace();
					// On failure, the dialog is closed and `ErrorPrompt` is opened; no install is
					// attempted.
					progressDialog.dismiss();
					startActivity(new Intent(SystemSetActivity.this,ErrorPrompt.class));
				}catch(IOException e){
                	progressDialog.dismiss();
                	startActivity(new Intent(SystemSetActivity.this,ErrorPrompt.class));
                	e.printStackTrace();
                }
           }
		}
       };
       /**
        * Created as a field while the activity is built, so it binds to the main thread's looper
        * and can touch the dialog. What 0 means the download is finished; what 1 refreshes the
        * percentage.
        */
       private Handler downloadHandler = new Handler()
       {
    	   public void handleMessage(Message msg)
			{
    		   switch(msg.what)
   			{

   			case 0:
   				progressDialog.dismiss();
   				//下载完成,安装
   				installApk();
   				break;
   			case 1:
   				progressDialog.setMessage("正在下载,请稍后..."+"("+progress+"%)");
   				break;
    			}
			}
       };
       
       /**   
        * 安装apk  
        */    
       private void installApk()    {    
          // Returns without any message if the file is missing. A file that fails the signature
          // check is deleted, and nothing is installed.
          File apkfile= new File(apkFile);    
         if (!apkfile.exists()) {    
              return;    
           }    
           if (!hasSameSignature(apkfile)) {
               apkfile.delete();
               return;
           }
           Intent i= new Intent(Intent.ACTION_VIEW);    
           // `ACTION_VIEW` with the package-archive MIME type hands the file to the system
           // installer.
           i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())), "application/vnd.android.package-archive");
           startActivity(i);    
        }     

       /**
        * Returns true only when the archive parses, has at least one signature, declares this
        * app's package name, and its signature array equals the installed one element by element
        * and in order. A missing installed package also gives false.
        */
       private boolean hasSameSignature(File file) {
           PackageManager pm = getPackageManager();
           PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
           if (archive == null || archive.signatures == null || archive.signatures.length == 0
                   || !getPackageName().equals(archive.packageName)) {
               return false;
           }
           try {
               PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
               return Arrays.equals(installed.signatures, archive.signatures);
           } catch (PackageManager.NameNotFoundException e) {
               return false;
           }
       }
}
