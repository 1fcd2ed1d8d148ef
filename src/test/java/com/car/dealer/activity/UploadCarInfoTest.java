/*
 * Tests of the three-step car upload: photos in UploadCarInfoFirstActivity, brand, colour, dates
 * and mileage in the second screen, and region, description and prices in the third. Each step's
 * next button starts the following screen, which is taken from the shadow and started through
 * start(), and a successful submit finishes all three. The AppTestBase helpers pickBrand,
 * dropDown, pickDate, pickRegion and popupItem answer the pickers and pop-ups, and the final
 * checks read the stored car from backend.auto. The last test clears Constant.urls to run from
 * step two with no photos, and swaps in a new backend so that the first submit fails.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Uploading a car in three steps, and the brand picker it uses. */
public class UploadCarInfoTest extends AppTestBase {

	/**
	 * Casts to EditText, so the id must name an EditText in that screen's layout.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void brandPickerAnswersTheChosenModel() throws Exception {
		loggedIn("13200000001", "pass123");
		UploadCarInfoSecondActivity info = Robolectric.buildActivity(UploadCarInfoSecondActivity.class).setup().get();
		Intent answer = pickBrand(info, R.id.rl_pinpaichexing);
		// "title" carries the brand name in front of the model, while "titleChuan" carries the
		// model alone.
		assertEquals("奥迪A4L2015款 35 TFSI 舒适型", answer.getStringExtra("title"));
		assertEquals("A4L2015款 35 TFSI 舒适型", answer.getStringExtra("titleChuan"));
		// The three ids are joined with slashes so that one assertion checks brand, series and
		// type together.
		assertEquals("1/11/111", answer.getStringExtra("brandID") + "/" + answer.getStringExtra("seriesID") + "/"
				+ answer.getStringExtra("typeID"));
		// The row itself shows the full title, brand included.
		assertEquals("奥迪A4L2015款 35 TFSI 舒适型", ((TextView) info.findViewById(R.id.tv_pinpaichexing)).getText().toString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void uploadCarWithPhotosDetailsAndPrices() throws Exception {
		loggedIn("13200000002", "pass123");
		// The album photo must exist before the first screen opens; the same File is later copied
		// to where the camera was asked to write.
		albumPhoto("car1.jpg");
		UploadCarInfoFirstActivity photos = Robolectric.buildActivity(UploadCarInfoFirstActivity.class).setup().get();
		photos.findViewById(R.id.btn_xiayibu).performClick();
		// The first slot is required: next is refused while it is empty.
		assertEquals("车头照片不能为空", ShadowToast.getTextOfLatestToast());
		pickFromAlbum(photos, R.id.iv_site_pic_01);
		pickFromAlbum(photos, R.id.iv_site_pic_02);
		pickFromAlbum(photos, R.id.iv_site_pic_03);
		// a long press on a filled slot asks to delete it and opens no picker when the finger lifts
		View slot = photos.findViewById(R.id.iv_site_pic_03);
		// Down and up share one downTime; idleFor moves the main looper's clock a second between
		// them, so the long-press callback fires before the finger lifts.
		long now = SystemClock.uptimeMillis();
		slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		slot.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No picker pop-up is showing, so lifting the finger after the long press did not count as
		// a tap.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The negative button leaves the third photo in place; the four pictures stored at the end
		// depend on it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the fourth slot by camera: the camera app writes the shot where it was asked to
		photos.findViewById(R.id.iv_site_pic_04).performClick();
		popupItem(R.id.rl_xiangji);
		ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
		// The camera intent carries the output URI; the test writes the shot there and answers
		// RESULT_OK with no data, as a camera app does when told where to save.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(albumPhoto("car1.jpg").toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);
		photos.findViewById(R.id.btn_xiayibu).performClick();

		UploadCarInfoSecondActivity info = start(shadowOf(photos).getNextStartedActivity(), UploadCarInfoSecondActivity.class);
		pickBrand(info, R.id.rl_pinpaichexing);
		info.findViewById(R.id.rl_waiguanyanse).performClick();
		dropDown(1);
		assertEquals("黑色", ((TextView) info.findViewById(R.id.tv_waiguanyanse)).getText().toString());
		for (int row : new int[] { R.id.rl_chudengriqi, R.id.rl_nianshendaoqi, R.id.rl_jiaoqiangxianriqi }) {
			info.findViewById(row).performClick();
			pickDate();
		}
		info.findViewById(R.id.rl_bianxiangsu).performClick();
		dropDown(1);
		info.findViewById(R.id.rl_huanbaobiaozhun).performClick();
		dropDown(2);
		type(info, R.id.et_paiqiliang, "2.0");
		// A mileage of "60" is refused, then "." is refused too, and only "3.5" passes.
		type(info, R.id.et_xingshilicheng, "60");
		info.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的已经行驶的公里数", ShadowToast.getTextOfLatestToast());
		// Without this reset, the second assertion could pass on the toast left by the first
		// refusal.
		ShadowToast.reset();
		type(info, R.id.et_xingshilicheng, ".");
		info.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的已经行驶的公里数", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_xingshilicheng, "3.5");
		info.findViewById(R.id.btn_next).performClick();

		UploadCarInfoActivityThird trade = start(shadowOf(info).getNextStartedActivity(), UploadCarInfoActivityThird.class);
		pickRegion(trade, R.id.rl_shangpaidiqu);
		type(trade, R.id.et_cheliangmiaosu, "一手车，无事故");
		// A wholesale price of 21 against a sale price of 20 is refused; then a sale price of "."
		// is refused; 20 and 18 pass.
		type(trade, R.id.et_sale_price, "20");
		type(trade, R.id.et_wholesale_price, "21");
		trade.findViewById(R.id.btn_mashangfabu).performClick();
		assertEquals("批发价不能高于销售价", ShadowToast.getTextOfLatestToast());
		type(trade, R.id.et_sale_price, ".");
		trade.findViewById(R.id.btn_mashangfabu).performClick();
		assertEquals("请输入正确的销售价格", ShadowToast.getTextOfLatestToast());
		type(trade, R.id.et_sale_price, "20");
		type(trade, R.id.et_wholesale_price, "18");
		trade.findViewById(R.id.btn_mashangfabu).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit finishes all three steps, not only the last.
		assertTrue(photos.isFinishing() && info.isFinishing() && trade.isFinishing());

		// This is the first car posted to a fresh backend, so it has id 1.
		Map<String, Object> car = backend.auto("1");
		assertEquals("A4L2015款 35 TFSI 舒适型", car.get("title"));
		assertEquals("黑色", car.get("autocolor"));
		assertEquals("3.5", car.get("mileage"));
		assertEquals("18", car.get("price_wholesale"));
		assertEquals("北京市", car.get("province"));
		List<Map<String, String>> pictures = (List<Map<String, String>>) car.get("autopic");
		assertEquals(4, pictures.size());
		// The first picture of the four is the one flagged as the main picture.
		assertEquals("1", pictures.get(0).get("ismainpic"));
	}

	@Test
	public void refusedListingEndsItsDialogAndAListingWithoutPhotosIsPosted() throws Exception {
		loggedIn("13200000003", "pass123");
		// Constant.urls is static, so without this it would still hold photos from an earlier run.
		Constant.urls = null; // the app was restarted after the photo step, so no photo is held
		UploadCarInfoSecondActivity info = Robolectric.buildActivity(UploadCarInfoSecondActivity.class).setup().get();
		pickBrand(info, R.id.rl_pinpaichexing);
		for (int row : new int[] { R.id.rl_waiguanyanse, R.id.rl_bianxiangsu, R.id.rl_huanbaobiaozhun }) {
			info.findViewById(row).performClick();
			dropDown(1);
		}
		for (int row : new int[] { R.id.rl_chudengriqi, R.id.rl_nianshendaoqi, R.id.rl_jiaoqiangxianriqi }) {
			info.findViewById(row).performClick();
			pickDate();
		}
		type(info, R.id.et_paiqiliang, "2.0");
		type(info, R.id.et_xingshilicheng, "3.5");
		info.findViewById(R.id.btn_next).performClick();
		UploadCarInfoActivityThird trade = start(shadowOf(info).getNextStartedActivity(), UploadCarInfoActivityThird.class);
		pickRegion(trade, R.id.rl_shangpaidiqu);
		type(trade, R.id.et_sale_price, "20");
		type(trade, R.id.et_wholesale_price, "18");

		// the server that answers now no longer knows the member, and refuses the listing
		backend.stop();
		// The new Backend on port 80 starts with no members, and reassigning the field points
		// later helpers and checks at it.
		backend = Backend.start(80);
		View submit = trade.findViewById(R.id.btn_mashangfabu);
		submit.performClick();
		waitFor(() -> "提交信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the progress dialog is closed and the submit button is clickable
		// again, so the user can retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(submit.isClickable());

		// Registering the same mobile on the new backend lets the second submit through; because
		// urls is null, the car has no pictures.
		registerMember("13200000003", "pass123");
		submit.performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(trade.isFinishing());
		assertEquals(0, ((List<?>) backend.auto("1").get("autopic")).size());
	}
}
