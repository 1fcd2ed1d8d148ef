/*
 * Exercises the member tab of the main screen and the notifications screen. The first test seeds a
 * grabbed and shared red packet through direct backend calls, logs in, and waits for
 * MainActivity's static red-packet flag. It then checks the summary, checks that each row starts
 * its screen, and checks that the customer-service dialog places a call. The second test seeds
 * eleven car listings and a verification submission. It then walks the notification list through
 * paging, the system and inventory tabs, reading, deleting, and a failed refresh.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.activity.MarketTest;
import com.car.dealer.activity.PersonInfoActivity;
import com.car.dealer.activity.PromptingMessageActivity;
import com.car.dealer.activity.PromptingMessageDetailActivity;
import com.car.dealer.activity.SystemSetActivity;
import com.car.dealer.activity.activity_general;
import com.car.dealer.entity.RepertoryRemindModel;
import com.car.dealer.order.activity.OrderActivity;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The 我的 tab, its rows and customer service; notifications. */
public class MyInfoTest extends AppTestBase {

	/**
	 * Casts the view to TextView, so an id that belongs to another kind of view fails here with a
	 * ClassCastException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The main screen's 我的 tab, once the member's summary has arrived. */
	private static Activity me(Activity main) {
		main.findViewById(R.id.btn_setting).performClick();
		// The tab fills the name asynchronously. The null check comes first, so polling does not
		// throw before the tab's layout exists.
		waitFor(() -> main.findViewById(R.id.tv_my_name) != null && text(main, R.id.tv_my_name).length() > 0);
		return main;
	}

	@Test
	public void summaryRowsAndCustomerService() throws Exception {
		String uid = registerMember("12200000001", "pass123");
		// a red packet grabbed and shared, not yet looked at
		String page;
		// The grab goes straight to the backend as a plain HTTP request, not through the app, so
		// its HTML has to be read to learn the log id.
		try (InputStream in = new URL("http://appapi.cardealer.example/api.php?c=Red&a=rob&uid=" + uid).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// find() is not checked; if the page holds no logid, group(1) throws IllegalStateException
		// and the test stops there.
		Matcher grab = Pattern.compile("logid=(\\d+)").matcher(page);
		grab.find();
		// The share reuses the log id taken from the grab page.
		call("c=Red&a=red_fh&uid=" + uid + "&rid=1&logid=" + grab.group(1) + "&status=1", null);
		Activity main = start(logIn(launch(), "12200000001", "pass123"), MainActivity.class);
		// ishasehongbao is a static flag, and the unread dot checked below is only expected once
		// it is set.
		waitFor(() -> MainActivity.ishasehongbao);
		me(main);
		assertEquals("测试", text(main, R.id.tv_my_name));
		assertEquals("12200000001", text(main, R.id.tv_my_phone));
		// The badge is identified by the drawable resource it was created from, since an image has
		// no text to compare.
		assertEquals(R.drawable.mine_noauth, shadowOf(((ImageView) main.findViewById(R.id.iv_renzheng)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_message_iv111).getVisibility());

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
		// need the same order and length.
		int[] rows = { R.id.rl_person_photo, R.id.rl_shenqingrenzheng, R.id.rl_wodexiaoxi, R.id.rl_wodeqianbao, R.id.rl_wodedingdan,
				R.id.rl_shiyongbangzhu, R.id.rl_shiyonggongjv, R.id.rl_shezhi };
		Class<?>[] screens = { PersonInfoActivity.class, ShenqingRenzheng.class, PromptingMessageActivity.class, WodeqianbaoActivity.class,
				OrderActivity.class, UseHelpActivity.class, activity_general.class, SystemSetActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the intent, so each iteration sees only the start
			// caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.rl_lianxikefu).performClick();
		// The dialog's views live in its own window, so they are found through its decor view and
		// not through the activity.
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertEquals("联系客服： 400-000-0000", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.btn_queren).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// Confirming dials directly with ACTION_CALL, and the tel URI drops the dashes shown in
		// the title.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void notificationsTabsPagingReadAndDelete() throws Exception {
		Activity main = loggedIn("12200000002", "pass123");
		String uid = SavePreferences.getUDate(main, "uid");
		// Eleven listings, plus the verification submitted below, give enough notices that the
		// first load shows 11 rows and the next page brings the total to 13.
		for (int i = 1; i <= 11; i++) {
			call("c=auto&a=addauto&uid=" + uid + "&title=car" + i + "&price_siglesale=10", null);
		}
		call("c=Member&a=up_attest&uid=" + uid + "&cidpic=a&shoppic1=b&shoppic2=c", null);

		me(main).findViewById(R.id.rl_wodexiaoxi).performClick();
		// The controller is kept, not just the activity, so the screen can be paused and resumed
		// after the delete.
		ActivityController<PromptingMessageActivity> screen = Robolectric
				.buildActivity(PromptingMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		PromptingMessageActivity messages = screen.get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.lv_prompting_Message)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// Selecting the last row and populating items puts the list at its end before the upward
		// drag.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		View pull = messages.findViewById(R.id.lv_prompting_Message);
		long now = SystemClock.uptimeMillis();
		// A down at y=600 and an up at y=100, 100 ms later, make a 500-pixel upward drag on the
		// pull-to-refresh view.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertTrue(list.getFirstVisiblePosition() > 0); // the next page keeps the place in the list

		messages.findViewById(R.id.ll_system_message).performClick();
		// The system tab has two notices; row 1 is the verification submitted during setup.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("认证资料已提交", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_message_title)).getText().toString());
		messages.findViewById(R.id.ll_nventory_message).performClick();
		waitFor(() -> list.getAdapter().getCount() == 11);
		// Here the count rises from 11 to 12, so this pull appends to the inventory tab rather
		// than reloading it.
		MarketTest.pull(pull, false);
		waitFor(() -> list.getAdapter().getCount() == 12);

		// Row 1 is the newest listing's notice, car11, as the detail text confirms.
		list.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
		PromptingMessageDetailActivity detail = start(shadowOf(messages).getNextStartedActivity(), PromptingMessageDetailActivity.class);
		assertEquals("    您的车源“car11”已发布。", text(detail, R.id.message_detail));
		// Opening the detail marks the adapter's own model as read, with no reload needed.
		assertEquals("1", ((RepertoryRemindModel) list.getAdapter().getItem(1)).getIs_read());
		detail.findViewById(R.id.im_del).performClick();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the screen after the detail finishes is what triggers the reload.
		screen.pause().resume();
		waitFor(() -> list.getAdapter().getCount() > 1 && ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_message_content)).getText().toString()
				.contains("car10")); // the list reloads from its first page, without it

		// the server fails: the refresh ends with a message
		backend.down = true;
		// With the backend down, the top refresh must still end.
		MarketTest.pull(pull, true);
		waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// isRefreshing false shows the failure path also stopped the refresh indicator.
		assertFalse(((PullToRefreshListView) pull).isRefreshing());
	}
}
