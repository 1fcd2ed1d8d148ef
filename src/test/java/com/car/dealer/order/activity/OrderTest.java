/*
 * Tests of the guaranteed order between two members. sellerWithCar registers a seller and posts
 * car 1 through call(); the buyer logs in and opens GuaranteeCarActivity with the same JSON extras
 * that the car details screen sends. firstOrder opens the buyer or seller tab of OrderActivity and
 * returns the row at adapter position 1, since position 0 is the pull-to-refresh header. Statuses
 * move either through the screens or by writing straight into the map that backend.order returns.
 * The member is switched with logIn(launch(), …) followed by starting MainActivity, and this must
 * happen before a new OrderActivity is built for that member.
 */
package com.car.dealer.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayDemoActivity;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A guaranteed order for another member's car, and both sides of the order in 我的订单. */
public class OrderTest extends AppTestBase {

	/** A seller with a car on sale (id 1); returns the seller's uid. */
	private static String sellerWithCar() throws Exception {
		// guarantee() always asks for car id 1, so this must be the first car posted to the
		// backend.
		String seller = registerMember("12700000001", "pass123");
		// The seller's price of 15 comes back on the order as price_guarant "15000.00".
		call("c=auto&a=addauto&uid=" + seller + "&title=A4L&autocolor=white&outfactorytime=2020-05-01&mileage=3"
				+ "&emission=2.0&price_siglesale=15&provinceID=1&cityID=101", null);
		return seller;
	}

	/** The guarantee screen for car 1 (its date without 年) with the extras that car details sends. */
	private static GuaranteeCarActivity guarantee() {
		// The car arrives as a JSON string extra; outfactorytime is written without 年, and the
		// screen shows it whole.
		Intent intent = new Intent()
				.putExtra("sourceCarResultList", "{\"id\":\"1\",\"title\":\"A4L\",\"autocolor\":\"white\",\"outfactorytime\":\"2020-05\","
						+ "\"mileage\":\"3\",\"emission\":\"2.0\",\"price_siglesale\":\"15\",\"companyname\":\"诚信车行\","
						+ "\"companyaddress\":\"郑州市金水路1号\",\"username\":\"测试\",\"autopic_small\":[]}")
				.putExtra("carDetailKPDetail", "{\"mobile\":\"12700000001\"}");
		return Robolectric.buildActivity(GuaranteeCarActivity.class, intent).setup().get();
	}

