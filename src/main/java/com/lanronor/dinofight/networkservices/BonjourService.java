/*
 * Advertises one game server on the local network over multicast DNS (JmDNS), doing all the work
 * on its own looper thread. mHandler is set only inside run, so the thread must be started and
 * running before any public method is called. Each public method posts a task to that thread, so
 * tasks run one at a time in call order and share the JmDNS instance, ServiceInfo and multicast
 * lock fields without further locking. startAdvertisingService registers the record,
 * setServiceRecordData updates its TXT data, stopAdvertisingService unregisters and frees
 * resources, and stopThread ends the loop.
 */
package com.lanronor.dinofight.networkservices;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanronor.dinofight.DinoFightNativeActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class BonjourService extends Thread
{
    private DinoFightNativeActivity dinosaurFightClubAppActivity;
    private Handler mHandler;

    /**
     * The browser listens for this same string, so the two must stay identical for servers to be
     * found.
     */
    private String bonjourServiceType = "_dinosaurfightclubA._tcp.local.";

    private JmDNS jmdnsService = null;
    private ServiceInfo bonjourServiceInfo;
    private WifiManager.MulticastLock wifiLock;

    public BonjourService(DinoFightNativeActivity mActivity)
    {
        this.dinosaurFightClubAppActivity = mActivity;
    }

    @Override public void run()
    {
        try
        {
            // Gives this thread a message queue; the Handler created next binds to it, and loop
            // then blocks, running posted tasks until quit is called.
            Looper.prepare();
            mHandler = new Handler();
            Looper.loop();
        }
        catch(Throwable t)
        {
            Log.d("FLT", "Error OnStarting Service Thread : " + t.getMessage());
        }
    }

    /**
     * synchronized only covers the post; the registration itself happens later on the looper
     * thread.
     */
    public synchronized void startAdvertisingService( final ServerData serverInfo )
    {
        Log.d("FLT", "startAdvertisingService GameType: " + serverInfo.getGameType());
        Log.d("FLT", "startAdvertisingService Level: " + serverInfo.getLevel());
        Log.d("FLT", "startAdvertisingService MaximumPlayers: " + serverInfo.getMaximumPlayers());
        Log.d("FLT", "startAdvertisingService ConnectedPlayers: " + serverInfo.getConnectedPlayers());


        mHandler.post(new Runnable() {

            @SuppressWarnings("deprecation") @Override public void run()
            {
                /// Acquiring lock on WIFI Manager
                WifiManager wifi = (WifiManager) dinosaurFightClubAppActivity.getSystemService(android.content.Context.WIFI_SERVICE);
                // A Wi-Fi multicast lock lets the device receive multicast packets, which mDNS
                // needs; it stays held until stopAdvertisingService releases it.
                wifiLock = wifi.createMulticastLock("bonjourserverlock");
                wifiLock.setReferenceCounted(true);
                wifiLock.acquire();
                try
                {
                    // The TXT keys below must match the names BonjourServiceBrowser reads, and
                    // every value is sent as a decimal string.
                    Map<String, String> serverDetails = new HashMap<String, String>(3);
                    serverDetails.put("GameType", String.valueOf(serverInfo.getGameType()));
                    serverDetails.put("Level", String.valueOf(serverInfo.getLevel()));
                    serverDetails.put("MaximumPlayers", String.valueOf(serverInfo.getMaximumPlayers()));
                    serverDetails.put("ConnectedPlayers", String.valueOf(serverInfo.getConnectedPlayers()));

                    jmdnsService = JmDNS.create();
                    // Arguments after the port are weight 1, priority 1 and a persistent record,
                    // followed by the TXT properties.
                    bonjourServiceInfo = ServiceInfo.create(bonjourServiceType, serverInfo.getServiceId(), serverInfo.getPortNumber(), 1, 1, true,
                        serverDetails);
                    jmdnsService.registerService(bonjourServiceInfo);
                }
                catch(Exception e)
                {
                    // If registration fails, the multicast lock stays held until
                    // stopAdvertisingService runs.
                    Log.d("FLT", "Error OnStarting Service Thread : " + e.getMessage());
                }
            }
        });
    }

    public synchronized void setServiceRecordData( final ServerData serverInfo )
    {
        mHandler.post(new Runnable() {

            @Override public void run()
            {
                // This is null until registration in startAdvertisingService has got as far as
                // creating the ServiceInfo; until then the update is silently dropped.
                if(bonjourServiceInfo != null)
                {
                    Map<String, String> serverDetails = new HashMap<String, String>(3);
                    serverDetails.put("GameType", String.valueOf(serverInfo.getGameType()));
                    serverDetails.put("Level", String.valueOf(serverInfo.getLevel()));
                    serverDetails.put("MaximumPlayers", String.valueOf(serverInfo.getMaximumPlayers()));
                    serverDetails.put("ConnectedPlayers", String.valueOf(serverInfo.getConnectedPlayers()));
                    // Replaces the whole TXT map, so all four keys are rebuilt each time rather
                    // than only the changed one.
                    bonjourServiceInfo.setText(serverDetails);
                }
            }
        });
    }

    public synchronized void stopAdvertisingService()
    {
        mHandler.post(new Runnable() {

            @Override public void run()
            {
                // Clearing the field afterwards makes a repeated stop skip this block.
                if(jmdnsService != null)
                {
                    jmdnsService.unregisterAllServices();
                    try
                    {
                        jmdnsService.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                    jmdnsService = null;
                }

                if(wifiLock != null)
                {
                    // Releasing a reference-counted lock that is not held throws, so release is
                    // only attempted while it is held.
                    if(wifiLock.isHeld())
                    {
                        wifiLock.release();
                    }
                }
            }
        });
    }

    public synchronized void stopThread()
    {
        mHandler.post(new Runnable() {

            @Override public void run()
            {
                // Runs on the looper thread, so myLooper is this thread's looper; quit discards
                // any tasks still queued, so nothing posted after this runs.
                Looper.myLooper().quit();
            }
        });
    }
}
