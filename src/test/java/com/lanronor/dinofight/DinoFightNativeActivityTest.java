/*
 * Drives DinoFightNativeActivity as the Unity scripts do, and checks what reaches Unity through
 * the logged messages. It checks that the player view is shown, that payments are possible only
 * with a billing service bound, and that an unpaid purchase fails. It also checks that a paid
 * purchase, completed through the purchase screen's result, is reported with its order id, and
 * that loading items completes a purchase left owned.
 */
package com.lanronor.dinofight;

import static com.lanronor.dinofight.UnityScripts.awaitUnityMessage;
import static com.lanronor.dinofight.UnityScripts.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.BillingStoreStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DinoFightNativeActivityTest
{
	private static final String TEETH = "com.lanronor.dinofight.teeth.1000";

	@Test public void startShowsTheUnityPlayer()
	{
		DinoFightNativeActivity activity = startGame(null);

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The player view is the first child of the content view, and its constructor records the
		// activity.
		assertEquals(UnityPlayer.class, content.getChildAt(0).getClass());
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test public void canMakePaymentsOnlyWithABillingService() throws Exception
	{
		startGame(null).canMakePayments();
		// The first game has no billing service bound.
		awaitUnityMessage("OnCanMakePaymentsComplete", "false");

		startGame(new BillingStoreStandIn(RuntimeEnvironment.getApplication())).canMakePayments();
		// The log still holds the earlier false message, but the part true skips it.
		awaitUnityMessage("OnCanMakePaymentsComplete", "true");
	}

	@Test public void unpaidPurchaseFails() throws Exception
	{
		startGame(new BillingStoreStandIn(RuntimeEnvironment.getApplication())).purchaseItem(TEETH);

		// awaitUnityMessage returns the text after the first space, which here is the
		// transaction's JSON.
		JSONObject transaction = JSON.parseObject(awaitUnityMessage("OnInAppTransactionComplete", "\"IsSuccess\" : false"));
		assertEquals(TEETH, transaction.getString("ProductIdentifier"));
	}

	@Test public void paidPurchaseIsConsumedAndReported() throws Exception
	{
		BillingStoreStandIn store = new BillingStoreStandIn(RuntimeEnvironment.getApplication());
		DinoFightNativeActivity activity = startGame(store);
		// Marked paid after start, so only the purchase below sees it.
		store.setPaid(true);

		activity.purchaseItem(TEETH);
		// The buy intent the store returned is taken as the last intent-sender request; its saved
		// intent plays the purchase screen's result.
		RoboIntentSender purchaseScreen = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
		Intent screenResult = shadowOf(purchaseScreen.getPendingIntent()).getSavedIntent();
		// Feeding that result back with RESULT_OK completes the purchase.
		activity.onActivityResult(10001, Activity.RESULT_OK, screenResult);

		JSONObject transaction = JSON.parseObject(awaitUnityMessage("OnInAppTransactionComplete", "\"IsSuccess\" : true"));
		assertEquals(TEETH, transaction.getString("ProductIdentifier"));
		// The order id Unity gets is the one in the purchase data the screen returned.
		assertEquals(JSON.parseObject(screenResult.getStringExtra("INAPP_PURCHASE_DATA")).getString("orderId"), transaction.getString("OrderIdentifier"));
	}

	@Test public void loadInAppItemsConsumesAnOwnedPurchase() throws Exception
	{
		BillingStoreStandIn store = new BillingStoreStandIn(RuntimeEnvironment.getApplication());
		DinoFightNativeActivity activity = startGame(store);

		activity.loadInAppItems();
		// The product listing names the teeth product.
		awaitUnityMessage("OnLoadInAppProducts", TEETH);

		// A purchase whose screen never returned stays owned until the next load
		store.setPaid(true);
		activity.purchaseItem(TEETH);
		// Cleared so the success message can only come from the second load.
		ShadowLog.clear();
		activity.loadInAppItems();
		JSONObject transaction = JSON.parseObject(awaitUnityMessage("OnInAppTransactionComplete", "\"IsSuccess\" : true"));
		assertEquals(TEETH, transaction.getString("ProductIdentifier"));
	}
}
