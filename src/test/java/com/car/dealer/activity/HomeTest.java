/*
 * Tests the logged-in main screen. Each bottom tab must select itself and show its page. The
 * banner gallery must snap to the next banner and light its dot, and the search and finance
 * buttons must start their screens. Search by conditions chains four picker screens, and their
 * results are handed back by hand before the filtered list appears on the home page. Other cases
 * cover a home page with no banners, date text and a failed refresh on the specials tab, the
 * specials price filter, the confirmed clear, and opening a special's details.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adasdas.WheelViewTimeActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.redpayment.RobPaymentActivity;
import com.car.finance.FinancialActivity;
import com.car.query.condition.PriceQueryConditionActivity;
import com.car.query.condition.YearQueryConditionActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.edmodo.rangebar.RangeBar;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The five tabs, the home page, search by conditions, the specials tab. */
public class HomeTest extends AppTestBase {

	@Test
	public void tabsHomeAndSearchByConditions() throws Exception {
		// The seller's cars get titles built from brand and series, "car111" and "car221". Car 1
		// costs 15 and is from 2013; car 2 costs 60 and is from 2012.
		String seller = registerMember("12100000001", "pass123");
		MarketTest.car(seller, "1", "11", "15", "2013", "3", "1", "101", null);
		MarketTest.car(seller, "2", "21", "60", "2012", "12", "3", "301", null);
		// A second member does the browsing, so the seller's own account plays no part in what is
		// shown.
		MainActivity main = (MainActivity) loggedIn("12100000002", "pass123");
		// The two arrays are parallel: clicking tabs[i] must show pages[i]. The home tab comes
		// last so the banner checks below run on a visible home page.
		int[] tabs = { R.id.btn_setting, R.id.btn_chitchat, R.id.btn_source, R.id.btn_sale, R.id.btn_mainpage };
		int[] pages = { R.id.tv_my_name, R.id.lv_friends, R.id.stock_btn_zkc, R.id.tv_clear_car_info, R.id.gallery };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Runs the work the click posted to the main looper, so the selection and page change
			// are done before they are checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(main.findViewById(tabs[i]).isSelected());
			assertTrue(main.findViewById(pages[i]).isShown());
		}

