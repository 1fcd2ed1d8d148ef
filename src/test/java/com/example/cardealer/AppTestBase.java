package com.example.cardealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import com.easemob.chatuidemo.activity.MainActivity;

import backend.Backend;

/** Starts the backend stand-in for a test class and runs the app as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;
	/** The launcher activity's controller, to pause and resume it as returning to it does. */
	protected static ActivityController<? extends Activity> launched;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(80);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Registers a member through the backend's own register call, as an earlier registration would have. */
	public static void registerMember(String phone, String password) throws Exception {
		String url = "http://appapi.cardealer.example/api.php?c=member&a=register&login_name=" + phone + "&mobile=" + phone
				+ "&login_pass=" + password + "&username=" + URLEncoder.encode("测试", "UTF-8");
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"response\":0"));
		}
	}

	/** Fills the login screen and taps 登录; returns the activity it then starts. */
	public static Intent logIn(Activity login, String phone, String password) {
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.txtUserName)).setText(phone);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Registers a member and logs in as it through the login screen; returns the main screen. */
	public static Activity loggedIn(String phone, String password) throws Exception {
		registerMember(phone, password);
		return start(logIn(launch(), phone, password), MainActivity.class);
	}

	/** Taps the screen's 获取验证码 and waits until the code that the backend sent has reached the screen. */
	public static String getSmsCode(Activity screen, String phone) {
		screen.findViewById(R.id.btn_getcode).performClick();
		waitFor(() -> {
			try {
				Field code = screen.getClass().getDeclaredField("code");
				code.setAccessible(true);
				return code.get(screen) != null && code.get(screen).equals(backend.sentCode(phone));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		return backend.sentCode(phone);
	}

	/** Builds and shows the activity that the intent starts, checking its class. */
	public static <T extends Activity> T start(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds: loopj posts the backend's answers there. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity that the manifest names as MAIN/LAUNCHER, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		launched = Robolectric.buildActivity(type, main);
		return launched.setup().get();
	}
}
