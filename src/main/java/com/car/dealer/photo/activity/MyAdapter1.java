/*
 * Same multi-select grid cell binding as the 10-photo variant, but the shared
 * Constant.mSelectedImage is capped at 3 paths. convert resets icons and filter, loads the image
 * from the directory path plus file name, and then restores the darkened, selected look for paths
 * already chosen. Taps add or remove the joined path and keep the count label in step with the
 * selection size.
 */
package com.car.dealer.photo.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.Constant;
import com.example.cardealer.R;

import java.util.List;

public class MyAdapter1 extends CommonAdapter<String> {

	/**
	 * Prefix joined with "/" and the item name to form the key stored in the shared selection.
	 */
	private String mDirPath;
	private Context context;
	/**
	 * Caller's label, showing the prompt when the selection is empty or the count otherwise.
	 */
	private TextView tv_photo_num;

	public MyAdapter1(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, TextView tv_photo_num) {
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
		this.context = context;
		this.tv_photo_num = tv_photo_num;

	}

	@Override
	public void convert(final ViewHolder helper, final String item) {

		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		// Resets the darkening for recycled views before the selected check reapplies it.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			public void onClick(View v) {
				// 已经选择过该图片
				if (Constant.mSelectedImage.contains(mDirPath + "/" + item)) {
					Constant.mSelectedImage.remove(mDirPath + "/" + item);
					// After a removal the label falls back to the prompt at 0, e.g. removing the
					// only chosen path.
					if (Constant.mSelectedImage.size() == 0) {
						tv_photo_num.setText("请选择照片");
					} else {
						tv_photo_num.setText("已选择"
								+ Constant.mSelectedImage.size() + "张");
					}
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else {
					// With 3 paths already stored, a further add is refused with a message and
					// nothing else changes; removals are never blocked.
					if (Constant.mSelectedImage.size() >= 3) {
						Tools.showMsg(context, "最多选3张照片");
						return;
					}
					// 未选择该图片
					Constant.mSelectedImage.add(mDirPath + "/" + item);
					tv_photo_num.setText("已选择"
							+ Constant.mSelectedImage.size() + "张");
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}

			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (Constant.mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

		// Refreshes the label on each bind from the current selection size, not only after taps.
		if (Constant.mSelectedImage.size() == 0) {
			tv_photo_num.setText("请选择照片");
		} else {
			tv_photo_num.setText("已选择" + Constant.mSelectedImage.size()
					+ "张");
		}

	}

}
