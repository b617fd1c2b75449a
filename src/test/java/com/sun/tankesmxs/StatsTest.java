package com.sun.tankesmxs;

import static com.sun.tankesmxs.GameTestRunner.launch;
import static com.sun.tankesmxs.GameTestRunner.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Jobs 11 to 14: game stats through the real Umeng SDK. */
@RunWith(GameTestRunner.class)
public class StatsTest {
	@Test
	public void gameStatsReachAStartedUmeng() {
		MobclickAgent.setDebugMode(true);
		MyUnityActivity activity = launch("46000");
		activity.UMGameAgentPay(6, 60);
		activity.UMGameAgentBuy("sword");
		activity.StartLevel("1");
		activity.finishLevel("1");
		activity.failLevel("2");
		// Umeng drops each game call made before it was started, and logs so.
		assertFalse(logged("MobclickAgent").toString().contains("UMGameAgent.init(Context) should be called"));
	}

	@Test
	public void customEventIsCounted() {
		HashMap<String, String> map = new HashMap<String, String>();
		MyUnityActivity.onEvent(RuntimeEnvironment.getApplication(), "id", map, 3);
		assertEquals("3", map.get("__ct__"));
	}
}
