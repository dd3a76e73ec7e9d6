/*
 * Holds the table and column names that TorlariaDBHelper uses in every query, and creates both
 * tables when Android's SQLiteOpenHelper first opens the database file. The version constant
 * drives upgrades. When the file on disk has a lower version, onUpgrade drops both tables and
 * rebuilds them, so all stored works and steps are lost.
 */
package com.torlaria.gs.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TorlariaOpenHelper extends SQLiteOpenHelper {

	private static String TAG = "TorlariaDBHelper";
	
	private static final String DATABASE_NAME = "torlaria.db";
	
	/**
	 * Raising this number makes the next open call onUpgrade, which wipes both tables.
	 */
	private static final int DATABASE_VERSION = 6;
	
	//For Work Info Table
	public interface TABLE{
		public static final String STEP_INFO = "stepInfo";
		public static final String WORK_INFO = "workInfo";
	}
	/**
	 * Column names for the works table. _ID is the autoincrement key that step rows store as text
	 * in their local work id column.
	 */
	public interface WorkInfoColumns{
		public static final String _ID = "_id";										//number
		public static final String _USERID= "_userid";								//String
		public static final String _TITLE= "_title";								//String
		public static final String _KEYWORD= "_keyword";							//String
		public static final String _SORT= "_sort";									//String
		public static final String _ICON= "_icon";									//String
		public static final String _STEPNUM= "_stepnum";								//String
		public static final String _STATUS= "_status";								//String
		public static final String _ICONCHOOSED = "_iconchoosed";					//String
		public static final String _WORKTYPE = "_worktype";							//String
		public static final String _SHAREPLATFORM = "_platfrom";				//String
	}
	private static final String DROP_WORK_INFO_TABLE = "DROP TABLE IF EXISTS "+ TABLE.WORK_INFO;
	/**
	 * Every column except _id is declared as text. SQLite does not enforce the 255 length, and no
	 * NOT NULL or UNIQUE rule is declared, so empty or duplicate values are accepted.
	 */
	private static final String CREATE_WORK_INFO_TABLE = "CREATE TABLE "+TABLE.WORK_INFO+"("
															+ WorkInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
															+ WorkInfoColumns._USERID + " VARCHAR(255),"
															+ WorkInfoColumns._TITLE + " VARCHAR(255),"
															+ WorkInfoColumns._KEYWORD + " VARCHAR(255),"
															+ WorkInfoColumns._SORT + " VARCHAR(255),"
															+ WorkInfoColumns._ICON + " VARCHAR(255),"
															+ WorkInfoColumns._STEPNUM + " VARCHAR(255),"
															+ WorkInfoColumns._STATUS + " VARCHAR(255),"
															+ WorkInfoColumns._ICONCHOOSED + " VARCHAR(255),"
															+ WorkInfoColumns._WORKTYPE + " VARCHAR(255)" + " , "
															+ WorkInfoColumns._SHAREPLATFORM + " VARCHAR(255)"
															+ ")"
															
													;
	/**
	 * Column names for the steps table. Its _ID has the same name as the works key but numbers the
	 * steps on its own.
	 */
	public interface StepInfoColumns {
		public static final String _ID = "_id";										//number
		public static final String _SERVER_WORK_ID = "_server_work_id";				//String	
		public static final String _LOCAL_WORK_ID = "_local_work_id";				//String
		public static final String _SEQUENCE = "_sequence";							//String
		public static final String _STEPMODE = "_stepmode";							//String
		public static final String _IMG = "_img";									//String
		public static final String _AUDIO = "_audio";								//String
		public static final String _LABELS = "_labels";								//String
		public static final String _AUDIOLENGTH = "_audiolength";					//String
		public static final String _THUMBPATH = "_thumbpath";					//String
	}
	
	private static final String DROP_STEP_INFO_TABLE = "DROP TABLE IF EXISTS "+ TABLE.STEP_INFO;
	/**
	 * Steps refer to works only through the text in _local_work_id. No foreign key is declared, so
	 * deleting a work does not remove its steps.
	 */
	private static final String CREATE_STEP_INFO_TABLE = "CREATE TABLE "+ TABLE.STEP_INFO + "("
														+ StepInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
														+ StepInfoColumns._SERVER_WORK_ID + " VARCHAR(255),"
														+ StepInfoColumns._LOCAL_WORK_ID + " VARCHAR(255),"
														+ StepInfoColumns._SEQUENCE + " VARCHAR(255),"
														+ StepInfoColumns._STEPMODE + " VARCHAR(255),"
														+ StepInfoColumns._IMG + " VARCHAR(255),"
														+ StepInfoColumns._AUDIO + " VARCHAR(255),"
														+ StepInfoColumns._LABELS + " VARCHAR(255)"+","
														+ StepInfoColumns._AUDIOLENGTH + " VARCHAR(255)" + " , "
														+ StepInfoColumns._THUMBPATH + " VARCHAR(255)"
														+ ")"
			;
	
	private static final String VERSION_2_UNPDATE = " ALTER TABLE " + " " + TABLE.WORK_INFO 
																	+ " ADD COLUMN " 
																	+ " " + WorkInfoColumns._SHAREPLATFORM +" "
																	+ "VARCHAR(255)";
	private static final String VERSION_2_PLATFORM_UNPDATE = " ALTER TABLE " + " " + TABLE.STEP_INFO 
																	+ " ADD COLUMN " 
																	+ " " + StepInfoColumns._THUMBPATH +" "
																	+ "VARCHAR(255)";
	public TorlariaOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Log.d(TAG, "onCreate Called!!!!!!!!!!!!!!!!!!!!!");
			// Both tables are created in one transaction. If either statement throws, the
			// exception is printed and swallowed, setTransactionSuccessful is skipped, and
			// endTransaction rolls back both.
			db.beginTransaction();
			db.execSQL(CREATE_WORK_INFO_TABLE);
			db.execSQL(CREATE_STEP_INFO_TABLE);
			db.setTransactionSuccessful();
			Log.e(TAG," CREATE  database success ");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// oldVersion is ignored: every upgrade drops steps, then works, and rebuilds both
			// through onCreate on the same db. Any exception is printed and swallowed.
			db.execSQL(DROP_STEP_INFO_TABLE);
			db.execSQL(DROP_WORK_INFO_TABLE);
			onCreate(db);
			Log.e(TAG," upgrade  database success ");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
