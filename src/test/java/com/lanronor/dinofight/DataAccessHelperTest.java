/*
 * Checks the save-data helpers under Robolectric. Player stats and inventory are saved as JSON
 * text and read back by a fresh helper. The purchase answer follows the saved teeth count. In-app
 * transactions load only until they are marked synced. Before each test the game is started with
 * no billing service bound.
 */
package com.lanronor.dinofight;

import static com.lanronor.dinofight.UnityScripts.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAccessHelperTest
{
	@Before public void start()
	{
		startGame(null);
	}

	@Test public void playerStatsAreSavedAndDecidePurchases()
	{
		// A second helper reads back what this one saved.
		new PlayerInventoryDataAccessHelper().savePlayerStatsToDb("{\"availableTeeth\":1500}");

		PlayerInventoryDataAccessHelper helper = new PlayerInventoryDataAccessHelper();
		assertEquals(1500, JSON.parseObject(helper.getPlayerStatsFromDb()).getIntValue("availableTeeth"));
		// The test expects true while the 1500 saved teeth are below 2000, and false once
		// purchaseTeeth stores 2500.
		assertTrue(helper.IsInAppPurchase(2000));
		helper.purchaseTeeth("{\"availableTeeth\":2500}");
		assertFalse(helper.IsInAppPurchase(2000));
	}

	@Test public void inventoryIsSaved()
	{
		String inventory = "{\"bodyArmor\":1,\"bodySpikes\":2,\"doubleStrength\":3,\"headSpikes\":4,\"megaShield\":5,\"steelClaws\":6,\"steelTeeth\":7,\"tailSpikes\":8,\"timeFreeze\":9}";
		new PlayerInventoryDataAccessHelper().saveInventoryToDb(inventory);

		// Compared as parsed objects, so key order and spacing in the stored text do not matter.
		assertEquals(JSON.parseObject(inventory), JSON.parseObject(new PlayerInventoryDataAccessHelper().getInventoryFromDb()));
	}

	@Test public void onlyUnsyncedTransactionsLoad()
	{
		InAppTransactionDataAccessHelper helper = new InAppTransactionDataAccessHelper();
		helper.saveInAppTransaction(transaction("GPA.1", "2026-12-01 10:00:00"));
		assertTrue(helper.transactionExistsInDb("GPA.1"));
		assertFalse(helper.transactionExistsInDb("GPA.2"));
		assertEquals("GPA.1", JSON.parseArray(helper.loadInAppTransactionsData()).getJSONObject(0).getString("orderIdentifier"));

		// Once the newest transaction is marked synced, loading gives an empty string, not an
		// empty JSON array.
		helper.updateLastSynchedTransaction();
		assertEquals("", helper.loadInAppTransactionsData());

		helper.saveInAppTransaction(transaction("GPA.2", "2026-12-02 10:00:00"));
		JSONArray unsynced = JSON.parseArray(helper.loadInAppTransactionsData());
		// Only the transaction saved after the mark loads, so GPA.1 stays excluded.
		assertEquals(1, unsynced.size());
		assertEquals("GPA.2", unsynced.getJSONObject(0).getString("orderIdentifier"));
	}

	/**
	 * Builds one transaction's JSON. Only the order identifier and the purchase time vary, and the
	 * second call passes a later time than the first.
	 */
	private static String transaction(String orderIdentifier, String purchaseTime)
	{
		JSONObject transaction = new JSONObject();
		transaction.put("orderIdentifier", orderIdentifier);
		transaction.put("productIdentifier", "com.lanronor.dinofight.teeth.1000");
		transaction.put("purchaseTime", purchaseTime);
		transaction.put("purchaseState", 0);
		transaction.put("developerPayload", "");
		return transaction.toJSONString();
	}
}
