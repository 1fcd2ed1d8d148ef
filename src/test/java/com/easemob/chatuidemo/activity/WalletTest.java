/*
 * Covers the member's wallet side. A red packet is grabbed on the page RobPaymentActivity loads
 * and shared through the myjs bridge. The flag MainActivity sets then shows an unread dot in the
 * wallet, and opening 我的红包 clears it. The red-packet screen, its history with a spending the
 * backend records, and the points screen with its detail are checked in turn. A second test opens
 * a member tool page and checks which pages get the JavaScript bridge and where outside links go.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.activity.activity_general;
import com.car.dealer.activity.activity_general_content;
import com.car.dealer.activity.integral_detail;
import com.car.dealer.integral.entity.IntegralDetailResultList;
import com.car.dealer.redpayment.JSKit;
import com.car.dealer.redpayment.PaymentActivity;
import com.car.dealer.redpayment.RobPaymentActivity;
import com.car.dealer.redpayment.model.PaymentActivityDetailModel;
import com.car.finance.FinancePonserActivity;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The wallet, red packets (grabbed on the red-packet page and shared), points, and member tools. */
public class WalletTest extends AppTestBase {

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void grabShareAndSeeRedPacketAndPoints() throws Exception {
		loggedIn("12800000001", "pass123");
		// The test reads back the URL the WebView actually loaded rather than reusing the extra.
		RobPaymentActivity rob = Robolectric.buildActivity(RobPaymentActivity.class,
				new Intent().putExtra("url", "http://appapi.cardealer.example/api.php?c=Red&amp;a=rob")).setup().get();
		WebView page = rob.findViewById(R.id.rob_pay_wb);
		String html;
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Group 1 is the amount, and group 2 is the argument the page's button passes to
		// myjs.showMsg. Without DOTALL, .* stops at line breaks, so both must sit on one line of
		// the page.
		Matcher grabbed = Pattern.compile("抢到(\\d+)元红包.*myjs\\.showMsg\\('([^']*)'\\)").matcher(html);
		grabbed.find();
		// the page's button, as its script calls the app
		((JSKit) shadowOf(page).getJavascriptInterface("myjs")).showMsg(grabbed.group(2));
		waitFor(() -> "红包已到你帐户".equals(ShadowToast.getTextOfLatestToast()));

		// Building MainActivity makes it look for red packets and set its static flag, which the
		// wallet's dot reads.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainActivity.ishasehongbao);
		WodeqianbaoActivity wallet = Robolectric.buildActivity(WodeqianbaoActivity.class).setup().get();
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.unread_message_iv111).getVisibility());
		wallet.findViewById(R.id.rl_wodehongbao).performClick();
		// The flag is cleared by the click itself, before the red-packet screen is built.
		assertFalse(MainActivity.ishasehongbao);
		WodehongbaoActivity reds = start(shadowOf(wallet).getNextStartedActivity(), WodehongbaoActivity.class);
		// The amount must match group 1 of the grab page, and the title must be loaded, before the
		// screen is used.
		waitFor(() -> text(reds, R.id.tv_hongbaojine).equals(grabbed.group(1)) && text(reds, R.id.tv_hongbao_title).length() > 0);
		assertEquals("抢红包规则", text(reds, R.id.tv_hongbao_title));
		// the back office records 3 yuan of it spent: the history shows that first, as spending
		backend.redSpent(SavePreferences.getUDate(reds, "uid"), "3");
		reds.findViewById(R.id.tv_hb_detail).performClick();
		PaymentActivity history = start(shadowOf(reds).getNextStartedActivity(), PaymentActivity.class);
		ListView entries = history.findViewById(R.id.lv_hb_detail);
		waitFor(() -> entries.getAdapter() != null);
		// Row 0 is the newest entry, the 3-yuan spending; row 1 is the grab.
		View spent = entries.getAdapter().getView(0, null, entries);
		assertEquals("红包支出", ((TextView) spent.findViewById(R.id.pay_name)).getText().toString());
		assertEquals("-3元", ((TextView) spent.findViewById(R.id.pay_money)).getText().toString());
		// The model keeps the signed amount without the unit that the row shows.
		assertEquals("-3", ((PaymentActivityDetailModel) entries.getItemAtPosition(0)).getCreidts_item());
		View entry = entries.getAdapter().getView(1, null, entries);
		assertEquals("+" + grabbed.group(1) + "元", ((TextView) entry.findViewById(R.id.pay_money)).getText().toString());
		reds.findViewById(R.id.btn_use_hongbao).performClick();
		assertEquals(FinancePonserActivity.class.getName(), shadowOf(reds).getNextStartedActivity().getComponent().getClassName());

		wallet.findViewById(R.id.rl_wodejifen).performClick();
		WodejifenActivity points = start(shadowOf(wallet).getNextStartedActivity(), WodejifenActivity.class);
		ListView rules = points.findViewById(R.id.lv_zq);
		waitFor(() -> rules.getAdapter() != null && text(points, R.id.integral).length() > 0);
		// The amount field is awaited too, since the rules and the points total can arrive
		// separately.
		assertEquals(4, rules.getAdapter().getCount());
		assertEquals("13", text(points, R.id.integral)); // registering 10, logging in 1, sharing the red packet 2
		points.findViewById(R.id.tv_jf_detail).performClick();
		integral_detail detail = start(shadowOf(points).getNextStartedActivity(), integral_detail.class);
		ListView pointEntries = detail.findViewById(R.id.lv_jf_detail);
		waitFor(() -> pointEntries.getAdapter() != null);
		// One entry for each of the three awards in the comment above, newest first.
		assertEquals(3, pointEntries.getAdapter().getCount());
		assertEquals("+2", ((IntegralDetailResultList) pointEntries.getItemAtPosition(0)).getCreidts_item()); // sharing, the newest
	}

	@Test
	public void memberToolOpensItsPage() throws Exception {
		loggedIn("12800000002", "pass123");
		activity_general tools = Robolectric.buildActivity(activity_general.class).setup().get();
		android.widget.GridView grid = tools.findViewById(R.id.lineGridView);
		waitFor(() -> grid.getAdapter() != null);
		// The grid shows three tools for this member.
		assertEquals(3, grid.getAdapter().getCount());
		// The click goes to the cell view for position 1, so that cell's own click handler opens
		// the tool.
		grid.getAdapter().getView(1, null, grid).performClick();
		activity_general_content page = start(shadowOf(tools).getNextStartedActivity(), activity_general_content.class);
		assertEquals("车辆估价", text(page, R.id.title));
		WebView view = page.findViewById(R.id.webView);
		String url = shadowOf(view).getLastLoadedUrl();
		// The loaded URL is fetched to confirm it serves the valuation page's content.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(true, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("估算二手车价格"));
		}

		// a link to another site opens in the browser, not in the page that has the app's bridge
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.carsite.example/news");
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.carsite.example/news", browser.getDataString());
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// a tool whose page is on another site gets no bridge
		activity_general_content other = Robolectric.buildActivity(activity_general_content.class, new Intent()
				.putExtra("title", "违章查询").putExtra("url", "http://www.carsite.example/weizhang")).setup().get();
		// No myjs interface is registered when the tool's URL is on another site.
		assertNull(shadowOf((WebView) other.findViewById(R.id.webView)).getJavascriptInterface("myjs"));
		// nor does a banner's page on another site
		RobPaymentActivity rob = Robolectric.buildActivity(RobPaymentActivity.class,
				new Intent().putExtra("url", "http://www.carsite.example/hongbao?a=1")).setup().get();
		assertNull(shadowOf((WebView) rob.findViewById(R.id.rob_pay_wb)).getJavascriptInterface("myjs"));
	}
}
