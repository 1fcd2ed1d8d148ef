/*
 * Robolectric tests of the member profile screen and the edit screens it opens, checked against
 * the shared test backend. profile() opens PersonInfoActivity and waits until the member's name is
 * shown, so no test reads the screen before the profile answer has arrived. editField takes one
 * edit screen from the row tap to its own finish. The tests check that edited texts round-trip
 * through the server, that a phone change needs the right SMS code and that an empty company name
 * is refused. They also check that an album pick followed by a crop stores the uploaded avatar
 * both in preferences and on the backend member.
 */
package com.car.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adasdas.WheelViewTimeActivity1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.untils.SavePreferences;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The profile, its edits, the phone, the city and the avatar. */
public class PersonInfoActivityTest extends AppTestBase {

	/**
	 * Casts to TextView, so the id must name a TextView or a subclass of it; an id that is not in
	 * the layout fails with a NullPointerException rather than returning an empty text.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ActivityController<PersonInfoActivity> profile() {
		// setup() takes the activity through create, start and resume, so rows can be clicked as
		// soon as it returns; the photoUrl extra is always present.
		ActivityController<PersonInfoActivity> controller = Robolectric
				.buildActivity(PersonInfoActivity.class, new Intent().putExtra("photoUrl", "")).setup();
		// A filled name field is the sign that the member's data has been loaded; assertions made
		// before this would see the empty layout.
		waitFor(() -> text(controller.get(), R.id.tv_name).length() > 0);
		return controller;
	}

	/** Taps a profile row, types the new value on the edit screen it opens and saves it. */
	private static void editField(PersonInfoActivity profile, int row, Class<? extends Activity> screen, int field, String value) {
		profile.findViewById(row).performClick();
		// The shadow gives up the intent that the row click recorded and forgets it, so each call
		// must follow exactly one click that starts exactly one screen.
		Activity edit = start(shadowOf(profile).getNextStartedActivity(), screen);
		((EditText) edit.findViewById(field)).setText(value);
		edit.findViewById(R.id.btn_submit).performClick();
		// The edit screen finishes only after its save has been answered, so the next editField
		// reads a fresh started activity and the server already holds the value.
		waitFor(edit::isFinishing);
	}

	@Test
	public void profileShowsMemberAndTheEditedFields() throws Exception {
		loggedIn("13500000001", "pass123");
		ActivityController<PersonInfoActivity> controller = profile();
		PersonInfoActivity profile = controller.get();
		assertEquals("测试", text(profile, R.id.tv_name));
		assertEquals("13500000001", text(profile, R.id.tv_phone));

		// the typed texts hold the query's own signs (& # = +), which must reach the server as text
		editField(profile, R.id.rl_company_name, UpdateCompanyNameActivity.class, R.id.et_company_name, "诚信&车行#1");
		editField(profile, R.id.rl_company_address, UpdateCompanyAddressActivity.class, R.id.et_company_address, "郑州市金水路1号 A&B座");
		editField(profile, R.id.rl_company_introdution, UpdateCompanyIntroductionActivity.class, R.id.et_company_introduction, "专营二手车&新车=精品");
		editField(profile, R.id.rl_myself_introduction, UpdatePersonalIntroductionActivity.class, R.id.et_personal_introduction, "从业十年#1+1");
		profile.findViewById(R.id.rl_phone).performClick();
		// The phone is driven by hand and not through editField, because its save also needs a
		// code from getSmsCode for the same new number.
		UpdatePhoneActivity phone = start(shadowOf(profile).getNextStartedActivity(), UpdatePhoneActivity.class);
		((EditText) phone.findViewById(R.id.et_new_phone)).setText("13500000009");
		((EditText) phone.findViewById(R.id.et_checkcode)).setText(getSmsCode(phone, "13500000009"));
		phone.findViewById(R.id.btn_sure).performClick();
		waitFor(phone::isFinishing);

		// The edited values are checked only after a pause and resume, so these waits pass only if
		// the resumed screen shows what the server now holds.
		controller.pause().resume();
		waitFor(() -> text(profile, R.id.tv_phone).equals("13500000009"));
		assertEquals("诚信&车行#1", text(profile, R.id.tv_company_name));
		assertEquals("郑州市金水路1号 A&B座", text(profile, R.id.tv_company_address));
		assertEquals("专营二手车&新车=精品", text(profile, R.id.tv_company_introdution));
		assertEquals("从业十年#1+1", text(profile, R.id.tv_myself_introduction));

		profile.findViewById(R.id.rl_city).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		WheelViewTimeActivity1 city = start(pick.intent, WheelViewTimeActivity1.class);
		city.findViewById(R.id.btn_submit).performClick();
		waitFor(city::isFinishing);
		// Hands the picker's result code and intent to the profile as its activity result, as the
		// system would once the picker finishes.
		shadowOf(profile).receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// Straight after the pick, the row shows province and district with a space between them;
		// after the resume below it shows the server's value without the space.
		assertEquals("北京市 东城区", text(profile, R.id.tv_city));
		controller.pause().resume();
		waitFor(() -> text(profile, R.id.tv_city).equals("北京市东城区"));
		// The backend stores only the district under "city".
		assertEquals("东城区", backend.member(SavePreferences.getUDate(profile, "uid")).get("city"));
	}

