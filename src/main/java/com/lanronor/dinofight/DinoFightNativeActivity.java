/*
 * Hosts the Unity player as the activity's whole content view and forwards lifecycle,
 * configuration, focus and key events to it. It also exposes public methods that Unity calls for
 * in-app billing and LAN game discovery. Billing runs through IabHelper: purchaseItem launches the
 * purchase flow, a successful purchase of the attempted SKU is consumed, and the consume result is
 * reported to the Unity object InAppPurchaseHelper as a JSON transaction record. The attempted SKU
 * and the setup flag are shared between these callbacks. Advertising and browsing are delegated to
 * the two Bonjour objects, whose threads start in onCreate and stop in onDestroy.
 */
package com.lanronor.dinofight;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.lanronor.dinofight.inapputils.IabHelper;
import com.lanronor.dinofight.inapputils.IabResult;
import com.lanronor.dinofight.inapputils.Purchase;
import com.lanronor.dinofight.networkservices.BonjourService;
import com.lanronor.dinofight.networkservices.BonjourServiceBrowser;
import com.lanronor.dinofight.networkservices.ServerData;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DinoFightNativeActivity extends Activity {
	private UnityPlayer mUnityPlayer;
    
    /**
     * SKU from the last purchaseItem call; the purchase listener only consumes a purchase whose
     * SKU matches it, and failure records report it as ProductIdentifier.
     */
    private String _attemptedPurchaseSku = "";
    /**
     * Stays false until the asynchronous billing setup reports success.
     */
    private boolean _isInAppPurchaseSetup = false;

	private static final String TAG = "DinoFight";

    //In App Purchase Utils
    private IabHelper _iabHelper;

    //LAN games over Bonjour
    private BonjourService _bonjourService = new BonjourService(this);
    /**
     * Both Bonjour objects are built during field initialisation, before onCreate runs, and
     * receive the activity itself.
     */
    private BonjourServiceBrowser _bonjourServiceBrowser = new BonjourServiceBrowser(this);

    /**
     * The only product that is queried, consumed on load and reported to Unity.
     */
    private static final String dinobattleProductIdOne = "com.lanronor.dinofight.teeth.1000";

    // Called when the inventory query finishes
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		// An owned copy of the product found at load time is consumed first, so Unity hears about
		// it through the consume listener's transaction record rather than OnLoadInAppProducts;
		// with no owned copy, Unity is told the products are loaded.
		public void onQueryInventoryFinished(IabResult result,
				com.lanronor.dinofight.inapputils.Inventory inventory) {


			// Is it a failure?
			if (result.isFailure()) {
				Log.d(TAG, "Query inventory Failed...");
				return;
			}

			Log.d(TAG, "Query inventory successful...");

            //Get the purchase
            com.lanronor.dinofight.inapputils.Purchase teethPurchase = inventory.getPurchase(dinobattleProductIdOne);

            //Consume if necessary 
            if(teethPurchase != null) {
                _iabHelper.consumeAsync(teethPurchase, mConsumeFinishedListener);
            }

            else {
                Log.v("DFC", "Successfully Setup In-app Billing: " + result);
                // fastjson serialises the string as a quoted JSON string literal.
                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnLoadInAppProducts", JSON.toJSONString(dinobattleProductIdOne));
            }
		}
	};

    	
	// Finished purchasing
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
                
                Log.d("DFC", "Purchase Error: ");

                //Build the transaction status JSON and send to Unity
                String transactionStatusJSon = String.format(Locale.US, 
                    "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", \"PurchaseTime\" : \"%s\", \"PurchaseState\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",
                    "",
                    _attemptedPurchaseSku,
                    "",
                    0,
                    "",
                    "",
                    0,
                    false
                ); 

                // A failed purchase yields a record with empty order, time and payload,
                // PurchaseState 0, StartId 0, IsSuccess false and the attempted SKU as
                // ProductIdentifier.
                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);
				return;
			}


			Log.d("DFC", "Purchase successful.");

            // A purchase whose SKU differs from the attempted one is neither consumed nor reported
            // to Unity.
            if(purchase.getSku().equals(_attemptedPurchaseSku)) {
                Log.d("DFC", "Purchase is:" + _attemptedPurchaseSku);
                _iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

		}
	};
	
	//Consuming In-App Purchase Items
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Both branches send Unity the same record shape filled from the purchase, differing only
		// in the log line and in IsSuccess, which mirrors the consume result.
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
                //Let Unity know of a success
                Log.d("DFC", "Consumption successful. Provisioning.");
               
                // The purchase time is rendered with this pattern in the device's default time
                // zone; in both branches NotificationIdentifier is empty and StartId is 0.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String time = formatter.format(purchase.getPurchaseTime());

                //Build the transaction status JSON and send to Unity
                String transactionStatusJSon = String.format(Locale.US, 
                    "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", \"PurchaseTime\" : \"%s\", \"PurchaseState\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",
                    purchase.getOrderId(),
                    purchase.getSku(),
                    time,
                    purchase.getPurchaseState(),
                    purchase.getDeveloperPayload(),
                    "",
                    0,
                    result.isSuccess()
                ); 

                Log.d("DFC", "JSON String sent to Unity after Consumption: " + transactionStatusJSon);
                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);
                
			}

			else {

                Log.d("DFC", "Consumption Error.");

                 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String time = formatter.format(purchase.getPurchaseTime());

                //Build the transaction status JSON and send to Unity
                String transactionStatusJSon = String.format(Locale.US, 
                    "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", \"PurchaseTime\" : \"%s\", \"PurchaseState\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",
                    purchase.getOrderId(),
                    purchase.getSku(),
                    time,
                    purchase.getPurchaseState(),
                    purchase.getDeveloperPayload(),
                    "",
                    0,
                    result.isSuccess()
                ); 


                UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);


			}

            Log.d("DFC", "End consumption flow.");
		}
	};
    
	
	/**
	 * Order matters here: the Unity player must exist before its settings are read, and init must
	 * run before its view becomes the content view. Billing setup only starts here, so
	 * canMakePayments reports false until the setup listener fires.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mUnityPlayer = new UnityPlayer(this);
		// The status bar is hidden unless the hide_status_bar setting is explicitly false.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// GLES mode defaults to 1 when the setting is absent, and 32-bit colour is turned off.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);
		
		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();

		_iabHelper = new IabHelper(this);
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "In-app billing setup: " + result);
				_isInAppPurchaseSetup = result.isSuccess();
			}
		});

		// Starts the Bonjour background threads that onDestroy stops.
		_bonjourService.start();
		_bonjourServiceBrowser.start();
	}
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		super.onDestroy();
		// Disposing and nulling the helper makes any later onActivityResult fall through to the
		// base class.
		mUnityPlayer.quit();
		if(_iabHelper != null)
        {           
            _iabHelper.dispose();
        }
        _iabHelper = null;
		_bonjourService.stopThread();
		_bonjourServiceBrowser.stopThread();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		
        // When the activity is finishing, Unity is quit at pause time rather than waiting for
        // onDestroy.
        if(isFinishing()) {
            mUnityPlayer.quit();
        }
        
		
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		// Key events return Unity's result and never reach the base activity, so Unity decides
		// which keys, including back, are consumed.
		return mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.onKeyDown(keyCode, event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.onKeyUp(keyCode, event);
	}
	
    
    // Tells Unity whether in-app billing is set up
    public void canMakePayments()
    {
        // Answers Unity with a JSON boolean; it reports false while setup is still running as well
        // as after a failed setup.
        if(_isInAppPurchaseSetup)
        {
            UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnCanMakePaymentsComplete", JSON.toJSONString(true));
        }
        else
        {
            UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnCanMakePaymentsComplete", JSON.toJSONString(false));
        }
    }

	public void purchaseItem(String productIdentifier) {
        // The SKU must be stored before launching, because the purchase listener compares the
        // returned purchase against it.
        _attemptedPurchaseSku = productIdentifier;
		// Request code 10001 lets handleActivityResult recognise the returned result; the
		// developer payload is empty.
		_iabHelper.launchPurchaseFlow(this, productIdentifier, 10001, mPurchaseFinishedListener, "");
	}

	public void loadInAppItems() {
		List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add(dinobattleProductIdOne);
		// Passing true asks for product details as well as owned purchases, for the one listed
		// SKU.
		_iabHelper.queryInventoryAsync(true, additionalSkuList,mQueryFinishedListener);
	}
	

    protected void onActivityResult(int requestCode, int resultCode,
										  Intent data) {
    Log.d("DFC", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    // When the helper claims the result, Unity also receives a record with only the attempted SKU
    // and IsSuccess false; any other result goes to the base activity.
    if (_iabHelper != null && _iabHelper.handleActivityResult(requestCode,
    		resultCode, data)) {
    	Log.d(TAG, "onActivityResult handled by DinofightActivity...");

        //Build the transaction status JSON and send to Unity
        String transactionStatusJSon = String.format(Locale.US, 
            "{\"OrderIdentifier\" : \"%s\",  \"ProductIdentifier\" : \"%s\", \"PurchaseTime\" : \"%s\", \"PurchaseState\" : %d, \"DeveloperPayload\" : \"%s\", \"NotificationIdentifier\" : \"%s\", \"StartId\" : %d, \"IsSuccess\" : %b }",
            "",
            _attemptedPurchaseSku,
            "",
            0,
            "",
            "",
            0,
            false
        ); 

        UnityPlayer.UnitySendMessage("InAppPurchaseHelper", "OnInAppTransactionComplete", transactionStatusJSon);

    } 
    else {
        super.onActivityResult(requestCode, resultCode, data);
    } 
	}



	/**
	 * Advertising and browsing calls are passed straight to the Bonjour objects started in
	 * onCreate.
	 */
	public void startAdvertisingService(ServerData serverInfo) {
		_bonjourService.startAdvertisingService(serverInfo);
	}

	public void setServiceRecordData(ServerData serverInfo) {
		_bonjourService.setServiceRecordData(serverInfo);
	}

	public void stopAdvertisingService() {
		_bonjourService.stopAdvertisingService();
	}

	public void startBrowsingForService() {
		_bonjourServiceBrowser.startBrowsingForService();
	}

	public void stopBrowsingForService() {
		_bonjourServiceBrowser.stopBrowsingForService();
	}

	/**
	 * Only logs that Unity acknowledged a transaction record.
	 */
	public void finishTransaction(int startId, String notificationIdentifier) {

        Log.d("DFC", "finishTransaction called from Unity after receiving InAppTransactionData");

	}

}
