/*
 * Runs the app's launcher activity under Robolectric with native graphics and reports its first
 * screen. It waits on the main looper through AppTestBase until the city list has arrived from the
 * backend, so the dump shows the loaded screen rather than an empty one. It then walks the decor
 * view tree for texts, lays the tree out at a fixed 480×800 and draws it into a bitmap saved as
 * PNG.
 */
package com.example.cardealer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.car.dealer.utils.CityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (README: ./start.sh, with the backend stand-in already running as a process):
 * DemoApplication, then the LAUNCHER activity; prints the first screen's texts and writes its screenshot.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity activity = AppTestBase.launch();
		// CityUtil.cityNames stays null until the base data answer has been handled on the main
		// looper; waitFor idles the looper until then or fails after 10 s.
		AppTestBase.waitFor(() -> CityUtil.cityNames != null);
		System.out.println("== " + activity.getClass().getName() + " ==");
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// Robolectric gives the window no real display size, so measure and layout are forced with
		// EXACTLY specs; draw before layout would paint zero-sized views.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, one PNG per activity class, so a rerun
		// overwrites the last one.
		File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets instead, e.g. an empty user name box with
			// hint 手机号 prints "[手机号]"; a null hint prints "[null]".
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
