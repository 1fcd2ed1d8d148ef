/*
 * Lists the jpg and png files found directly in the camera folder of public DCIM storage in a grid
 * and lets the user toggle up to 10 of them. Selections live in the static Constant.selectPhotos
 * list, so they outlive this screen and are what the caller reads after the submit button returns
 * RESULT_OK, which carries no data.
 */
package com.car.dealer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.car.dealer.adapter.PhotosAdapter1;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.Constant;
import com.example.cardealer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectPhotosActivity extends Activity implements View.OnClickListener{
	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
	/**
	 * Only this folder is scanned; subfolders are skipped rather than searched.
	 */
	public static final String DCIM_DIRECTORY = DCIM+"/Camera/";
	/**
	 * One map per photo, with key image_id set to an empty string and key path holding the
	 * absolute file path; the same map objects go into the shared selection.
	 */
	private ArrayList<Map<String,String>> list;
	private GridView mGridView;
	private PhotosAdapter1 adapter;
	private TextView countTextView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		countTextView=(TextView)findViewById(R.id.txt_count);
		mGridView=(GridView)findViewById(R.id.gridView1);
		list=new ArrayList<Map<String,String>>();
		initPhotoData();
		adapter=new PhotosAdapter1(this,list);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
		// The list is created only on first use, so selections made on earlier visits are kept and
		// counted.
		if(Constant.selectPhotos==null){ 
			Constant.selectPhotos=new ArrayList<Map<String,String>>();
		}
		countTextView.setText("已经选择:"+Constant.selectPhotos.size());
	}
	//初始化手机相片数据
	public void initPhotoData(){
		File imageFile=new File(DCIM_DIRECTORY);
		System.out.println("0000000");
		if(imageFile.exists() && imageFile.isDirectory()){
			File[] flist=imageFile.listFiles();
			if(flist==null){
				return;
			}
			for(int i=0;i<flist.length;i++){
				if(flist[i].isDirectory()){
				}else{
					// The suffix test is case sensitive, so a name ending in ".JPG" is not listed.
					if(flist[i].getName().endsWith("jpg") || flist[i].getName().endsWith("png")){
						HashMap<String,String> map=new HashMap<String,String>();
						map.put("image_id", "");
						map.put("path", flist[i].getAbsolutePath());
						list.add(map);
					}
				}
			}
		}
	}
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// HashMap equality compares entries, so a map for the same path selected on an earlier
			// visit still counts as selected and is removed here.
			if(Constant.selectPhotos.contains(list.get(position))){
				Constant.selectPhotos.remove(list.get(position));
			}else{
				// With 10 already selected, a new pick only shows a message, while removing a
				// selected photo still works.
				if(Constant.selectPhotos.size()>=10){
					Tools.showMsg(SelectPhotosActivity.this, "最多选10张照片");
					
				}else{
					
					Constant.selectPhotos.add(list.get(position));
				}
			}
			countTextView.setText("已经选择:"+Constant.selectPhotos.size());
			// Refreshes the grid so the adapter can redraw each cell's selection state.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_submit:
				setResult(Activity.RESULT_OK);
				finish();
		}
	}
	
}
