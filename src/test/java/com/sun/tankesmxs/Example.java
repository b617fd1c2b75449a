package com.sun.tankesmxs;

import static com.sun.tankesmxs.GameTestRunner.launch;
import static com.sun.tankesmxs.GameTestRunner.logged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part, and no more: starts MyUnityActivity on each carrier's SIM, buys an item as the
 * game's scripts would, and prints what reached Unity and the Toasts. Not part of the test run.
 */
@RunWith(GameTestRunner.class)
public class Example {
	@Test
	public void buyOnEachSim() {
		for (String sim : new String[] { "46000", "46001", "46003", "" }) {
			MyUnityActivity activity = launch(sim);
			activity.order_n("m1;u1;t1", "Shop");
			System.out.println("SIM " + sim + ": to Unity " + logged("Unity") + ", Toast " + ShadowToast.getTextOfLatestToast());
			activity.finish();
		}
	}
}
