/*
 * Lists the image files in the camera folder in a grid for a single pick, passing the caller's
 * position extra on to MyAdapter2. Its static helpers cameraDir and pictures are shared with
 * PhotoActivity1.
 */
package com.car.dealer.photo.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.example.cardealer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选一张照片：点选后记入 Constant.urls[position] 并返回 RESULT_OK
 */
public class PhotoActivity2 extends BaseActivity {
	/** 手机相册的目录 */
	static File cameraDir() {
		// Points at the Camera folder inside the public DCIM directory. The folder may not exist,
		// and pictures handles that case.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_main);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setVisibility(View.GONE);
		TextView tv_photo_num = (TextView) findViewById(R.id.id_total_count);
		tv_photo_num.setText("请选择照片");
		GridView grid = (GridView) findViewById(R.id.id_gridView);
		// position is 0 when the caller sends no such extra.
		grid.setAdapter(new MyAdapter2(this, this, pictures(), R.layout.photo_grid_item, cameraDir().getPath(),
				tv_photo_num, getIntent().getIntExtra("position", 0)));
	}

	/** 相册中的jpg、png文件名 */
	static List<String> pictures() {
		List<String> names = new ArrayList<String>();
		// File.list returns null when the folder is missing or can't be read, which leaves the
		// list empty.
		String[] files = cameraDir().list();
		if (files != null) {
			for (String name : files) {
				// The suffix test is case-sensitive and has no dot, so "A.JPG" is skipped while a
				// name ending in "xjpg" is kept.
				if (name.endsWith("jpg") || name.endsWith("png")) {
					names.add(name);
				}
			}
		}
		return names;
	}
}
