/*
 * Base for the app's Robolectric tests: it runs the in-process Backend on port 80 for the class
 * and restarts it empty after each test, once the app's pending requests are drained. Before each
 * test it installs a media-store provider and mounted external storage, and swaps HttpUtil's
 * AsyncHttpClient pool for a counting executor, which is how waitForAnswers knows requests are
 * done. The static helpers drive screens as a user would: launch the launcher activity, tap
 * popups, dialogs and pickers, then hand each picker's result back with receiveResult. waitFor is
 * the one point where tests meet the app's background work, by idling the main looper until a
 * condition holds.
 */
package com.example.cardealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adasdas.WheelViewTimeActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.car.dealer.activity.SelectCarBrandActivity;
import com.car.dealer.photo.activity.PhotoActivity2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.untils.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import backend.Backend;

/** Starts the backend stand-in for a test class and runs the app as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Replaced after every test by freshBackend, so code should read this field each time instead
	 * of keeping the old object.
	 */
	protected static Backend backend;
	/** The launcher activity's controller, to pause and resume it as returning to it does. */
	protected static ActivityController<? extends Activity> launched;

	/** The app's requests not yet answered: loopj's pool counts each until its answer is posted to the main looper. */
	private static final AtomicInteger inFlight = new AtomicInteger();
	/**
	 * Core size 0, no upper bound and a SynchronousQueue: every request gets a thread at once, a
	 * new one if none is idle, and idle threads end after 60 s.
	 */
	private static final ExecutorService requests = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>()) {
		@Override
		public void execute(Runnable request) {
			// Counted before the hand-off, so a waiter can never see zero between submission and
			// the thread starting.
			inFlight.incrementAndGet();
			super.execute(request);
		}

		@Override
		protected void afterExecute(Runnable request, Throwable failure) {
			// ThreadPoolExecutor calls this after run returns, whether normally or by throwing, so
			// a failed request still lowers the count.
			inFlight.decrementAndGet();
		}
	};

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(80);
	}

	/** A content provider of the device's own apps; each answers only what the app asks it. */
	public abstract static class DeviceProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Query and insert give null, delete and update 0; a subclass overrides only the calls
			// the app makes.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's media scanner, which Android asks when the app hands the camera a file:// address. */
	public static class MediaScanner extends DeviceProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
	}

	/** The device as a phone has it: a media scanner and mounted external storage, where the photo code writes. */
	@Before
	public void installMediaScanner() {
		// Registered under MediaStore.AUTHORITY before each test, so the app's media-store calls
		// land on MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** HttpUtil's client sends the app's requests on the counting pool. */
	@Before
	public void countRequests() throws ReflectiveOperationException {
		// HttpUtil's private static field is read by reflection, hence get(null); renaming that
		// field makes every test fail here with NoSuchFieldException.
		Field client = HttpUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(null)).setThreadPool(requests);
	}

	/** Each test meets a backend with no members, cars or orders yet, once its own requests are answered. */
	@After
	public void freshBackend() throws Exception {
		// Draining first keeps a late request from the ending test from reaching the backend of
		// the next one, or a stopped one.
		waitForAnswers();
		backend.stop();
		backend = Backend.start(80);
		EMChatManager.getInstance().resetForTest();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Registers a member through the backend's own register call, as an earlier registration would have; returns the uid. */
	public static String registerMember(String phone, String password) throws Exception {
		// Only the user name is URL-encoded, so phone and password must contain no characters that
		// need escaping.
		String answer = call("c=member&a=register&login_name=" + phone + "&mobile=" + phone + "&login_pass=" + password
				+ "&username=" + URLEncoder.encode("测试", "UTF-8"), null);
		// Takes the digits after "uid":, e.g. {"response":0,"list":{"uid":7}} gives "7"; if the
		// answer has no uid, replaceAll returns the whole answer unchanged.
		return answer.replaceAll(".*\"uid\":(\\d+).*", "$1");
	}

	/** Calls the backend as another client would (with a picture as the multipart part "image"); checks response 0. */
	public static String call(String query, File image) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://appapi.cardealer.example/api.php?" + query).openConnection();
		// Without an image the request stays a GET; setDoOutput turns it into a POST.
		if (image != null) {
			c.setDoOutput(true);
			// The multipart body is written by hand with the fixed boundary XyZ and a single part
			// named image.
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + image.getName()
						+ "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(image.toPath()));
				out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws IOException here on an HTTP error status, so such a failure
		// surfaces as an exception, not as the assertion.
		try (InputStream in = c.getInputStream()) {
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The whole answer is the assertion message, so a failure shows what the backend
			// replied.
			assertTrue(answer, answer.contains("\"response\":0"));
			return answer;
		}
	}

	/** A picture in the phone's album (DCIM/Camera), as the camera would have left it. */
	public static File albumPhoto(String name) throws Exception {
		// Under Robolectric's external storage, which installMediaScanner has marked as mounted.
		File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// A 320×240 bitmap compressed to JPEG, so the file decodes as a real picture.
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps an entry of the popup that is showing (the album/camera/cancel menu). */
	public static void popupItem(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Chooses the row at this position in the drop-down list that is showing. */
	public static void dropDown(int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// getView builds a fresh row and performClick runs only that row's own click listener; the
		// ListView's OnItemClickListener is not called.
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** Sets today's date in the date dialog that is showing. */
	public static void pickDate() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper, such as the dialog's
		// dismissal.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a photo slot, chooses 相册 and the album's first picture, and hands the result back. */
	public static void pickFromAlbum(Activity screen, int slot) {
		screen.findViewById(slot).performClick();
		popupItem(R.id.rl_xiangce);
		// The popup's album entry started an activity for result; its intent is taken here and the
		// album is built from it, with its class checked.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		PhotoActivity2 album = start(request.intent, PhotoActivity2.class);
		GridView grid = album.findViewById(R.id.id_gridView);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		// Only the album's result code is handed back, with no data intent.
		shadowOf(screen).receiveResult(request.intent, shadowOf(album).getResultCode(), null);
	}

	/** Opens the region picker from the row and answers its first province and city. */
	public static void pickRegion(Activity screen, int row) {
		screen.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// The wheels are submitted at their starting positions, and both the result code and the
		// result intent go back to the screen.
		WheelViewTimeActivity picker = start(request.intent, WheelViewTimeActivity.class);
		picker.findViewById(R.id.btn_submit).performClick();
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Opens the brand picker from the row and picks 奥迪, its first series and its first model. */
	public static Intent pickBrand(Activity screen, int row) {
		screen.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		SelectCarBrandActivity picker = start(request.intent, SelectCarBrandActivity.class);
		// The three lists are filled one after another, each from a backend answer to the click in
		// the list before, hence the wait for each adapter; position 2 in the first list, 0 in the
		// other two.
		for (int id : new int[] { R.id.list_province, R.id.list_city, R.id.list_district }) {
			ListView list = picker.findViewById(id);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			list.performItemClick(null, id == R.id.list_province ? 2 : 0, 0);
		}
		// Read after the last click, so it holds whatever the picker last set as its result.
		Intent answer = shadowOf(picker).getResultIntent();
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), answer);
		return answer;
	}

	/** Fills the login screen and taps 登录; returns the activity it then starts. */
	public static Intent logIn(Activity login, String phone, String password) {
		// An earlier toast would otherwise end the wait below at once.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.txtUserName)).setText(phone);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// Login ends either with the screen finishing or with a toast; after a toast no activity
		// was started, so null is returned.
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Registers a member and logs in as it through the login screen; returns the main screen. */
	public static Activity loggedIn(String phone, String password) throws Exception {
		registerMember(phone, password);
		// launch() must land on the login screen; if login failed, start gets a null intent and
		// throws.
		return start(logIn(launch(), phone, password), MainActivity.class);
	}

	/** Taps the screen's 获取验证码 and waits until the code that the backend sent has reached the screen. */
	public static String getSmsCode(Activity screen, String phone) {
		screen.findViewById(R.id.btn_getcode).performClick();
		waitFor(() -> {
			try {
				// The screen's private field code is read by reflection on each poll; a screen
				// without that field fails the test with AssertionError.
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
		// The intent must name an explicit component, otherwise getComponent() is null and this
		// throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, as a real launch does.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds: loopj posts the backend's answers there. */
	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall-clock time; a condition that already holds returns without idling.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round advances the looper clock by 100 ms, running delayed posts as they fall
			// due, then sleeps 20 ms of real time so worker threads can post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles the main looper until every request that the app has sent is answered and the answer handled. */
	public static void waitForAnswers() {
		// A finished request has usually queued its answer on the main looper, so isIdle stays
		// false until that answer is handled; if handling it sends a new request, the count rises
		// again and the wait goes on.
		waitFor(() -> inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The activity that the manifest names as MAIN/LAUNCHER, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity the manifest lists for MAIN/LAUNCHER; with none, get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// Kept in launched so a test can later pause and resume this activity.
		launched = Robolectric.buildActivity(type, main);
		return launched.setup().get();
	}
}
