package com.car.dealer.purchase.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.SelectCarBrandActivity;
import com.car.dealer.entity.UploadCarPicResult;
import com.car.dealer.entity.UploadQiugouCarResult;
import com.car.dealer.purchase.adapter.SelectPhotosAdapter;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.car.dealer.utils.Util;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 发布求购页面
 *
 */
public class FabuQiugouActivity extends BaseActivity {
	
	private LinearLayout ll_back;//返回弹出当前页
	private RelativeLayout rl_pinpaichexing;//品牌车型
	private TextView tv_pinpaichexing;//品牌车型显示
	private GridView gv_car_photo;//车辆照片
	private SelectPhotosAdapter adapter;
	private Button btn_submit;
	private EditText fabuqiugou_et;//二手车描述
	private String day = "30";//当前求购有效期
	private String type = "1";//当前求购可见性类型
	private String uid,title,brandID,seriesID,typeID;
	private String brandID_name,seriesID_name,typeID_name;
	
	private String cid;//返回发布求购车辆的ID
	
	
	private RadioButton radio_3,radio_10,radio_30;//价格发布几天
	private RadioButton radio_tongcheng,radio_quanwang;//设置发布权限
	private ProgressDialog progressDialog;
	
	private Gson gson = new Gson();
	
	private static int currentUploadPos = 0;
	private List<File> smallPicList;
	
	private final int MESSAGE_COMPRESS_SUCCESS = 100;
	private final int MESSAGE_COMPRESS_FAILD = 99;
	
	private final int MESSAGE_UPLOADING = 201;
	private final int MESSAGE_UPLOAD_SUCCESS = 200;
	private final int MESSAGE_UPLOAD_FAILD = 199;
	
