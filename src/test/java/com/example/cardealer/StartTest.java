/*
 * Checks that a cold start shows the login screen filled from the stored name and password, then
 * waits until every code list and region list has loaded and spot-checks their contents.
 */
package com.example.cardealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.car.dealer.utils.CityUtil;
import com.easemob.activity.LoginActivity;
import com.easemob.untils.SavePreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Objects;

/** The app starts at the login screen, with the code lists and regions loaded. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsLoginPrefilledAndLoadsBaseData() throws Exception {
		// Stored before launch(), since the login screen reads the saved credentials when it is
		// created.
		SavePreferences.setUDate(RuntimeEnvironment.getApplication(), "userName", "13800000001");
		SavePreferences.setUDate(RuntimeEnvironment.getApplication(), "userPwd", "secret1");
		Activity login = launch();

		assertTrue(login instanceof LoginActivity);
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.txtUserName)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.txtPassword)).getText().toString());

		// The area lists come in one per province, so all entries being non-null means every
		// province's answer has been handled.
		waitFor(() -> CityUtil.areaNames != null && Arrays.stream(CityUtil.areaNames).allMatch(Objects::nonNull)
				&& !CityUtil.carWcolor.isEmpty() && !CityUtil.carBsu.isEmpty() && !CityUtil.carHBbz.isEmpty());
		// cityNames and areaNames are parallel: the province's index in one selects its areas in
		// the other.
		int beijing = Arrays.asList(CityUtil.cityNames).indexOf("北京市");
		assertTrue(Arrays.asList(CityUtil.areaNames[beijing]).contains("东城区"));
		assertEquals("全国", CityUtil.cityNames_buxian[0]);
		assertEquals("白色", CityUtil.carWcolor.get(0).get("type"));
		assertEquals("营运", CityUtil.carUxz.get(1).get("type"));
	}
}
