/*
 * Submits dealer verification as a logged-in member with three album photos. It then checks the
 * backend record, and checks that a fresh screen shows the review status. Each screen is given its
 * status through the checkstatusarr extra, which the test takes from the saved preferences.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Dealer verification with three photos; the status then reads 审核中. */
public class ShenqingRenzhengTest extends AppTestBase {

	/**
	 * setup runs the full lifecycle, so the status label is filled from the extra before the
	 * screen is returned.
	 */
	private static ShenqingRenzheng verification(String status) {
		return Robolectric.buildActivity(ShenqingRenzheng.class, new Intent().putExtra("checkstatusarr", status)).setup().get();
	}

	@Test
	public void submitThreePhotosThenUnderReview() throws Exception {
		loggedIn("13000000001", "pass123");
		// The album photo is prepared once, before the three picks that choose it.
		albumPhoto("id.jpg");
		// The status saved at login is passed in, so the first screen must read 未认证.
		ShenqingRenzheng verify = verification(SavePreferences.getUDate(launched.get(), "checkstatusarr"));
		assertEquals("未认证", ((TextView) verify.findViewById(R.id.tv_renzhengzhuangtai)).getText().toString());
		pickFromAlbum(verify, R.id.iv_identity_card_renzheng);
		pickFromAlbum(verify, R.id.iv_identity_chengdi_renzheng_1);
		pickFromAlbum(verify, R.id.iv_identity_chengdi_renzheng_2);
		verify.findViewById(R.id.btn_submit_renzheng).performClick();
		waitFor(verify::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		String uid = SavePreferences.getUDate(verify, "uid");
		// The backend's stored status must match this string after the submission.
		assertEquals("9", backend.member(uid).get("checkstatusarr"));
		String cidpic = (String) backend.member(uid).get("cidpic");
		assertEquals(true, cidpic.contains("/uploads/"));
		// The second screen reads the status from preferences again, so the submission must have
		// updated the saved value as well.
		ShenqingRenzheng again = verification(SavePreferences.getUDate(verify, "checkstatusarr"));
		assertEquals("审核中", ((TextView) again.findViewById(R.id.tv_renzhengzhuangtai)).getText().toString());
	}
}
