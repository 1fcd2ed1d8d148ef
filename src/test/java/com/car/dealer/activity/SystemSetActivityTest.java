/*
 * Tests of the settings screen and the screens it opens. Each test logs in, builds a fresh
 * SystemSetActivity, taps a row and checks the toast, dialog, started activity or backend state
 * that follows. The version check is steered by editing the first Android release held in
 * backend.data, and ShadowAlertDialog.reset() runs before each such tap so that
 * getLatestAlertDialog can only return the dialog that tap opened. The password test logs in again
 * through launch and logIn to prove the server took the new password.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.activity.LoginActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: version check, cache, password, feedback, log out. */
public class SystemSetActivityTest extends AppTestBase {

	/**
	 * setup() runs create, start and resume, so the returned screen answers clicks at once.
	 */
	private static SystemSetActivity settings() {
		return Robolectric.buildActivity(SystemSetActivity.class).setup().get();
	}

	@Test
	public void versionCheckAndClearCache() throws Exception {
		loggedIn("13400000001", "pass123");
		SystemSetActivity settings = settings();
		settings.findViewById(R.id.rl_update_version).performClick();
		// With the seeded release, the check ends in the no-newer-version toast; the answer
		// arrives asynchronously, so the test waits on the toast text.
		waitFor(() -> "没有最新版本".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject release = backend.data.getAsJsonObject("sysclassdata").getAsJsonArray("app_version_android").get(0).getAsJsonObject();
		// After this change to the release name, the same tap opens the update dialog instead; the
		// comparison itself is done by the app.
		release.addProperty("name", "2");
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.rl_update_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 是否更新?", ((TextView) dialog.getWindow().findViewById(R.id.tv_title)).getText().toString());
		// The cancel button leaves the dialog without starting a download.
		dialog.getWindow().findViewById(R.id.btn_quxiao).performClick();

		settings.findViewById(R.id.rl_clear_cache).performClick();
		waitFor(() -> "缓存清理完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedDownloadClosesItsProgressDialog() throws Exception {
		loggedIn("13400000005", "pass123");
		JsonObject release = backend.data.getAsJsonObject("sysclassdata").getAsJsonArray("app_version_android").get(0).getAsJsonObject();
		release.addProperty("name", "2");
		// The url points at a file the backend does not serve, so the download that the confirm
		// button starts fails.
		release.addProperty("url", "http://appapi.cardealer.example/uploads/missing.apk");
		ShadowAlertDialog.reset();
		settings().findViewById(R.id.rl_update_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_queren).performClick();
		// The progress dialog is taken right after the click, before the failing download can
		// close it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The wait ends only if the failure dismisses the progress dialog.
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		loggedIn("13400000002", "pass123");
		SystemSetActivity settings = settings();
		settings.findViewById(R.id.rl_update_password).performClick();
		UpdatePwdActivity pwd = start(shadowOf(settings).getNextStartedActivity(), UpdatePwdActivity.class);
		EditText old = pwd.findViewById(R.id.et_old_password);
		EditText next = pwd.findViewById(R.id.et_new_password);
		EditText confirm = pwd.findViewById(R.id.et_confirm_password);
		// Only the old password is wrong here; the toast is read straight after the click, with no
		// wait.
		old.setText("wrong99");
		pwd.findViewById(R.id.btn_sure).performClick();
		assertEquals("原始密码不正确!", ShadowToast.getTextOfLatestToast());
		old.setText("pass123");
		// The new password holds & and #, and the confirmation differs from it by a single
		// character.
		next.setText("pass&456#");
		confirm.setText("pass&457#");
		pwd.findViewById(R.id.btn_sure).performClick();
		assertEquals("您两次输入的新密码不一致，请重新输入!", ShadowToast.getTextOfLatestToast());
		confirm.setText("pass&456#");
		pwd.findViewById(R.id.btn_sure).performClick();
		waitFor(pwd::isFinishing);

		// logIn gives no next screen with the old password, and the new one leads to MainActivity,
		// so the change reached the server.
		assertNull(logIn(launch(), "13400000002", "pass123"));
		start(logIn(launch(), "13400000002", "pass&456#"), MainActivity.class);
	}

	@Test
	public void feedbackNeedsTextAndIsSent() throws Exception {
		loggedIn("13400000003", "pass123");
		SystemSetActivity settings = settings();
		settings.findViewById(R.id.rl_yonghufankui).performClick();
		UserSuggestActivity feedback = start(shadowOf(settings).getNextStartedActivity(), UserSuggestActivity.class);
		// An empty feedback is refused at once, before any request is made.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入反馈信息在提交，谢谢您的合作!", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_user_suggest)).setText("希望增加车辆对比功能");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitFor(feedback::isFinishing);
		// The success toast is read after the screen has finished itself.
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutReturnsToLoginScreen() throws Exception {
		loggedIn("13400000004", "pass123");
		SystemSetActivity settings = settings();
		Button logout = settings.findViewById(R.id.btn_logout);
		// The logout button's label carries the member's mobile number.
		assertEquals("退出登录(13400000004)", logout.getText().toString());
		logout.performClick();
		start(shadowOf(settings).getNextStartedActivity(), LoginActivity.class);
		// Logging out also clears the chat manager's current user.
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
