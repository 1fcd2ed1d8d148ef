/*
 * Collects up to six car photos for a listing, one per image slot, before moving on to the next
 * upload step. Tapping a slot opens a bottom popup offering the gallery picker or the camera, and
 * onActivityResult then shows a downsampled preview built from the file path stored in the shared
 * static Constant.urls array. Long-pressing a filled slot asks for confirmation, then puts the
 * placeholder back and clears that path. The position field carries the slot index from the tap or
 * long press into the result or dialog callback, so each callback acts on whichever slot was
 * touched last.
 */
package com.car.dealer.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.car.dealer.photo.activity.PhotoActivity2;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UploadCarInfoFirstActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btn_back;
	private Button btn_xiayibu;
	private LayoutInflater inflater;
	// 记录position
	private int position;
	private ProgressDialog progressDialog = null;

	private final int MESSAGE_COMPRESS_SUCCESS = 100;
	private final int MESSAGE_COMPRESS_FAILD = 99;

	private final int MESSAGE_UPLOADING = 201;
	private final int MESSAGE_UPLOAD_SUCCESS = 200;
	private final int MESSAGE_UPLOAD_FAILD = 199;

	private List<File> smallPicList;
	/**
	 * Camera shots are written into the public DCIM directory, which is resolved once when the
	 * class loads; DCIM_DIRECTORY is the same path under a second name.
	 */
	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
	public static final String DCIM_DIRECTORY = DCIM;
	public File tempOutFile;
	private ImageView iv_site_pic_01, iv_site_pic_02, iv_site_pic_03, iv_site_pic_04, iv_site_pic_05, iv_site_pic_06;
	private String cid;
	private String uid;
	private static int currentUploadPos = 0;
	private final int MESSAGE_POST_SUCCESS = 300;
	private final int MESSAGE_POST_FAILD = 299;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_uploadcarinfofirst);
		uid = SavePreferences.getUDate(UploadCarInfoFirstActivity.this, "uid");
		inflater = LayoutInflater.from(this);
		//存储所选图片的本地地址
		Constant.urls = new String[6];
		// Because the array is static and is replaced here, each new instance of this screen
		// starts with all six slots empty. Whatever paths this screen leaves in the array stay
		// reachable after the user moves on to the next step.
		init();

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
		iv_site_pic_01.setOnClickListener(this);
		iv_site_pic_02.setOnClickListener(this);
		iv_site_pic_03.setOnClickListener(this);
		iv_site_pic_04.setOnClickListener(this);
		iv_site_pic_05.setOnClickListener(this);
		iv_site_pic_06.setOnClickListener(this);
		btn_xiayibu.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// The six long-press listeners differ only in their slot index. Setting position before
		// the check lets delConfirmDialog know which slot to clear.
		iv_site_pic_01.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// On an empty slot, returning false leaves the long press unconsumed, so lifting
				// the finger also runs onClick for this slot.
				position = 0;
				if (Constant.urls[position] != null && Constant.urls[position].length() > 0) {
					delConfirmDialog();
					return true;
				}
				return false;
			}
		});

		iv_site_pic_02.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				position = 1;
				if (Constant.urls[position] != null && Constant.urls[position].length() > 0) {
					delConfirmDialog();
					return true;
				}
				return false;
			}
		});

		iv_site_pic_03.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				position = 2;
				if (Constant.urls[position] != null && Constant.urls[position].length() > 0) {
					delConfirmDialog();
					return true;
				}
				return false;
			}
		});

		iv_site_pic_04.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				position = 3;
				if (Constant.urls[position] != null && Constant.urls[position].length() > 0) {
					delConfirmDialog();
					return true;
				}
				return false;
			}
		});

		iv_site_pic_05.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				position = 4;
				if (Constant.urls[position] != null && Constant.urls[position].length() > 0) {
					delConfirmDialog();
					return true;
				}
				return false;
			}
		});

		iv_site_pic_06.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				position = 5;
				if (Constant.urls[position] != null && Constant.urls[position].length() > 0) {
					delConfirmDialog();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Each slot tap stores its index in the field as well as passing it on, because
		// onActivityResult relies on the field rather than on the request to know which slot to
		// fill.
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
			// Only the first three slots are required. They are checked in order, so the toast
			// names the first missing one; slots 3 to 5 may stay empty.
			if (Constant.urls[0] == null || Constant.urls[0].length() <= 0) {
				Toast.makeText(this, "车头照片不能为空", Toast.LENGTH_SHORT).show();
			} else if (Constant.urls[1] == null || Constant.urls[1].length() <= 0) {
				Toast.makeText(this, "车身照片不能为空", Toast.LENGTH_SHORT).show();
			} else if (Constant.urls[2] == null || Constant.urls[2].length() <= 0) {
				Toast.makeText(this, "内饰照片不能为空", Toast.LENGTH_SHORT).show();
			} else {
				Intent it = new Intent(this, UploadCarInfoSecondActivity.class);
				startActivity(it);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new popup on every tap, as wide as the screen and four item heights tall, and
	 * anchors it to the bottom of the window. The final position parameter is captured by the
	 * gallery listener, so the picker receives the slot that was tapped.
	 */
	private void showSelectDialog(View v, final int position) {

		View layout = inflater.inflate(R.layout.item_dialog1, null);
		RelativeLayout rl_xiangce = (RelativeLayout) layout.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_xiangji = (RelativeLayout) layout.findViewById(R.id.rl_xiangji);
		RelativeLayout rl_quxiao = (RelativeLayout) layout.findViewById(R.id.rl_quxiao);

		final int popWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		final int popHeight = getResources().getDimensionPixelOffset(R.dimen.popwindow_position_itemHeight) * 4;
		popupWindow = new PopupWindow(layout, popWidth, popHeight);
		// 设置允许在外点击消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// 设置背景，这个没什么效果，但是如果不设置却无法点击外部取消
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// This second call replaces the first drawable. Either way the window ends up with a
		// non-null background, which the note above ties to outside taps dismissing it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		rl_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UploadCarInfoFirstActivity.this, PhotoActivity2.class);
				it.putExtra("position", position);
				// Request code 2 marks a gallery pick, and the picker receives the slot index as
				// the position extra.
				startActivityForResult(it, 2);
				popupWindow.dismiss();
			}
		});

		rl_xiangji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date now = new Date();
				// The per-second timestamp keeps successive shots from overwriting each other
				// unless two are taken within the same second. The file is kept in a field so
				// onActivityResult can find it after the camera writes to the given Uri.
				tempOutFile = new File(DCIM_DIRECTORY, "temp_" + getDateString(now) + ".jpg");
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempOutFile));
				// Request code 1 marks a camera capture.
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
	 * Formats the date as year, month and day, then an underscore, then hours, minutes and
	 * seconds, all as zero-padded digits. Locale.US keeps the digits ASCII whatever the device
	 * locale is, and a null date yields an empty string.
	 */
	public String getDateString(Date date) {
		if (date == null) {
			return "";
		}
		String s;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		s = sdf.format(date);
		return s;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a gallery result this branch does not write the slot. It only previews the path
		// already present in Constant.urls at the current position, so nothing is shown if that
		// entry is empty. A cancelled result matches neither branch and leaves the slot as it was.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (position == 0 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_01.setImageBitmap(b);
			} else if (position == 1 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_02.setImageBitmap(b);
			} else if (position == 2 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_03.setImageBitmap(b);
			} else if (position == 3 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_04.setImageBitmap(b);
			} else if (position == 4 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_05.setImageBitmap(b);
			} else if (position == 5 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_06.setImageBitmap(b);
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK && tempOutFile != null && tempOutFile.getAbsolutePath() != null) {
			// For a camera result the temp file path becomes the slot's path before the preview is
			// decoded, so both the preview and the next-button check see the new photo.
			Constant.urls[position] = tempOutFile.getAbsolutePath();
			if (position == 0 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_01.setImageBitmap(b);
			} else if (position == 1 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_02.setImageBitmap(b);
			} else if (position == 2 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_03.setImageBitmap(b);
			} else if (position == 3 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_04.setImageBitmap(b);
			} else if (position == 4 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_05.setImageBitmap(b);
			} else if (position == 5 && Constant.urls[position] != null && Constant.urls[position].length() > 0) {
				Bitmap b = getLoacalBitmap(Constant.urls[position]);
				iv_site_pic_06.setImageBitmap(b);
			}
		}

	}

	// 按长边约100像素缩小解码
	public Bitmap getLoacalBitmap(String url) {
		// The first decode only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		 
		BitmapFactory.decodeFile(url, options);
		float realWidth = options.outWidth;
		float realHeight = options.outHeight;
		// Divides the longer side by 100 and truncates. A 4000x3000 photo gives 40, so the preview
		// is roughly 100 pixels on its long side; a 150x80 image gives 1.5, which truncates to 1.
		int scale = (int) ((realHeight > realWidth ? realHeight : realWidth) / 100);
		// Values of zero or below, such as those from images whose long side is under 100 pixels,
		// fall back to 1, which means no downsampling.
		options.inSampleSize = scale <= 0 ? 1 : scale;
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(url, options);
		return bm;
	}

	/**
	 * @Description 删除对话框
	 */
	private void delConfirmDialog() {
		// The confirm callback reads position when the button is pressed, not when the dialog was
		// opened. It puts the slot's own placeholder icon back and nulls its path, which the
		// next-button check then treats as empty.
		Tools.showDialog(this, "提示", "确定删除吗？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (position == 0) {
					iv_site_pic_01.setImageBitmap(null);
					iv_site_pic_01.setImageResource(R.drawable.sc_bt_icon);
				} else if (position == 1) {
					iv_site_pic_02.setImageBitmap(null);
					iv_site_pic_02.setImageResource(R.drawable.sc_bt45_icon);
				} else if (position == 2) {
					iv_site_pic_03.setImageBitmap(null);
					iv_site_pic_03.setImageResource(R.drawable.sc_qt_icon);
				} else if (position == 3) {
					iv_site_pic_04.setImageBitmap(null);
					iv_site_pic_04.setImageResource(R.drawable.sc_fd_icon);
				} else if (position == 4) {
					iv_site_pic_05.setImageBitmap(null);
					iv_site_pic_05.setImageResource(R.drawable.sc_zk_icon);
				} else if (position == 5) {
					iv_site_pic_06.setImageBitmap(null);
					iv_site_pic_06.setImageResource(R.drawable.sc_chewei_icon);
				}
				Tools.showMsg(UploadCarInfoFirstActivity.this, "删除成功");
				Constant.urls[position] = null;
			}
		}, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90, replacing any existing file at that path. It
	 * returns true only when writing completes. A null file returns false without writing, and any
	 * exception logs the path, opens the ErrorPrompt screen and returns false.
	 */
	public boolean saveBitmapToFile(Bitmap bm, File newFile) {
		boolean isSuccess = false;
		if (newFile != null) {
			// 删除已存在的文件
			if (newFile.exists()) {
				newFile.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				LogUtil.i("info", "photo save success,path is '" + newFile.getAbsolutePath() + "'");
				isSuccess = true;
			} catch (Exception e) {
				LogUtil.i("info", "photo save failed,path is '" + newFile.getAbsolutePath() + "'");
				startActivity(new Intent(UploadCarInfoFirstActivity.this, ErrorPrompt.class));
			}
		}
		return isSuccess;
	}
}
