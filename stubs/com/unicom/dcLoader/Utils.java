// Stand-in for China Unicom's billing SDK (served by no registry). It bills nothing: pay answers
// flag 2 (failed) unless a test's own call to setPayFlag gives 1 (paid) or 3 (cancelled).
// Each call it receives is logged under the tag "Utils".
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int resultCode, String error);
	}

	private static final Utils instance = new Utils();
	private static int payFlag = 2;

	public static Utils getInstances() {
		return instance;
	}

	/** For tests only: the flag that pay answers, 1 paid, 2 failed, 3 cancelled. */
	public static void setPayFlag(int flag) {
		payFlag = flag;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		Log.i("Utils", "initSDK");
		listener.PayResult(null, 1, 0, null);
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i("Utils", "pay " + paycode);
		listener.PayResult(paycode, payFlag, 0, payFlag == 2 ? "not paid" : null);
	}

	public void onResume(Context context) {
		Log.i("Utils", "onResume");
	}

	public void onPause(Context context) {
		Log.i("Utils", "onPause");
	}
}
