/*
 * Keeps the app's SQLite database in the app data directory, copying it from the bundled asset
 * db/DinoFightClub.rdb the first time it is opened. Construction takes the context from Unity's
 * current activity and runs the version check at once. That check opens the database, reads the
 * Version table and closes it again. Callers of executeQuery and executeCommand must therefore
 * call openDatabase first and closeDatabase when done.
 */
package com.lanronor.dinofight;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataAccessHelper {

	private static final String DB_NAME = "DinoFightClub.rdb";
	private static final float LATEST_DB_VERSION = 1.0f;
	
	/**
	 * Data directory path with a trailing slash, so DB_NAME can be appended directly.
	 */
	private String _dbPath = null;
	private Context _context = null;
	private SQLiteDatabase _database = null;
	
	public DataAccessHelper() {
    	
		_context = UnityPlayer.currentActivity;
		_dbPath = _context.getApplicationInfo().dataDir + "/";
		
		try {
			updateDatabaseIfNeeded();
		}
		
		catch(Exception e) {
			Log.v("HTX", e.getMessage());
		}
		
    }

	/**
	 * Streams the asset to the data directory in 1024-byte chunks; the loop ends as soon as read
	 * returns no bytes, which includes -1 at end of stream.
	 */
	private void copyDataBase() throws IOException { 
    	//Open our local input db as the input stream 
		InputStream myInput = _context.getAssets().open("db/" + DB_NAME);
			 
		//Path to the database
		String outFileName = _dbPath + DB_NAME;

		OutputStream myOutput = null;

		try {
			//Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			//Transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))>0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
		}
		catch (IOException e) {
			//Remove the partial copy, else it would be opened as the database
			new File(outFileName).delete();
			throw e;
		}
		finally {
			//Close the streams
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}
	} 
    
	protected void openDatabase() throws Exception {
    	File inputFile = new File(_dbPath + DB_NAME);
    	// The asset is copied only when no file exists yet, so an existing database and its data
    	// are never overwritten by the bundled copy.
    	if(!inputFile.exists()) {
    		try {
    			copyDataBase();
    		}								
    		catch (IOException e) {
    			throw new Exception("Error copying database: " + e.getMessage());
    		}
    	}
    	
    	try {
    		_database = SQLiteDatabase.openDatabase(_dbPath + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    		       
    	}
		catch (SQLiteException e) {
			throw new Exception("Error opening database: " + e.getMessage());
		}

    }
    
    protected void closeDatabase() {

    	if (_database != null) {
    		_database.close();
    	}
    	
    }
    
    public Cursor executeQuery(String query, String[] tokens) {
    	
    	return _database.rawQuery(query, tokens);
    	
    }
    
    public void executeCommand(String query, String[] tokens) {

    	_database.execSQL(query, tokens);
    	
    	
    }
    
    /**
     * Case and surrounding spaces are ignored, so " true " gives true and anything else, including
     * "yes", gives false; a null argument throws from trim.
     */
    protected boolean stringToBool(String boolString) {
    	
    	boolString = boolString.trim().toUpperCase();
    	return (boolString.compareTo("TRUE") == 0);
    	
    }
    
    protected String boolToString(boolean boolValue) {
    	
    	return (boolValue == true) ? "TRUE" : "FALSE";

    }

	public void updateDatabaseIfNeeded() throws Exception {

		
		try {
			openDatabase();

			String versionCheckQuery = "SELECT version FROM Version";
			Cursor result = executeQuery(versionCheckQuery, new String[]{});
			// An empty Version table leaves the default at the latest version, so no update runs.
			float dbVersion = LATEST_DB_VERSION;

			if(result.getCount() > 0) {
				result.moveToFirst();
				dbVersion = result.getFloat(result.getColumnIndex("version"));
			}
			result.close();

			if(dbVersion < LATEST_DB_VERSION) {
				Log.v("HTX", "Updating database");
				updateDatabase();
				
			}
		}
		catch(Exception e) {
			// Failures are logged here and not rethrown, and the finally block closes the database
			// whether or not the check succeeded.
			Log.v("HTX", "Error upgrading database");
		}
		finally 
		{
			closeDatabase();
		}
	}
	
	private void updateDatabase() throws Exception {

		_database.beginTransaction();

		_database.endTransaction();
		
	}
}
