package com.car.dealer.adapter;

import java.io.File;

/**
 * 拍照时照片保存的文件
 */
public class ResultAdapter {
	public static File tempOutFile;
}
