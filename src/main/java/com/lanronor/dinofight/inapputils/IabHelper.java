/*
 * Binds to the Play Store billing service and wraps its calls in listener callbacks. startSetup
 * must run first: its connection callback stores the service binder, and service() throws
 * RemoteException while that binder is null, which the purchase, query and consume calls each turn
 * into a failed IabResult. A purchase takes two steps: launchPurchaseFlow stores the request code
 * and listener, and handleActivityResult, fed the activity's result, matches them and reports
 * once. Inventory queries and consumes run on a new thread and post their result to the main
 * looper. dispose unbinds and clears the shared state.
 */
package com.lanronor.dinofight.inapputils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

// Talks to Google Play's in-app billing service (API 3) for the activity
public class IabHelper
{
	/**
	 * Codes this class compares against or produces itself; any other code the service returns is
	 * passed into IabResult unchanged.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String TAG = "IabHelper";
	
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}
	
	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
	
	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}
	
	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
	
	private Context _context;
	/**
	 * Bound to the main looper, so the background threads of queryInventoryAsync and consumeAsync
	 * deliver results to listeners on the UI thread.
	 */
	private Handler _mainHandler = new Handler(Looper.getMainLooper());
	private IInAppBillingService _service;
	private ServiceConnection _serviceConnection;
	/**
	 * Set by launchPurchaseFlow so handleActivityResult can tell its own result from other
	 * activity results; a non-null _purchaseListener marks a purchase as pending.
	 */
	private int _purchaseRequestCode;
	private OnIabPurchaseFinishedListener _purchaseListener;
	
	public IabHelper(Context context)
	{
		// Keeps the application context, so the binding is not tied to any activity later passed
		// to launchPurchaseFlow.
		this._context = context.getApplicationContext();
	}
	
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		_serviceConnection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// Stored before the support check because service() just below throws while
				// _service is null.
				_service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try
				{
					int response = service().isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing v3 not supported");
				}
				catch (RemoteException e)
				{
					// A remote failure during the support check is reported as billing unavailable
					// rather than as a generic error.
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, e.getMessage());
				}
				listener.onIabSetupFinished(result);
			}
			
			public void onServiceDisconnected(ComponentName name)
			{
				_service = null;
			}
		};
		
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Makes the bind explicit to the Play Store package, so only that app's service answers
		// this action.
		serviceIntent.setPackage("com.android.vending");
		// When binding fails, setup reports synchronously, and clearing the connection keeps
		// dispose from unbinding something never bound.
		if (!_context.bindService(serviceIntent, _serviceConnection, Context.BIND_AUTO_CREATE))
		{
			_serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}
	
	public void dispose()
	{
		if (_serviceConnection != null)
		{
			_context.unbindService(_serviceConnection);
		}
		_serviceConnection = null;
		_service = null;
		_purchaseListener = null;
	}
	
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		try
		{
			// extraData travels to the store as the developer payload; on a non-OK code the
			// listener is called at once with a null purchase and no pending state is kept.
			Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			_purchaseRequestCode = requestCode;
			_purchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			Log.d(TAG, "Purchase flow failed: " + e);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.toString()), null);
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns false for other request codes, or when no purchase is pending, so the activity
		// handles those results itself.
		if (requestCode != _purchaseRequestCode || _purchaseListener == null)
		{
			return false;
		}
		
		OnIabPurchaseFinishedListener listener = _purchaseListener;
		// Cleared before the listener runs, so a repeated result for the same code returns false
		// and the listener fires at most once.
		_purchaseListener = null;
		
		// A missing RESPONSE_CODE extra counts as OK. Example: the user backs out, giving
		// resultCode RESULT_CANCELED with no code extra, so response is 0 and the branch below
		// turns it into 1 (user cancelled).
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// Success needs all three: an OK activity result, an OK response code and purchase data to
		// parse.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null)
		{
			listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(purchaseData));
		}
		else
		{
			if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
			{
				response = BILLING_RESPONSE_RESULT_USER_CANCELED;
			}
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
		}
		return true;
	}
	
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Created before the try so the listener always gets a non-null inventory, left
				// empty when the query fails.
				final Inventory inventory = new Inventory();
				IabResult result;
				try
				{
					Bundle ownedItems = service().getPurchases(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == BILLING_RESPONSE_RESULT_OK)
					{
						ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						for (String purchaseData : purchaseDataList)
						{
							inventory.addPurchase(new Purchase(purchaseData));
						}
					}
					// Carries the service's own code even when it is not OK; in that case the
					// inventory stays empty.
					result = new IabResult(response, "Inventory refresh");
				}
				catch (RemoteException e)
				{
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.toString());
				}
				// Copied to a final local so the posted Runnable can capture it.
				final IabResult queryResult = result;
				_mainHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(queryResult, inventory);
					}
				});
			}
		}).start();
	}
	
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				IabResult result;
				try
				{
					// Consumes by the token parsed from the purchase JSON; the sku is used only in
					// the message.
					int response = service().consumePurchase(API_VERSION, _context.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				}
				catch (RemoteException e)
				{
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.toString());
				}
				final IabResult consumeResult = result;
				_mainHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, consumeResult);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Central check that turns a missing or dropped connection into the RemoteException each
	 * caller already catches.
	 */
	private IInAppBillingService service() throws RemoteException
	{
		if (_service == null)
		{
			throw new RemoteException("Billing service not connected");
		}
		return _service;
	}
}
