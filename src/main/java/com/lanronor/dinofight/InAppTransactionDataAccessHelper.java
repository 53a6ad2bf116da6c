/*
 * Stores in-app purchase records in the InAppTransactionData table and keeps a sync marker,
 * PlayerStats.lastInAppTransactionDate, that holds the newest purchaseTime already handled. Each
 * method opens the database, runs one statement through the inherited executeQuery or
 * executeCommand, and closes it in finally. Exceptions are logged under "FLT" and swallowed, so
 * callers get an empty string, false or no effect. loadInAppTransactionsData returns only rows
 * newer than the marker, so the same rows keep coming back until updateLastSynchedTransaction
 * moves the marker forward.
 */
package com.lanronor.dinofight;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class InAppTransactionDataAccessHelper extends DataAccessHelper
{
	public String loadInAppTransactionsData()
	{
		String inAppTransactionsDataJson = "";
		
		try
		{
			this.openDatabase();
			
			// Reads the sync marker; moveToFirst puts the cursor on the first PlayerStats row so
			// getString(0) can read it.
			Cursor lastInAppTransactionDateCursor = this.executeQuery("SELECT lastInAppTransactionDate FROM PlayerStats", new String[] {});
			
			lastInAppTransactionDateCursor.moveToFirst();
			
			Cursor cursor;
			// With no PlayerStats row there is no marker, so every stored transaction is returned.
			if (lastInAppTransactionDateCursor.getCount() > 0)
			{
				// The comparison is strict: with a marker of 100, rows at 100 and 150 yield only
				// the 150 row.
				String sql = "SELECT * FROM InAppTransactionData WHERE purchaseTime > ?";
				
				String lastInAppTransactionDate = lastInAppTransactionDateCursor.getString(0);
				
				cursor = this.executeQuery(sql, new String[] { lastInAppTransactionDate });
			}
			else
			{
				String sql = "SELECT * FROM InAppTransactionData";
				
				cursor = this.executeQuery(sql, new String[] {});
			}
			
			// An empty result leaves the method returning "" rather than an empty JSON array.
			if (cursor.getCount() > 0)
			{
				int count = cursor.getCount();
				
				InAppTransactionData[] inAppTransactionsData = new InAppTransactionData[count];
				
				cursor.moveToFirst();
				
				for (int i = 0; i < count; i++)
				{
					inAppTransactionsData[i] = new InAppTransactionData();
					// Columns are looked up by name, so renaming a table column breaks this
					// mapping.
					inAppTransactionsData[i].setOrderIdentifier(cursor.getString(cursor.getColumnIndex("orderIdentifier")));
					inAppTransactionsData[i].setProductIdentifier(cursor.getString(cursor.getColumnIndex("productIdentifier")));
					inAppTransactionsData[i].setPurchaseTime(cursor.getString(cursor.getColumnIndex("purchaseTime")));
					inAppTransactionsData[i].setPurchaseState(cursor.getInt(cursor.getColumnIndex("purchaseState")));
					inAppTransactionsData[i].setDeveloperPayload(cursor.getString(cursor.getColumnIndex("developerPayload")));
					cursor.moveToNext();
				}
				
				// Serializes the whole array, so the caller gets a JSON array of transaction
				// objects.
				inAppTransactionsDataJson = JSON.toJSONString(inAppTransactionsData);
			}
		}
		catch (Exception e)
		{
			Log.d("FLT", e.toString());
		}
		finally
		{
			// Runs on success and on failure alike, so no path leaves the database open.
			this.closeDatabase();
		}
		
		return inAppTransactionsDataJson;
	}
	
	public boolean transactionExistsInDb(String orderIdentifier)
	{
		boolean transactionExistsInDb = false;
		
		try
		{
			this.openDatabase();
			
			Cursor cursor;
			// The orderIdentifier is bound as a parameter rather than pasted into the SQL text.
			String sql = "SELECT * FROM InAppTransactionData WHERE orderIdentifier = ?";
			
			cursor = this.executeQuery(sql, new String[] { orderIdentifier });
			
			cursor.moveToFirst();
			
			// Any matching row counts; a failed query also ends here with false.
			if (cursor.getCount() > 0)
			{
				transactionExistsInDb = true;
				Log.d("MSG", "Transaction exists in DB");
			}
		}
		catch (Exception e)
		{
			Log.d("FLT", e.toString());
		}
		finally
		{
			this.closeDatabase();
		}
		
		return transactionExistsInDb;
	}
	
	public void saveInAppTransaction(String inAppTransactionsDataJson)
	{
		try
		{
			this.openDatabase();
			
			// Parses a single transaction object, not an array.
			InAppTransactionData inAppTransactionData = JSON.parseObject(inAppTransactionsDataJson, InAppTransactionData.class);
			
			// Inserts without checking for an existing orderIdentifier; transactionExistsInDb is
			// the lookup for that.
			String sql = "INSERT INTO InAppTransactionData (orderIdentifier, productIdentifier, purchaseTime, purchaseState, developerPayload)" +
					"VALUES (?,?,?,?,?)";
			
			this.executeCommand(sql, new String[] {
					inAppTransactionData.getOrderIdentifier(),
					inAppTransactionData.getProductIdentifier(),
					inAppTransactionData.getPurchaseTime(),
					Integer.toString(inAppTransactionData.getPurchaseState()),
					inAppTransactionData.getDeveloperPayload()
					});
		}
		catch (Exception e)
		{
			Log.d("FLT", e.toString());
		}
		finally
		{
			this.closeDatabase();
		}
	}
	
	public void updateLastSynchedTransaction()
	{
		try
		{
			this.openDatabase();
			
			// Sets the marker on every PlayerStats row to the newest stored purchaseTime; with no
			// transactions MAX yields NULL.
			String sql = "UPDATE PlayerStats SET lastInAppTransactionDate = (SELECT MAX(purchaseTime) FROM InAppTransactionData)";
			
			this.executeCommand(sql, new String[] {});
		}
		catch (Exception e)
		{
			Log.d("FLT", e.toString());
		}
		finally
		{
			this.closeDatabase();
		}
	}
}
