// Stand-in for China Mobile's billing SDK (served by no registry). It bills nothing: every order,
// query and unsubscription answers unpaid unless a test's own call to setPaid(true) says otherwise.
// Each call it receives is logged under the tag "Purchase".
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 110;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;
	public static final int QUERY_ORDERED = 104;
	public static final int QUERY_NOT_ORDERED = 402;
	public static final int UNSUBSCRIBE_OK = 103;
	public static final int UNSUBSCRIBE_NOT_SUBSCRIBED = 403;

	private static final Purchase instance = new Purchase();
	private static boolean paid = false;
	private String appId;
	private String appKey;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: whether the next answers are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case INIT_NO_APP_INFO:
			return "init failed: no app id or key";
		case ORDER_OK:
			return "order paid";
		case ORDER_UNPAID:
			return "order not paid";
		case QUERY_ORDERED:
			return "query: ordered";
		case QUERY_NOT_ORDERED:
			return "query: not ordered";
		case UNSUBSCRIBE_OK:
			return "unsubscribed";
		case UNSUBSCRIBE_NOT_SUBSCRIBED:
			return "unsubscribe: not subscribed";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		Log.i("Purchase", "setAppInfo " + appId);
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		boolean hasAppInfo = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
		listener.onInitFinish(hasAppInfo ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		order(context, payCode, 1, listener);
	}

	public void order(Context context, String payCode, int count, OnPurchaseListener listener) {
		Log.i("Purchase", "order " + payCode + " x" + count);
		bill(payCode, listener);
	}

	public void order(Context context, String payCode, int count, boolean nextCycle, OnPurchaseListener listener) {
		Log.i("Purchase", "order " + payCode + " x" + count + " nextCycle=" + nextCycle);
		bill(payCode, listener);
	}

	public void order(Context context, String payCode, int count, String data, boolean nextCycle,
			OnPurchaseListener listener) {
		Log.i("Purchase", "order " + payCode + " x" + count + " data=" + data + " nextCycle=" + nextCycle);
		bill(payCode, listener);
	}

	public void query(Context context, String payCode, OnPurchaseListener listener) {
		query(context, payCode, null, listener);
	}

	public void query(Context context, String payCode, String tradeId, OnPurchaseListener listener) {
		Log.i("Purchase", "query " + payCode + " tradeId=" + tradeId);
		listener.onQueryFinish(paid ? QUERY_ORDERED : QUERY_NOT_ORDERED, paid ? result(payCode) : null);
	}

	public void unsubscribe(Context context, String payCode, OnPurchaseListener listener) {
		Log.i("Purchase", "unsubscribe " + payCode);
		listener.onUnsubscribeFinish(paid ? UNSUBSCRIBE_OK : UNSUBSCRIBE_NOT_SUBSCRIBED);
	}

	private void bill(String payCode, OnPurchaseListener listener) {
		// The listener is answered at once on the calling thread, before order returns, whereas
		// the real SDK answers only after its payment exchange ends.
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, paid ? result(payCode) : null);
	}

	private static HashMap<String, String> result(String payCode) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		// OrderId and TradeID here are the same clock value, while the real SDK gets them from its
		// billing server.
		String id = Long.toString(System.currentTimeMillis());
		result.put("OrderId", id);
		result.put("TradeID", id);
		return result;
	}
}
