/*
 * Mutable holder for one in-app purchase's order id, product id, purchase time, state and
 * developer payload, with plain getters and setters that neither check nor convert what they
 * store.
 */
package com.lanronor.dinofight;

public class InAppTransactionData
{
	private String _orderIdentifier;
	private String _productIdentifier;
	/**
	 * Kept as text, while Purchase holds the purchase time as a long, so copying one into the
	 * other needs a conversion.
	 */
	private String _purchaseTime;
	private int _purchaseState;
	private String _developerPayload;
	
	public String getOrderIdentifier()
	{
		return _orderIdentifier;
	}
	
	public void setOrderIdentifier(String orderIdentifier)
	{
		this._orderIdentifier = orderIdentifier;
	}
	
	public String getProductIdentifier()
	{
		return _productIdentifier;
	}
	
	public void setProductIdentifier(String productIdentifier)
	{
		this._productIdentifier = productIdentifier;
	}
	
	public String getPurchaseTime()
	{
		return _purchaseTime;
	}
	
	public void setPurchaseTime(String purchaseTime)
	{
		this._purchaseTime = purchaseTime;
	}
	
	public int getPurchaseState()
	{
		return _purchaseState;
	}
	
	public void setPurchaseState(int purchaseState)
	{
		this._purchaseState = purchaseState;
	}
	
	public String getDeveloperPayload()
	{
		return _developerPayload;
	}
	
	public void setDeveloperPayload(String developerPayload)
	{
		this._developerPayload = developerPayload;
	}
}
