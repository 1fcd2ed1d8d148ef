/*
 * Lists the files directly inside the public DCIM/Camera folder whose names end in jpg or png,
 * shows them in a grid, and lets the user pick one. The picked grid positions are shared through
 * PhotosAdapter's static selectList. The submit button copies the matching path maps into
 * Constant.selectPhotos, returns RESULT_OK and empties selectList. initPhotoData has to fill list
 * before the adapter is built, because the adapter is given that same list.
 */
package com.car.dealer.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.car.dealer.adapter.PhotosAdapter;
import com.easemob.chatuidemo.Constant;
import com.example.cardealer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotosActivity extends BaseActivity implements View.OnClickListener {

	private TextView countTextView = null;
	private ArrayList<Map<String, String>> list;
	private GridView mGridView;
	private PhotosAdapter adapter;
	/**
	 * Holds the position most recently added to selectList; the next tap on a different item
	 * removes it, so at most one position stays selected.
	 */
	private int num;

	public static final String DCIM = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString();
	/**
	 * Built once when the class loads; initPhotoData scans only this folder and not its
	 * subfolders.
	 */
	public final static String DCIM_DIRECTORY = DCIM + "/Camera/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		countTextView = (TextView) findViewById(R.id.txt_count);
		mGridView = (GridView) findViewById(R.id.gridView1);
		list = new ArrayList<Map<String, String>>();
		initPhotoData();
		adapter = new PhotosAdapter(PhotosActivity.this, list);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);

	}

	/**
	 * Keeps selectList at zero or one entries. With [3] selected, tapping 3 again empties it.
	 * Tapping 5 instead removes num (3) and adds 5, giving [5].
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (PhotosAdapter.selectList.size() == 0) {
				PhotosAdapter.selectList.add(position);
				num = position;
			} else {
				if (PhotosAdapter.selectList.contains(position)) {
					// The cast to Integer makes remove drop this value rather than the element at
					// that index.
					PhotosAdapter.selectList
							.remove((Integer) position);
				} else {
					PhotosAdapter.selectList
							.remove((Integer) num);
					PhotosAdapter.selectList.add(position);
					num = position;;
				}
			}
			countTextView.setText("当前选中数量:"
					+ PhotosAdapter.selectList.size());
			adapter.notifyDataSetChanged();

		}
	};

	public void initPhotoData() {
		File dcimFile = new File(DCIM_DIRECTORY);

		System.out.println("0000000");
		if (!dcimFile.exists() || !dcimFile.isDirectory()) {
			return;
		}

		File[] flist = dcimFile.listFiles();
		// listFiles() gives null when the directory cannot be read
		if (flist == null) {
			return;
		}
		// Directories are skipped and names are matched by a case-sensitive suffix, so photo.JPG
		// is not listed; image_id is left empty and only path is filled.
		for (int i = 0; i < flist.length; i++) {
			if (!flist[i].isDirectory()
					&& (flist[i].getName().endsWith("jpg") || flist[i].getName()
							.endsWith("png"))) {
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("image_id", "");
				m.put("path", flist[i].getAbsolutePath());
				list.add(m);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Constant.selectPhotos = new ArrayList<Map<String, String>>();
			Constant.selectPhotos.clear();
			// Each stored position is an index into list, so the copied maps follow the order of
			// selectList.
			for (Integer i : PhotosAdapter.selectList) {
				Constant.selectPhotos.add(list.get(i));
			}
			setResult(RESULT_OK);
			// selectList is static, so it has to be cleared here or its picks would carry over
			// into the next PhotosActivity.
			PhotosAdapter.selectList.clear();
			finish();

			break;

		default:
			break;
		}

	}
	

}
