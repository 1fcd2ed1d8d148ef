/*
 * Loads region and vehicle code tables from the server into public static arrays and lists that
 * other code reads directly. getProvince fetches the top-level list, fills cityIds and cityNames
 * plus a parallel set with a leading "全国" entry, then starts one area request per entry; each
 * response writes its own row into areaIds/areaNames or the _buxian pair at the index it was
 * given. The color, gearbox and emission getters share sendInfoToService, which turns each
 * returned id/name pair into a map keyed "id" and "type" and appends it to the list chosen by the
 * tag, while getcarUxz fills its list locally. Nothing is cleared first, and the server-backed
 * tables stay empty or null until their responses have been handled.
 */
package com.car.dealer.utils;

import android.content.Context;

import com.car.dealer.entity.GetBaseDataResult;
import com.car.dealer.entity.GetBaseDataResultList;
import com.car.dealer.entity.GetCityResult;
import com.car.dealer.entity.GetCityResultList;
import com.easemob.untils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CityUtil {
	/**
	 * Top-level ids and names from getProvince, index-aligned with each other and with the first
	 * dimension of areaIds and areaNames; null until a successful response.
	 */
	public static String cityIds[] = null;
	public static String cityNames[] = null;
	/**
	 * Row i holds the areas of cityIds[i]; a row stays null until its own getArea response
	 * succeeds, so rows can fill in any order.
	 */
	public static String[][] areaIds = null;//所有地区 编号
	public static String[][] areaNames = null;//所有地区 名称
	
	/**
	 * Same layout shifted by one: index 0 is the added "全国" entry with an empty id, so index k
	 * here matches index k-1 in cityIds.
	 */
	public static String cityIds_buxian[] = null;
	public static String cityNames_buxian[] = null;
	/**
	 * Row 0 is set at once to a single "不限" item; every other row starts with "不限" followed by the
	 * areas of that entry.
	 */
	public static String[][] areaIds_buxian = null;//所有地区 编号
	public static String[][] areaNames_buxian = null;//所有地区 名称
	
	/**
	 * Set by each getter just before being passed to sendInfoToService; the callback tests the
	 * parameter copy, so a later getter changing this field does not redirect an earlier response.
	 */
	private static String listTag; 
	private static final String TAGCOLOR = "color";
	private static final String TAGBSU = "biansu";
	private static final String TAGUXZ = "shiyongxingzhi";
	private static final String TAGHBBZ = "huanbaobiaozhun";
	/**
	 * Each entry is a map with keys "id" and "type" (the name); entries are only appended, so
	 * repeated calls add the same items again.
	 */
	public static List<Map<String, String>> carWcolor = new ArrayList<Map<String,String>>(); //所有颜色ID和名称
	public static List<Map<String, String>> carBsu = new ArrayList<Map<String,String>>();//所有变速箱类型ID和名称
	public static List<Map<String, String>> carUxz = new ArrayList<Map<String,String>>();//所有使用性质ID和名称
	public static List<Map<String, String>> carHBbz = new ArrayList<Map<String,String>>();//所有环保标准ID和名称
	
	/**
	 * One parser shared by every response handler in this class.
	 */
	static Gson gson = new Gson();
	public static void getCarWcolor(Context context){
		listTag = TAGCOLOR;
		String url = "http://appapi.cardealer.example/api.php?c=syscodedata&a=getdata&arg=index_auto_color";
		sendInfoToService(context, url, listTag);
	}
	public static void getcarBsu(Context context){
		listTag = TAGBSU;
		String url = "http://appapi.cardealer.example/api.php?c=syscodedata&a=getdata&arg=index_gearbox";
		sendInfoToService(context, url, listTag);
	}
	/**
	 * Builds the usage-type list locally without a request, so it is filled as soon as this
	 * returns; each call appends the three entries again.
	 */
	public static void getcarUxz(Context context){
		listTag = TAGUXZ;
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("id", "2");
		map1.put("type", "非营运");
		carUxz.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("id", "1");
		map2.put("type", "营运");
		carUxz.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("id", "2");
		map3.put("type", "营转非");
		carUxz.add(map3);
	}
	public static void getcarHBbz(Context context){
		listTag = TAGHBBZ;
		String url = "http://appapi.cardealer.example/api.php?c=syscodedata&a=getdata&arg=index_emissionstandard";
		sendInfoToService(context, url, listTag);
	}
	
	
	
	/**
	 * Requests the top-level list (arg=0) and, on success, sizes all eight arrays from it before
	 * starting one area request per entry for each set.
	 */
	public static void  getProvince(final Context context) {
		final String urlString = "http://appapi.cardealer.example/api.php?c=district&a=getdata_byarg&arg=0" ;
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Non-200 results and response codes other than 0 or 1 are dropped without a
				// message, leaving the arrays as they were.
				if (statusCode == 200) {
					LogUtil.i("info", responseString);
					Type type = new TypeToken<GetCityResult>(){}.getType();
					GetCityResult codeResult = gson.fromJson(responseString, type);
					LogUtil.i("info", "===codeResult="+codeResult);
					// 0 means success; the server message is shown only for 1.
					if (codeResult.getResponse() == 0) {
						List<GetCityResultList> resultLists = new ArrayList<GetCityResultList>();
						
						resultLists = codeResult.getList();
						// Copy with a leading "全国" item carrying an empty id; for 3 returned
						// provinces this list has 4 entries.
						List<GetCityResultList> resultLists_buxian = new ArrayList<GetCityResultList>();
						GetCityResultList info = new GetCityResultList();
						info.setId("");
						info.setName("全国");
						resultLists_buxian.add(info);
						resultLists_buxian.addAll(resultLists);
						LogUtil.i("info", "===codeRe="+resultLists.toString());
						// The arrays are recreated here, so references taken earlier keep the
						// previous data; for 3 entries the plain arrays get length 3 and the
						// _buxian ones length 4.
						cityIds = new String[resultLists.size()];
						areaIds = new String[resultLists.size()][];
						cityNames = new String[resultLists.size()];
						areaNames =new String[resultLists.size()][];
						
						cityIds_buxian = new String[resultLists.size()+1];
						areaIds_buxian = new String[resultLists.size()+1][];
						cityNames_buxian = new String[resultLists.size()+1];
						areaNames_buxian =new String[resultLists.size()+1][];
						for (int i = 0; i < resultLists.size(); i++) {
							
							String id = resultLists.get(i).getId();
							cityIds[i]=id;
							cityNames[i]=resultLists.get(i).getName();
							// Passes the index so the later response knows which row of areaIds
							// and areaNames to fill.
							getArea(context, i, id);
						}
						for (int i = 0; i < resultLists_buxian.size(); i++) {
							
							String id = resultLists_buxian.get(i).getId();
							cityIds_buxian[i]=id;
							cityNames_buxian[i]=resultLists_buxian.get(i).getName();
							// Index 0 is the "全国" entry, which getArea_buxian fills at once
							// without a request.
							getArea_buxian(context, i, id);
						}
						
					} else if (codeResult.getResponse() == 1) {
						
						
						String message = codeResult.getMessage();
						Tools.showMsg(context, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure only shows a message; there is no retry and the arrays keep
				// their last contents.
				Tools.showMsg(context, "请检查网络设置!");
			}
		});

	}

	/**
	 * Fetches the children of pid and stores them as row i of areaIds/areaNames; i must be a valid
	 * index into those arrays as last sized by getProvince.
	 */
	static void getArea(final Context context, final int i, final String pid) {//所有城市的 地区 信息
	
		final String urlString =  "http://appapi.cardealer.example/api.php?c=district&a=getdata_byarg&arg="+pid ;
		HttpUtil.get(urlString, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					LogUtil.i("info", responseString);
					Type type = new TypeToken<GetCityResult>(){}.getType();
					GetCityResult getCityResult = gson.fromJson(responseString, type);
					LogUtil.i("info", "===getCityResult="+getCityResult);
					if (getCityResult.getResponse() == 0) {
						List<GetCityResultList> resultLists = new ArrayList<GetCityResultList>();
						
						resultLists = getCityResult.getList();
						LogUtil.i("info", "===resultLists="+resultLists.toString());
						// The row length comes from this response, so rows of different entries
						// can have different lengths.
						areaIds[i] = new String[resultLists.size()];
						areaNames[i] = new String[resultLists.size()];
						for (int j = 0; j < resultLists.size(); j++) {
							areaIds[i][j]=resultLists.get(j).getId();
							areaNames[i][j]=resultLists.get(j).getName();
						}
						
					} else if (getCityResult.getResponse() == 1) {
						String message= getCityResult.getMessage();
						Tools.showMsg(context, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(context, "请检查网络设置!");
			}
		});
	}
	/**
	 * Same as getArea but for the _buxian arrays, prefixing each fetched row with a "不限" item.
	 */
	static void getArea_buxian(final Context context, final int i, final String pid) {//所有城市的 地区 信息
		// Row 0 belongs to the added "全国" entry, whose empty id is not queried, so it gets a
		// single "不限" item right away.
		if (i==0) {
			areaIds_buxian[i] = new String[1];
			areaNames_buxian[i] = new String[1];
			areaIds_buxian[i][0] ="";
			areaNames_buxian[i][0] ="不限";
		}else {
			final String urlString =  "http://appapi.cardealer.example/api.php?c=district&a=getdata_byarg&arg="+pid ;
			HttpUtil.get(urlString, new TextHttpResponseHandler() {
				
				@Override
				public void onFinish() {
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					if (statusCode == 200) {
						LogUtil.i("info", responseString);
						Type type = new TypeToken<GetCityResult>(){}.getType();
						GetCityResult getCityResult = gson.fromJson(responseString, type);
						LogUtil.i("info", "===getCityResult="+getCityResult);
						if (getCityResult.getResponse() == 0) {
							List<GetCityResultList> resultLists = new ArrayList<GetCityResultList>();
							
							resultLists = getCityResult.getList();
							// For a province with 5 areas the stored row has 6 entries: "不限" at
							// index 0 and the areas at 1 to 5.
							List<GetCityResultList> resultLists_buxian = new ArrayList<GetCityResultList>();
							GetCityResultList info = new GetCityResultList();
							info.setId("");
							info.setName("不限");
							resultLists_buxian.add(info);
							resultLists_buxian.addAll(resultLists);
							
							LogUtil.i("info", "===resultLists="+resultLists.toString());
							areaIds_buxian[i] = new String[resultLists_buxian.size()];
							areaNames_buxian[i] = new String[resultLists_buxian.size()];
							for (int j = 0; j < resultLists_buxian.size(); j++) {
								areaIds_buxian[i][j]=resultLists_buxian.get(j).getId();
								areaNames_buxian[i][j]=resultLists_buxian.get(j).getName();
							}
							
						} else if (getCityResult.getResponse() == 1) {
							String message= getCityResult.getMessage();
							Tools.showMsg(context, message);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Tools.showMsg(context, "请检查网络设置!");
				}
			});
		}
		
	}
	
	/**
	 * Shared loader for the server-backed code lists: parses a GetBaseDataResult and appends each
	 * id/name pair as a map to the list chosen by listTag.
	 */
	private static void sendInfoToService(final Context context, String url,
			final String listTag) {
		LogUtil.i("url", "list=="+"url="+url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					Type type = new TypeToken<GetBaseDataResult>(){
					}.getType();
					GetBaseDataResult result = gson.fromJson(
							responseString, type);
					
					if (result.getResponse() == 0) {
						List<GetBaseDataResultList> resultLists = new ArrayList<GetBaseDataResultList>();
						resultLists = result.getList();
						for (int i = 0; i < resultLists.size(); i++) {
							Map<String, String> listData = new HashMap<String, String>();
							String id = resultLists.get(i).getId();
							String name = resultLists.get(i).getName();
							listData.put("id", id);
							listData.put("type", name);
							
							// A tag other than these three leaves the built map unused; TAGUXZ
							// never arrives here because getcarUxz sends no request.
							if (TAGCOLOR.equals(listTag)) {
								carWcolor.add(listData);
							}else if (TAGBSU.equals(listTag)) {
								carBsu.add(listData);
								
							}
							else if (TAGHBBZ.equals(listTag)) {
								carHBbz.add(listData);

							}
						}
					} else if (result.getResponse() == 1) {
						// Response 1 shows the server message; other codes are ignored.
						String message= result.getMessage();
						Tools.showMsg(context, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Tools.showMsg(context, "请检查网络设置!");
			}

			@Override
			public void onFinish() {
			}
		});



	}

}
