/*
 * Gives Unity its entry points for advertising and browsing. Server details arrive as JSON and are
 * parsed into ServerData with fastjson. Each call is forwarded to the current Unity activity,
 * which is cast to DinoFightNativeActivity; the cast throws ClassCastException if a different
 * activity is current.
 */
package com.lanronor.dinofight.networkservices;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanronor.dinofight.DinoFightNativeActivity;
import com.unity3d.player.UnityPlayer;

public class BonjourServiceHelper {

	
	public BonjourServiceHelper()
	{

	}
	
	public void startAdvertisingService(String serverInfoJSon) 
	{
		// fastjson matches JSON keys to setters, for example "gameType":2 calls setGameType(2);
		// keys it cannot match are ignored, and missing fields keep their defaults of null or 0.
		ServerData serverInfo = JSON.parseObject(serverInfoJSon, ServerData.class);
		DinoFightNativeActivity currentActivity = (DinoFightNativeActivity)UnityPlayer.currentActivity;
		currentActivity.startAdvertisingService(serverInfo);
	}
	
	public void setServiceRecordData(String serverInfoJSon)
	{
		ServerData serverInfo = JSON.parseObject(serverInfoJSon, ServerData.class);
		DinoFightNativeActivity currentActivity = (DinoFightNativeActivity)UnityPlayer.currentActivity;
		currentActivity.setServiceRecordData(serverInfo);
	}
	
	public void startBrowsingForService()
	{
		Log.d("FLT","startBrowsingForService");
		DinoFightNativeActivity currentActivity = (DinoFightNativeActivity)UnityPlayer.currentActivity;
		currentActivity.startBrowsingForService();
	}
	
	public void stopAdvertisingService()
	{
		DinoFightNativeActivity currentActivity = (DinoFightNativeActivity)UnityPlayer.currentActivity;
		currentActivity.stopAdvertisingService();
	}
	
	public void stopBrowsingForService()
	{
		DinoFightNativeActivity currentActivity = (DinoFightNativeActivity)UnityPlayer.currentActivity;
		currentActivity.stopBrowsingForService();
	}
}
