/*
 * Drives MyUnityActivity's order, monthly order, query and unsubscribe calls on each carrier's SIM
 * and checks what each billing stub received, what reached Unity and which Toast showed. A pay
 * string holds three codes split by ";": the mobile SDK bills the first, the Unicom SDK the second
 * and the Telecom SDK the third. On a known carrier, failed or cancelled orders send Unity
 * nothing, and each test flips its stub to paid part-way through.
 */
package com.sun.tankesmxs;

import static com.sun.tankesmxs.GameTestRunner.launch;
import static com.sun.tankesmxs.GameTestRunner.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: buying through each carrier, and the mobile monthly order, query and unsubscribe. */
@RunWith(GameTestRunner.class)
public class BuyTest {
	/**
	 * Expected Unity line for a paid mobile or Unicom order: the full pay string and code 102,
	 * which is Purchase.ORDER_OK.
	 */
	private static final String PAID_MESSAGE = "MMPurchase.onMMBillingFinish(Paycode:m1;u1;t1|code:102)";

	/**
	 * The stubs keep their answers in static fields, so values such as setPaid(true) or
	 * setAnswer(PAID) could otherwise carry over from an earlier test.
	 */
	@Before
	public void unpaid() {
		Purchase.setPaid(false);
		Utils.setPayFlag(2);
		EgamePay.setAnswer(EgamePay.FAILED);
	}

	@Test
	public void mobileOrderReportsOnlyAPaidOrderAndRemembersTheAppsOwnCode() {
		MyUnityActivity activity = launch("46000");
		activity.order_n("m1;u1;t1", "Shop");
		assertTrue(logged("Purchase").contains("order m1 x1"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("Unity").isEmpty());

		Purchase.setPaid(true);
		activity.order_n("m1;u1;t1", "Shop");
		assertEquals("[" + PAID_MESSAGE + "]", logged("Unity").toString());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());

		// setPaid(true) still holds here, so this order is paid, and a code made of mmappId plus
		// "01" is then stored as true in the "pay" preferences.
		String ownCode = activity.getString(R.string.mmappId) + "01";
		activity.order_n(ownCode + ";u1;t1", "Shop");
		assertTrue(activity.getSharedPreferences("pay", 0).getBoolean(ownCode, false));
	}

	@Test
	public void unicomOrderBillsTheSecondCode() {
		MyUnityActivity activity = launch("46001");
		activity.order_n("m1;u1;t1", "Shop");
		// initSDK and onResume come from the launch; the order itself bills only u1.
		assertEquals("[initSDK, onResume, pay u1]", logged("Utils").toString());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());

		Utils.setPayFlag(3);
		activity.order_n("m1;u1;t1", "Shop");
		assertEquals("购买取消", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("Unity").isEmpty());

		Utils.setPayFlag(1);
		activity.order_n("m1;u1;t1", "Shop");
		assertEquals("[" + PAID_MESSAGE + "]", logged("Unity").toString());
	}

	@Test
	public void telecomOrderBillsTheThirdCode() {
		MyUnityActivity activity = launch("46003");
		activity.order_n("m1;u1;t1", "Shop");
		assertEquals("[init, pay {toolsAlias=t1}]", logged("EgamePay").toString());
		// The test checks only the start of the Telecom failure Toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("购买失败"));
		assertTrue(logged("Unity").isEmpty());

		EgamePay.setAnswer(EgamePay.PAID);
		activity.order_n("m1;u1;t1", "Shop");
		// Unlike the other carriers, the paid Telecom message carries just the third code, t1.
		assertEquals("[MMPurchase.onMMBillingFinish(Paycode:t1|code:102)]", logged("Unity").toString());
	}

	@Test
	public void unknownSimOrderFails() {
		launch("46099").order_n("m1;u1;t1", "Shop");
		// With no carrier matched, the failure goes to the Unity object named by order_n's second
		// argument.
		assertEquals("[Shop.OnOrderFailed(Shop)]", logged("Unity").toString());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void monthlyOrderReachesTheMobileSdk() {
		MyUnityActivity activity = launch("46000");
		activity.order_time("month1", "Shop", 2, true, "");
		// An empty data argument picks the Purchase overload without data, while "d" picks the one
		// that logs data=d.
		activity.order_time("month1", "Shop", 2, false, "d");
		assertTrue(logged("Purchase").contains("order month1 x2 nextCycle=true"));
		assertTrue(logged("Purchase").contains("order month1 x2 data=d nextCycle=false"));
	}

	@Test
	public void queryReachesTheMobileSdk() {
		MyUnityActivity activity = launch("46000");
		activity.query("m1", "Shop", "");
		// An empty trade id reaches the SDK as null, as the first assertion shows.
		activity.query("m1", "Shop", "t9");
		assertTrue(logged("Purchase").contains("query m1 tradeId=null"));
		assertTrue(logged("Purchase").contains("query m1 tradeId=t9"));
		assertTrue(logged("ydmm").contains("query: not ordered"));
	}

	@Test
	public void unsubscribeReachesTheMobileSdk() {
		launch("46000").unsubscribe("m1", "Shop");
		assertTrue(logged("Purchase").contains("unsubscribe m1"));
		assertTrue(logged("ydmm").contains("unsubscribe: not subscribed"));
	}

	@Test
	public void mobileOnlyCallsDoNothingOnAnotherCarrier() {
		MyUnityActivity activity = launch("46001");
		activity.order_time("month1", "Shop", 1, true, "");
		activity.query("m1", "Shop", "t9");
		activity.unsubscribe("m1", "Shop");
		assertTrue(logged("Purchase").isEmpty());
	}
}
