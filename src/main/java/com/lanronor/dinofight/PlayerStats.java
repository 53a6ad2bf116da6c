package com.lanronor.dinofight;

/**
 * Carries the player's tooth count, mapped to and from JSON by fastjson.
 */
public class PlayerStats
{
	private int _availableTeeth;
	
	public int getAvailableTeeth()
	{
		return _availableTeeth;
	}
	
	public void setAvailableTeeth(int availableTeeth)
	{
		this._availableTeeth = availableTeeth;
	}
}
