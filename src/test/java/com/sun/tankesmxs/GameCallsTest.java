/*
 * Checks four calls the game makes on MyUnityActivity after a launch on a mobile SIM: exit, share,
 * first-install check and dial. Each test inspects the activity's own state, its SharedPreferences
 * or the intents it started, through Robolectric's shadow.
 */
package com.sun.tankesmxs;

import static com.sun.tankesmxs.GameTestRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 6 to 9: exit, share, first-install check and dial. */
@RunWith(GameTestRunner.class)
public class GameCallsTest {
	@Test
	public void exitFinishesTheActivity() {
		MyUnityActivity activity = launch("46000");
		activity.exitGame("");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareWrapsTheTextOrTheDefaultInAChooser() {
		MyUnityActivity activity = launch("46000");
		activity.ShareContent("hi");
		// ShareContent starts a chooser, and the SEND intent sits inside it as EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));

		// Empty text falls back to the fixed greeting.
		activity.ShareContent("");
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("《奔跑吧！忍者》   欢迎您的到来 。", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void firstInstallIsFalseUntilTheSameVersionWasStored() {
		MyUnityActivity activity = launch("46000");
		// The first call finds no stored version, returns false and stores "1.0"; the next call
		// finds it and returns true.
		assertFalse(activity.IsFirstIntall(""));
		assertEquals("1.0", activity.getSharedPreferences("gameprefs", Context.MODE_PRIVATE).getString("version", null));
		assertTrue(activity.IsFirstIntall(""));

		// A different stored version counts as no match: the call gives false once, overwrites it,
		// and the next call gives true.
		activity.getSharedPreferences("gameprefs", Context.MODE_PRIVATE).edit().putString("version", "0.9").commit();
		assertFalse(activity.IsFirstIntall(""));
		assertTrue(activity.IsFirstIntall(""));
	}

	@Test
	public void dialOpensTheNumberAndNothingForNone() {
		MyUnityActivity activity = launch("46000");
		// An empty number starts no activity.
		activity.CallPhone("");
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.CallPhone("10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://10086", dial.getDataString());
	}
}
