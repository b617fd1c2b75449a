/*
 * Connects a Unity game to three carrier billing SDKs and to analytics on Android. At creation it
 * starts analytics, then checks the first SIM with getSimState and picks a billing SDK from the
 * operator number returned by GetOperator. Unity calls order_n with a semicolon-separated pay
 * code, and the same checks choose which part is charged and by which SDK; successful payments are
 * reported back through UnitySendMessage. The mm field is set only when startup took the
 * operator-1 branch, so the subscription, unsubscribe and query methods do nothing while it is
 * null. The remaining public methods forward level, payment and purchase events to analytics or
 * open share and dial screens.
 */
package com.sun.tankesmxs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MyUnityActivity extends UnityPlayerActivity {
	/**
	 * Unity object name taken from the latest order_n call.
	 */
	private String callBack;
	private Ydmm mm = null;
	/**
	 * Raw, undivided pay code of the latest order; paylistener reads it to build its success
	 * message.
	 */
	public static String mPaycode;
	/**
	 * Channel numbers passed to the analytics pay and buy calls, one for each nonzero result of
	 * GetOperator.
	 */
	private final int CHINAMOBILE = 5;
	private final int CHINAUNICOM = 6;
	private final int CHINATELECOM = 7;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟游戏统计初始化
		UMGameAgent.init(this);
		// 初始化SDK计费
		initSDK();
	}

	/**
	 * A failed SIM check only shows a toast, and operator result 0 leaves every billing SDK
	 * uninitialized, so later orders fail in order_n.
	 */
	private void initSDK() {
		// 根据SIM卡类型进行初始化
		if (getSimState() == 0) {
			System.out.println("三网检测：主卡异常");
			Toast.makeText(this, "卡类型未知！", Toast.LENGTH_SHORT).show();
		} else {
			switch (GetOperator("")) {
			case 0:
				System.out.println("三网检测：主卡类型未知");
				break;
			case 1:
				initSDK_MM();
				break;
			case 2:
				initSDK_LT();
				break;
			case 3:
				initSDK_DX();
				break;
			}
		}
	}

	private void initSDK_DX() {
		// 电信SDK初始化
		EgamePay.init(MyUnityActivity.this);
	}

	/**
	 * This listener reports only the init outcome as a toast, and flag 2 and unknown flags show
	 * the same text; purchase results go to paylistener instead.
	 */
	private void initSDK_LT() {
		// 联通SDK初始化
		Utils.getInstances().initSDK(MyUnityActivity.this, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int flag, int resultCode, String error) {
				switch (flag) {
				case 1:
					Toast.makeText(MyUnityActivity.this, "联通SDK初始化成功", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(MyUnityActivity.this, "联通SDK初始化失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(MyUnityActivity.this, "联通SDK初始化取消", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(MyUnityActivity.this, "联通SDK初始化失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	private void initSDK_MM() {
		// 移动SDK初始化
		mm = new Ydmm();
		mm.init(MyUnityActivity.this);
	}

	/**
	 * Precondition: payCode holds one code per operator, separated by ";"; for "A;B;C", operator 1
	 * charges A, 2 charges B and 3 charges C, and with fewer parts the chosen index throws. The
	 * work runs on the UI thread because it shows toasts and starts SDK payments.
	 */
	public void order_n(final String payCode, final String callBack) {
		System.out.println("payCode ============== " + payCode);
		mPaycode = payCode;
		this.callBack = callBack;
		final String[] code = payCode.split(";");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// 根据SIM卡类型进行计费
				if (getSimState() == 0) {
					System.out.println("三网检测：主卡异常");
					// The failure goes to the Unity object named by callBack, with that same name
					// as the message argument.
					UnityPlayer.UnitySendMessage(callBack, "OnOrderFailed", callBack);
					Toast.makeText(MyUnityActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
				} else {
					switch (GetOperator("")) {
					case 0:
						System.out.println("三网检测：主卡不知类型");
						UnityPlayer.UnitySendMessage(callBack, "OnOrderFailed", callBack);
						Toast.makeText(MyUnityActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// 移动计费
						System.out.println("code[0]====================" + code[0]);
						// mm is assigned only by initSDK_MM, so this branch relies on startup
						// having seen the same operator.
						mm.order(code[0], callBack, 1);
						break;
					case 2:
						// 联通计费
						System.out.println("code[1]====================" + code[1]);
						// The later success message from paylistener uses mPaycode, the whole
						// undivided string, not code[1].
						Utils.getInstances().pay(MyUnityActivity.this, code[1], new paylistener());
						break;
					case 3:
						// 电信计费
						System.out.println("code[2]====================" + code[2]);
						HashMap<String, String> payParams = new HashMap<String, String>();
						// 设置计费点参数
						payParams.put("toolsAlias", code[2]);
						Pay(payParams);
						break;
					}
				}
			}
		});
	}

	// 退出游戏
	public void exitGame(String exit) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	// 包月回调
	public void order_time(String Month_payCode, String callBack, int count, boolean nextCycle, String data) {
		// Forwarded only when the operator-1 SDK was set up at startup; otherwise the request is
		// dropped without any callback.
		if (mm != null) mm.order(Month_payCode, callBack, count, nextCycle, data);
	}

	// 退订回调
	public void unsubscribe(String payCode, String callBack) {
		if (mm != null) mm.unsubscribe(payCode, callBack);
	}

	// 计费查询
	public void query(String payCode, String callBack, String tradeId) {
		if (mm != null) mm.query(payCode, callBack, tradeId);
	}

	// 分享
	public void ShareContent(String uText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Null or empty text falls back to a fixed game greeting.
		if (uText != null && !uText.equals("")) {
			intent.putExtra(Intent.EXTRA_TEXT, uText);
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, "《奔跑吧！忍者》   欢迎您的到来 。");
		}
		// The chooser is titled with the activity's title.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	// 判断是否第一次安装
	public boolean IsFirstIntall(String content) {
		// Returns true only when the stored version equals the installed versionName; a missing or
		// different stored value is overwritten and gives false, so both the first launch and the
		// first launch after an update return false, as does any lookup error.
		try {
			PackageManager manager = getPackageManager();
			String packagename = getPackageName();
			PackageInfo info = manager.getPackageInfo(packagename, 0);
			String version = info.versionName;
			SharedPreferences spf = getSharedPreferences("gameprefs", MODE_PRIVATE);
			String savedVersion = spf.getString("version", null);
			if (savedVersion == null) {
				SharedPreferences.Editor ed = spf.edit();
				ed.putString("version", version);
				ed.commit();
				return false;
			} else if (savedVersion != null && savedVersion.equals(version)) {
				return true;
			} else if (savedVersion != null && !savedVersion.equals(version)) {
				SharedPreferences.Editor ed = spf.edit();
				ed.putString("version", version);
				ed.commit();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	// 电话呼叫
	public void CallPhone(String content) {
		if (content != null && !content.equals("")) {
			// Nothing happens for a null or empty number; ACTION_DIAL opens the dialer with the
			// number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + content));
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		// Both SDKs get lifecycle callbacks whichever operator is active.
		super.onResume();
		// 电信
		EgameAgent.onResume(this);
		// 联通
		Utils.getInstances().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 电信
		EgameAgent.onPause(this);
		// 联通
		Utils.getInstances().onPause(this);
	}
	
	// 真实计费统计
	public void UMGameAgentPay(double Rmb, double code) {
		System.out.println("友盟-真实计费：Rmb: " + Rmb + ", code:" + code);
		// Operator 0 skips the analytics pay call, but the custom event below is still sent.
		switch (GetOperator("")) {
		case 0:
			System.out.println("三网检测：主卡不知类型");
			break;
		case 1:
			UMGameAgent.pay(Rmb, code, CHINAMOBILE);
			break;
		case 2:
			UMGameAgent.pay(Rmb, code, CHINAUNICOM);
			break;
		case 3:
			UMGameAgent.pay(Rmb, code, CHINATELECOM);
			break;
		}
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("友盟-真实计费", String.valueOf(code));
		// The event id is the code as text, e.g. code 3.0 gives id "3.0" with a count of 1.
		onEvent(MyUnityActivity.this, String.valueOf(code), m, 1);
	}

	// 虚拟计费统计
	public void UMGameAgentBuy(String Item) {
		System.out.println("友盟-虚拟计费：Item: " + Item);
		switch (GetOperator("")) {
		case 0:
			System.out.println("三网检测：主卡不知类型");
			break;
		case 1:
			UMGameAgent.buy(Item, CHINAMOBILE, 5.0);
			break;
		case 2:
			UMGameAgent.buy(Item, CHINAUNICOM, 6.0);
			break;
		case 3:
			UMGameAgent.buy(Item, CHINATELECOM, 7.0);
			break;
		}
		UMGameAgent.buy(Item, CHINAMOBILE, 5.0);
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("友盟-虚拟计费", Item);
		// The item name serves as both the event id and the map value.
		onEvent(MyUnityActivity.this, String.valueOf(Item), m, 1);
	}

	// 关卡开始
	public void StartLevel(String Level) {
		UMGameAgent.startLevel(Level);
	}

	// 关卡失败
	public void failLevel(String Level) {
		UMGameAgent.failLevel(Level);
	}

	// 关卡完成
	public void finishLevel(String Level) {
		UMGameAgent.finishLevel(Level);
	}

	// 上报带计数的自定义事件
	public static void onEvent(Context context, String id, HashMap<String, String> m, int value) {
		// The count is written into the caller's map under "__ct__", so the map passed in is
		// changed.
		m.put("__ct__", String.valueOf(value));
		MobclickAgent.onEvent(context, id, m);
	}

	// 获取卡的状态
	public int getSimState() {
		// Reads a dual-SIM manager by reflection; only slot 0 decides the result, and a ready slot
		// gives 1. If the class or its methods cannot be reached, the exception path returns 1,
		// leaving the decision to GetOperator alone.
		try {
			Class<?> mClass = Class.forName("android.telephony.MSimTelephonyManager");
			Method mGetSimState = mClass.getMethod("getSimState", int.class);
			Method mGetDefault = mClass.getMethod("getDefault");
			// getDefault is static, so invoke ignores the receiver argument.
			Object mManager = mGetDefault.invoke(mClass);
			int mSim1State = (Integer) mGetSimState.invoke(mManager, 0);
			int mSim2State = (Integer) mGetSimState.invoke(mManager, 1);
			System.out.println("mSim1State = " + mSim1State + " , mSim2State = "
					+ mSim2State);
			if (mSim1State != TelephonyManager.SIM_STATE_READY) {
				return 0;
			} else
				return 1;
		} catch (Exception e) {
			return 1;
		}
	}

	// 获取运营商编号：1 移动，2 联通，3 电信，0 未知
	public int GetOperator(String ss) {
		int operator = 0;

		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String strOperator = telManager.getSimOperator();
		if (strOperator != null) {
			// The SIM operator string is matched exactly: three codes map to 1 and one code each
			// maps to 2 and 3, while any other value, including an empty string, stays 0.
			if (strOperator.equals("46000") || strOperator.equals("46002") || strOperator.equals("46007")) {
				operator = 1;
			} else if (strOperator.equals("46001")) {
				operator = 2;
			} else if (strOperator.equals("46003")) {
				operator = 3;
			}
		}

		return operator;
	}

	// 电信计费
	private void Pay(HashMap<String, String> payParams) {
		EgamePay.pay(MyUnityActivity.this, payParams, new EgamePayListener() {
			// Each Pay call makes a new listener, so message starts empty; alias "X" gives
			// "Paycode:X|code:102", sent to the fixed "MMPurchase" object rather than to callBack.
			String message = "";

			@Override
			public void paySuccess(Map<String, String> params) {
				message += "Paycode:" + params.get("toolsAlias") + "|";
				message += "code" + ":102";
				Toast.makeText(MyUnityActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("MMPurchase", "onMMBillingFinish", message);
			}

			// 支付失败，errorInt为错误码
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				// Failure and cancel only show a toast, and Unity gets no message.
				String failedInfo = "购买失败＝>道具" + params.get("toolsDesc") + "支付失败：错误代码：" + errorInt;
				Toast.makeText(MyUnityActivity.this, failedInfo, Toast.LENGTH_SHORT).show();
			}

			// 取消支付
			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(MyUnityActivity.this, "购买取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 联通计费回调
	private class paylistener implements Utils.UnipayPayResultListener {
		// flag 支付结果的标识码：
		// 1 购买请求成功
		// 2 购买请求失败
		// 3 购买请求取消

		@Override
		public void PayResult(String paycode, int flag, int resultCode, String error) {
			// As with the telecom listener, only flag 1 notifies Unity, again with the "code:102"
			// suffix.
			switch (flag) {
			case 1:
				String message = "Paycode:" + mPaycode + "|";
				message += "code" + ":102";
				Toast.makeText(MyUnityActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("MMPurchase", "onMMBillingFinish", message);
				break;
			case 2:
				Toast.makeText(MyUnityActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MyUnityActivity.this, "购买取消", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}
}