		// banners and their dots; the banner with a link opens its page
		Gallery gallery = main.findViewById(R.id.gallery);
		waitFor(() -> gallery.getSelectedView() != null);
		LinearLayout points = main.findViewById(R.id.ll_points);
		// One dot per banner, so two dots means the test expects two banners.
		assertEquals(2, points.getChildCount());
		// from the moment the page opens, the first banner fills the gallery and its dot is lit
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(gallery.getWidth(), gallery.getSelectedView().getWidth());
		assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) points.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// a swipe of one banner's width, held still before lifting (no fling): the next banner shows where the first one was
		long now = SystemClock.uptimeMillis();
		int width = gallery.getWidth();
		// The finger moves one full width from the right edge to just past the left. It then stays
		// still for 800 ms before lifting, so the lift has no speed and the gallery settles on the
		// next banner instead of flinging.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 1, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width / 2, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, -1, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_MOVE, -1, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, -1, 50, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, gallery.getSelectedItemPosition());
		// A left edge of 0 shows the new banner snapped fully into place, not left part-way.
		assertEquals(0, gallery.getSelectedView().getLeft());
		assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) points.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Clicks position 0, the banner the test expects to carry a link; its address reaches
		// RobPaymentActivity in the "url" extra.
		gallery.performItemClick(null, 0, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(RobPaymentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://appapi.cardealer.example/api.php?c=Red&amp;a=rob", page.getStringExtra("url"));

		((EditText) main.findViewById(R.id.et_search)).setText("car2");
		main.findViewById(R.id.btn_search).performClick();
		// The typed search text travels to the results screen in the "condition" extra.
		assertEquals("car2", shadowOf(main).getNextStartedActivity().getStringExtra("condition"));
		main.findViewById(R.id.btn_financial).performClick();
		assertEquals(FinancialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 条件搜车: brand and series, years, price, area, then the results on the home page
		main.findViewById(R.id.btn_add_condition).performClick();
		// The request is kept so the conditions screen's result can be handed back to the main
		// screen at the end.
		ShadowActivity.IntentForResult conditions = shadowOf(main).getNextStartedActivityForResult();
		SearchCarConditionActivity search = start(conditions.intent, SearchCarConditionActivity.class);
		search.findViewById(R.id.rl_brand).performClick();
		ShadowActivity.IntentForResult request = shadowOf(search).getNextStartedActivityForResult();
		SelectCarBrandConditionActivity brands = start(request.intent, SelectCarBrandConditionActivity.class);
		// Picking the first brand and then its first series gives the series that
		// MainActivity.seriesID must hold as "11".
		for (int id : new int[] { R.id.list_province, R.id.list_city }) {
			ListView list = brands.findViewById(id);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			list.performItemClick(null, 0, 0);
		}
		// Results of activities started this way are not delivered automatically, so the code and
		// intent are passed back by hand; each picker below does the same.
		shadowOf(search).receiveResult(request.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		search.findViewById(R.id.rl_years).performClick();
		request = shadowOf(search).getNextStartedActivityForResult();
		YearQueryConditionActivity years = start(request.intent, YearQueryConditionActivity.class);
		((RangeBar) years.findViewById(R.id.rangebar1)).setThumbIndices(10, 14);
		years.findViewById(R.id.btn_submit).performClick();
		shadowOf(search).receiveResult(request.intent, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
		search.findViewById(R.id.rl_price).performClick();
		request = shadowOf(search).getNextStartedActivityForResult();
		PriceQueryConditionActivity prices = start(request.intent, PriceQueryConditionActivity.class);
		((ListView) prices.findViewById(R.id.lv_price)).performItemClick(null, 3, 3);
		shadowOf(search).receiveResult(request.intent, shadowOf(prices).getResultCode(), shadowOf(prices).getResultIntent());
		search.findViewById(R.id.rl_area).performClick();
		request = shadowOf(search).getNextStartedActivityForResult();
		WheelViewTimeActivity area = start(request.intent, WheelViewTimeActivity.class);
		// Submitting the area wheel untouched gives "全国 不限", so no area narrows the search.
		area.findViewById(R.id.btn_submit).performClick();
		shadowOf(search).receiveResult(request.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("10~20万", ((TextView) search.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("全国 不限", ((TextView) search.findViewById(R.id.tv_area_qy)).getText().toString());
		search.findViewById(R.id.btn_submit).performClick();
		// These are static fields on MainActivity, set when the conditions are submitted, and they
		// outlast this screen.
		assertEquals("11", MainActivity.seriesID);
		assertEquals("3", MainActivity.priceID);

		shadowOf(main).receiveResult(conditions.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		ListView results = main.findViewById(R.id.lv_main_cars);
		waitFor(() -> results.getAdapter() != null);
		// Only car 1 passes both series 11 and the 10~20万 price, which is why the one row opens
		// "car111".
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("SourceCarResultListModel").contains("\"title\":\"car111\""));
	}

	@Test
	public void homeWithoutBanners() throws Exception {
		// The banner list in the fake backend's data is emptied before login, so the home page
		// loads no banners.
		backend.data.getAsJsonObject("sysclassdata").add("app_slide_flash_pic", new JsonArray());
		MainActivity main = (MainActivity) loggedIn("12100000005", "pass123");
		// Waiting for every answer makes the zero counts describe the loaded, empty result rather
		// than a page still loading.
		waitForAnswers();
		assertEquals(0, ((Gallery) main.findViewById(R.id.gallery)).getCount());
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_points)).getChildCount());
	}

	@Test
	public void specialsOtherDatesAndAFailedRefresh() throws Exception {
		String seller = registerMember("12100000006", "pass123");
		MarketTest.car(seller, "1", "11", "15", "2018", "3", "1", "101", null);
		MarketTest.car(seller, "2", "21", "60", "2012", "12", "3", "301", null);
		// The date "2015/03" is sent URL-encoded. Car 2 gets an empty date, and both become
		// specials.
		call("c=auto&a=modifyauto&autoid=1&outfactorytime=2015%2F03&isspecsale=1&price_specsale=12&specsaletime=3", null);
		call("c=auto&a=modifyauto&autoid=2&outfactorytime=&isspecsale=1&price_specsale=50&specsaletime=3", null);
		MainActivity main = (MainActivity) loggedIn("12100000007", "pass123");
		main.findViewById(R.id.btn_sale).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView rows = MarketTest.rows(main);
		// The adapter holds one row beyond the cars, so two specials give a count of 3.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// a date without 年 shows as it is; with no date nothing follows the mileage
		assertEquals("12万公里/", MarketTest.desc(rows, 1));
		assertEquals("3万公里/2015/03", MarketTest.desc(rows, 2));

		// the server fails: the emptied list is shown, the refresh ends with a message
		PullToRefreshListView pull = main.findViewById(R.id.lv_car_source);
		// Setting backend.down makes the fake server's answers fail.
		backend.down = true;
		MarketTest.pull(pull, true);
		waitFor(() -> "请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		// Only the adapter's extra row is left, so the list was emptied rather than kept.
		assertEquals(1, rows.getCount());
	}

	@Test
	public void specialsTabFiltersClearAndDetails() throws Exception {
		String seller = registerMember("12100000003", "pass123");
		MarketTest.car(seller, "1", "11", "15", "2018", "3", "1", "101", null);
		MarketTest.car(seller, "2", "21", "60", "2012", "12", "3", "301", null);
		// A third car, costing 30 and from 2016, becomes id 3. Together with car 2 it is marked
		// special below; car 1 stays off the specials tab.
		MarketTest.car(seller, "2", "21", "30", "2016", "5", "3", "301", null);
		for (String id : new String[] { "2", "3" }) {
			call("c=auto&a=modifyauto&autoid=" + id + "&isspecsale=1&price_specsale=25&specsaletime=3", null);
		}
		MainActivity main = (MainActivity) loggedIn("12100000004", "pass123");
		main.findViewById(R.id.btn_sale).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView rows = MarketTest.rows(main);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

		// the price filter (20万 to 50万) leaves one special
		main.findViewById(R.id.ll_price).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View price = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RangeBar) price.findViewById(R.id.rangebar1)).setThumbIndices(4, 10);
		price.findViewById(R.id.btn_submit).performClick();
		// Both specials carry a special price of 25, so the one left shows the filter goes by the
		// other price: 30 is inside 20 to 50 and 60 is not. One car plus the extra row gives 2.
		waitFor(() -> rows.getAdapter().getCount() == 2);

		// clearing asks first
		main.findViewById(R.id.tv_clear_car_info).performClick();
		View ask = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertEquals("是否清空筛选条件？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		ask.findViewById(R.id.btn_queren).performClick();
		// Confirming the dialog drops the price filter, so both specials come back.
		waitFor(() -> rows.getAdapter().getCount() == 3);

		// Position 1 is the first car row, after the adapter's extra row at position 0.
		rows.performItemClick(null, 1, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getStringExtra("SourceCarResultListModel").contains("\"isspecsale\":\"1\""));
	}
}
