package com.lanronor.dinofight;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// What the tests and the example share: the game started as Android starts it, and the messages
// that reach the Unity scripts
public class UnityScripts
{
	// Starts the game, with the store stand-in as the device's billing service (none when null)
	public static DinoFightNativeActivity startGame(BillingStoreStandIn store)
	{
		if(store != null)
		{
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName("com.android.vending", "InAppBillingService"), store);
		}
		// setup() runs the activity through create, start and resume, as Android does.
		return Robolectric.buildActivity(DinoFightNativeActivity.class).setup().get();
	}

	// The first message for gameObject.method whose text holds the given part, within ten seconds
	public static String awaitUnityMessage(String method, String part) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 10000;
		while(System.currentTimeMillis() < deadline)
		{
			// Runs callbacks posted to the main thread, while the sleep lets background threads
			// make progress.
			shadowOf(Looper.getMainLooper()).idle();
			for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			{
				// The trailing space keeps a method name from matching a longer one that begins
				// with it.
				if(item.msg.contains("." + method + " ") && item.msg.contains(part))
				{
					// Drops the "gameObject.method " head:
					// "InAppPurchaseHelper.OnCanMakePaymentsComplete true" gives "true".
					return item.msg.substring(item.msg.indexOf(' ') + 1);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Unity got no " + method + " with " + part + ": " + ShadowLog.getLogsForTag("Unity"));
	}
}
