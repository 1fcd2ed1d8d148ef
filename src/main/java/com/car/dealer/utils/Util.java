/*
 * Static image and device helpers: decoding local images scaled down by powers of two, encoding
 * them as JPEG bytes, stamping a watermark, saving PNG files, downloading bitmaps, and reading
 * storage and network state. decodeBitmap builds on getimage, which first reads only the image
 * bounds and then decodes once with the chosen sample size.
 */
package com.car.dealer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public class Util {

	/**
	 * 按比例缩小图片，使其不超过给定的宽高
	 */
	public static Bitmap getimage(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until both scaled sides fit: a 4000 × 3000 image with limits of 1280
		// tries 4000/2 = 2000, then 4000/4 = 1000 and 3000/4 = 750, so sample is 4.
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读取本地图片，缩小到不超过1280后编码为JPEG数据
	 */
	public static byte[] decodeBitmap(String path) {
		Bitmap bitmap = getimage(path, 1280f, 1280f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * 在图片右下角加上水印
	 */
	public static Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// Drawn on a mutable ARGB_8888 copy, so src itself is left unchanged; the watermark's
		// corner sits 5 px inside the bottom and right edges.
		canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth() - 5,
				result.getHeight() - watermark.getHeight() - 5, null);
		return result;
	}

	/**
	 * SD卡根目录，没有SD卡时为null
	 */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 保存为PNG文件，目录不存在时创建
	 */
	public static void saveMyBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		// Missing parent directories are created before the stream opens; a write error is logged
		// with the path instead of being thrown.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.e("Util", "save failed: " + path);
		}
	}

	/**
	 * 下载网络图片，失败时为null
	 */
	public static Bitmap GetNetBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The connection is released whether decoding succeeds or fails; an IOException
				// from connecting or reading yields null.
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 当前网络类型，没有网络时为-1
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Otherwise returns the ConnectivityManager type constant of the active network.
		return info == null ? -1 : info.getType();
	}
}
