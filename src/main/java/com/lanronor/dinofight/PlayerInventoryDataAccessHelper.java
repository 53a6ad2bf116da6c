package com.lanronor.dinofight;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * Moves the player's tooth count and item counts between the PlayerStats and Inventory tables and
 * JSON strings. Reads take the first table row and build a PlayerStats or Inventory object, which
 * fastjson serializes. Writes parse the JSON and update the table with bound parameters.
 * IsInAppPurchase and purchaseTeeth build on these two calls. Most methods log failures under the
 * class name and return "" or do nothing.
 */
public class PlayerInventoryDataAccessHelper extends DataAccessHelper
{
	public String getPlayerStatsFromDb()
	{
		String playerStatsJson = "";
		
		try
		{
			this.openDatabase();
			
			String query = "SELECT * FROM PlayerStats";
			
			Cursor cursor = this.executeQuery(query, new String[] {});
			
			// An empty PlayerStats table returns "", not a JSON object.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				PlayerStats playerStats = new PlayerStats();
				
				// Only availableTeeth is copied, so the JSON carries no other PlayerStats columns.
				playerStats.setAvailableTeeth(cursor.getInt(cursor.getColumnIndex("availableTeeth")));
				
				playerStatsJson = JSON.toJSONString(playerStats);
			}
			
			this.closeDatabase();
		}
		catch (Exception e)
		{
			Log.d("PlayerInventoryDataAccessHelper", e.toString());
		}
		
		return playerStatsJson;
	}
	
	public void savePlayerStatsToDb(String playerStatsJson)
	{
		try
		{
			// JSON is parsed before the database is opened, so malformed input fails without
			// touching it.
			PlayerStats playerStats = JSON.parseObject(playerStatsJson, PlayerStats.class);
			
			this.openDatabase();
			
			// The UPDATE has no WHERE clause, so it sets availableTeeth on every row.
			String query = "UPDATE PlayerStats SET availableTeeth = ?";
			
			this.executeCommand(query, new String[] { Integer.toString(playerStats.getAvailableTeeth()) });
			
			this.closeDatabase();
		}
		catch (Exception e)
		{
			Log.d("PlayerInventoryDataAccessHelper", e.toString());
		}
	}
	
	/**
	 * Returns true when the stored tooth count is below inAppTeeth: with 30 stored, 50 gives true
	 * and 30 gives false. This method has no try block, so any exception while parsing or reading
	 * reaches the caller.
	 */
	public boolean IsInAppPurchase(int inAppTeeth)
	{
		String playerStatsJson = this.getPlayerStatsFromDb();
		
		PlayerStats playerStats = JSON.parseObject(playerStatsJson, PlayerStats.class);
		
		if (playerStats.getAvailableTeeth() < inAppTeeth)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Saves the given stats unchanged through savePlayerStatsToDb, which already catches its own
	 * exceptions.
	 */
	public void purchaseTeeth(String playerStatsJson)
	{
		try
		{
			this.savePlayerStatsToDb(playerStatsJson);
		}
		catch (Exception e)
		{
			Log.d("PlayerInventoryDataAccessHelper", e.toString());
		}
	}
	
	public String getInventoryFromDb()
	{
		String inventoryJson = "";
		
		try
		{
			this.openDatabase();
			
			String query = "SELECT * FROM Inventory";
			
			Cursor cursor = this.executeQuery(query, new String[] {});
			
			// An empty Inventory table returns "".
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				Inventory inventory = new Inventory();
				
				// Each count is read by column name from the first row only.
				inventory.setBodyArmor(cursor.getInt(cursor.getColumnIndex("bodyArmor")));
				inventory.setBodySpikes(cursor.getInt(cursor.getColumnIndex("bodySpikes")));
				inventory.setDoubleStrength(cursor.getInt(cursor.getColumnIndex("doubleStrength")));
				inventory.setHeadSpikes(cursor.getInt(cursor.getColumnIndex("headSpikes")));
				inventory.setMegaShield(cursor.getInt(cursor.getColumnIndex("megaShield")));
				inventory.setSteelClaws(cursor.getInt(cursor.getColumnIndex("steelClaws")));
				inventory.setSteelTeeth(cursor.getInt(cursor.getColumnIndex("steelTeeth")));
				inventory.setTailSpikes(cursor.getInt(cursor.getColumnIndex("tailSpikes")));
				inventory.setTimeFreeze(cursor.getInt(cursor.getColumnIndex("timeFreeze")));
				
				inventoryJson = JSON.toJSONString(inventory);
			}
			
			this.closeDatabase();
		}
		catch (Exception e)
		{
			Log.d("PlayerInventoryDataAccessHelper", e.toString());
		}
		
		return inventoryJson;
	}
	
	public void saveInventoryToDb(String inventoryJson)
	{
		try
		{
			Inventory inventory = JSON.parseObject(inventoryJson, Inventory.class);
			
			this.openDatabase();
			
			// Updates every Inventory row; the argument order below must match the order of the
			// placeholders here.
			String query = "UPDATE Inventory SET bodyArmor = ?, bodySpikes = ?, doubleStrength = ?, headSpikes = ?, megaShield = ?, steelClaws = ?, steelTeeth = ?, tailSpikes = ?, timeFreeze = ?";
			
			this.executeCommand(query, new String[] {
					Integer.toString(inventory.getBodyArmor()),
					Integer.toString(inventory.getBodySpikes()),
					Integer.toString(inventory.getDoubleStrength()),
					Integer.toString(inventory.getHeadSpikes()),
					Integer.toString(inventory.getMegaShield()),
					Integer.toString(inventory.getSteelClaws()),
					Integer.toString(inventory.getSteelTeeth()),
					Integer.toString(inventory.getTailSpikes()),
					Integer.toString(inventory.getTimeFreeze())
					});
			
			this.closeDatabase();
		}
		catch (Exception e)
		{
			Log.d("PlayerInventoryDataAccessHelper", e.toString());
		}
	}
}
