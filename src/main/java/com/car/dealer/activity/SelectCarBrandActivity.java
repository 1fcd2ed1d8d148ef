/*
 * Lets the user pick from a remote catalogue in three steps, each shown in its own list panel.
 * sendGetForBrands fetches JSON with HttpUtil and parses it with Gson. showBrandListView then uses
 * the shared level string to decide whether the response fills lvBrand, lvXilie or lvChexing. The
 * first list is regrouped by sortIndex into letter sections, which MyAdapter renders; a letter
 * grid header scrolls to a section through selector. pos records which panel is visible so the
 * back button can step back one panel, and the final pick returns the chosen ids and names through
 * setResult.
 */
package com.car.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.car.dealer.adapter.BrandsAdapter;
import com.car.dealer.entity.SelectCarBrandResult;
import com.car.dealer.entity.SelectCarBrandResultList;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class SelectCarBrandActivity extends BaseActivity{
	private LinearLayout btn_back;
	private FrameLayout ll_list_city;
	private FrameLayout ll_list_province;
	private FrameLayout ll_list_district;
	private Context mContext;
	private ListView lvBrand;
	private ListView lvXilie;
	private ListView lvChexing;

	private Gson gson = new Gson();
	private BrandsAdapter brandAdapter;
	private BrandsAdapter xilieAdapter;
	private BrandsAdapter chexingAdapter;
	private View brand_head;          //索引head
	private TextView tv_car_brand;   //顶部标题栏
	private String brandID; 		  //品牌ID
	private String seriesID; 		  //系列ID
	private String typeID; 			  //车型ID
	/**
	 * title is the heading restored on the first panel; title1 to title3 hold the names picked at
	 * each step and are concatenated into the result extras.
	 */
	private String title = "请选择品牌";
	private String title1 = "";
	private String title2 = "";
	private String title3 = "";
	/**
	 * Chooses which list the next response fills ("0", "1" or "2"). Every item click sets it
	 * before sending its request, while the back button leaves it unchanged.
	 */
	private String level = "0";
	/**
	 * Besides 0 to 2, it is set to 3 just before the activity finishes, and the back handler has a
	 * branch for that value too.
	 */
	private int pos = 0;   //0为品牌,1为系列,2为车型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_brand);
		mContext = SelectCarBrandActivity.this;
		// Views must be bound before initData, because the response handler writes into the list
		// views.
		initView();
		initData();
	}
	private void initData() {
		// pid=0 asks for the top level; the later requests pass the picked item's autoid as pid.
		String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautobrand&pid=0";
		sendGetForBrands(url);
	}
	private GridView fixGridLayout;
	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		ll_list_province = (FrameLayout) findViewById(R.id.ll_list_province);
		ll_list_city = (FrameLayout) findViewById(R.id.ll_list_city);
		ll_list_district = (FrameLayout) findViewById(R.id.ll_list_district);
		
		lvBrand = (ListView) findViewById(R.id.list_province);
		lvXilie = (ListView) findViewById(R.id.list_city);
		lvChexing = (ListView) findViewById(R.id.list_district);
		tv_car_brand = (TextView) findViewById(R.id.tv_car_brand);
		
		// Inflated against lvBrand without attaching it, so it receives list layout params and is
		// added later as a header.
		brand_head = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.brand_head, lvBrand, false);
		fixGridLayout = (GridView) brand_head.findViewById(R.id.gridview11);
		
		// One map per letter of str, whose ItemText key is bound to R.id.ItemText in each grid
		// cell.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", str[i]);
			lstImageItem.add(map);
			
		}
		
		saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.night_item, new String[] {
				"ItemText"}, new int[] {R.id.ItemText});
		fixGridLayout.setAdapter(saImageItems);
		fixGridLayout.setOnItemClickListener(new ItemClickListener());
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back exactly one panel, restoring that panel's title. Only pos 0 closes
				// the activity.
				if (pos == 0) {
					finish();
				} else if (pos==1) {
					ll_list_province.setVisibility(View.VISIBLE);
					ll_list_city.setVisibility(View.GONE);
					ll_list_district.setVisibility(View.GONE);
					tv_car_brand.setText(title);
					pos = 0;
				} else if (pos==2) {
					ll_list_province.setVisibility(View.GONE);
					ll_list_city.setVisibility(View.VISIBLE);
					ll_list_district.setVisibility(View.GONE);
					tv_car_brand.setText(title1);
					pos = 1;
				} else if (pos==3) {
					ll_list_province.setVisibility(View.GONE);
					ll_list_city.setVisibility(View.GONE);
					ll_list_district.setVisibility(View.VISIBLE);
					tv_car_brand.setText(title2);
					pos = 2;
				}
			}
		});
	}
	 /**
     * 得到品牌/系列/车型列表
     * @param url
     */
	public void sendGetForBrands(String url){
		LogUtil.i("url", "url=" + url);
		// Only a 200 status is handled. Failures and other codes leave the screen unchanged.
		HttpUtil.get(url, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				if(statusCode == 200){
					Type type = new TypeToken<SelectCarBrandResult>() {}.getType();
					SelectCarBrandResult selectCarBrandResult = null;
					selectCarBrandResult = gson.fromJson(responseString, type);
					// A response of 0 carries a list. A response of 1 shows a message and passes
					// null, which at level "1" leaves lvXilie untouched.
					if (selectCarBrandResult.getResponse() == 0) {
						List<SelectCarBrandResultList> resultLists = new ArrayList<SelectCarBrandResultList>();
						resultLists = selectCarBrandResult.getList();
						showBrandListView(resultLists);
					}
					else if(selectCarBrandResult.getResponse() == 1){
						selectCarBrandResult.getMessage();
						Tools.showMsg(mContext, "暂无此系列数据");
						showBrandListView(null);
					}
				}
			}
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
				
			}
			@Override
			public void onFinish() {
				
			}
		});
	}
	
	protected void showBrandListView(final List<SelectCarBrandResultList> resultLists) {
		System.out.println("*********showBrandListView**************");
	 if("0".equals(level)){
		System.out.println("**********品牌**********");
		brandAdapter = new BrandsAdapter(mContext, resultLists, 0, 0);
		// sortIndex and MyAdapter run only on the first level-0 response. MyAdapter's constructor
		// reads nData, so sortIndex has to come first.
		if(adapter1 == null){
			sortIndex(resultLists);
			adapter1 = new MyAdapter(this);
		}
		
		// The header is added before setAdapter, which older platform versions require for
		// ListView headers.
		lvBrand.addHeaderView(brand_head);
		lvBrand.setAdapter(adapter1);
		lvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the grid header, so the index into list is shifted by one.
				// Letter rows are disabled by MyAdapter.isEnabled, so only name rows reach this
				// code.
				String autoname = list.get(position-1);
				title1 = autoname;
				level = "1";
				adapter1.setSelectedPosition(position-1);
				adapter1.notifyDataSetInvalidated();
				ll_list_province.setVisibility(View.GONE);
				ll_list_city.setVisibility(View.VISIBLE);
				ll_list_district.setVisibility(View.GONE);
				// list_id runs parallel to list, so the same index gives the autoid of the tapped
				// name.
				brandID = list_id.get(position-1);
				String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautobrand&pid=" + brandID;
				sendGetForBrands(url);
				tv_car_brand.setText(title1);
				pos = 1;
			}
		});
	} 
	 else if("1".equals(level)){
		System.out.println("*******系列**********");
		// A null list from a response of 1 skips setup, and the previous lvXilie contents stay.
		if(resultLists != null){
		 xilieAdapter = new BrandsAdapter(mContext, resultLists, 0, 0);

		 lvXilie.setAdapter(xilieAdapter);
		 lvXilie
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SelectCarBrandResultList brand = resultLists.get(position);
				String autoid = brand.getAutoid();
				// The next level comes from the server item itself, so the third list fills only
				// when that item's level is "2".
				String level = brand.getLevel();
				String autoname = brand.getAutoname();
				
				title2 = autoname;				
				seriesID = autoid;
				SelectCarBrandActivity.this.level = level;
				xilieAdapter.setSelectedPosition(position);
				xilieAdapter.notifyDataSetInvalidated();
				ll_list_province.setVisibility(View.GONE);
				ll_list_city.setVisibility(View.GONE);
				ll_list_district.setVisibility(View.VISIBLE);
				String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautobrand&pid=" + autoid;
				sendGetForBrands(url);
				tv_car_brand.setText(title2);
				pos = 2;
				}				
			});
		}
	} else if("2".equals(level)){
		System.out.println("*******车型**********");
		// The final adapter argument differs from the other two lists (1 instead of 0).
		chexingAdapter = new BrandsAdapter(mContext, resultLists, 0, 1);

		lvChexing.setAdapter(chexingAdapter);
		lvChexing
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// No header here, so position indexes resultLists
											// directly.
											SelectCarBrandResultList brand = resultLists
													.get(position);
											String autoid = brand.getAutoid();
											String level = brand.getLevel();
											String autoname = brand.getAutoname();

											title3 = autoname;
											typeID =  autoid;
											
											SelectCarBrandActivity.this.level = level;
											pos = 3;
											Intent data = new Intent();
											// For example, picks "A", "B", "C" give title "ABC"
											// and titleChuan "BC".
											data.putExtra("title", title1 + title2 + title3);
											data.putExtra("titleChuan", title2 + title3);
											data.putExtra("brandID", brandID);
											data.putExtra("seriesID", seriesID);
											data.putExtra("typeID", typeID);
											data.putExtra("brandID_name", title1);
											data.putExtra("seriesID_name", title2);
											data.putExtra("typeID_name", title3);
											// Returns result code 0 with the ids and names of all
											// three picks.
											setResult(0, data);
											finish();
										}

										
									});
						}
	}
	
	/**
	 * Rebuilds list, list_id and list_url as parallel lists and copies list into nData. A letter
	 * entry is inserted each time getFirstletter changes from the previous item, so the input
	 * should already be grouped by letter. For example, first letters A, A, B give list [A, name0,
	 * name1, B, name2].
	 */
	public void sortIndex(List<SelectCarBrandResultList> resultLists){
		list = new ArrayList<String>();
		list_id = new ArrayList<String>();
		list_url = new ArrayList<String>();
		String n = "";
		for(int i = 0; i < resultLists.size(); i++) {
			if (!n.equals(resultLists.get(i).getFirstletter()) && n != resultLists.get(i).getFirstletter()) {
				n = resultLists.get(i).getFirstletter();
				list.add(n);
				// Letter entries get a placeholder "i+" plus the item index in list_id and
				// list_url, which keeps all three lists the same length.
				list_id.add("i+" +i);
				list_url.add("i+" +i);
			}
			list.add(resultLists.get(i).getAutoname());
			list_id.add(resultLists.get(i).getAutoid());
			list_url.add(resultLists.get(i).getImg());
		}
		nData = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			nData[i] = list.get(i);
		}
	}

	/**
	 * onPreExecute scrolls lvBrand to the top and onPostExecute hides the second panel;
	 * doInBackground does no work.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {  
	    private Context context;  
	    UpdateTextTask(Context context) {  
	        this.context = context;  
	    }  
	    @Override  
	    protected void onPreExecute() {  
	        lvBrand.setSelection(0);  
	    } 
		@Override
		protected Integer doInBackground(Void... params) {
			return null;  
		}
	    @Override  
	    protected void onPostExecute(Integer result) {  
	        ll_list_city.setVisibility(View.GONE);  
	    }  
	}
	private MyAdapter adapter1;  
	/**
	 * Maps a letter to the nData index of its section entry, filled by MyAdapter's constructor.
	 */
	private HashMap<String, Integer> selector;
	private ArrayList<String> list;
	private ArrayList<String> list_id;
	private ArrayList<String> list_url;
	/**
	 * Array copy of list that MyAdapter uses for count, items and row type.
	 */
	String[] nData ;
	
	private String[] str = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	SimpleAdapter saImageItems;
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Letters without brands are absent from selector, so tapping them does nothing.
			if(selector.containsKey(str[arg2])){
	            int pos=selector.get(str[arg2]);  
	            if(lvBrand.getHeaderViewsCount()>0){  
	            	// Adds the header count to the index. For example, if the "B" entry is at
	            	// nData index 5 and one header exists, the list jumps to position 6.
	            	lvBrand.setSelectionFromTop(lvBrand.getHeaderViewsCount()+pos,0);  
	            }else{  
	            	lvBrand.setSelectionFromTop(pos,0);  
	            }  
	        }  
		}
		
	}
	/**
	 * Renders nData as section rows and brand rows with images, and highlights the row set by
	 * setSelectedPosition.
	 */
	private class MyAdapter extends BaseAdapter {  
		private int selectedPosition = -1;
	    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	    private DisplayImageOptions options;
	  
	    public MyAdapter(Context context) {  
	        selector = new HashMap<String, Integer>();  
	  
	        // For each letter, scans all of nData and stores the last exact match, which is the
	        // section entry produced by sortIndex.
	        for (int j = 0; j < str.length; j++) {  
	            for (int i = 0; i < nData.length; i++) {  
	                if (nData[i].equals(str[j])) {  
	                    selector.put(str[j], i);  
	                }  
	            }  
	        }  
	        // The same placeholder drawable is shown while loading, for an empty URI and on
	        // failure; images are cached in memory and on disk and drawn with rounded corners.
	        options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.nomap_icon_) // resource or
																// drawable
					.showImageForEmptyUri(R.drawable.nomap_icon_) // resource or
																	// drawable
					.showImageOnFail(R.drawable.nomap_icon_) // resource or
																// drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
					
	    }  
	    public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	  
	    @Override  
	    public int getCount() {  
	        return nData.length;  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        return nData[position];  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return 0;  
	    }  
	  
	    @Override  
	    public boolean isEnabled(int position) {  
	        // Any entry of exactly one character, including a one-character name, counts as a
	        // section row and cannot be clicked.
	        if (nData[position].length() == 1) {  
	            return false;
	        }  
	        return super.isEnabled(position);  
	    }  
	  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        String item = nData[position];  
	        Holder holder = null;  
	        if (convertView == null) {  
	            holder = new Holder();  
	            convertView = getLayoutInflater().inflate(R.layout.index, null);  
	            convertView.setTag(holder);  
	        } else {  
	            holder = (Holder) convertView.getTag();  
	        }  
	        // Views are looked up on every call, so the holder only carries them until they are
	        // reassigned.
	        holder.tv = (TextView) convertView.findViewById(R.id.textView11);        //表头
	        holder.tv_ = (TextView) convertView.findViewById(R.id.textView22);         //内容
	        holder.iv = (ImageView)convertView.findViewById(R.id.imageview);
	        // Section rows show only the letter. Brand rows load list_url at the same index, which
	        // lines up because sortIndex builds the lists in step.
	        if (item.length() == 1) {  
	            holder.tv.setText(item);
	            holder.tv.setVisibility(View.VISIBLE);
	            holder.tv_.setVisibility(View.GONE);
	            holder.iv.setVisibility(View.GONE);
	        } else {  
	        	ImageLoader.getInstance().displayImage(list_url.get(position), holder.iv,  
	        			options, animateFirstListener);  
	        	holder.tv_.setText(item);
	        	holder.iv.setVisibility(View.VISIBLE);
	            holder.tv_.setVisibility(View.VISIBLE);
	        	holder.tv.setVisibility(View.GONE);
	        }  
	        
	        // Only the row passed to setSelectedPosition gets the highlight colour. All other rows
	        // are reset, since convertView may carry an old colour.
	        if (selectedPosition == position) {
				holder.tv_.setTextColor(Color.rgb(200, 138, 78));
			} else {
				holder.tv_.setTextColor(Color.rgb(153, 151, 149));
			}
	        return convertView;  
	    }  
	      
		class Holder {  
	        TextView tv;  
	        TextView tv_;  
	        ImageView iv;
	    }
		
	    public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades an image in for 500 ms only the first time its URI finishes loading in
				// this adapter. Later loads of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	}
	
}
