/*
 * Drives the finance hub into dealer financing and car loans, then checks the applications the
 * backend records. open builds the hub, follows one entry into its product screen, answers the
 * city question if it appears and chooses a product; it returns the controller so a test can
 * recreate the screen. dealerForm then passes through the product's introduction, which the form
 * screen started for a result, to reveal the form. Screens started for a result are run separately
 * and their result code is handed back with receiveResult, so each step must follow the tap that
 * started it.
 */
package com.car.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.car.dealer.activity.PhotosActivity;
import com.car.dealer.activity.SubmitFinanceData;
import com.car.dealer.activity.activity_finance_product;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The finance hub, dealer financing and car loans. */
public class FinanceTest extends AppTestBase {

	/** The finance hub's entry, then the city (郑州) if it is asked, as on the app's first visit, and the product at this index. */
	private static <T extends Activity> ActivityController<T> open(int entry, Class<T> type, int product) {
		// A fresh hub on each call, so its next started intent is the one this entry's tap
		// produced.
		FinancialActivity hub = Robolectric.buildActivity(FinancialActivity.class).setup().get();
		hub.findViewById(entry).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		ListView products = screen.get().findViewById(R.id.lv_finacing_apply);
		waitFor(() -> products.getAdapter().getCount() > 0);
		// Idling for 500 ms lets the delayed city question appear; without it the popup check
		// below would find nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the city is asked half a second after the list
		PopupWindow asked = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// When no popup was shown, the city step is skipped.
		if (asked != null) {
			ListView cities = asked.getContentView().findViewById(R.id.lv_dialog);
			// Position 2 of the city list is the city the tests expect, 郑州; its row view is built
			// and clicked directly.
			cities.getAdapter().getView(2, null, cities).performClick();
		}
		// Products are chosen by position; in the dealer tests position 0 becomes financeid 1 and
		// position 1 financeid 2.
		products.performItemClick(null, product, product);
		return screen;
	}

