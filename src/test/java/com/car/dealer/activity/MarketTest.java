/*
 * Tests the market list, SourceCarActivity, against the fake backend, and provides helpers that
 * HomeTest reuses. car posts listings through the API, while rows, desc and pull reach into the
 * pull-to-refresh list. open taps a filter and waits for its popup. The list's adapter holds one
 * row beyond the cars, so shown subtracts one and waits until the count matches. The cases page
 * through twelve cars ten at a time, apply and clear the brand, price, year, mileage and area
 * filters, retry a failed page, and keep a price range passed in from a car's details.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.ui.WheelView;
import com.car.dealer.utils.CityUtil;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.edmodo.rangebar.RangeBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

/** The market list, its paging and filters. */
public class MarketTest extends AppTestBase {

	/** A car on sale, posted by the member as the upload flow posts it; with a picture when given one. */
	static void car(String uid, String brand, String series, String price, String year, String mileage, String province,
			String city, File picture) throws Exception {
		// The title is "car" plus brand plus series, so brand "2" and series "21" give "car221".
		// typeID is the series with "1" appended, both sale prices are the same, and the date is
		// the year's 1 May.
		call("c=auto&a=addauto&uid=" + uid + "&brandID=" + brand + "&seriesID=" + series + "&typeID=" + series + "1&title=car" + brand
				+ series + "&autocolor=white&outfactorytime=" + year + "-05-01&mileage=" + mileage + "&emission=2.0&price_siglesale="
				+ price + "&price_wholesale=" + price + "&provinceID=" + province + "&cityID=" + city, null);
		if (picture != null) {
			// The picture goes to the newest car, whose id is taken to be the number of cars, so
			// ids must run 1, 2, 3 with no gaps.
			call("c=common&a=upload_autopic&userid=" + uid + "&autoid=" + countCars() + "&ismainpic=1", picture);
		}
	}

	/**
	 * Counts ids from 1 until the backend has no car for one: with cars 1 to 3 present and 4
	 * missing, it returns 3.
	 */
	private static int countCars() {
		int n = 0;
		while (backend.auto(String.valueOf(n + 1)) != null) {
			n++;
		}
		return n;
	}

