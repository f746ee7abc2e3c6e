/*
 * Opens an existing SQLite file read-only by path through open() and releases it with close();
 * onCreate and onUpgrade define a names table for databases that the inherited helper methods
 * open.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	private SQLiteDatabase database;
	private String databasePath; // absolute path of the database file
	
	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		databasePath = context.getDatabasePath(dbName).getAbsolutePath();
	}
	
	public boolean open(){
		try{
    		// Bypasses getReadableDatabase, so the create and upgrade hooks never run for this
    		// handle; an open failure returns false and leaves database null.
    		database = SQLiteDatabase.openDatabase(databasePath, null,
    				SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    		return true;
    	}catch(SQLException e){
    		database = null;
    		return false;
    	}
	}
	
	@Override
	public synchronized void close(){
		if(database != null){
			database.close();
		}
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase _database) {
		_database.execSQL("create table names(_id integer primary key autoincrement, name text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase _database, int oldVersion, int newVersion) {
		// Every existing row in names is lost when the version rises.
		_database.execSQL("DROP TABLE IF EXISTS names");
        onCreate(_database);
	}
}
