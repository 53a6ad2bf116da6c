/*
 * Holds purchases by SKU: adding one under an SKU already held replaces it, and an unknown SKU
 * looks up null.
 */
package com.lanronor.dinofight.inapputils;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	private Map<String, Purchase> _purchases = new HashMap<String, Purchase>();
	
	public Purchase getPurchase(String sku)
	{
		return _purchases.get(sku);
	}
	
	void addPurchase(Purchase purchase)
	{
		_purchases.put(purchase.getSku(), purchase);
	}
}
