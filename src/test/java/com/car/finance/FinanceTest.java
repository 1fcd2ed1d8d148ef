package com.car.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.car.dealer.activity.PhotosActivity;
import com.car.dealer.activity.SubmitFinanceData;
import com.car.dealer.activity.activity_finance_product;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** G1 to G3: the finance hub, dealer financing and car loans. */
public class FinanceTest extends AppTestBase {

	/** The finance hub's entry, then the city asked on the first visit and the product list. */
	private static <T extends Activity> T open(int entry, Class<T> type) {
		FinancialActivity hub = Robolectric.buildActivity(FinancialActivity.class).setup().get();
		hub.findViewById(entry).performClick();
		T screen = start(shadowOf(hub).getNextStartedActivity(), type);
		ListView products = screen.findViewById(R.id.lv_finacing_apply);
		waitFor(() -> products.getAdapter().getCount() > 0
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_dialog);
		cities.getAdapter().getView(2, null, cities).performClick();
		products.performItemClick(null, 0, 0);
		return screen;
	}

	/** Taps a photo slot, chooses 相册, selects the first picture there and confirms. */
	private static void pickFromPhotos(Activity screen, int slot) {
		screen.findViewById(slot).performClick();
		popupItem(R.id.rl_xiangce);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		PhotosActivity photos = start(request.intent, PhotosActivity.class);
		((GridView) photos.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		photos.findViewById(R.id.btn_submit).performClick();
		shadowOf(screen).receiveResult(request.intent, shadowOf(photos).getResultCode(), null);
	}

	@Test
	public void dealerFinancingApplication() throws Exception {
		loggedIn("12900000001", "pass123");
		albumPhoto("shop.jpg");
		FinancePonserActivity apply = open(R.id.iv_finance_ponser, FinancePonserActivity.class);
		ShadowActivity.IntentForResult product = shadowOf(apply).getNextStartedActivityForResult();
		FinancePCRActivity intro = start(product.intent, FinancePCRActivity.class);
		intro.findViewById(R.id.btn_pcr_apply).performClick();
		shadowOf(apply).receiveResult(product.intent, shadowOf(intro).getResultCode(), null);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_Reported_data).getVisibility());

		apply.findViewById(R.id.btn_submit_loan).performClick();
		assertEquals("请输入月销量", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_sold_per_month)).setText("12");
		((EditText) apply.findViewById(R.id.et_price_range_start)).setText("5");
		((EditText) apply.findViewById(R.id.et_price_range_end)).setText("30");
		((EditText) apply.findViewById(R.id.et_main_brand)).setText("大众");
		pickFromPhotos(apply, R.id.iv_identity_card);
		pickFromPhotos(apply, R.id.iv_business_license);
		pickFromPhotos(apply, R.id.iv_site_pic_01);
		pickFromPhotos(apply, R.id.iv_site_pic_02);
		apply.findViewById(R.id.iv_site_pic_02_del).performClick();
		apply.findViewById(R.id.btn_submit_loan).performClick();
		waitFor(apply::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

		Map<String, String> application = backend.applications().get(0);
		assertEquals("1", application.get("financeid"));
		assertEquals("郑州", application.get("city"));
		assertEquals("5~30", application.get("autosalesMny"));
		assertTrue(application.get("shoppic1").contains("/uploads/"));
		assertEquals("", application.get("shoppic2"));
	}

	@Test
	public void carLoanApplication() throws Exception {
		loggedIn("12900000002", "pass123");
		albumPhoto("licence.jpg");
		activity_finance_product products = open(R.id.iv_go_home, activity_finance_product.class);
		FinancePCDActivity intro = start(shadowOf(products).getNextStartedActivityForResult().intent, FinancePCDActivity.class);
		intro.findViewById(R.id.btn_pcd_apply).performClick();
		SubmitFinanceData form = start(shadowOf(intro).getNextStartedActivity(), SubmitFinanceData.class);

		pickBrand(form, R.id.rl_pinpaichexing);
		form.findViewById(R.id.rl_waiguanyanse).performClick();
		dropDown(0);
		form.findViewById(R.id.rl_chudengriqi).performClick();
		pickDate();
		((EditText) form.findViewById(R.id.et_xingshilicheng)).setText("2");
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择行驶证照片", ShadowToast.getTextOfLatestToast());
		pickFromAlbum(form, R.id.iv_identity_card);
		form.findViewById(R.id.btn_next).performClick();
		waitFor(form::isFinishing);
		assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());

		List<Map<String, String>> applications = backend.applications();
		Map<String, String> application = applications.get(applications.size() - 1);
		assertEquals("11", application.get("financeid"));
		assertEquals("郑州", application.get("city"));
		assertEquals("1", application.get("brandID"));
		assertEquals(SavePreferences.getUDate(form, "uid"), application.get("uid"));
		assertTrue(application.get("bizpic").contains("/uploads/"));
	}
}
