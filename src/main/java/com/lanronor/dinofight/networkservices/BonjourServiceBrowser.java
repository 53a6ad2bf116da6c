/*
 * Finds game servers advertised on the local network and sends the whole current list to Unity as
 * JSON after each change. It uses the same looper-thread pattern as BonjourService: the thread
 * must be running before any call, because mHandler is set in run. startBrowsingForService creates
 * a fresh map, takes a multicast lock and registers this object as a JmDNS listener. JmDNS then
 * calls serviceAdded, which asks for the service's details, and serviceResolved, which turns the
 * TXT record into a ServerData; serviceRemoved deletes the entry. Callbacks are re-posted to the
 * looper, so the map is only touched on that one thread.
 */
package com.lanronor.dinofight.networkservices;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanronor.dinofight.DinoFightNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class BonjourServiceBrowser extends Thread implements ServiceListener
{
    private DinoFightNativeActivity dinosaurFightClubAppActivity;
    private Handler mHandler;

    private String bonjourServiceType = "_dinosaurfightclubA._tcp.local.";
    private JmDNS jmdnsBrowser = null;
    private ServiceListener bonjourServiceListener = null;
    private WifiManager.MulticastLock wifiLock;
    /**
     * Keyed by service instance name. It is null until the first start and is replaced by each
     * start, so a stop followed by a start forgets servers found earlier.
     */
    private Map<String, ServerData> _discoveredServiceList;

    public BonjourServiceBrowser(DinoFightNativeActivity mActivity)
    {
        this.dinosaurFightClubAppActivity = mActivity;
    }

    @Override public void run()
    {
        try
        {
            Looper.prepare();
            mHandler = new Handler();
            Looper.loop();
        }
        catch(Throwable t)
        {
            Log.d("FLT", "Error OnStarting Browser Thread : " + t.getMessage());
        }
    }

    @Override public void serviceAdded(final ServiceEvent event)
    {
        // Service found; request its details so that serviceResolved gets called
        mHandler.post(new Runnable() {
            @Override public void run()
            {
                // Timeout is 1 ms, so this does not wait; the resolved details arrive later
                // through serviceResolved.
                jmdnsBrowser.requestServiceInfo(event.getType(), event.getName(), 1);
            }
        });
    }

    @Override public void serviceResolved(final ServiceEvent ev)
    {
        // Service discovered
        mHandler.post(new Runnable() {
            @Override public void run()
            {

                ServiceInfo serviceInfo = ev.getInfo();

                // A record without GameType is logged and skipped, but the unchanged list is still
                // sent to Unity at the end.
                if(serviceInfo.getPropertyString("GameType") == null || serviceInfo.getPropertyString("GameType").isEmpty())
                {
                    Log.d("FLT", "Service resolved : No Data ");
                }
                else
                {
                    String[] hostAddresses = serviceInfo.getHostAddresses();
                    if(hostAddresses == null || hostAddresses.length == 0)
                    {
                        Log.d("FLT", "Service resolved : No Address ");
                    }
                    else
                    {
                        try
                        {
                            ServerData service = new ServerData();
                            service.setServiceId(serviceInfo.getName());
                            service.setHostName(serviceInfo.getQualifiedName());
                            // Only the first address is kept when the host has several.
                            service.setIpAddress(hostAddresses[0]);
                            service.setPortNumber(serviceInfo.getPort());
                            // A missing key gives a null string, and parseInt(null) also throws
                            // NumberFormatException, so a record missing any of the four keys is
                            // skipped too.
                            service.setGameType(Integer.parseInt(serviceInfo.getPropertyString("GameType")));
                            service.setLevel(Integer.parseInt(serviceInfo.getPropertyString("Level")));
                            service.setMaximumPlayers(Integer.parseInt(serviceInfo.getPropertyString("MaximumPlayers")));
                            service.setConnectedPlayers(Integer.parseInt(serviceInfo.getPropertyString("ConnectedPlayers")));
                            // put replaces any earlier entry with the same name, so a server whose
                            // player count changed and is resolved again is updated in place.
                            _discoveredServiceList.put(service.getServiceId(), service);
                        }
                        catch(NumberFormatException e)
                        {
                            Log.d("FLT", "Service resolved : Invalid Data " + e.getMessage());
                        }
                    }
                }
                // The array is a snapshot of the map at this moment, so later map changes do not
                // alter what is sent.
                notifyBonjourServiceDiscovered(_discoveredServiceList.values().toArray(new ServerData[_discoveredServiceList.values().size()]));
            }
        });
    }

    @Override public void serviceRemoved(final ServiceEvent ev)
    {
        mHandler.post(new Runnable() {
            @Override public void run()
            {
                Log.d("FLT", "Service removed: " + ev.getName());
                // Uses the same instance name that serviceResolved stored as the key; an unknown
                // name changes nothing, and the list is still re-sent.
                _discoveredServiceList.remove(ev.getInfo().getName());
                notifyBonjourServiceDiscovered(_discoveredServiceList.values().toArray(new ServerData[_discoveredServiceList.values().size()]));
            }
        });
    }

    @SuppressWarnings("deprecation") public void startBrowsingForService()
    {
        mHandler.post(new Runnable() {
            @Override public void run()
            {
                _discoveredServiceList = new HashMap<String, ServerData>();
                /// Acquiring lock on WiFiManager
                WifiManager wifi = (WifiManager) dinosaurFightClubAppActivity.getSystemService(android.content.Context.WIFI_SERVICE);
                wifiLock = wifi.createMulticastLock("bonjourclientlock");
                wifiLock.setReferenceCounted(true);
                wifiLock.acquire();

                try
                {
                    jmdnsBrowser = JmDNS.create();
                    // Kept in a field so that stopBrowsingForService can remove exactly this
                    // listener.
                    bonjourServiceListener = BonjourServiceBrowser.this;
                    jmdnsBrowser.addServiceListener(bonjourServiceType, bonjourServiceListener);
                }
                catch(IOException e)
                {
                    Log.d("FLT", "Error : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopBrowsingForService()
    {
        mHandler.post(new Runnable() {
            @Override public void run()
            {
                if(jmdnsBrowser != null)
                {
                    if(null != bonjourServiceListener)
                    {
                        // The listener is removed before close so that JmDNS stops calling back
                        // into this object first.
                        jmdnsBrowser.removeServiceListener(bonjourServiceType, bonjourServiceListener);
                        bonjourServiceListener = null;
                    }

                    try
                    {
                        jmdnsBrowser.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }

                    jmdnsBrowser = null;
                }

                if(wifiLock != null)
                {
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
                Looper.myLooper().quit();
            }
        });
    }

    private void notifyBonjourServiceDiscovered(final ServerData[] serverList)
    {
        // Called from tasks already running on the looper, so the send happens in a later task,
        // after the current one finishes.
        mHandler.post(new Runnable() {

            @Override public void run()
            {
                Log.d("FLT", "Service Discovered Send Unity");
                // Delivers the JSON array to method OnServiceDiscovered on the Unity object named
                // BonjourHelper; fastjson builds each element from ServerData's getters.
                UnityPlayer.UnitySendMessage("BonjourHelper", "OnServiceDiscovered", JSON.toJSONString(serverList));
            }
        });
    }
}
