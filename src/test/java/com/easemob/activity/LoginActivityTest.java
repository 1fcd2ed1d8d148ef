/*
 * Drives the login screen against the test backend. A member registered beforehand logs in, lands
 * on MainActivity, and has their name, status and two contact rows stored. A wrong password or an
 * empty field makes logIn return null and shows a toast.
 */
package com.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in through the login screen. */
public class LoginActivityTest extends AppTestBase {

	@Test
	public void loginReachesMainScreenAndSavesTheMember() throws Exception {
		registerMember("13900000001", "pass123");
		Activity login = launch();

		// start is handed whatever logIn returned, together with the screen class it must open, so
		// a good login has to start MainActivity.
		start(logIn(login, "13900000001", "pass123"), MainActivity.class);

		assertEquals("13900000001", SavePreferences.getUDate(login, "userName"));
		// The status is compared as the exact string the login stores in preferences.
		assertEquals("45109", SavePreferences.getUDate(login, "checkstatusarr"));
		// try-with-resources closes the cursor even when the count assertion fails.
		try (Cursor contacts = new UserDao(login).getReadableDatabase().rawQuery("SELECT username FROM users", null)) {
			assertEquals(2, contacts.getCount()); // 申请与通知 and 群聊
		}
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		registerMember("13900000002", "pass123");

		// A refused login starts no screen, so logIn yields null, and the server's own message is
		// what gets toasted.
		assertNull(logIn(launch(), "13900000002", "wrong99"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyNameOrPasswordIsRefused() throws Exception {
		Activity login = launch();
		// Both empty-field checks run on the same login screen, and each one refuses before
		// anything is sent.
		assertNull(logIn(login, "", "pass123"));
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(logIn(login, "13900000003", ""));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
