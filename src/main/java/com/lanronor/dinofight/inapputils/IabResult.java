/*
 * Pairs a billing response code with a message; only code 0 counts as success, so a user
 * cancellation (1) is also a failure.
 */
package com.lanronor.dinofight.inapputils;

public class IabResult
{
	private int _response;
	private String _message;
	
	public IabResult(int response, String message)
	{
		this._response = response;
		this._message = message;
	}
	
	public boolean isSuccess()
	{
		return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
	
	public boolean isFailure()
	{
		return !isSuccess();
	}
	
	public String toString()
	{
		return "IabResult: " + _message + " (response: " + _response + ")";
	}
}