	/** 我的订单 on the buyer (1) or seller (2) tab, once its opening answers and then the tab's rows are there; returns the first row. */
	private static View firstOrder(ActivityController<OrderActivity> orders, int tab) {
		OrderActivity screen = orders.get();
		// Letting the opening request finish before the tab is tapped means the rows awaited below
		// come from that tab's own answer.
		waitForAnswers();
		screen.findViewById(tab == 1 ? R.id.buyers_order : R.id.seller_order).performClick();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_order)).getRefreshableView();
		// The count includes the header, so more than one means at least one order row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list.getAdapter().getView(1, null, list); // below the list's pull-to-refresh header
	}

	private static String status(View row) {
		return ((TextView) row.findViewById(R.id.order_status)).getText().toString();
	}

	@Test
	public void guaranteedOrderForAnotherMembersCar() throws Exception {
		sellerWithCar();
		loggedIn("12700000002", "pass123");
		GuaranteeCarActivity order = guarantee();
		assertEquals("郑州市金水路1号", ((TextView) order.findViewById(R.id.address)).getText().toString());
		assertEquals("2020-05", ((TextView) order.findViewById(R.id.year)).getText().toString()); // a date without 年, shown whole
		((TextView) order.findViewById(R.id.explain)).setText("周末看车");
		order.findViewById(R.id.affirm).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		start(shadowOf(order).getNextStartedActivity(), OrderActivity.class);
		// The explain text is stored on the order as bcsm.
		assertEquals("周末看车", backend.order("1").get("bcsm"));
		assertEquals("15000.00", backend.order("1").get("price_guarant"));
	}

	@Test
	public void sellerConfirmsBuyerPaysCancelsAndReceives() throws Exception {
		sellerWithCar();
		loggedIn("12700000002", "pass123");
		// No explain text this time; the order is still created.
		guarantee().findViewById(R.id.affirm).performClick();
		waitFor(() -> backend.order("1") != null);
		ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class).setup();
		View row = firstOrder(orders, 1);
		assertEquals("待卖方确认", status(row));
		row.performClick();
		OrderDetailsActivity details = start(shadowOf(orders.get()).getNextStartedActivity(), OrderDetailsActivity.class);
		assertEquals("A4L", ((TextView) details.findViewById(R.id.order_title)).getText().toString());
		assertEquals("15000.00", ((TextView) details.findViewById(R.id.bond)).getText().toString());

		// the seller confirms with the transfer date and the final price
		start(logIn(launch(), "12700000001", "pass123"), com.easemob.chatuidemo.activity.MainActivity.class);
		ActivityController<OrderActivity> sales = Robolectric.buildActivity(OrderActivity.class).setup();
		firstOrder(sales, 2).findViewById(R.id.order_btn).performClick();
		AffirmOrderActivity affirm = start(shadowOf(sales.get()).getNextStartedActivity(), AffirmOrderActivity.class);
		((EditText) affirm.findViewById(R.id.confirmed_price)).setText("14.5");
		affirm.findViewById(R.id.tv_affirm).performClick();
		waitFor(affirm::isFinishing);
		// The typed confirmed price is stored as money exactly as it was entered.
		assertEquals("14.5", backend.order("1").get("money"));

		// the buyer pays, and the billing answers unpaid
		start(logIn(launch(), "12700000002", "pass123"), com.easemob.chatuidemo.activity.MainActivity.class);
		orders = Robolectric.buildActivity(OrderActivity.class).setup();
		row = firstOrder(orders, 1);
		assertEquals("卖家已确认订单，待付款", status(row));
		row.findViewById(R.id.order_btn).performClick();
		OrderPayActivity pay = start(shadowOf(orders.get()).getNextStartedActivity(), OrderPayActivity.class);
		pay.findViewById(R.id.rl_alipay).performClick();
		Activity alipay = start(shadowOf(pay).getNextStartedActivity(), PayDemoActivity.class);
		((android.view.ViewGroup) ((android.view.ViewGroup) alipay.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4).performClick();
		assertEquals("支付失败，订单未支付", ShadowToast.getTextOfLatestToast());
		// The failed payment leaves the order in status "2".
		assertEquals("2", backend.order("1").get("status"));

		// the car is handed over (the back office moves the order on), and the buyer confirms receipt
		backend.order("1").put("status", "6");
		orders = Robolectric.buildActivity(OrderActivity.class).setup();
		row = firstOrder(orders, 1);
		row.findViewById(R.id.order_btn).performClick();
		// The buyer's button on this row moves the order from "6" to "7".
		waitFor(() -> "7".equals(backend.order("1").get("status")));

		// a second order, cancelled by the buyer with a reason
		guarantee().findViewById(R.id.affirm).performClick();
		waitFor(() -> backend.order("2") != null);
		orders = Robolectric.buildActivity(OrderActivity.class).setup();
		ListView list = ((PullToRefreshListView) orders.get().findViewById(R.id.lv_order)).getRefreshableView();
		// Header plus two orders; the orders are listed in id order, so position 2 is order 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.getAdapter().getView(2, null, list).findViewById(R.id.order_btn).performClick();
		// The cancel button opens a pop-up of reasons; reason2 and submit are its items.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		popupItem(R.id.reason2);
		popupItem(R.id.submit);
		waitFor(() -> "-1".equals(backend.order("2").get("status")));
	}

	@Test
	public void recycledRowShowsTheButtonOfItsOwnOrder() throws Exception {
		sellerWithCar();
		loggedIn("12700000002", "pass123");
		for (String id : new String[] { "1", "2" }) {
			guarantee().findViewById(R.id.affirm).performClick();
			waitFor(() -> backend.order(id) != null);
		}
		// order 1 awaits the transfer (no button), order 2 the seller (取消订单)
		backend.order("1").put("status", "3");
		ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class).setup();
		View row = firstOrder(orders, 1);
		assertEquals(View.GONE, row.findViewById(R.id.order_btn).getVisibility());
		ListView list = ((PullToRefreshListView) orders.get().findViewById(R.id.lv_order)).getRefreshableView();
		// Passing the first row as convertView makes the adapter reuse it, so the label and
		// visibility must be set per order, not kept from order 1.
		Button button = list.getAdapter().getView(2, row, list).findViewById(R.id.order_btn);
		assertEquals("取消订单", button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());

		// order 1 awaits the buyer's receipt (确认收车), order 2 is complete (评价): 评价 leaves order 1 as it is
		backend.order("1").put("status", "6");
		backend.order("2").put("status", "7");
		orders = Robolectric.buildActivity(OrderActivity.class).setup();
		row = firstOrder(orders, 1);
		ListView again = ((PullToRefreshListView) orders.get().findViewById(R.id.lv_order)).getRefreshableView();
		button = again.getAdapter().getView(2, row, again).findViewById(R.id.order_btn);
		assertEquals("评价", button.getText().toString());
		// The button acts on the order of the recycled row, so order 1 keeps status "6".
		button.performClick();
		waitForAnswers();
		assertEquals("6", backend.order("1").get("status"));
	}

	@Test
	public void failedRefreshEndsTheRefreshing() throws Exception {
		loggedIn("12700000002", "pass123");
		ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class).setup();
		waitForAnswers();
		PullToRefreshListView pull = orders.get().findViewById(R.id.lv_order);
		// Stopping the backend makes the refresh fail; the drag from y 100 down to 600 pulls the
		// list down to start it.
		backend.stop(); // the network is gone
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		// Refreshing starts as soon as the gesture ends, before any answer.
		assertTrue(pull.isRefreshing());
		waitFor(() -> "请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		// A new backend replaces the stopped one after the check.
		backend = Backend.start(80);
	}
}
