/*
 * Runs one scripted session and prints it: the save-data helpers, then the billing calls, then
 * advertising and browsing for a game service, then the network checks. Synchronous calls print
 * their return value. Asynchronous calls answer only through Unity messages, so each first waits
 * for its message with awaitUnityMessage and then calls show with null. show prints every Unity
 * log line logged since it last ran. _shownMessages keeps that position between calls, so each
 * message is printed once, under the first show after it arrived.
 */
package com.lanronor.dinofight;

import static com.lanronor.dinofight.UnityScripts.awaitUnityMessage;
import static com.lanronor.dinofight.UnityScripts.startGame;

import com.android.vending.billing.BillingStoreStandIn;
import com.lanronor.dinofight.networkservices.BonjourServiceHelper;
import com.lanronor.dinofight.networkservices.NetworkHelper;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

// The game started as Android starts it, then the calls that the Unity scripts make, one each:
// `mvn -B test -Dtest=DinoFightExample` prints what each returns and every message sent to Unity
@RunWith(RobolectricTestRunner.class)
public class DinoFightExample
{
	/**
	 * Index in the Unity log of the first message not yet printed. This works because nothing in
	 * this class clears the log, so it only grows.
	 */
	private int _shownMessages = 0;

	@Test public void play() throws Exception
	{
		// The save-data helpers leave their cursors to the collector: keep its warnings out of the output
		CloseGuard.setEnabled(false);
		// The store is bound as the billing service, so the billing calls below reach a service.
		DinoFightNativeActivity activity = startGame(new BillingStoreStandIn(RuntimeEnvironment.getApplication()));
		show("Game started", activity.getClass().getSimpleName());

		PlayerInventoryDataAccessHelper playerInventory = new PlayerInventoryDataAccessHelper();
		show("getPlayerStatsFromDb", playerInventory.getPlayerStatsFromDb());
		playerInventory.savePlayerStatsToDb("{\"availableTeeth\":1200}");
		show("getPlayerStatsFromDb after savePlayerStatsToDb", playerInventory.getPlayerStatsFromDb());
		// Asked with 1200 teeth saved just before.
		show("IsInAppPurchase(1000)", playerInventory.IsInAppPurchase(1000));
		playerInventory.saveInventoryToDb("{\"bodyArmor\":2,\"steelClaws\":1,\"timeFreeze\":3}");
		show("getInventoryFromDb after saveInventoryToDb", playerInventory.getInventoryFromDb());

		InAppTransactionDataAccessHelper transactions = new InAppTransactionDataAccessHelper();
		// The order identifier saved here is the one looked up next, and the transaction is loaded
		// before and after it is marked synced.
		transactions.saveInAppTransaction("{\"orderIdentifier\":\"GPA.1234\",\"productIdentifier\":\"com.lanronor.dinofight.teeth.1000\",\"purchaseTime\":\"2026-12-11 10:00:00\",\"purchaseState\":0,\"developerPayload\":\"\"}");
		show("transactionExistsInDb(GPA.1234)", transactions.transactionExistsInDb("GPA.1234"));
		show("loadInAppTransactionsData", transactions.loadInAppTransactionsData());
		transactions.updateLastSynchedTransaction();
		show("loadInAppTransactionsData after updateLastSynchedTransaction", transactions.loadInAppTransactionsData());

		// An empty part matches any message for the method, so each wait ends at that method's
		// first message.
		activity.canMakePayments();
		awaitUnityMessage("OnCanMakePaymentsComplete", "");
		show("canMakePayments", null);
		activity.loadInAppItems();
		awaitUnityMessage("OnLoadInAppProducts", "");
		show("loadInAppItems", null);
		activity.purchaseItem("com.lanronor.dinofight.teeth.1000");
		awaitUnityMessage("OnInAppTransactionComplete", "");
		show("purchaseItem (the store stand-in answers unpaid)", null);

		BonjourServiceHelper bonjour = new BonjourServiceHelper();
		// The wait below ends only when a discovery message naming TRexArena reaches Unity.
		bonjour.startBrowsingForService();
		bonjour.startAdvertisingService("{\"serviceId\":\"TRexArena\",\"portNumber\":7777,\"gameType\":1,\"level\":2,\"maximumPlayers\":4,\"connectedPlayers\":1}");
		awaitUnityMessage("OnServiceDiscovered", "TRexArena");
		show("startAdvertisingService and startBrowsingForService", null);
		// Both are stopped before the network checks run.
		bonjour.stopAdvertisingService();
		bonjour.stopBrowsingForService();

		NetworkHelper network = new NetworkHelper();
		// No Wi-Fi connection info is set in this test.
		show("isWiFiNetworkAvailable", network.isWiFiNetworkAvailable());
		show("getLocalHostName", network.getLocalHostName());
	}

	// Prints a call, what it returned, and the messages that Unity got since the last call
	private void show(String call, Object returned)
	{
		// A null result prints only the call's name; it is used for calls whose answer is the
		// Unity messages.
		System.out.println(call + (returned == null ? "" : " -> " + returned));
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
		// Resumes where the last call stopped, so earlier messages are not printed twice.
		for(; _shownMessages < messages.size(); _shownMessages++)
		{
			System.out.println("  Unity <- " + messages.get(_shownMessages).msg);
		}
	}
}
