/*
 * Logs in, opens the help list, and checks its second entry. Clicking that entry must open
 * UserXieyi1, whose WebView loads HTML about the business licence.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.car.dealer.activity.UserXieyi1;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The help list and a help page. */
public class UseHelpActivityTest extends AppTestBase {

	@Test
	public void helpListOpensItsPage() throws Exception {
		loggedIn("13300000001", "pass123");
		UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
		ListView list = help.findViewById(R.id.userhelp_lv);
		// The adapter is only set once the list has arrived, so the wait precedes reading items.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("2、如何申请认证", list.getAdapter().getItem(1));

		list.performItemClick(null, 1, 1);
		UserXieyi1 page = start(shadowOf(help).getNextStartedActivity(), UserXieyi1.class);
		WebView web = page.findViewById(R.id.wv1);
		// The page is loaded as data with a base URL, not by URL, so the shadow's last
		// loadDataWithBaseURL call holds the HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("营业执照"));
	}
}
