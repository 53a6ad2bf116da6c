/*
 * Checks the network helpers inside a started game. A game advertised on this host is found by
 * browsing, with the fields of its record. A changed record reaches Unity again as a new
 * discovery. Wi-Fi counts as available only once connection info with an address is set. The host
 * name joins the model and the serial.
 */
package com.lanronor.dinofight.networkservices;

import static com.lanronor.dinofight.UnityScripts.awaitUnityMessage;
import static com.lanronor.dinofight.UnityScripts.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanronor.dinofight.DinoFightNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

import javax.jmdns.impl.ServiceInfoImpl;

@RunWith(RobolectricTestRunner.class)
public class BonjourServiceHelperTest
{
	@Test public void hostedGameIsFoundAndUpdated() throws Exception
	{
		DinoFightNativeActivity activity = startGame(null);
		BonjourServiceHelper bonjour = new BonjourServiceHelper();
		bonjour.startBrowsingForService();
		bonjour.startAdvertisingService(game(1));

		// The message is a JSON array; the hosted game is its first entry.
		JSONObject found = JSON.parseArray(awaitUnityMessage("OnServiceDiscovered", "Raptor")).getJSONObject(0);
		assertEquals("127.0.0.1", found.getString("ipAddress"));
		assertEquals(7777, found.getIntValue("portNumber"));
		assertEquals(3, found.getIntValue("level"));
		assertEquals(1, found.getIntValue("connectedPlayers"));

		// JmDNS sends a changed record once the service's first announcement is over
		ServiceInfoImpl hosted = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "_bonjourService"), "bonjourServiceInfo");
		long deadline = System.currentTimeMillis() + 10000;
		// Waits up to ten seconds without failing; if the announcement never ends, the await below
		// fails instead.
		while(!hosted.isAnnounced() && System.currentTimeMillis() < deadline)
		{
			Thread.sleep(20);
		}
		// Cleared so only messages sent after the update are scanned.
		ShadowLog.clear();
		bonjour.setServiceRecordData(game(2));
		awaitUnityMessage("OnServiceDiscovered", "\"connectedPlayers\":2");

		bonjour.stopAdvertisingService();
		bonjour.stopBrowsingForService();
	}

	@Test public void networkChecks() throws Exception
	{
		WifiManager wifi = (WifiManager) startGame(null).getSystemService(Context.WIFI_SERVICE);
		NetworkHelper network = new NetworkHelper();
		// No connection info is set yet.
		assertFalse(network.isWiFiNetworkAvailable());

		WifiInfo connection = ShadowWifiInfo.newInstance();
		shadowOf(connection).setInetAddress(InetAddress.getByName("192.0.2.7"));
		shadowOf(wifi).setConnectionInfo(connection);
		assertTrue(network.isWiFiNetworkAvailable());

		ShadowBuild.setModel("Pixel 9");
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R5CT1");
		// Model and serial are joined by an underscore.
		assertEquals("Pixel 9_R5CT1", network.getLocalHostName());
	}

	/**
	 * Record text for one hosted game, in which only the player count varies between calls.
	 */
	private static String game(int connectedPlayers)
	{
		return "{\"serviceId\":\"Raptor\",\"portNumber\":7777,\"gameType\":1,\"level\":3,\"maximumPlayers\":4,\"connectedPlayers\":" + connectedPlayers + "}";
	}
}
