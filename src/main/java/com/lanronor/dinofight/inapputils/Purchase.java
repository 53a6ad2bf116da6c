/*
 * Parses one purchase JSON string from the billing service into read-only fields; IabHelper builds
 * these from purchase results and from inventory lists, and consumeAsync sends back the token.
 */
package com.lanronor.dinofight.inapputils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Purchase
{
	private String _orderId;
	private String _sku;
	private long _purchaseTime;
	private int _purchaseState;
	private String _developerPayload;
	private String _token;
	
	/**
	 * With fastjson, getLongValue and getIntValue give 0 for a missing key, so an absent
	 * purchaseTime or purchaseState reads as 0, while getString gives null for an absent key.
	 */
	public Purchase(String purchaseDataJson)
	{
		JSONObject purchaseData = JSON.parseObject(purchaseDataJson);
		this._orderId = purchaseData.getString("orderId");
		this._sku = purchaseData.getString("productId");
		this._purchaseTime = purchaseData.getLongValue("purchaseTime");
		this._purchaseState = purchaseData.getIntValue("purchaseState");
		this._developerPayload = purchaseData.getString("developerPayload");
		this._token = purchaseData.getString("purchaseToken");
	}
	
	public String getOrderId()
	{
		return _orderId;
	}
	
	public String getSku()
	{
		return _sku;
	}
	
	public long getPurchaseTime()
	{
		return _purchaseTime;
	}
	
	public int getPurchaseState()
	{
		return _purchaseState;
	}
	
	public String getDeveloperPayload()
	{
		return _developerPayload;
	}
	
	public String getToken()
	{
		return _token;
	}
}
