/*
 * Shows one directory's images as a grid where a single tap picks a photo for one slot. The full
 * path is written into Constant.urls at the index given to the constructor, then the hosting
 * activity returns RESULT_OK and finishes. No selection state is kept or drawn.
 */
package com.car.dealer.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.easemob.chatuidemo.Constant;
import com.example.cardealer.R;

import java.util.List;

public class MyAdapter2 extends CommonAdapter<String> {

	private String mDirPath;
	private Context context;
	private TextView tv_photo_num;
	/**
	 * Index of the Constant.urls slot to fill; an index outside that array makes the tap throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int positon;
	private Activity activity;

	public MyAdapter2(Activity activity, Context context, List<String> mDatas,
			int itemLayoutId, String dirPath, TextView tv_photo_num, int positon) {
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
		this.context = context;
		this.tv_photo_num = tv_photo_num;
		this.positon = positon;
		this.activity = activity;

	}

	@Override
	public void convert(final ViewHolder helper, final String item) {

		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		// Only the image view is wired; the select icon stays at the unselected image set above.
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		// 设置ImageView的点击事件
		mImageView.setColorFilter(null);
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 记录所选图片路径并返回
			public void onClick(View v) {

				Constant.urls[positon] = mDirPath + "/" + item;
				// No Intent data is attached, so the chosen path travels only through
				// Constant.urls[positon].
				activity.setResult(Activity.RESULT_OK);
				activity.finish();

			}
		});

	}

}
