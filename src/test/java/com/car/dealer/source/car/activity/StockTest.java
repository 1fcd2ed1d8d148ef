/*
 * Exercises the 库存 tab of the main screen and the list, edit and special-price screens it opens:
 * each test seeds cars through call, acts on rows and dialogs, then checks what the backend stored
 * or which toast appeared. stock must run first in a test, because open and every query that needs
 * the member read the main and uid fields it sets. row and pull are the two ways a test waits on a
 * list: row until the adapter holds a given number of cars, pull until a drag-triggered request
 * has been answered. confirm presses the confirm button of whatever alert dialog was shown last,
 * so it must follow the tap that opened that dialog.
 */
package com.car.dealer.source.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.activity.CarDetailsActivity;
import com.car.dealer.activity.UploadCarInfoFirstActivity;
import com.car.finance.FinanceCarActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MyTongjiActivity;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The 库存 tab and the screens it opens. */
public class StockTest extends AppTestBase {
	/**
	 * The main screen that stock logged into; open taps its buttons and reads the activity they
	 * started, so it is null until stock has run.
	 */
	private MainActivity main;
	/**
	 * The logged-in member's uid read back from preferences; the queries that seed favourites and
	 * finance applications carry it.
	 */
	private String uid;

	/** Logged in with cars on sale (ids 1 to count, prices 10, 11, ...), each with three pictures; the 库存 tab shown. */
	private void stock(int count) throws Exception {
		main = (MainActivity) loggedIn("12400000001", "pass123");
		uid = SavePreferences.getUDate(main, "uid");
		File photo = albumPhoto("car.jpg");
		// Car i gets title car i, single-sale price 9 + i and wholesale price 8 + i, so with count
		// 3 the sale prices are 10, 11 and 12.
		for (int i = 1; i <= count; i++) {
			call("c=auto&a=addauto&uid=" + uid + "&brandID=1&seriesID=11&typeID=111&title=car" + i + "&autocolor=white&autocolorID=1"
					+ "&outfactorytime=2020-05-01&yearcheckstoptime=2027-05-01&Insurancestoptime=2027-05-01&mileage=3&emission=2.0"
					+ "&gearbox=auto&gearboxid=2&bizproperties=no&provinceID=1&cityID=101&emissionstandard=v&emissionstandardID=3"
					+ "&price_siglesale=" + (9 + i) + "&price_wholesale=" + (8 + i), null);
			// Three uploads of the same album photo give each car three pictures, which the
			// republish test relies on when it waits for the third picture url.
			for (int p = 0; p < 3; p++) {
				call("c=common&a=upload_autopic&userid=" + uid + "&autoid=" + i, photo);
			}
		}
		// Idling the main looper after the tap lets the tab switch and any posted work run before
		// a button of the tab is clicked.
		main.findViewById(R.id.btn_source).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps a button of the 库存 tab and shows the screen it opens. */
	private <T extends Activity> T open(int button, Class<T> type) {
		main.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap that starts a screen
		// must be followed by exactly one read of that intent before the next tap.
		return start(shadowOf(main).getNextStartedActivity(), type);
	}

	/** The row at this index (0 = first car) once the list holds that many cars. */
	private static View row(Activity list, int index, int cars) {
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_car_source)).getRefreshableView();
		// The adapter holds one more item than there are cars and the rows start at position 1, so
		// position 0 is not a car. Waiting on cars + 1 also lets a test wait for a list to shrink,
		// as when a sold car drops from the on-sale list.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == cars + 1);
		// getView with no view to recycle builds a new row view for that car; clicks on its
		// buttons reach the adapter's handlers even though the view is not attached to the list.
		return rows.getAdapter().getView(index + 1, null, rows);
	}

	/** Pulls the list down (or up), as a finger does, and waits until the screen has handled the answer. */
	private static PullToRefreshListView pull(Activity list, boolean down) {
		PullToRefreshListView pull = list.findViewById(R.id.lv_car_source);
		long now = SystemClock.uptimeMillis();
		// A downward pull puts the finger down at y 100 and lifts it at y 600, 500 pixels lower;
		// an upward pull swaps the two, so the same pair of events serves both ends of the list.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, down ? 100 : 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, down ? 600 : 100, 0));
		// Without waiting for the answers, the refreshing flag could still be set when the callers
		// assert that it is cleared.
		waitForAnswers();
		return pull;
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog returns the dialog shown last, so this confirms the dialog opened
		// by the tap just before it.
		dialog.getWindow().findViewById(R.id.btn_queren).performClick();
	}

	@Test
	public void onSaleSoldOffSaleAndSpecial() throws Exception {
		// Cars 1, 2 and 3 go on sale at prices 10, 11 and 12.
		stock(3);
		CurrentSaleCarsActivity onSale = open(R.id.stock_btn_zkc, CurrentSaleCarsActivity.class);
		View first = row(onSale, 0, 3);
		// btn_manage opens the row's action strip before any of its buttons are tapped.
		first.findViewById(R.id.btn_manage).performClick();
		first.findViewById(R.id.btn_sale).performClick();
		View sold = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((EditText) sold.findViewById(R.id.et_price)).setText("9.5");
		((EditText) sold.findViewById(R.id.et_co_price)).setText("8");
		confirm();
		// Waiting on status 2 and then reading price_sale checks that the sold price typed into
		// the dialog reached car 1.
		waitFor(() -> "2".equals(backend.auto("1").get("status")));
		assertEquals("9.5", backend.auto("1").get("price_sale"));

		// With car 1 sold the list reloads to two cars, so row 0 is now car 2, which the off-sale
		// action turns to status 3.
		View second = row(onSale, 0, 2);
		second.findViewById(R.id.btn_manage).performClick();
		second.findViewById(R.id.btn_xiajia).performClick();
		confirm();
		waitFor(() -> "3".equals(backend.auto("2").get("status")));

		// Only car 3 is left, so the edit button must start a screen with cid 3.
		View third = row(onSale, 0, 1);
		third.findViewById(R.id.btn_manage).performClick();
		third.findViewById(R.id.btn_edit).performClick();
		assertEquals("3", shadowOf(onSale).getNextStartedActivity().getStringExtra("cid"));
		third.findViewById(R.id.btn_to_temai).performClick();
		TurnToSpecialActivity special = start(shadowOf(onSale).getNextStartedActivity(), TurnToSpecialActivity.class);
		special.findViewById(R.id.tv_sure).performClick();
		// Confirming with an empty price is refused by toast before anything is sent.
		assertEquals("请输入特卖价", ShadowToast.getTextOfLatestToast());
		((EditText) special.findViewById(R.id.et_special_price)).setText("13");
		special.findViewById(R.id.tv_sure).performClick();
		// Car 3 sells at 12, so 13 is refused as higher than the sale price; 11 is accepted next.
		assertEquals("特卖价不能高于销售价", ShadowToast.getTextOfLatestToast());
		((EditText) special.findViewById(R.id.et_special_price)).setText("11");
		special.findViewById(R.id.tv_special_selling_time_price).performClick();
		// The popup's rl_xiangji item picks the selling time that the backend then stores as
		// specsaletime 5.
		special.popupWindow.getContentView().findViewById(R.id.rl_xiangji).performClick();
		special.findViewById(R.id.tv_sure).performClick();
		waitFor(special::isFinishing);
		assertEquals("1", backend.auto("3").get("isspecsale"));
		assertEquals("5", backend.auto("3").get("specsaletime"));
		// Finishing the special screen starts the special-cars list, which must show car 3 as its
		// one row.
		SpecialCarsActivity specials = start(shadowOf(special).getNextStartedActivity(), SpecialCarsActivity.class);
		row(specials, 0, 1);

		// 已售: the price edit
		SoldCarsActivity soldCars = open(R.id.stock_btn_ckysc, SoldCarsActivity.class);
		// Only car 1 was sold, so the sold list holds one row, and editing its price to 9.8
		// replaces the 9.5 stored earlier.
		row(soldCars, 0, 1).findViewById(R.id.btn_edit).performClick();
		View prices = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((EditText) prices.findViewById(R.id.et_sale_price)).setText("9.8");
		confirm();
		waitFor(() -> "9.8".equals(backend.auto("1").get("price_sale")));

		// 我的特卖: cancel the special
		row(specials, 0, 1).findViewById(R.id.btn_cancel).performClick();
		confirm();
		waitFor(() -> "0".equals(backend.auto("3").get("isspecsale")));

		// 业绩分析: this month's figures
		MyTongjiActivity figures = open(R.id.stock_btn_yjfx, MyTongjiActivity.class);
		// The figures arrive from the server, so the test waits until the first field has text
		// before reading all three.
		waitFor(() -> ((TextView) figures.findViewById(R.id.shouchu)).getText().length() > 0);
		assertEquals("1", ((TextView) figures.findViewById(R.id.shouchu)).getText().toString());
		assertEquals("3", ((TextView) figures.findViewById(R.id.shougou)).getText().toString());
		// Only car 1 is sold and three cars were added; car 2 is off sale, so the stock line
		// counts just car 3, whose sale price 12 gives the 12.0 figure.
		assertEquals("当前库存：1台，库存资金约12.0万元。", ((TextView) figures.findViewById(R.id.dangqiankucun)).getText().toString());
	}

	@Test
	public void offSaleRepublishedThroughTheEditFlow() throws Exception {
		stock(1);
		// modifyauto with status 3 takes car 1 off sale directly, which puts it in the off-sale
		// list.
		call("c=auto&a=modifyauto&autoid=1&status=3", null);
		XiajiaCarsActivity offSale = open(R.id.stock_btn_xjc, XiajiaCarsActivity.class);
		row(offSale, 0, 1).findViewById(R.id.btn_publish_again).performClick();
		UpdateCarInfoFirstActivity photos = start(shadowOf(offSale).getNextStartedActivity(), UpdateCarInfoFirstActivity.class);
		// Next is tapped only after the first edit screen has filled the third picture url, index
		// 2, which the car's three uploads provide.
		waitFor(() -> com.easemob.chatuidemo.Constant.urls[2] != null);
		photos.findViewById(R.id.btn_xiayibu).performClick();
		UpdateCarInfoSecondActivity info = start(shadowOf(photos).getNextStartedActivity(), UpdateCarInfoSecondActivity.class);
		info.findViewById(R.id.btn_next).performClick();
		UpdateCarInfoThirdActivity trade = start(shadowOf(info).getNextStartedActivity(), UpdateCarInfoThirdActivity.class);
		trade.findViewById(R.id.btn_mashangfabu).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Going through all three edit steps and submitting puts car 1 back to status 1.
		assertEquals("1", backend.auto("1").get("status"));

		// The tab's remaining button must open the upload flow's first screen.
		open(R.id.stock_btn_fcrk, UploadCarInfoFirstActivity.class);
	}

	@Test
	public void collectedAndFinancedCars() throws Exception {
		stock(2);
		// Favouriting car 2 with status 2 puts it in the collected list, so that list holds one
		// car.
		call("c=favorite&a=favoritestatus&uid=" + uid + "&autoid=2&status=2", null);
		CollectCarsActivity collected = open(R.id.stock_btn_scdc, CollectCarsActivity.class);
		row(collected, 0, 1);
		ListView rows = ((PullToRefreshListView) collected.findViewById(R.id.lv_car_source)).getRefreshableView();
		// Position 1 is the first car, because of the extra item at position 0 that row accounts
		// for.
		rows.performItemClick(null, 1, 1);
		Intent details = shadowOf(collected).getNextStartedActivity();
		assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen receives the car as JSON, so finding its title shows which car was
		// passed.
		assertTrue(details.getStringExtra("SourceCarResultListModel").contains("\"title\":\"car2\""));

		// A finance application with financeid 1 lets the financed list show the member's cars.
		call("c=finance&a=zy_finance&financeid=1&uid=" + uid + "&userIDpic=a&bizpic=b&shoppic1=c&autosales=3&autosalesMny=5~30&saleDesp=x&city=y", null);
		FinanceCarActivity financed = open(R.id.stock_btn_wdrz, FinanceCarActivity.class);
		ListView cars = financed.findViewById(R.id.lv_car_finance);
		waitFor(() -> cars.getAdapter() != null);
		// Both cars appear, and the total 21.0 equals their sale prices 10 and 11 added.
		assertEquals("统计： 车辆2台， 评估价总额21.0万", ((TextView) financed.findViewById(R.id.tongji)).getText().toString());
		// This list has no extra leading item, so position 0 is car 1.
		cars.performItemClick(null, 0, 0);
		assertTrue(shadowOf(financed).getNextStartedActivity().getStringExtra("SourceCarResultListModel").contains("\"title\":\"car1\""));
	}

	@Test
	public void listsStopRefreshingWhenNothingIsFoundOrTheServerIsDown() throws Exception {
		// No cars are seeded, so every list comes back empty.
		stock(0);
		// AuditActivity is built directly rather than opened from the tab; the other five lists
		// are opened from its buttons.
		List<Activity> lists = List.of(open(R.id.stock_btn_zkc, CurrentSaleCarsActivity.class), open(R.id.stock_btn_ckysc, SoldCarsActivity.class),
				open(R.id.stock_btn_xjc, XiajiaCarsActivity.class), open(R.id.stock_btn_wdtm, SpecialCarsActivity.class),
				open(R.id.stock_btn_scdc, CollectCarsActivity.class), Robolectric.buildActivity(AuditActivity.class).setup().get());
		waitForAnswers();
		for (Activity list : lists) {
			// Resetting the toasts makes each assertion see the message of this list's pull, not
			// the previous list's.
			ShadowToast.reset();
			assertFalse(pull(list, true).isRefreshing());
			assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		}
		// Pulling up on the collected list, the fifth, must end the load-more request as well and
		// report that everything is loaded.
		assertFalse(pull(lists.get(4), false).isRefreshing());
		assertEquals("数据已全部加载完毕", ShadowToast.getTextOfLatestToast());

		// With the backend down, every pull must still stop refreshing and report the network
		// message; the flag is restored at the end.
		backend.down = true;
		for (Activity list : lists) {
			ShadowToast.reset();
			assertFalse(pull(list, true).isRefreshing());
			assertEquals("请检查网络设置!", ShadowToast.getTextOfLatestToast());
		}
		backend.down = false;
	}

	@Test
	public void eachActionStripActsOnItsOwnRowsCar() throws Exception {
		stock(2);
		CurrentSaleCarsActivity onSale = open(R.id.stock_btn_zkc, CurrentSaleCarsActivity.class);
		// Both rows have their action strips open at once; the off-sale tap on the first row must
		// change car 1 alone and leave car 2 at status 1.
		View first = row(onSale, 0, 2);
		View second = row(onSale, 1, 2);
		first.findViewById(R.id.btn_manage).performClick();
		second.findViewById(R.id.btn_manage).performClick();
		first.findViewById(R.id.btn_xiajia).performClick();
		confirm();
		waitFor(() -> "3".equals(backend.auto("1").get("status")));
		assertEquals("1", backend.auto("2").get("status"));
	}

	@Test
	public void rowsShowADateWithoutTheYearCharacterAndNoPictureOfTheCarBefore() throws Exception {
		stock(1);
		// Car 2 is added with no pictures, a year-and-month first registration date and a mileage
		// of 2.
		call("c=auto&a=addauto&uid=" + uid + "&brandID=1&seriesID=11&typeID=111&title=car2&outfactorytime=2019-03&mileage=2"
				+ "&provinceID=1&cityID=101&price_siglesale=8&price_wholesale=7", null);
		// Both cars are made special and favourited so that the special and collected lists hold
		// both of them.
		call("c=auto&a=modifyauto&autoid=1&isspecsale=1&price_specsale=9", null);
		call("c=auto&a=modifyauto&autoid=2&isspecsale=1&price_specsale=7", null);
		call("c=favorite&a=favoritestatus&uid=" + uid + "&autoid=1&status=2", null);
		call("c=favorite&a=favoritestatus&uid=" + uid + "&autoid=2&status=2", null);
		// The order matters: the on-sale, special and collected lists come first while both cars
		// are still on sale, then the status changes move both cars into the sold list and after
		// that into the off-sale list.
		for (Class<? extends Activity> type : List.of(CurrentSaleCarsActivity.class, SpecialCarsActivity.class, CollectCarsActivity.class,
				SoldCarsActivity.class, XiajiaCarsActivity.class)) {
			String status = type == SoldCarsActivity.class ? "2" : type == XiajiaCarsActivity.class ? "3" : null;
			if (status != null) {
				call("c=auto&a=modifyauto&autoid=1&status=" + status, null);
				call("c=auto&a=modifyauto&autoid=2&status=" + status, null);
			}
			Activity list = Robolectric.buildActivity(type).setup().get();
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_car_source)).getRefreshableView();
			View row = row(list, 0, 2);
			ImageView picture = row.findViewById(R.id.iv_car_01);
			waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
			// Position 2 is car 2; passing the first row as the view to reuse makes the adapter
			// rebind it, and the picture loaded for car 1 must not stay.
			rows.getAdapter().getView(2, row, rows); // the row recycled for the car without pictures
			if (type != SoldCarsActivity.class) { // 已售 rows show no date
				// A mileage of 2 and outfactorytime 2019-03 must read 2万公里/2019-03.
				assertEquals("2万公里/2019-03", ((TextView) row.findViewById(R.id.tv_car_01_desc)).getText().toString());
			}
			assertFalse(picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		}
	}

	@Test
	public void specialPriceMustBeANumberAndAFailedChangeKeepsTheScreen() throws Exception {
		// cid 99 names no car on the backend.
		TurnToSpecialActivity special = Robolectric.buildActivity(TurnToSpecialActivity.class,
				new Intent().putExtra("cid", "99")).setup().get();
		((EditText) special.findViewById(R.id.et_special_price)).setText(".");
		special.findViewById(R.id.tv_sure).performClick();
		// A lone dot is refused as not a number before any request is sent.
		assertEquals("请输入正确的特卖价", ShadowToast.getTextOfLatestToast());
		((EditText) special.findViewById(R.id.et_special_price)).setText("5");
		special.findViewById(R.id.tv_sure).performClick(); // no sale price came with this car
		waitFor(() -> "车源不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal keeps the screen open and starts no other screen.
		assertFalse(special.isFinishing());
		assertNull(shadowOf(special).getNextStartedActivity());
	}

	@Test
	public void financedCarWithoutPicturesShowsNoOtherCarsPicture() throws Exception {
		stock(1);
		// car2 is added with no pictures.
		call("c=auto&a=addauto&uid=" + uid + "&title=car2&outfactorytime=2021-05-01&mileage=2&price_siglesale=12&provinceID=1&cityID=101", null);
		call("c=finance&a=zy_finance&financeid=1&uid=" + uid + "&userIDpic=a&bizpic=b&shoppic1=c&autosales=3&autosalesMny=5~30&saleDesp=x&city=y", null);
		FinanceCarActivity financed = open(R.id.stock_btn_wdrz, FinanceCarActivity.class);
		ListView cars = financed.findViewById(R.id.lv_car_finance);
		waitFor(() -> cars.getAdapter() != null);
		View row = cars.getAdapter().getView(0, null, cars);
		ImageView picture = row.findViewById(R.id.iv_car_01);
		// The nomap_icon_ placeholder is replaced once car 1's picture has loaded.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.nomap_icon_); // car1's picture is shown
		// the row is reused for car2, which has no pictures
		cars.getAdapter().getView(1, row, cars);
		waitForAnswers();
		// After the rebind for car 2 the placeholder must be back, not car 1's picture.
		assertEquals(R.drawable.nomap_icon_, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
