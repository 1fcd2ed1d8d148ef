// Stand-in for afinal's FinalBitmap image loader: the loading is handed on to universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/**
	 * Ignored in this stub, unlike afinal, which caps decoded bitmap size with it.
	 */
	public FinalBitmap configBitmapMaxWidth(int width) {
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		return this;
	}

	/**
	 * Also ignored; afinal sizes its loader thread pool.
	 */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		return this;
	}

	/** Shows the image at a file path or URL in the view. */
	public void display(ImageView view, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).build();
		loader.displayImage(uri.startsWith("/") ? "file://" + uri : uri, view, options);
	}
}
