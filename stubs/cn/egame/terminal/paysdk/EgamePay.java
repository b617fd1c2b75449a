// Stand-in for China Telecom's billing SDK (served by no registry). It bills nothing: pay answers
// payFailed unless a test's own call to setAnswer gives PAID or CANCELLED.
// Each call it receives is logged under the tag "EgamePay".
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static final int FAILED = 0;
	public static final int PAID = 1;
	public static final int CANCELLED = 2;
	public static final int ERROR_NOT_PAID = -1;

	private static int answer = FAILED;

	/** For tests only: how pay answers. */
	public static void setAnswer(int payAnswer) {
		answer = payAnswer;
	}

	public static void init(Activity activity) {
		Log.i("EgamePay", "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params);
		if (answer == PAID) {
			listener.paySuccess(params);
		} else if (answer == CANCELLED) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, ERROR_NOT_PAID);
		}
	}
}
