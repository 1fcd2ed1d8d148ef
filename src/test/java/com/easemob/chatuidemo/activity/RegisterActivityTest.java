/*
 * Walks the two-page registration screen. Page one takes the phone, the code the backend sent, and
 * a password; btn_next reveals page two. On page two the name, description, an avatar from the
 * album-pick and crop results, and a region from the picker are filled before submit. The first
 * test checks the member the backend stored and then logs in. The others check refusals on page
 * one, a crop without a bitmap, and the submit dialog closing when the upload fails.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adasdas.WheelViewTimeActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering on both pages, then logging in as the new member. */
public class RegisterActivityTest extends AppTestBase {

	/**
	 * setText bypasses key events and the keyboard, but any TextWatcher on the field still runs.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Page 1 filled with the code that the backend sent to the phone. */
	private RegisterActivity pageOne(Activity login, String phone, String password) {
		// The register button starts RegisterActivity from the login screen, and start builds it
		// from that same intent.
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = start(shadowOf(login).getNextStartedActivity(), RegisterActivity.class);
		type(register, R.id.et_phone, phone);
		// The code is fetched for this phone once the register screen exists, then typed as the
		// member would.
		type(register, R.id.et_checkcode, getSmsCode(register, phone));
		type(register, R.id.password, password);
		return register;
	}

	@Test
	public void registerThenLogInAsTheNewMember() throws Exception {
		Activity login = launch();
		// The password, name and description contain & and #, and the assertions below require the
		// backend to store them unchanged.
		RegisterActivity register = pageOne(login, "13700000001", "new&pass1");
		register.findViewById(R.id.btn_next).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_register_two).getVisibility());

		type(register, R.id.et_name, "张&三");
		type(register, R.id.et_descript, "二手车商#1");
		// avatar: the album's pick, then the crop app's result, as the device's apps answer them
		register.selectphoto(register.findViewById(R.id.cover_com_photo));
		register.popupWindow.getContentView().findViewById(R.id.rl_xiangce).performClick();
		ShadowActivity shadow = shadowOf(register);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// Delivering the picked image's URI must make the screen start the crop app, whose request
		// is read next.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// region through the province/city picker
		register.findViewById(R.id.btn_suozaidi).performClick();
		ShadowActivity.IntentForResult region = shadow.getNextStartedActivityForResult();
		// The picker's intent is built into a real activity so that its submit sets a result; that
		// code and intent are then fed back to the register screen.
		WheelViewTimeActivity picker = start(region.intent, WheelViewTimeActivity.class);
		picker.findViewById(R.id.btn_submit).performClick();
		shadow.receiveResult(region.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		register.findViewById(R.id.btn_submit).performClick();
		// Submitting is asynchronous, so the test waits for the screen to finish before reading
		// the toast and the backend.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Member "1" is read because this test registers the only member on the backend.
		String avatar = (String) backend.member("1").get("avatar_url");
		assertTrue(avatar, avatar.contains("/uploads/"));
		assertEquals("北京市", backend.member("1").get("province"));
		assertEquals("张&三", backend.member("1").get("username"));
		assertEquals("二手车商#1", backend.member("1").get("sign_words"));
		assertTrue(((String) backend.member("1").get("from")).startsWith("Android"));

		// back on the login screen, prefilled with the new member
		launched.pause().resume();
		assertEquals("13700000001", ((EditText) login.findViewById(R.id.txtUserName)).getText().toString());
		start(logIn(login, "13700000001", "new&pass1"), MainActivity.class);
	}

	@Test
	public void pageOneRefusesWrongCodeAndShortPassword() throws Exception {
		RegisterActivity register = pageOne(launch(), "13700000002", "abc12");
		// abc12 has five characters, one short of six, so the length check refuses and page two
		// stays hidden.
		register.findViewById(R.id.btn_next).performClick();
		assertEquals("密码最少6位字符", ShadowToast.getTextOfLatestToast());

		type(register, R.id.password, "abc123");
		// The password is now long enough, so the code check is the one that refuses.
		type(register, R.id.et_checkcode, "9");
		register.findViewById(R.id.btn_next).performClick();
		assertEquals("您输入的验证码不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, register.findViewById(R.id.ll_register_two).getVisibility());
		// no fixed code passes, nor does a wrong code where the phone is located (as the location listener stores it)
		ShadowToast.reset();
		type(register, R.id.et_checkcode, "0410");
		register.findViewById(R.id.btn_next).performClick();
		assertEquals("您输入的验证码不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// addstr is written directly to mimic the location listener; the wrong code must still be
		// refused with it set.
		register.addstr = "河南省";
		type(register, R.id.et_checkcode, "9");
		register.findViewById(R.id.btn_next).performClick();
		assertEquals("您输入的验证码不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, register.findViewById(R.id.ll_register_two).getVisibility());
	}

	/** Page 2 with name, description and region filled; the avatar is left to the caller. */
	private RegisterActivity pageTwo(String phone) throws Exception {
		// Uses a password of at least six characters and the real code, so btn_next reaches page
		// two.
		RegisterActivity register = pageOne(launch(), phone, "newpass1");
		register.findViewById(R.id.btn_next).performClick();
		type(register, R.id.et_name, "张三");
		type(register, R.id.et_descript, "二手车商");
		pickRegion(register, R.id.btn_suozaidi);
		return register;
	}

	/** Chooses 相册, picks a picture and answers the crop with this result. */
	private static void cropAvatar(RegisterActivity register, Intent cropped) {
		register.selectphoto(register.findViewById(R.id.cover_com_photo));
		register.popupWindow.getContentView().findViewById(R.id.rl_xiangce).performClick();
		ShadowActivity shadow = shadowOf(register);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		// The crop's request is taken and answered in one step with the caller's intent, so each
		// caller decides whether a bitmap is present.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
	}

	@Test
	public void cropWithoutPictureLeavesAvatarToChoose() throws Exception {
		RegisterActivity register = pageTwo("13700000003");
		// An empty intent has no data extra, so no avatar is set and submit asks for one.
		cropAvatar(register, new Intent());
		register.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择头像！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedAvatarUploadClosesTheDialog() throws Exception {
		RegisterActivity register = pageTwo("13700000004");
		cropAvatar(register, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		backend.down = true; // the avatar's upload fails
		register.findViewById(R.id.btn_submit).performClick();
		// The dialog is captured right after the click, before the failed upload can dismiss it.
		Dialog submitting = ShadowDialog.getLatestDialog();
		// The wait only ends if the failure path hides the dialog instead of leaving it showing.
		waitFor(() -> !submitting.isShowing());
		backend.down = false;
	}
}
