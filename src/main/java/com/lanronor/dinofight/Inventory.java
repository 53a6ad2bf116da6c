/*
 * Holds nine integer counts that PlayerInventoryDataAccessHelper fills from, and writes back to,
 * the matching columns of the Inventory table. Fastjson converts the object to and from JSON
 * through its getter and setter pairs. Because of that, JSON keys follow the accessor names, such
 * as bodyArmor, not the underscored field names. A count missing from the JSON stays at the int
 * default of 0. The type holds only the values and applies no limits or checks to them.
 */
package com.lanronor.dinofight;

public class Inventory
{
	private int _bodyArmor;
	private int _steelClaws;
	private int _steelTeeth;
	private int _tailSpikes;
	private int _headSpikes;
	private int _bodySpikes;
	private int _megaShield;
	private int _doubleStrength;
	private int _timeFreeze;
	
	public int getBodyArmor()
	{
		return _bodyArmor;
	}
	
	public void setBodyArmor(int bodyArmor)
	{
		this._bodyArmor = bodyArmor;
	}
	
	public int getSteelClaws()
	{
		return _steelClaws;
	}
	
	public void setSteelClaws(int steelClaws)
	{
		this._steelClaws = steelClaws;
	}
	
	public int getSteelTeeth()
	{
		return _steelTeeth;
	}
	
	public void setSteelTeeth(int steelTeeth)
	{
		this._steelTeeth = steelTeeth;
	}
	
	public int getTailSpikes()
	{
		return _tailSpikes;
	}
	
	public void setTailSpikes(int tailSpikes)
	{
		this._tailSpikes = tailSpikes;
	}
	
	public int getHeadSpikes()
	{
		return _headSpikes;
	}
	
	public void setHeadSpikes(int headSpikes)
	{
		this._headSpikes = headSpikes;
	}
	
	public int getBodySpikes()
	{
		return _bodySpikes;
	}
	
	public void setBodySpikes(int bodySpikes)
	{
		this._bodySpikes = bodySpikes;
	}
	
	public int getMegaShield()
	{
		return _megaShield;
	}
	
	public void setMegaShield(int megaShield)
	{
		this._megaShield = megaShield;
	}
	
	public int getDoubleStrength()
	{
		return _doubleStrength;
	}
	
	public void setDoubleStrength(int doubleStrength)
	{
		this._doubleStrength = doubleStrength;
	}
	
	public int getTimeFreeze()
	{
		return _timeFreeze;
	}
	
	public void setTimeFreeze(int timeFreeze)
	{
		_timeFreeze = timeFreeze;
	}
}