	static ListView rows(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_car_source)).getRefreshableView();
	}

	/** Pulls the pull-to-refresh list down at its top, or up at its end, as a finger does. */
	public static void pull(View pull, boolean down) {
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		// A pull down only counts at the top and a pull up only at the end. The list is moved
		// there first, unless a down pull already starts at the top, and populateItems lays out
		// the rows at the new position.
		if (!down || list.getFirstVisiblePosition() > 0) {
			list.setSelection(down ? 0 : list.getCount() - 1);
			shadowOf(list).populateItems();
		}
		long now = SystemClock.uptimeMillis();
		// A down pull drags from y 100 to 600 and an up pull the other way: 500 pixels in 100 ms.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, down ? 100 : 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, down ? 600 : 100, 0));
	}

	/** The mileage and date line of a row. */
	static String desc(ListView list, int row) {
		// The row view is built fresh from the adapter, so rows that are scrolled off screen can
		// be read too.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_car_01_desc)).getText().toString();
	}

	/** The number of cars the list shows, once the answer to the last request has arrived. */
	private static int shown(SourceCarActivity market, int expected) {
		ListView list = rows(market);
		// Waits until the count minus the extra row equals expected. Once the wait succeeds, the
		// value returned is that number, so callers asserting on it are really checking the wait.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == expected);
		return list.getAdapter().getCount() - 1;
	}

	@Test
	public void marketListPagesAndFilters() throws Exception {
		String seller = registerMember("12600000001", "pass123");
		// Eleven cars of series 11, priced 10 to 20, and one of series 21, priced 60: twelve cars,
		// of which the first page shows ten.
		for (int i = 0; i < 11; i++) {
			car(seller, "1", "11", String.valueOf(10 + i), "2018", "3", "1", "101", null);
		}
		car(seller, "2", "21", "60", "2012", "12", "3", "301", null);
		loggedIn("12600000002", "pass123");
		// The area label "全国" comes from CityUtil's area names, so the screen is built only after
		// every name has loaded.
		waitFor(() -> CityUtil.areaNames_buxian != null && Arrays.stream(CityUtil.areaNames_buxian).allMatch(Objects::nonNull));
		// An empty condition means no search text, so every car is listed.
		SourceCarActivity market = Robolectric.buildActivity(SourceCarActivity.class, new Intent().putExtra("condition", "")).setup().get();
		assertEquals(10, shown(market, 10));
		assertEquals("共有12辆车", ShadowToast.getTextOfLatestToast());
		assertEquals("全国", ((TextView) market.findViewById(R.id.ll_area)).getText().toString());

		// pulling up at the end of the list loads the next page
		ListView list = rows(market);
		// Does what pull(pull, false) does, written out step by step here.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		View pull = market.findViewById(R.id.lv_car_source);
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(12, shown(market, 12));
		// Position 1 is the first car row, after the extra row. The last car posted comes first.
		assertEquals("car221", ((SourceCarResultList) list.getAdapter().getItem(1)).getTitle()); // newest first

		// brand and series: 奥迪 (below the letter grid and the letter A), then its series A4L
		View popup = open(market, R.id.ll_brand);
		ListView brands = popup.findViewById(R.id.list_province);
		waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 2);
		brands.performItemClick(null, 2, 2);
		ListView series = popup.findViewById(R.id.list_city);
		waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() > 1);
		series.performItemClick(null, 1, 1);
		// All eleven series 11 cars match, and the first page shows ten of them.
		assertEquals(10, shown(market, 10));
		assertEquals("共有11辆车", ShadowToast.getTextOfLatestToast());

		// price 20万 to 50万 within that series
		popup = open(market, R.id.ll_price);
		((RangeBar) popup.findViewById(R.id.rangebar1)).setThumbIndices(4, 10);
		popup.findViewById(R.id.btn_submit).performClick();
		// Within series 11 only the car priced 20 (i = 10) is in 20 to 50, so the bounds include
		// 20.
		assertEquals(1, shown(market, 1));

		// clearing keeps only the area; then the year 2010 to 2014, then mileage within 5万公里
		market.findViewById(R.id.tv_clear_car_info).performClick();
		// Clearing lifts brand and price, so all twelve cars come back and the first page again
		// shows ten.
		assertEquals(10, shown(market, 10));
		popup = open(market, R.id.ll_cheling);
		((RangeBar) popup.findViewById(R.id.rangebar1)).setThumbIndices(10, 14);
		popup.findViewById(R.id.btn_submit).performClick();
		// The years 2010 to 2014 keep only car221, from 2012; every other car is from 2018. shown
		// returns 1, which is also car221's row position.
		assertEquals("car221", ((SourceCarResultList) rows(market).getAdapter().getItem(shown(market, 1))).getTitle());
		market.findViewById(R.id.tv_clear_car_info).performClick();
		popup = open(market, R.id.ll_more);
		ListView more = popup.findViewById(R.id.list_city);
		waitFor(() -> more.getAdapter() != null);
		// The eleven cars at 3万公里 pass the mileage limit and car221 at 12 does not.
		more.performItemClick(null, 1, 1);
		assertEquals(10, shown(market, 10));
		assertEquals("共有11辆车", ShadowToast.getTextOfLatestToast());

		// area: 河南省, all its cities
		market.findViewById(R.id.tv_clear_car_info).performClick();
		// Submitting the area popup untouched leaves the label at "全国".
		open(market, R.id.ll_area).findViewById(R.id.btn_submit).performClick();
		assertEquals("全国", ((TextView) market.findViewById(R.id.ll_area)).getText().toString());
		popup = open(market, R.id.ll_area);
		((WheelView) popup.findViewById(R.id.wheel1)).setCurrentItem(3);
		popup.findViewById(R.id.btn_submit).performClick();
		assertEquals("河南省", ((TextView) market.findViewById(R.id.ll_area)).getText().toString());
		assertEquals("car221", ((SourceCarResultList) rows(market).getAdapter().getItem(shown(market, 1))).getTitle());
	}

	@Test
	public void marketOtherDatesFailedPageBrandChangeAndPriceFromDetails() throws Exception {
		String seller = registerMember("12600000003", "pass123");
		for (int i = 0; i < 11; i++) {
			car(seller, "1", "11", String.valueOf(10 + i), "2018", "3", "1", "101", null);
		}
		car(seller, "2", "21", "60", "2012", "12", "3", "301", null);
		// Car 12, which is car221, gets the date "2012/03" instead of its posted one.
		call("c=auto&a=modifyauto&autoid=12&outfactorytime=2012%2F03", null);
		loggedIn("12600000004", "pass123");
		SourceCarActivity market = Robolectric.buildActivity(SourceCarActivity.class, new Intent().putExtra("condition", "")).setup().get();
		assertEquals(10, shown(market, 10));
		assertEquals("12万公里/2012/03", desc(rows(market), 1)); // a date without 年 shows as it is
		// A date posted as 2018-05-01 shows as "2018年".
		assertEquals("3万公里/2018年", desc(rows(market), 2));

		// the next page fails: the refresh ends with a message, and the next pull asks for that page again
		PullToRefreshListView pull = market.findViewById(R.id.lv_car_source);
		backend.down = true;
		pull(pull, false);
		waitFor(() -> "请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		backend.down = false;
		// The second up pull asks for page two again, and that page brings the count to twelve.
		pull(pull, false);
		assertEquals(12, shown(market, 12));

		// 奥迪 A4L, then 宝马 without a series: 宝马's cars
		View popup = open(market, R.id.ll_brand);
		ListView brands = popup.findViewById(R.id.list_province);
		// The wait for more than four entries makes sure position 4, used below, exists.
		waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 4);
		brands.performItemClick(null, 2, 2);
		ListView series = popup.findViewById(R.id.list_city);
		waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() > 1);
		series.performItemClick(null, 1, 1);
		assertEquals(10, shown(market, 10));
		ListView others = open(market, R.id.ll_brand).findViewById(R.id.list_province);
		waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() > 4);
		// Position 4 picks 宝马 without a series, which replaces the 奥迪 A4L choice.
		others.performItemClick(null, 4, 4);
		waitForAnswers();
		// The popup is closed by hand and the list is pulled down to reload it with the new brand.
		market.popupWindow.dismiss();
		pull(pull, true);
		// car221 is the only brand 2 car.
		assertEquals(1, shown(market, 1));
		assertEquals("car221", ((SourceCarResultList) rows(market).getAdapter().getItem(1)).getTitle());

		// 价格相近 from a car's details (12万 to 17万, off the price bar's ticks) stays when the price popup is closed
		SourceCarActivity similar = Robolectric.buildActivity(SourceCarActivity.class, new Intent().putExtra("condition", "")
				.putExtra("flag", "price").putExtra("rmbmin", "12.0").putExtra("rmbmax", "17.0")).setup().get();
		// With the 12 to 17 range passed in, the series 11 cars priced 12 to 17 match: six cars.
		assertEquals(6, shown(similar, 6));
		open(similar, R.id.ll_price);
		// Closing the price popup without submitting must leave the passed-in range alone, so the
		// reload still shows six.
		similar.popupWindow.dismiss();
		pull(similar.findViewById(R.id.lv_car_source), true);
		waitForAnswers();
		assertEquals(6, shown(similar, 6));
	}

	/** Taps a filter and returns its popup once it shows. */
	private static View open(SourceCarActivity market, int filter) {
		// Clearing the field first makes the wait pick up the new popup, not the one left over
		// from the previous filter.
		market.popupWindow = null;
		market.findViewById(filter).performClick();
		waitFor(() -> market.popupWindow != null);
		return market.popupWindow.getContentView();
	}
}
