package com.easemob.chatuidemo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面之间共用的选择结果
 */
public class Constant {
	/** 按位置选择的照片路径，由调用的页面按需要的个数创建 */
	public static String[] urls;
	/** 多选的照片路径 */
	public static List<String> mSelectedImage = new ArrayList<String>();
}
