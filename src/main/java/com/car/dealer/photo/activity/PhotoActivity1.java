/*
 * Shows the camera folder's pictures in a grid through MyAdapter1, which also receives the count
 * TextView. Picture names and the folder path come from PhotoActivity2's static helpers, so both
 * screens list the same files. The pick goes back to the caller only as the result code.
 */
package com.car.dealer.photo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.example.cardealer.R;

/**
 * 从相册选最多3张照片，记入 Constant.mSelectedImage，确定后返回 RESULT_OK
 */
public class PhotoActivity1 extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_main);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		TextView tv_photo_num = (TextView) findViewById(R.id.id_total_count);
		GridView grid = (GridView) findViewById(R.id.id_gridView);
		grid.setAdapter(new MyAdapter1(this, PhotoActivity2.pictures(), R.layout.photo_grid_item,
				PhotoActivity2.cameraDir().getPath(), tv_photo_num));
	}

	@Override
	public void onClick(View v) {
		// Back or any other click finishes without setResult, so the caller sees RESULT_CANCELED.
		if (v.getId() == R.id.btn_submit) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
