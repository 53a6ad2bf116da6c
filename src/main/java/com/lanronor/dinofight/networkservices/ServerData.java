/*
 * A plain bean for one server's advertisement, passed between Unity (as JSON through fastjson
 * getters and setters), BonjourService and BonjourServiceBrowser. The advertiser writes gameType,
 * level, maximumPlayers and connectedPlayers into TXT strings, and the browser fills every field
 * from a resolved record. Unset ints are 0 and unset strings are null.
 */
package com.lanronor.dinofight.networkservices;

public class ServerData
{
    /**
     * The mDNS instance name; it is also the key that BonjourServiceBrowser uses to find and
     * remove entries.
     */
    private String  _serviceId;
    /**
     * The browser fills this with the service's fully qualified name (instance name plus service
     * type), not a DNS host name.
     */
    private String  _hostName;
    /**
     * Holds the first address of the resolved host, as text.
     */
    private String  _ipAddress;
    private int     _portNumber;
    private int     _level;
    private int     _gameType;
    private int     _maximumPlayers;
    private int     _connectedPlayers;
    
    public ServerData()
    {

    }

    public String getServiceId()
    {
        return _serviceId;
    }

    public void setServiceId(String serviceId)
    {
        this._serviceId = serviceId;
    }

    public String getHostName()
    {
        return _hostName;
    }

    public void setHostName(String hostName)
    {
        this._hostName = hostName;
    }

    public String getIpAddress()
    {
        return _ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this._ipAddress = ipAddress;
    }

    public int getPortNumber()
    {
        return _portNumber;
    }

    public void setPortNumber(int portNumber)
    {
        this._portNumber = portNumber;
    }

    public int getLevel()
    {
        return _level;
    }

    public void setLevel(int level)
    {
        this._level = level;
    }

    public int getGameType()
    {
        return _gameType;
    }

    public void setGameType(int gameType)
    {
        this._gameType = gameType;
    }

    public int getMaximumPlayers()
    {
        return _maximumPlayers;
    }

    public void setMaximumPlayers(int maximumPlayers)
    {
        this._maximumPlayers = maximumPlayers;
    }

    public int getConnectedPlayers()
    {
        return _connectedPlayers;
    }

    public void setConnectedPlayers(int connectedPlayers)
    {
        this._connectedPlayers = connectedPlayers;
    }
}
