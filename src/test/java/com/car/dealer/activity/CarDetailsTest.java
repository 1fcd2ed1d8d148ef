/*
 * Robolectric tests that drive the car market, car details, the dealer's car list, a member's
 * profile and chat against a test backend. market() registers a seller with two cars and logs a
 * buyer in; details() opens car 1 from the market list and waits until its contact field has text.
 * Tests set backend.down and backend.refusal to make requests fail, and wait on conditions with
 * waitFor before asserting.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.order.activity.GuaranteeCarActivity;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ShenqingRenzheng;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Car details, the dealer's cars, a member's profile, chat. */
public class CarDetailsTest extends AppTestBase {
	/**
	 * The seller's member id, set by market() and used to open that seller's car list and profile.
	 */
	private String seller;

	/** A seller with two cars (the first with a picture), and the buyer logged in. */
	private void market() throws Exception {
		seller = registerMember("12500000001", "pass123");
		// Car 1 carries a photo; car 2 has none, which the second test relies on.
		MarketTest.car(seller, "1", "11", "15", "2018", "3", "1", "101", albumPhoto("car.jpg"));
		MarketTest.car(seller, "2", "21", "60", "2012", "12", "3", "301", null);
		loggedIn("12500000002", "pass123");
		// the details screen's first-visit guide, an endless animation, has been seen already
		RuntimeEnvironment.getApplication().getSharedPreferences("count1", 0).edit().putInt("count1", 1).commit();
	}

	/** The market's row for car 1, tapped. */
	private static CarDetailsActivity details() {
		SourceCarActivity market = Robolectric.buildActivity(SourceCarActivity.class, new Intent().putExtra("condition", "")).setup().get();
		ListView rows = MarketTest.rows(market);
		// Waits for the adapter to report 3 entries before tapping; position 2 opens car 1, and
		// position 1, in the second test, opens car 2.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		rows.performItemClick(null, 2, 2);
		CarDetailsActivity details = start(shadowOf(market).getNextStartedActivity(), CarDetailsActivity.class);
		// The seller's contact field filling in marks the details as loaded.
		waitFor(() -> text(details, R.id.tv_car_lxr).length() > 0);
		return details;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void carDetailsRatingFavouritePriceAndEntries() throws Exception {
		market();
		CarDetailsActivity details = details();
		assertEquals("car111", text(details, R.id.tv_car_name));
		assertEquals("车辆编号：00000001", text(details, R.id.tv_car_bianhao));
		assertEquals("1/1", text(details, R.id.tvSlideTitle));
		// Opening the details counts a hit on car 1 in the backend.
		waitFor(() -> "1".equals(backend.auto("1").get("hits")));

		// Rating once shows thanks and raises the count to 1; tapping favourite twice adds and
		// then removes it.
		details.findViewById(R.id.ll_car_kp).performClick();
		waitFor(() -> "感谢你的评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(details, R.id.tv_car_kp));
		details.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// not verified: the wholesale price leads to verification
		details.findViewById(R.id.btn_pifa_price).performClick();
		// Confirming the dialog leads to the verification screen, since the buyer is not yet
		// verified.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_queren).performClick();
		start(shadowOf(details).getNextStartedActivity(), ShenqingRenzheng.class);

		// Sharing is only tapped; nothing about it is asserted.
		details.findViewById(R.id.iv_share).performClick();
		details.findViewById(R.id.ll_car_pinpai).performClick();
		SourceCarActivity sameBrand = start(shadowOf(details).getNextStartedActivity(), SourceCarActivity.class);
		waitFor(() -> MarketTest.rows(sameBrand).getAdapter() != null);
		// The same-brand list reports 2 adapter entries, one fewer than the full market's 3.
		assertEquals(2, MarketTest.rows(sameBrand).getAdapter().getCount());
		details.findViewById(R.id.ll_car_diqu).performClick();
		start(shadowOf(details).getNextStartedActivity(), SourceCarActivity.class);
		details.findViewById(R.id.ll_tell_phone).performClick();
		// Calling the seller dials the number the seller registered with.
		assertEquals("tel:12500000001", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.ll_buy_car).performClick();
		GuaranteeCarActivity buy = start(shadowOf(details).getNextStartedActivity(), GuaranteeCarActivity.class);
		// The purchase screen is pre-filled with the seller's number.
		assertEquals("12500000001", text(buy, R.id.phone));

		// a second visit: rated already; a verified member sees the wholesale price
		SavePreferences.setUDate(details, "checkstatusarr", "1");
		CarDetailsActivity again = details();
		again.findViewById(R.id.ll_car_bkp).performClick();
		// A rating after the first is refused with a message.
		assertEquals("您之前已评论", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.btn_pifa_price).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_pifa_price).getVisibility());
		// Shown only after the tap, formatted with 万元.
		assertEquals("15万元", text(again, R.id.tv_pifa_price));
	}

