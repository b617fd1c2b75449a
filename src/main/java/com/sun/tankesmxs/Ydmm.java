/*
 * Wraps a singleton purchase SDK for a Unity game. init registers the app id and key from string
 * resources and opens a "pay" preferences file. After that, order, query and unsubscribe each post
 * their SDK call to the UI thread with a new listener that carries the caller's callback name. The
 * listener logs every result reason. On a billing code counted as success, it flags one of two
 * paycodes in preferences, shows a toast and sends a message to the Unity object "MMPurchase".
 * init must run first, since every other method uses the stored activity.
 */
package com.sun.tankesmxs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class Ydmm {

	private Activity m_context = null;
	private static final String TAG_STRING = "ydmm";
	private SharedPreferences sdp;
	private String mmIdString;
	private String m_payCode;

	@SuppressLint("NewApi")
	public void init(Activity con){
		m_context = con;
		mmIdString = m_context.getString(R.string.mmappId);
		String mmKeyString = m_context.getString(R.string.mmappKey);
		Purchase p = Purchase.getInstance();
		p.setAppInfo(mmIdString, mmKeyString);
		p.init(m_context, new IAPOnPurchaseListener(null));
		
		// The preferences handle is opened only once, so a repeated init keeps the first one.
		if(sdp==null){
			sdp = m_context.getSharedPreferences("pay", 0);
		}
	}
	
	@SuppressLint("NewApi")
	public void order(final String payCode,final String callBack,final int count){
		
		
		m_payCode = payCode;
		
		// The SDK call is posted to the UI thread, so this method returns before the purchase
		// starts and the outcome arrives only through the listener.
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				Log.v(Ydmm.TAG_STRING, "order_n payCode :"+payCode+" ; count :"+String.valueOf(count));
				
				Purchase p=Purchase.getInstance();
				// A count of exactly 1 uses the overload without a quantity; any other count,
				// including zero or negative, is handed to the SDK unchanged.
				if(count == 1){
					p.order(m_context, payCode, new IAPOnPurchaseListener(callBack));
				}else{
					p.order(m_context, payCode, count, new IAPOnPurchaseListener(callBack));
				}

			}
		});
	
	}
	
	
	@SuppressLint("NewApi")
	public void order(final String Month_payCode,final String callBack,final int count,final boolean nextCycle,final String data){
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				Log.v(Ydmm.TAG_STRING, "order_time payCode :"+Month_payCode+" ; count :"+String.valueOf(count));
				
				Purchase p=Purchase.getInstance();
				// Null and empty data behave the same and select the overload without extra data.
				if (null == data || "".equals(data)) {
					p.order(m_context, Month_payCode,count, nextCycle, 
							new IAPOnPurchaseListener(callBack));
				}else {
					p.order(m_context, Month_payCode,count, data, nextCycle, 
							new IAPOnPurchaseListener(callBack));
				}
				
				

			}
		});
	
	}
	@SuppressLint("NewApi")
	public void query(final String payCode,final String callBack,final String tradeId){
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				Log.v(Ydmm.TAG_STRING, "query  payCode : "+payCode);
				Purchase p=Purchase.getInstance();
				// As with data above, a null or empty tradeId means the query uses the paycode
				// alone.
				if (null == tradeId || "".equals(tradeId)) {
					p.query(m_context, payCode, new IAPOnPurchaseListener(callBack));
				}else {
					p.query(m_context, payCode, tradeId, new IAPOnPurchaseListener(callBack));
				}
				
			
			}
		});
	}
	@SuppressLint("NewApi")
	public void unsubscribe(final String payCode,final String callBack){
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				Log.v(Ydmm.TAG_STRING, "unsubscribe  payCode : "+payCode);
				Purchase p=Purchase.getInstance();
				p.unsubscribe(m_context,payCode,new IAPOnPurchaseListener(callBack));
					
			
			}
		});
	}
	/**
	 * One instance is created per request; only billing and init results lead to visible action,
	 * the other callbacks log or do nothing.
	 */
	private class IAPOnPurchaseListener implements OnPurchaseListener{
		private String m_objName = null;
		
		public IAPOnPurchaseListener(String objName)
		{
			this.m_objName = objName;
		}
		
		@Override
		public void onBeforeApply() {

		}

		@Override
		public void onAfterApply() {

		}

		@Override
		public void onBeforeDownload() {

		}

		@Override
		public void onAfterDownload() {

		}

		@Override
		public void onBillingFinish(int code, HashMap arg1) {
			String resultString = Purchase.getReason(code);
			Log.v(Ydmm.TAG_STRING, resultString);
			String paycode = null;

			String message="";
			// 102, 104 and 1001 are treated as a successful purchase
			if (code == 102 || code == 104 || code == 1001) {

				if (arg1 != null) {
					String LeftDay = (String) arg1.get("LeftDay");
					String OrderId = (String) arg1.get("OrderId");
					paycode = (String) arg1.get("Paycode");
					String TradeID = (String) arg1.get("TradeID");

					message+= ("Paycode" + ":" + MyUnityActivity.mPaycode + "|");
					message += ("code" + ":" + 102);
				}

				// Example: with app id "X", a returned paycode "X01" stores true under key "X01"
				// in the "pay" file; any other paycode, or a missing result map, stores nothing.
				// commit writes synchronously before the toast appears.
				if((mmIdString+"01").equals(paycode)){
					sdp.edit().putBoolean(mmIdString+"01",true).commit();
				}else if((mmIdString+"02").equals(paycode)){
					sdp.edit().putBoolean(mmIdString+"02",true).commit();
				}
				Toast.makeText(m_context, "购买成功", Toast.LENGTH_LONG).show();
				// When the SDK returns no result map, message stays empty and Unity receives an
				// empty string.
				UnityPlayer.UnitySendMessage("MMPurchase", "onMMBillingFinish", message);
			}else{
				Toast.makeText(m_context, "购买失败", Toast.LENGTH_LONG).show();
			}
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onInitFinish(int code) {
			final String resultString = Purchase.getReason(code);
			Log.v(Ydmm.TAG_STRING, resultString);
			// Code 100 is the only init result that shows nothing; any other code shows a toast
			// plus a dialog with the reason text.
			if (100 == code) {

			} else {
				
				// The toast and dialog are created inside a runnable posted to the UI thread
				// rather than directly in the callback.
				m_context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(m_context,"INITFINISH",Toast.LENGTH_LONG).show();
						AlertDialog normalDialog = new AlertDialog.Builder(m_context)
						.setTitle("Init Result")
						.setMessage(resultString)
						.setNegativeButton("OK", null)
						.show();
					}
				});
				
			}
		}

		@Override
		public void onQueryFinish(int code, HashMap arg1) {
		
            // Query results are only logged here; the result map and the callback name are not
            // passed on to Unity.
            String resultString = Purchase.getReason(code);
            Log.v(Ydmm.TAG_STRING, resultString);
			
		}

		@Override
		public void onUnsubscribeFinish(int code) {
			
		
            String resultString = Purchase.getReason(code);
            Log.v(Ydmm.TAG_STRING, resultString);
			
		}
		
	}

}
