/*
 * Tests the forgotten-password screen from start to finish. A member is registered, and the login
 * screen's link opens ForgetPasswordActivity. A code is requested for the phone and entered with a
 * new password. Both passwords are then tried on the login screen. A second case sends a code to
 * one number, submits it for another, and checks that the stored password has not changed.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password with the SMS code, then logging in with it. */
public class ForgetPasswordActivityTest extends AppTestBase {

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		registerMember("13600000001", "oldpass1");
		Activity login = launch();
		login.findViewById(R.id.forget_password).performClick();
		// The reset screen is built from the intent the login screen actually asked to start, so
		// the real link is what gets tested.
		ForgetPasswordActivity forget = start(shadowOf(login).getNextStartedActivity(), ForgetPasswordActivity.class);

		((EditText) forget.findViewById(R.id.et_phone)).setText("13600000001");
		String code = getSmsCode(forget, "13600000001");
		((EditText) forget.findViewById(R.id.et_checkcode)).setText(code);
		// the code is kept out of the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The scan runs after the code has been requested and typed, so logging of it by
			// either step fails here.
			assertFalse(item.msg, item.msg.contains(code));
		}
		((EditText) forget.findViewById(R.id.et_new_password)).setText("new&pass#2");
		forget.findViewById(R.id.btn_sure).performClick();
		// Submitting is asynchronous, so the screen finishing is the sign of success, and it must
		// happen before the toast is read.
		waitFor(forget::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The test takes a null from logIn to mean a refused login, so the old password must fail
		// and the new one must lead to MainActivity.
		assertNull(logIn(login, "13600000001", "oldpass1"));
		start(logIn(login, "13600000001", "new&pass#2"), MainActivity.class);
	}

	@Test
	public void codeSentToOnePhoneDoesNotResetAnother() throws Exception {
		registerMember("13600000002", "oldpass1");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.et_phone)).setText("13600000003");
		((EditText) forget.findViewById(R.id.et_checkcode)).setText(getSmsCode(forget, "13600000003"));
		((EditText) forget.findViewById(R.id.et_phone)).setText("13600000002");
		((EditText) forget.findViewById(R.id.et_new_password)).setText("newpass2");
		forget.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());
		// Member "1" is the only member registered here, so its unchanged password shows the
		// mismatched code did nothing.
		assertEquals("oldpass1", backend.member("1").get("login_pass"));
	}
}