	/** Dealer financing's form: the chosen product's introduction, whose 申请 shows the form. */
	private static FinancePonserActivity dealerForm(ActivityController<FinancePonserActivity> screen) {
		FinancePonserActivity apply = screen.get();
		// Choosing a product in open started the introduction for a result, and its intent is
		// taken here.
		ShadowActivity.IntentForResult intro = shadowOf(apply).getNextStartedActivityForResult();
		FinancePCRActivity page = start(intro.intent, FinancePCRActivity.class);
		page.findViewById(R.id.btn_pcr_apply).performClick();
		// The introduction's apply button sets a result code; delivering it back to the form
		// screen with no data shows ll_Reported_data.
		shadowOf(apply).receiveResult(intro.intent, shadowOf(page).getResultCode(), null);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_Reported_data).getVisibility());
		return apply;
	}

	/** Fills the dealer form's texts. */
	private static void fillDealerForm(Activity apply) {
		((EditText) apply.findViewById(R.id.et_sold_per_month)).setText("12");
		((EditText) apply.findViewById(R.id.et_price_range_start)).setText("5");
		((EditText) apply.findViewById(R.id.et_price_range_end)).setText("30");
		((EditText) apply.findViewById(R.id.et_main_brand)).setText("大众");
	}

	/** Taps a photo slot, chooses 相册, selects the first picture there and confirms. */
	private static void pickFromPhotos(Activity screen, int slot) {
		screen.findViewById(slot).performClick();
		// popupItem taps the 相册 item of the photo popup, which starts PhotosActivity for a result.
		popupItem(R.id.rl_xiangce);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		PhotosActivity photos = start(request.intent, PhotosActivity.class);
		((GridView) photos.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		photos.findViewById(R.id.btn_submit).performClick();
		// Only the result code is handed back, with null data.
		shadowOf(screen).receiveResult(request.intent, shadowOf(photos).getResultCode(), null);
	}

	@Test
	public void dealerFinancingApplication() throws Exception {
		loggedIn("12900000001", "pass123");
		// The album needs at least one photo for pickFromPhotos to select.
		albumPhoto("shop.jpg");
		FinancePonserActivity apply = dealerForm(open(R.id.iv_finance_ponser, FinancePonserActivity.class, 0));

		apply.findViewById(R.id.btn_submit_loan).performClick();
		// An empty form is refused by toast before anything is sent.
		assertEquals("请输入月销量", ShadowToast.getTextOfLatestToast());
		fillDealerForm(apply);
		pickFromPhotos(apply, R.id.iv_identity_card);
		pickFromPhotos(apply, R.id.iv_business_license);
		pickFromPhotos(apply, R.id.iv_site_pic_01);
		pickFromPhotos(apply, R.id.iv_site_pic_02);
		// Removing the second shop photo after picking it must leave shoppic2 empty in the
		// application.
		apply.findViewById(R.id.iv_site_pic_02_del).performClick();
		apply.findViewById(R.id.btn_submit_loan).performClick();
		waitFor(apply::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

		Map<String, String> application = backend.applications().get(0);
		assertEquals("1", application.get("financeid"));
		assertEquals("郑州", application.get("city"));
		// The price range 5 and 30 typed into the form is sent joined as 5~30.
		assertEquals("5~30", application.get("autosalesMny"));
		// shoppic1 holds the path the uploaded shop photo was given on the server.
		assertTrue(application.get("shoppic1").contains("/uploads/"));
		assertEquals("", application.get("shoppic2"));
	}

	/** The car-loan form's brand, colour, first registration date and mileage. */
	private static void fillCarLoan(SubmitFinanceData form) {
		pickBrand(form, R.id.rl_pinpaichexing);
		form.findViewById(R.id.rl_waiguanyanse).performClick();
		// dropDown(0) takes the first colour offered.
		dropDown(0);
		form.findViewById(R.id.rl_chudengriqi).performClick();
		pickDate();
		((EditText) form.findViewById(R.id.et_xingshilicheng)).setText("2");
	}

	@Test
	public void carLoanApplication() throws Exception {
		loggedIn("12900000002", "pass123");
		albumPhoto("licence.jpg");
		// iv_go_home opens the car-loan products, and the first product's introduction is started
		// for a result.
		activity_finance_product products = open(R.id.iv_go_home, activity_finance_product.class, 0).get();
		FinancePCDActivity intro = start(shadowOf(products).getNextStartedActivityForResult().intent, FinancePCDActivity.class);
		intro.findViewById(R.id.btn_pcd_apply).performClick();
		SubmitFinanceData form = start(shadowOf(intro).getNextStartedActivity(), SubmitFinanceData.class);

		fillCarLoan(form);
		form.findViewById(R.id.btn_next).performClick();
		// Without a photo in iv_identity_card the form is refused by toast; after one is picked,
		// the same tap submits.
		assertEquals("请选择行驶证照片", ShadowToast.getTextOfLatestToast());
		pickFromAlbum(form, R.id.iv_identity_card);
		form.findViewById(R.id.btn_next).performClick();
		waitFor(form::isFinishing);
		assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());

		List<Map<String, String>> applications = backend.applications();
		// The car loan is the last application stored.
		Map<String, String> application = applications.get(applications.size() - 1);
		// The first car-loan product carries financeid 11, and brandID 1 comes from the brand
		// picked in fillCarLoan.
		assertEquals("11", application.get("financeid"));
		assertEquals("郑州", application.get("city"));
		assertEquals("1", application.get("brandID"));
		assertEquals(SavePreferences.getUDate(form, "uid"), application.get("uid"));
		assertTrue(application.get("bizpic").contains("/uploads/"));
	}

	@Test
	public void refusedDealerApplicationThenResubmittedWithOtherPhotos() throws Exception {
		loggedIn("12900000003", "pass123");
		albumPhoto("shop.jpg");
		ActivityController<FinancePonserActivity> screen = open(R.id.iv_finance_ponser, FinancePonserActivity.class, 0);
		FinancePonserActivity apply = dealerForm(screen);
		fillDealerForm(apply);
		pickFromPhotos(apply, R.id.iv_identity_card);
		pickFromPhotos(apply, R.id.iv_business_license);
		pickFromPhotos(apply, R.id.iv_site_pic_01);
		pickFromPhotos(apply, R.id.iv_site_pic_02);
		// meanwhile the product (库存融资) is withdrawn: the server refuses the application
		backend.data.getAsJsonObject("sysclassdata").getAsJsonObject("index_finlist").getAsJsonArray("list").remove(0);
		Button submit = apply.findViewById(R.id.btn_submit_loan);
		submit.performClick();
		// The submit button is disabled as soon as it is tapped and enabled again when the refusal
		// arrives.
		assertFalse(submit.isEnabled()); // a second tap sends nothing until this one has its answer
		// Waiting on either outcome means an application wrongly accepted fails the assertion
		// below instead of leaving the wait unmet.
		waitFor(() -> apply.isFinishing() || "该产品已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apply.isFinishing());
		assertTrue(submit.isEnabled());

		// the member takes the other product, removes the second shop photo and submits again
		apply.findViewById(R.id.ll_layout_back2).performClick();
		((ListView) apply.findViewById(R.id.lv_finacing_apply)).performItemClick(null, 1, 1);
		dealerForm(screen);
		apply.findViewById(R.id.iv_site_pic_02_del).performClick();
		// The same button, enabled again, submits the photos picked before, minus the deleted
		// second shop photo.
		submit.performClick();
		waitFor(apply::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// get(0) is this application, because the refused one was never stored.
		Map<String, String> application = backend.applications().get(0);
		// The product at position 1 is financeid 2.
		assertEquals("2", application.get("financeid"));
		assertTrue(application.get("shoppic1").contains("/uploads/"));
		assertEquals("", application.get("shoppic2"));
		assertEquals("", application.get("shoppic3"));
	}

	@Test
	public void photoTakenWhileTheScreenWasRecreated() throws Exception {
		loggedIn("12900000004", "pass123");
		ActivityController<FinancePonserActivity> screen = open(R.id.iv_finance_ponser, FinancePonserActivity.class, 0);
		FinancePonserActivity apply = dealerForm(screen);
		apply.findViewById(R.id.iv_identity_card).performClick();
		popupItem(R.id.rl_xiangji);
		ShadowActivity.IntentForResult camera = shadowOf(apply).getNextStartedActivityForResult();
		// The camera request carries EXTRA_OUTPUT, the file the camera would write, and the test
		// writes the photo there itself.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(albumPhoto("id.jpg").toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// the system recreates the screen while the camera app is in front
		screen.recreate();
		// The result goes to the recreated instance, which must still know where the shot was
		// written in order to show its delete button.
		shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_identity_card_del).getVisibility());
	}

	@Test
	public void carLoanRefusedByTheServerIsNotShownAsSuccess() throws Exception {
		loggedIn("12900000005", "pass123");
		albumPhoto("licence.jpg");
		// the product is chosen, but the city was never picked (its question dismissed): the server refuses
		SavePreferences.setUDate(RuntimeEnvironment.getApplication(), "financeid", "11");
		SubmitFinanceData form = Robolectric.buildActivity(SubmitFinanceData.class).setup().get();
		fillCarLoan(form);
		pickFromAlbum(form, R.id.iv_identity_card);
		Button next = form.findViewById(R.id.btn_next);
		next.performClick();
		// Either outcome ends the wait; the refusal must leave the form open, its next button
		// usable and no application stored.
		waitFor(() -> form.isFinishing() || "提交信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertTrue(next.isClickable());
		assertTrue(backend.applications().isEmpty());
	}
}
