package com.lanronor.dinofight.networkservices;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanronor.dinofight.DinoFightNativeActivity;
import com.unity3d.player.UnityPlayer;

public class NetworkHelper {
	
	public boolean isWiFiNetworkAvailable()
	{
		WifiManager wifi = (WifiManager)((DinoFightNativeActivity)UnityPlayer.currentActivity).getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi.getConnectionInfo();   
		int intaddr = wifiinfo.getIpAddress();   
		if(intaddr == 0)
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
		 String hostName = Build.MODEL + "_" + Build.SERIAL;
		 return hostName;
	}
}