	private final int MESSAGE_POST_SUCCESS = 300;
	private final int MESSAGE_POST_FAILD = 299;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabuqiugou);
		uid = SavePreferences.getUDate(this, "uid");
		init();
	}
	private void init() {
		Constant.mSelectedImage=new ArrayList<String>();//将选择的图片地址列表清空
		rl_pinpaichexing = (RelativeLayout)findViewById(R.id.rl_pinpaichexing);
		tv_pinpaichexing=(TextView) findViewById(R.id.tv_pinpaichexing);
		gv_car_photo = (GridView)findViewById(R.id.gv_car_photo);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		fabuqiugou_et=(EditText) findViewById(R.id.fabuqiugou_et);
		
		radio_3=(RadioButton)findViewById(R.id.radio_3);
		radio_10=(RadioButton)findViewById(R.id.radio_10);
		radio_30=(RadioButton)findViewById(R.id.radio_30);
		
		btn_submit=(Button)findViewById(R.id.btn_submit);
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		
		radio_tongcheng=(RadioButton)findViewById(R.id.radio_tongcheng);
		radio_quanwang=(RadioButton) findViewById(R.id.radio_quanwang);
		
		adapter = new SelectPhotosAdapter(this,Constant.mSelectedImage,btn_submit);
		gv_car_photo.setAdapter(adapter);
		gv_car_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (adapter.getSelected() == position) {
					adapter.setSelected(-1);
		        } else {
		        	adapter.setSelected(position);
		        }
			}
		});
		//车辆品牌获取
		rl_pinpaichexing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FabuQiugouActivity.this,SelectCarBrandActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		//发送车辆求购信息
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {// 进行参数检查
					progressDialog = ProgressDialog.show(FabuQiugouActivity.this, null, "正在提交信息");
					progressDialog.show();
					sendInfoToService();
				}
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获得通讯列表用户id
		Map<String,User> users = DemoApplication.getInstance().getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, User> entry = iterator.next();
			if(!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")){
				User user = entry.getValue();
				LogUtil.i("info", "user="+user);
				userString.append(user.getID()+",");
			}
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
			try {
				if (requestCode == 2 && resultCode == RESULT_OK) {// 针对用户在相册里面选择了相片之后触发的动作
					adapter.notifyDataSetChanged();
				} else if (requestCode == 1 && resultCode == RESULT_OK) {// 在选择 使用照相机的时候
					Map<String, String> map = new HashMap<String, String>();
					if (SelectPhotosAdapter.tempOutFile != null && SelectPhotosAdapter.tempOutFile.getAbsolutePath() != null) {
						File file = SelectPhotosAdapter.tempOutFile;
						Constant.mSelectedImage.add(file.getAbsolutePath());
						adapter.notifyDataSetChanged();
					}
				} else if(requestCode==0&&resultCode==0){
					title=data.getStringExtra("title");
					brandID=data.getStringExtra("brandID");
					seriesID=data.getStringExtra("seriesID");
					typeID=data.getStringExtra("typeID");
					
					brandID_name=data.getStringExtra("brandID_name");
					seriesID_name=data.getStringExtra("seriesID_name");
					typeID_name=data.getStringExtra("typeID_name");
					
					tv_pinpaichexing.setText(title);
				}
			} catch (Exception e) {

			}

	}
	/**
	 * 参数检查
	 */
	private boolean check() {
		boolean flag = false;
		if (TextUtils.isEmpty(title)) {
			Tools.showMsg(this, "请选择车辆品牌");
		} else if (TextUtils.isEmpty(fabuqiugou_et.getText().toString().trim())) {
			Tools.showMsg(this, "请输入车辆描述");
		} else if (fabuqiugou_et.getText().toString().trim().length() < 5) {
			Tools.showMsg(this, "车辆描述不应小于5个字");
		} else if (fabuqiugou_et.getText().toString().trim().length() > 300) {
			Tools.showMsg(this, "车辆描述不应大于300个字");
		} else {
			
			if(radio_3.isChecked()){
				day="3";
		    }else if(radio_10.isChecked()){
		    	day="10";
		    }else if(radio_30.isChecked()){
		    	day="30";
		    }
			if(radio_quanwang.isChecked()){
				type="1";
		    }else if(radio_tongcheng.isChecked()){
		    	type="2";
		    }
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 发布二手车数据
	 */
	StringBuilder userString = new StringBuilder();
	private void sendInfoToService() {
		String url = "http://appapi.dealer.example/api.php?c=Purchase&a=add_purchase";
		RequestParams params = new RequestParams();
		//获得用户id
		params.add("uid", uid);
		//品牌车型的相关ID，及汉字名称。
		params.add("brandID",brandID);
		params.add("seriesID", seriesID);
		params.add("brandID_name", brandID_name);
		params.add("seriesID_name",seriesID_name);
		params.add("typeID_name",typeID_name);
		//车型ID
		params.add("typeID", typeID);
		//价格发布时间。
		params.add("day", day);
		//发布权限，向谁发布
		if(userString.length() > 0){
			params.add("friends", userString.toString().substring(0, userString.toString().length()-1));
		}else{
			params.add("friends", "");
		}
		//发布可见性，1全网，2同城
		params.add("type", type);
		//车辆描述
		params.add("content", fabuqiugou_et.getText().toString().trim());

		System.out.println(params.toString());
		System.out.println(url);

		sendPost(this, url, params);
	}
	public void sendPost(final Context context, String url, RequestParams params) {
		HttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				if (statusCode == 200) {
					try {
						Type type = new TypeToken<UploadQiugouCarResult>() {}.getType();
						UploadQiugouCarResult uploadCarResult = gson.fromJson(responseString, type);
						if (uploadCarResult.getResponse() == 0) {// 返回响应为0说明提交信息成功，提交图片
							cid = uploadCarResult.getList().getId()+"";
							LogUtil.i("info", "cid=="+cid);
							//如果选择了图片
							if (Constant.mSelectedImage != null && Constant.mSelectedImage.size() > 0) {
								// 上传图片
								uploadPic();// 提交发布车辆信息以后，开始上传车辆照片
							} else {
								progressDialog.dismiss();
								Toast.makeText(FabuQiugouActivity.this.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						} else {
							progressDialog.dismiss();
							Tools.showMsg(context, uploadCarResult.getMessage());
						}
					} catch (Exception e) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressDialog.dismiss();
				Tools.showMsg(context, "请检查网络设置!");
			}

			@Override
			public void onFinish() {
				
			}
		});
	}
	
	/**
	 * 上传图片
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
	 * 压缩照片
	 */
	public boolean compressPhoto() {
		if (Constant.mSelectedImage != null) {
			smallPicList = new ArrayList<File>();
			int i = 1;
			for (String path : Constant.mSelectedImage) {
				Message message = new Message();
				message.what = 1;
				message.obj = i;
				mHandler.sendMessage(message);
				File photoFile = new File(path);
				if (photoFile.exists()) {
					 File newFile = new File(this.getCacheDir(), photoFile.getName());
					// 压缩照片，并将压缩的照片保存到newFile中
					if (saveBitmapToFile(Util.getimage(path,800f,800f),newFile)) {
						smallPicList.add(newFile);
						i++;
					} else {
						LogUtil.i("info", "photo compress failed,path is '"+path+"'");
						return false;
					}
				} else {
					LogUtil.i("info", "photo is not exist,path is '"+path+"'");
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 上传照片到服务器
	 */
	public void uploadPhoto(final int pos) {
		final File f = smallPicList.get(pos);
		if (f == null || !f.exists())
			return;
		RequestParams params = new RequestParams();
		params.put("userid", uid);
		params.put("pid", cid);
		if(pos == 0){
			params.put("ismainpic", "1");
		}
		try {
			params.put("image", f);
			LogUtil.i("info","uploadpicUrl==http://appapi.dealer.example/api.php?c=Purchase&a=upload_autopic&"+params.toString());
			HttpUtil.post("http://appapi.dealer.example/api.php?c=Purchase&a=upload_autopic", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					LogUtil.i("info", "uploadcarpic===="+arg2);
					Type type = new TypeToken<UploadCarPicResult>() {}.getType();
					Gson gson = new Gson();
					UploadCarPicResult response = gson.fromJson(arg2, type);
					if (response.getResponse() == 0) {// 上传照片成功
						Message message = new Message();
						message.what = MESSAGE_UPLOADING;
						currentUploadPos += 1;
						mHandler.sendMessage(message);
					} else {
						System.out.println("upload photo response error:"+f.getAbsolutePath());
						mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1,String arg2, Throwable arg3) {
					System.out.println("upload photo error:"+f.getAbsolutePath());
					mHandler.sendEmptyMessage(MESSAGE_UPLOAD_FAILD);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片写到文件中
	 */
	public boolean saveBitmapToFile(Bitmap bm, File newFile) {
		boolean flag = false;
		if (newFile != null) {
			if (newFile.exists()) {
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				LogUtil.i("info", "photo save success,path is '"
						+ newFile.getAbsolutePath() + "'");
				flag = true;
			} catch (Exception e) {
				LogUtil.i("info", "photo save failed,path is '"
						+ newFile.getAbsolutePath() + "'");
			}
		}
		return flag;
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case MESSAGE_COMPRESS_SUCCESS:// 压缩照片成功，开始上传到服务器
			currentUploadPos = 0;
			uploadPhoto(currentUploadPos);
			break;
		case MESSAGE_COMPRESS_FAILD:// 压缩照片失败
			progressDialog.dismiss();
			Toast.makeText(FabuQiugouActivity.this.getApplicationContext(), "压缩照片失败", Toast.LENGTH_SHORT).show();
			break;
		case MESSAGE_UPLOADING:// 此次上传成功，上传下一张照片
			if (currentUploadPos + 1 > smallPicList.size()) {
				mHandler.sendEmptyMessage(MESSAGE_UPLOAD_SUCCESS);
			} else {
				uploadPhoto(currentUploadPos);
			}
			break;
		case MESSAGE_UPLOAD_SUCCESS:// 上传结束
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MESSAGE_POST_SUCCESS);
				}
			}, 1000);

			break;
		case MESSAGE_UPLOAD_FAILD:// 照片上传失败
			progressDialog.dismiss();
			Toast.makeText(FabuQiugouActivity.this.getApplicationContext(), "上传照片失败", Toast.LENGTH_SHORT).show();
			break;
		case MESSAGE_POST_SUCCESS:
			progressDialog.dismiss();
			Toast.makeText(FabuQiugouActivity.this.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MESSAGE_POST_FAILD:
			progressDialog.dismiss();
			Toast.makeText(FabuQiugouActivity.this.getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
			break;

		}
	}
		
	};
}
