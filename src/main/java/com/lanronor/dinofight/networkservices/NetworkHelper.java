/*
 * Reports to Unity whether Wi-Fi has an address, and builds a device name from the model and
 * serial number.
 */
package com.lanronor.dinofight.networkservices;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class NetworkHelper {
	
	public boolean isWiFiNetworkAvailable()
	{
		WifiManager wifi = (WifiManager)UnityPlayer.currentActivity.getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();   
		// An address of 0 means Wi-Fi has no IPv4 address assigned, which is treated as not
		// connected.
		int ipAddress = wifiInfo.getIpAddress();   
		if(ipAddress == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public String getLocalHostName()
	{
		 return Build.MODEL + "_" + Build.SERIAL;
	}
}
