// Stand-in for the Google Play store on the device, which is not rebuilt here. It keeps the owned
// purchases in memory and answers as the store would for a player who has not paid: billing
// supported, nothing owned, every purchase cancelled. Only a test's own call to setPaid(true) makes
// it grant a purchase; the buy intent then carries the purchase screen's result.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStoreStandIn extends IInAppBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context _context;
	private final Map<String, JSONObject> _ownedPurchases = new LinkedHashMap<String, JSONObject>();
	private boolean _paid = false;

	public BillingStoreStandIn(Context context)
	{
		_context = context;
	}

	public void setPaid(boolean paid)
	{
		_paid = paid;
	}

	@Override public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return (apiVersion >= 3 && "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle bundle = new Bundle();
		// Unless setPaid(true) was called, this stub refuses in getBuyIntent with code 1, whereas
		// the real store returns a buy intent and reports a cancel only through the activity
		// result.
		if(!_paid)
		{
			bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return bundle;
		}
		if(_ownedPurchases.containsKey(sku))
		{
			bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
			return bundle;
		}

		JSONObject purchase = new JSONObject(true);
		purchase.put("orderId", "GPA." + UUID.randomUUID());
		purchase.put("packageName", packageName);
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", developerPayload);
		purchase.put("purchaseToken", UUID.randomUUID().toString());
		// Owned as soon as the buy intent is built, whereas the real store records a purchase only
		// once the user completes it.
		_ownedPurchases.put(sku, purchase);

		Intent purchaseScreenResult = new Intent("com.android.vending.billing.PURCHASE");
		purchaseScreenResult.putExtra("RESPONSE_CODE", RESULT_OK);
		purchaseScreenResult.putExtra("INAPP_PURCHASE_DATA", purchase.toJSONString());
		// Empty signatures, where the real store signs the purchase data.
		purchaseScreenResult.putExtra("INAPP_DATA_SIGNATURE", "");
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(_context, 0, purchaseScreenResult, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> purchaseData = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for(Map.Entry<String, JSONObject> owned : _ownedPurchases.entrySet())
		{
			skus.add(owned.getKey());
			purchaseData.add(owned.getValue().toJSONString());
			signatures.add("");
		}

		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for(Map.Entry<String, JSONObject> owned : _ownedPurchases.entrySet())
		{
			if(owned.getValue().getString("purchaseToken").equals(purchaseToken))
			{
				_ownedPurchases.remove(owned.getKey());
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
