package com.easemob.chatuidemo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 页面之间共用的选择结果
 */
public class Constant {
	/** 按位置选择的照片路径，由调用的页面按需要的个数创建 */
	public static String[] urls;
	/** 多选的照片路径 */
	public static List<String> mSelectedImage = new ArrayList<String>();
	/** 选中的照片，每项的 path 为照片路径 */
	public static List<Map<String, String>> selectPhotos = new ArrayList<Map<String, String>>();
}