	@Test
	public void phoneChangeNeedsTheSentCode() throws Exception {
		loggedIn("13500000004", "pass123");
		UpdatePhoneActivity phone = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.et_new_phone)).setText("13500000008");
		// A code is requested for the new number, but a wrong one is typed below, so the refusal
		// must come from the server's check.
		getSmsCode(phone, "13500000008");
		((EditText) phone.findViewById(R.id.et_checkcode)).setText("1");
		phone.findViewById(R.id.btn_sure).performClick();
		waitForAnswers();
		assertEquals("验证码输入错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());
		// The backend member with id 1 still holds the old mobile number, so a refused code
		// changes nothing.
		assertEquals("13500000004", backend.member("1").get("mobile"));
	}

	@Test
	public void emptyCompanyNameIsRefused() throws Exception {
		loggedIn("13500000002", "pass123");
		UpdateCompanyNameActivity edit = Robolectric.buildActivity(UpdateCompanyNameActivity.class).setup().get();
		// With nothing typed, the refusal toast is already there when the click returns, so no
		// wait is needed.
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入修改后的公司名称!", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void avatarIsCroppedUploadedAndSaved() throws Exception {
		loggedIn("13500000003", "pass123");
		// The Camera folder under DCIM is made before the profile opens; the loop at the end
		// checks that the avatar flow then starts only the album and crop apps.
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
		PersonInfoActivity profile = profile().get();
		profile.findViewById(R.id.ll_person_title).performClick();
		profile.popupWindow.getContentView().findViewById(R.id.rl_xiangce).performClick();
		ShadowActivity shadow = shadowOf(profile);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The album answers with a content URI; the profile then starts a crop, which is read as
		// the next started activity for a result.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The crop answers with a 150 by 150 bitmap in the "data" extra, which is the picture that
		// gets uploaded.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		// The userphoto preference is set only once the upload has been answered, so the test
		// waits for it instead of for a toast.
		waitFor(() -> SavePreferences.getUDate(profile, "userphoto") != null);
		String avatar = SavePreferences.getUDate(profile, "userphoto");
		assertTrue(avatar, avatar.contains("/uploads/"));
		assertEquals(avatar, backend.member(SavePreferences.getUDate(profile, "uid")).get("avatar_url"));
		// only the device's album and crop apps were started: no error screen for the missing camera file
		for (Intent next; (next = shadow.getNextStartedActivity()) != null;) {
			// Album and crop are asked for by implicit intents, which carry no component; any
			// explicitly addressed app screen started here fails this check.
			assertNull(next.getComponent());
		}
	}
}
