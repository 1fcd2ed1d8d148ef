/*
 * Walks the three car-edit screens against the test backend; each is opened with cid 1 or from the
 * intent the screen before it started. loggedInWithCar must run first, because it creates car 1
 * with the details the second step is checked against. editCarPicturesAndPrice follows the picture
 * count on the backend through deletion, addition and submission. The failure test shares
 * submitFails to check that every submit button recovers.
 */
package com.car.dealer.source.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Editing a car: its details fill the three steps, a picture is removed and one added, the change is saved. */
public class UpdateCarInfoTest extends AppTestBase {

	/** Logs in and lists a car (id 1) as the upload screens would have; returns the member's uid. */
	private static String loggedInWithCar(String phone) throws Exception {
		loggedIn(phone, "pass123");
		String uid = SavePreferences.getUDate(launched.get(), "uid");
		// The title, first registration date, mileage 3 and sale price 20 are what the edit
		// screens should show and what the submission changes.
		call("c=auto&a=addauto&uid=" + uid + "&brandID=1&seriesID=11&typeID=111&title=A4L&autocolor=white&autocolorID=1"
				+ "&outfactorytime=2020-05-01&yearcheckstoptime=2027-05-01&Insurancestoptime=2027-05-01&mileage=3&emission=2.0"
				+ "&gearbox=auto&gearboxid=2&bizproperties=no&provinceID=1&cityID=101&emissionstandard=v&emissionstandardID=3"
				+ "&autodesp=good&price_siglesale=20&price_wholesale=18", null);
		return uid;
	}

	@Test
	public void editCarPicturesAndPrice() throws Exception {
		String uid = loggedInWithCar("13100000001");
		File photo = albumPhoto("car1.jpg");
		// Four uploads of one photo give car 1 four pictures, in slots 01 to 04.
		for (int i = 0; i < 4; i++) {
			call("c=common&a=upload_autopic&userid=" + uid + "&autoid=1", photo);
		}

		UpdateCarInfoFirstActivity photos = Robolectric
				.buildActivity(UpdateCarInfoFirstActivity.class, new Intent().putExtra("cid", "1")).setup().get();
		// the screen logs the car's detail under "hck"; opening it deletes none of the car's pictures
		waitFor(() -> ShadowLog.getLogsForTag("hck").size() == 1);
		waitForAnswers();
		assertEquals(4, ((List<?>) backend.auto("1").get("autopic")).size());
		// the long press is consumed, so lifting the finger opens no picker over the delete dialog
		assertTrue(photos.findViewById(R.id.iv_site_pic_04).performLongClick());
		// The delete is carried out by the dialog's neutral button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the looper lets the delete request start before the test waits for its toast.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Slot 04 holds the fourth picture, so urls[3] is the entry cleared, and the backend count
		// drops from 4 to 3.
		assertNull(Constant.urls[3]);
		assertEquals(3, ((List<?>) backend.auto("1").get("autopic")).size());
		// A new picture goes into the empty slot 05, so after submission the car holds the 3 kept
		// pictures plus this one.
		pickFromAlbum(photos, R.id.iv_site_pic_05);
		photos.findViewById(R.id.btn_xiayibu).performClick();

		UpdateCarInfoSecondActivity info = start(shadowOf(photos).getNextStartedActivity(), UpdateCarInfoSecondActivity.class);
		assertEquals("A4L", ((TextView) info.findViewById(R.id.tv_pinpaichexing)).getText().toString());
		assertEquals("2020-05-01", ((TextView) info.findViewById(R.id.tv_chudengriqi)).getText().toString());
		((EditText) info.findViewById(R.id.et_xingshilicheng)).setText("4");
		// the tab to the third step carries the edit as the next button does
		info.findViewById(R.id.fl_trad_info).performClick();
		// getNextStartedActivity consumes this intent, so the Next tap below starts a fresh one
		// for the third step.
		assertEquals("4", shadowOf(info).getNextStartedActivity().getStringExtra("xingshilicheng"));
		info.findViewById(R.id.btn_next).performClick();

		UpdateCarInfoThirdActivity trade = start(shadowOf(info).getNextStartedActivity(), UpdateCarInfoThirdActivity.class);
		((EditText) trade.findViewById(R.id.et_sale_price)).setText(".");
		trade.findViewById(R.id.btn_mashangfabu).performClick();
		// A lone dot is refused as not a price, and nothing is submitted.
		assertEquals("请输入正确的销售价格", ShadowToast.getTextOfLatestToast());
		((EditText) trade.findViewById(R.id.et_sale_price)).setText("19");
		trade.findViewById(R.id.fl_car_info).performClick();
		assertEquals("19", shadowOf(trade).getNextStartedActivity().getStringExtra("sale_price"));
		trade.findViewById(R.id.btn_mashangfabu).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// the pictures the car had before are deleted once the edited ones are uploaded
		waitForAnswers();

		assertEquals("19", backend.auto("1").get("price_siglesale"));
		assertEquals("4", backend.auto("1").get("mileage"));
		// 3 kept pictures and 1 added give 4.
		assertEquals(4, ((List<?>) backend.auto("1").get("autopic")).size());
	}

	@Test
	public void failedSubmitClosesItsDialogAndLetsTheUserRetry() throws Exception {
		loggedInWithCar("13100000002");
		UpdateCarInfoFirstActivity photos = Robolectric
				.buildActivity(UpdateCarInfoFirstActivity.class, new Intent().putExtra("cid", "1")).setup().get();
		// A second edit screen for the same car; its own submit button is checked against the same
		// failures.
		UpdateCarInfoActivity editor = Robolectric
				.buildActivity(UpdateCarInfoActivity.class, new Intent().putExtra("cid", "1")).setup().get();
		waitForAnswers();
		// fl_trad_info on the first screen jumps straight to the third step.
		photos.findViewById(R.id.fl_trad_info).performClick();
		UpdateCarInfoThirdActivity trade = start(shadowOf(photos).getNextStartedActivity(), UpdateCarInfoThirdActivity.class);

		backend.down = true;
		submitFails(trade.findViewById(R.id.btn_mashangfabu), "请检查网络设置!");
		submitFails(editor.findViewById(R.id.btn_submit), "请检查网络设置!");
		backend.down = false;
		// the server refuses the change
		backend.refusal = "车源不存在";
		submitFails(trade.findViewById(R.id.btn_mashangfabu), "提交信息失败");
		submitFails(editor.findViewById(R.id.btn_submit), "提交信息失败");
	}

	/** Taps the submit button and waits for the message; the progress dialog is gone and the button can be tapped again. */
	private static void submitFails(View submit, String message) {
		// Clearing the toasts first keeps an identical message from the previous call from
		// satisfying the wait.
		ShadowToast.reset();
		submit.performClick();
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the progress dialog this tap opened, and it must be dismissed on
		// failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(submit.isClickable());
	}
}
