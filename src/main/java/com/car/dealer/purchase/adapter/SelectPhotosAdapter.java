/*
 * Shows a grid of chosen photo paths followed by an add cell, and lets the user delete the
 * selected photo or add up to three. The add cell opens a bottom popup: the album starts
 * PhotoActivity1 with request code 2, and the camera starts ACTION_IMAGE_CAPTURE with request code
 * 1, writing to the static tempOutFile. The context must be an Activity, which receives both
 * results. setSelected stores the index whose cell shows a delete button and then redraws.
 */
package com.car.dealer.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.car.dealer.photo.activity.PhotoActivity1;
import com.car.dealer.utils.Tools;
import com.example.cardealer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

public class SelectPhotosAdapter extends BaseAdapter {
	private FinalBitmap fb;
	private Context mContext = null;
	private List<String> mList = null;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no cell is selected; any other value marks the cell that shows the delete button.
	 */
	public int selectPos = -1;
	private PopupWindow popupWindow;
	/**
	 * Resolved once when the class loads, from the public DCIM folder on external storage.
	 */
	public static final String DCIM = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString();
	public static final String DCIM_DIRECTORY = DCIM + "/Camera/";
	private  View submitButton;
	/**
	 * Static so the host Activity can find the camera output when request code 1 returns; each
	 * camera launch overwrites it.
	 */
	public static File tempOutFile;

	public int getCount() {
		// One extra cell is added for the add button, so 3 paths give 4 cells; above 9 paths no
		// add cell is added.
		return mList.size() > 9 ? mList.size() : mList.size() + 1;
	}

	public void setSelected(int pos) {
		this.selectPos = pos;
		this.notifyDataSetChanged();
	}

	public int getSelected() {
		return this.selectPos;
	}

	/**
	 * Valid only for positions below mList.size(); the add cell has no entry in the list.
	 */
	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class Holder {
		public ImageView img = null;
		public Button addButton = null;
		public ImageButton ibDel = null;
	}

	public SelectPhotosAdapter(Context context, List<String> list,View v) {
		this.mContext = context;
		this.submitButton =v;
		// A null list is replaced by a new empty list, so the caller's reference is not shared in
		// that case.
		if (null == list) {
			mList = new ArrayList<String>();
		} else {
			mList = list;
		}
		this.inflater = LayoutInflater.from(this.mContext);
		// Photos are decoded to at most 100 by 100 pixels on up to 10 loader threads.
		fb = FinalBitmap.create(mContext);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.ic_launcher);// 设置加载图片
		fb.configBitmapMaxWidth(100);
		fb.configBitmapMaxHeight(100);
		// 设置加载线程数
		fb.configBitmapLoadThreadSize(10);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (null == convertView) {
			h = new Holder();
			convertView = this.inflater.inflate(R.layout.item_result, null);
			h.img = (ImageView) convertView.findViewById(R.id.iv_friend_photo);
			// 这里设置一个+号按钮吧
			h.addButton = (Button) convertView.findViewById(R.id.btn_add);
			h.ibDel = (ImageButton) convertView.findViewById(R.id.ib_del);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();

		}
		// 最后一项是增加按钮，点击后弹出对话框，可选择进入相册或相机
		h.img.setVisibility(View.VISIBLE);
		h.addButton.setVisibility(View.GONE);

		String path = "";
		if (position < mList.size()) {
			path = mList.get(position);
			fb.display(h.img, path);// 设置图片显示
			// The delete button stays hidden unless this cell is the selected one.
			h.ibDel.setVisibility(View.INVISIBLE);

			if (selectPos == position) {
				h.ibDel.setVisibility(View.VISIBLE);
				h.ibDel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The selected path is removed and the selection cleared before the grid
						// is redrawn.
						mList.remove(selectPos);
						selectPos = -1;
						notifyDataSetChanged();
					}
				});
			} else {
				h.ibDel.setVisibility(View.INVISIBLE);
				// The listener is cleared so a recycled, unselected cell cannot delete anything.
				h.ibDel.setOnClickListener(null);
			}
		} else {// 显示增加按钮的界面吧
			h.ibDel.setVisibility(View.INVISIBLE);
			h.ibDel.setOnClickListener(null);
			h.img.setVisibility(View.GONE);
			h.addButton.setVisibility(View.VISIBLE);

			final Holder holder1 = h;
			h.addButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// More than 2 paths means 3 are already chosen; the add button is hidden only
					// until this cell is bound again.
					if (mList.size() > 2) {
						Tools.showMsg(mContext, "最多上传3张");
						holder1.addButton.setVisibility(View.GONE);
						
					} else {
						// 在屏幕的最下方弹出一个对话框：相册、相机、取消三个条目
						View view = inflater.inflate(R.layout.item_dialog1,
								null);
						// 这里把布局中的3个条目给提取出来
						RelativeLayout rl_xiangce = (RelativeLayout) view
								.findViewById(R.id.rl_xiangce);
						RelativeLayout rl_xiangji = (RelativeLayout) view
								.findViewById(R.id.rl_xiangji);
						RelativeLayout rl_quxiao = (RelativeLayout) view
								.findViewById(R.id.rl_quxiao);

						// 获取屏幕的宽度和条目的高度
						DisplayMetrics dm = mContext.getApplicationContext()
								.getResources().getDisplayMetrics();
						int screenWidth = dm.widthPixels;
						int itemHeight = mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.popwindow_position_itemHeight);
						int width = screenWidth;
						// The popup is one item height per row, four in total.
						int height = itemHeight * 4;
						popupWindow = new PopupWindow(view, width, height);
						// 让popwindow获取焦点，点击之外空间让他隐藏
						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
						popupWindow.update();
						// A non-null background lets outside touches and the back key dismiss the
						// popup; the second call replaces this one.
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setBackgroundDrawable(new BitmapDrawable(
								null, ""));
						popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
						rl_xiangce.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 相册
								((Activity) mContext)
										.startActivityForResult(new Intent(
												mContext,
												PhotoActivity1.class), 2);
								popupWindow.dismiss();
							}
						});
						rl_xiangji.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 相机
								Date now = new Date();
								// The name comes from the current time formatted as
								// temp_yyyyMMdd_HHmmss.jpg inside DCIM/Camera.
								tempOutFile = new File(DCIM_DIRECTORY, "temp_"
										+ getDateString(now) + ".jpg");
								Intent getImageByCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								getImageByCamera
										.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(tempOutFile));
								((Activity) mContext).startActivityForResult(
										getImageByCamera, 1);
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
				}
			});
		}
		return convertView;
	}

	public String getDateString(Date date) {
		// A null date gives an empty string rather than an exception.
		if (date == null) {
			return "";
		}
		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US);
		String strDate = sdf.format(date);
		return strDate;
	}
}