	@Test
	public void detailsWithoutRatingsOrPicturesAndDealersCarsFailing() throws Exception {
		market();
		SourceCarActivity market = Robolectric.buildActivity(SourceCarActivity.class, new Intent().putExtra("condition", "")).setup().get();
		ListView rows = MarketTest.rows(market);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// Position 1 opens car 2, the car without a picture.
		rows.performItemClick(null, 1, 1);
		// Settled before backend.down is set, so only the details screen's own requests meet the
		// failing server.
		waitForAnswers();
		// the server fails: there are no ratings, and tapping one does nothing
		backend.down = true;
		CarDetailsActivity details = start(shadowOf(market).getNextStartedActivity(), CarDetailsActivity.class);
		waitForAnswers();
		String rated = text(details, R.id.tv_car_kp);
		details.findViewById(R.id.ll_car_kp).performClick();
		// With the server down, the rating count does not change after a tap.
		assertEquals(rated, text(details, R.id.tv_car_kp));
		backend.down = false;

		// a car without pictures: it can be shared, and the chat opens without one
		assertEquals("car221", text(details, R.id.tv_car_name));
		details.findViewById(R.id.iv_share).performClick();
		details.findViewById(R.id.ll_send_message).performClick();
		Intent chat = shadowOf(details).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries no picUrl for a car without pictures.
		assertNull(chat.getStringExtra("picUrl"));

		// the dealer's cars: a failed or refused refresh ends with a message
		FriendCarActivity cars = Robolectric.buildActivity(FriendCarActivity.class, new Intent().putExtra("userId", seller)).setup().get();
		waitFor(() -> MarketTest.rows(cars).getAdapter() != null);
		PullToRefreshListView pull = cars.findViewById(R.id.lv_car_source);
		backend.down = true;
		// A pull-to-refresh with the server down must end with the network toast and leave the
		// list not refreshing.
		MarketTest.pull(pull, true);
		waitFor(() -> "请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		backend.down = false;
		// With a refusal set, the backend answers with that message, which the screen shows as a
		// toast.
		backend.refusal = "查询失败";
		MarketTest.pull(pull, true);
		waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void dealersCarsProfileFriendAndChat() throws Exception {
		market();
		CarDetailsActivity details = details();
		details.findViewById(R.id.rl_merchants_car).performClick();
		FriendCarActivity cars = start(shadowOf(details).getNextStartedActivity(), FriendCarActivity.class);
		assertEquals("商家车辆", text(cars, R.id.activity_name));
		waitFor(() -> MarketTest.rows(cars).getAdapter() != null);
		// The dealer list reports 3 entries for the seller's two cars, as the market did.
		assertEquals(3, MarketTest.rows(cars).getAdapter().getCount());

		details.findViewById(R.id.ll_send_message).performClick();
		ChatActivity chat = start(shadowOf(details).getNextStartedActivity(), ChatActivity.class);
		// startsWith allows extra text after the car name in the header.
		assertTrue(text(chat, R.id.tv_car_title).startsWith("car111"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("这辆车还在吗？");
		chat.findViewById(R.id.btn_send).performClick();
		// The sent line appears first, prefixed 我： because the buyer wrote it.
		assertEquals("我：这辆车还在吗？", ((ListView) chat.findViewById(R.id.list)).getAdapter().getItem(0));

		RequestAddReceivedActivity profile = Robolectric
				.buildActivity(RequestAddReceivedActivity.class, new Intent().putExtra("userId", seller)).setup().get();
		waitFor(() -> text(profile, R.id.tv_user_phone).length() > 0);
		// Not yet friends, so the add-friend button is visible.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.add_friends_btn).getVisibility());
		profile.findViewById(R.id.add_friends_btn).performClick();
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		profile.findViewById(R.id.btn_lookfriend_car).performClick();
		start(shadowOf(profile).getNextStartedActivity(), FriendCarActivity.class);

		// the seller accepts on their device; logged in again, the buyer is their friend, and the message is there
		String buyer = backend.member("2").get("ID").toString();
		start(logIn(launch(), "12500000001", "pass123"), com.easemob.chatuidemo.activity.MainActivity.class);
		EMContactManager.getInstance().acceptInvitation(buyer);
		// Logging in again after acceptInvitation, so the profile below is opened with the new
		// friendship already known.
		start(logIn(launch(), "12500000001", "pass123"), com.easemob.chatuidemo.activity.MainActivity.class);
		RequestAddReceivedActivity friend = Robolectric
				.buildActivity(RequestAddReceivedActivity.class, new Intent().putExtra("userId", buyer)).setup().get();
		waitFor(() -> text(friend, R.id.tv_user_phone).length() > 0);
		// Friends already, so the add-friend button is gone.
		assertEquals(View.GONE, friend.findViewById(R.id.add_friends_btn).getVisibility());
		friend.findViewById(R.id.btn_send_mess).performClick();
		ChatActivity reply = start(shadowOf(friend).getNextStartedActivity(), ChatActivity.class);
		// The buyer's message, seen from the other side, is now prefixed 对方：.
		assertEquals("对方：这辆车还在吗？", ((ListView) reply.findViewById(R.id.list)).getAdapter().getItem(0));
	}
}
