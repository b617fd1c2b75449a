/*
 * Launches MyUnityActivity on each SIM operator code and checks which carrier's billing SDK the
 * start initialised, using the tags the stubs log under and the Toast shown. GetOperator maps
 * 46000 to 1, 46001 to 2, 46003 to 3 and the unknown 46099 to 0. Even on an unknown SIM, the
 * Unicom and Telecom session hooks log onResume at launch and onPause when the activity pauses.
 */
package com.sun.tankesmxs;

import static com.sun.tankesmxs.GameTestRunner.launch;
import static com.sun.tankesmxs.GameTestRunner.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 10 and 15: the start initialises the SIM carrier's billing SDK, and the session hooks. */
@RunWith(GameTestRunner.class)
public class StartTest {
	@Test
	public void mobileSimInitialisesMobileBillingWithTheAppInfo() {
		MyUnityActivity activity = launch("46000");
		Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// The launcher entry for the package resolves to MyUnityActivity.
		assertEquals(MyUnityActivity.class.getName(), launcher.getComponent().getClassName());
		assertEquals(1, activity.getSimState());
		assertEquals(1, activity.GetOperator(""));
		assertTrue(logged("Purchase").contains("setAppInfo " + activity.getString(R.string.mmappId)));
		// The stub's init answers INIT_OK only when both the app id and the key are non-empty, so
		// "init ok" shows the key was set too.
		assertEquals("[init ok]", logged("ydmm").toString());
		assertFalse(logged("Utils").contains("initSDK"));
		assertTrue(logged("EgamePay").isEmpty());
	}

	@Test
	public void unicomSimInitialisesUnicomBilling() {
		MyUnityActivity activity = launch("46001");
		assertEquals(2, activity.GetOperator(""));
		// The Unicom stub's initSDK answers flag 1 at once, and this Toast shows the activity took
		// that as success.
		assertEquals("联通SDK初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("Purchase").isEmpty());
		assertTrue(logged("EgamePay").isEmpty());
	}

	@Test
	public void telecomSimInitialisesTelecomBilling() {
		MyUnityActivity activity = launch("46003");
		assertEquals(3, activity.GetOperator(""));
		assertEquals("[init]", logged("EgamePay").toString());
		assertTrue(logged("Purchase").isEmpty());
		assertFalse(logged("Utils").contains("initSDK"));
	}

	@Test
	public void unknownSimInitialisesNoneButSessionHooksStillRun() {
		MyUnityActivity activity = launch("46099");
		assertEquals(0, activity.GetOperator(""));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(logged("Purchase").isEmpty());
		assertTrue(logged("EgamePay").isEmpty());
		assertEquals("[onResume]", logged("Utils").toString());
		assertEquals("[onResume]", logged("EgameAgent").toString());

		activity.onPause();
		assertEquals("[onResume, onPause]", logged("Utils").toString());
		assertEquals("[onResume, onPause]", logged("EgameAgent").toString());
	}
}
