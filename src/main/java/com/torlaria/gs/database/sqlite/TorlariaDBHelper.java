/*
 * Wraps one SQLite database opened through TorlariaOpenHelper and offers row-level insert, read,
 * update and delete for two tables: works, keyed by an autoincrement _id and owned by a user id,
 * and steps, which point back to a work by holding that work's _id as text. Reads turn cursor rows
 * into WorkBean or StepBean objects through getCursorWorkInfo and getCursorStepInfo. Step lists
 * are then re-sorted by their numeric sequence. Every method uses the db field opened in the
 * constructor.
 */
package com.torlaria.gs.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;

import java.util.ArrayList;

public class TorlariaDBHelper {

	private static final String TAG = "TorlariaDBHelper";
	private TorlariaOpenHelper torlariaDBHelper;
	private SQLiteDatabase db;

	public TorlariaDBHelper(Context context) {

		Log.d(TAG, "torlariaHeloper onCreate!");
		torlariaDBHelper = new TorlariaOpenHelper(context);
		// Opening here makes TorlariaOpenHelper create or upgrade the schema, so later methods use
		// db without checks; every insert, update and delete below also goes through this handle.
		db = torlariaDBHelper.getReadableDatabase();
	}

	/**
	 * Creates a placeholder work for the user with empty text fields, status "0", icon-choosed
	 * "false" and type "normal". It returns the new row id, which UpdateWorkInfoTableById can
	 * later use to fill the row, or -1 if the insert fails.
	 */
	public synchronized long insertNullWorkInfoIntoTable(String userid) {
		long _id = 0;

		ContentValues values = new ContentValues();
		values.put(TorlariaOpenHelper.WorkInfoColumns._ICON, "");
		values.put(TorlariaOpenHelper.WorkInfoColumns._USERID, userid);
		values.put(TorlariaOpenHelper.WorkInfoColumns._KEYWORD, "");
		values.put(TorlariaOpenHelper.WorkInfoColumns._SORT, "");
		values.put(TorlariaOpenHelper.WorkInfoColumns._STEPNUM, "");
		values.put(TorlariaOpenHelper.WorkInfoColumns._TITLE, "");
		values.put(TorlariaOpenHelper.WorkInfoColumns._STATUS, "0");
		values.put(TorlariaOpenHelper.WorkInfoColumns._ICONCHOOSED, "false");
		values.put(TorlariaOpenHelper.WorkInfoColumns._WORKTYPE, "normal");

		_id = db.insert(TorlariaOpenHelper.TABLE.WORK_INFO, null, values);

		return _id;

	}

	/**
	 * Inserts five sample works that differ only in title and status. Status follows the loop
	 * index up to 2: i = 0..4 gives "0", "1", "2", "2", "2". It returns 0 when all inserts succeed
	 * and -1 if any one fails, never a row id.
	 */
	public long insertFakeWorkInfoIntoTable(String userid) {
		long _id = 0;

		for (int i = 0; i < 5; i++) {

			ContentValues values = new ContentValues();
			values.put(
					TorlariaOpenHelper.WorkInfoColumns._ICON,
					"/storage/sdcard0/DCIM/Camera/IMG_20140216_153432cccccp-1012898615cccccp-1907868713.jpg");
			values.put(TorlariaOpenHelper.WorkInfoColumns._USERID, userid);
			values.put(TorlariaOpenHelper.WorkInfoColumns._KEYWORD, "旅游");
			values.put(TorlariaOpenHelper.WorkInfoColumns._SORT, "旅游，运动");
			values.put(TorlariaOpenHelper.WorkInfoColumns._STEPNUM, "3");
			values.put(TorlariaOpenHelper.WorkInfoColumns._TITLE, "第" + i + "部作品");
			if (i > 2) {
				values.put(TorlariaOpenHelper.WorkInfoColumns._STATUS, "2");
			}
			else {
				values.put(TorlariaOpenHelper.WorkInfoColumns._STATUS,
						String.valueOf(i));
			}

			if (db.insert(TorlariaOpenHelper.TABLE.WORK_INFO, null, values) == -1)
				_id = -1;
		}

		return _id;

	}

	/**
	 * Returns the number of rows deleted, 0 when no _id matches; the work's steps stay until
	 * deleStepInfoByWorkId removes them.
	 */
	public long deleteWorkInfoTableById(String _id) {
		long deletenum = 0;
		String[] args = { _id };
		deletenum = db.delete(TorlariaOpenHelper.TABLE.WORK_INFO,
				TorlariaOpenHelper.WorkInfoColumns._ID + "=?", args);

		return deletenum;
	}

	/**
	 * Overwrites every work column except _ID and _USERID, so a null value from the bean is stored
	 * as NULL. The result is the count of updated rows, 0 or 1 for an _id match, not a row id.
	 */
	public synchronized long UpdateWorkInfoTableById(String local_id,
			WorkBean value) {
		long _id = 0;
		ContentValues values = new ContentValues();
		values.put(TorlariaOpenHelper.WorkInfoColumns._ICON, value.getImage());
		values.put(TorlariaOpenHelper.WorkInfoColumns._KEYWORD,
				value.getKeyword());
		values.put(TorlariaOpenHelper.WorkInfoColumns._SORT, value.getSort());
		values.put(TorlariaOpenHelper.WorkInfoColumns._STEPNUM,
				value.getStepnum());
		values.put(TorlariaOpenHelper.WorkInfoColumns._TITLE, value.getTitle());
		values.put(TorlariaOpenHelper.WorkInfoColumns._STATUS,
				value.getStatus());
		values.put(TorlariaOpenHelper.WorkInfoColumns._ICONCHOOSED,
				value.getImageChoosed());
		values.put(TorlariaOpenHelper.WorkInfoColumns._WORKTYPE,
				value.getWorkType());
		values.put(TorlariaOpenHelper.WorkInfoColumns._SHAREPLATFORM,value.getShareplatform());

		String[] args = { local_id };
		System.out.println("update title is " + value.getTitle() + " the @@@@@"
				+ local_id);
		_id = db.update(TorlariaOpenHelper.TABLE.WORK_INFO, values,
				TorlariaOpenHelper.WorkInfoColumns._ID + "=?", args);

		return _id;
	}

	public long UpdateStatusInWorkInfoTable(String local_id, String status) {
		long _id = 0;
		ContentValues values = new ContentValues();
		values.put(TorlariaOpenHelper.WorkInfoColumns._STATUS, status);
		String[] args = { local_id };
		_id = db.update(TorlariaOpenHelper.TABLE.WORK_INFO, values,
				TorlariaOpenHelper.WorkInfoColumns._ID + "=?", args);

		return _id;
	}

	/**
	 * Counts by running the full query and reading the cursor's row count; the ORDER BY does not
	 * affect the number.
	 */
	public int QueryWorkInfoTableSum(String userid) {

		int num = 0;
		String[] args = { userid };
		Cursor cursor = db.query(TorlariaOpenHelper.TABLE.WORK_INFO, null,
				TorlariaOpenHelper.WorkInfoColumns._USERID + "=?", args, null,
				null, TorlariaOpenHelper.WorkInfoColumns._ID);

		num = cursor.getCount();
		cursor.close();

		return num;
	}

	/**
	 * Returns null when no row has this _id.
	 */
	public synchronized WorkBean QueryWorkInfoTableById(String local_workid) {
		WorkBean workinfo = null;

		String[] args = { local_workid };
		Cursor cursor = db.query(TorlariaOpenHelper.TABLE.WORK_INFO, null,
				TorlariaOpenHelper.WorkInfoColumns._ID + "=?", args, null,
				null, TorlariaOpenHelper.WorkInfoColumns._ID);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			workinfo = getCursorWorkInfo(cursor);
		}
		cursor.close();

		return workinfo;
	}

	/**
	 * Reads the row the cursor is on, so the caller must move it onto a row first. Columns are
	 * looked up by name, so the query must select them all; both callers pass a null projection.
	 * Even the numeric _id comes back as a string.
	 */
	public WorkBean getCursorWorkInfo(Cursor cursor) {
		WorkBean workinfo;
		workinfo = new WorkBean();
		workinfo.localid = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._ID));
		workinfo.image = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._ICON));
		workinfo.keyword = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._KEYWORD));
		workinfo.sort = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._SORT));
		workinfo.stepnum = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._STEPNUM));
		workinfo.title = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._TITLE));
		workinfo.status = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._STATUS));
		workinfo.imageChoosed = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._ICONCHOOSED));
		workinfo.workType = cursor.getString(cursor.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._WORKTYPE));
		workinfo.shareplatform = cursor.getString(cursor.getColumnIndex(TorlariaOpenHelper.WorkInfoColumns._SHAREPLATFORM));
		return workinfo;

	}

	/**
	 * An exception while querying or reading is printed and swallowed, and the rows collected so
	 * far are returned; finally closes the cursor either way.
	 */
	public ArrayList<WorkBean> QueryWorkInfoTableByUser(String userid) {

		ArrayList<WorkBean> workarray = new ArrayList<WorkBean>();
		Cursor cursor = null;
		try {

			String[] args = { userid };
			// Rows arrive in ascending _id order and each is inserted at index 0, so ids 1, 2, 3
			// end up as [3, 2, 1].
			cursor = db.query(TorlariaOpenHelper.TABLE.WORK_INFO, null,
					TorlariaOpenHelper.WorkInfoColumns._USERID + "=?", args,
					null, null, TorlariaOpenHelper.WorkInfoColumns._ID);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						WorkBean workinfo;

						workinfo = new WorkBean();
						workinfo = getCursorWorkInfo(cursor);

						// newest first
						workarray.add(0, workinfo);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("all worError to get Data!!!!!!!!!!!!!!!@@@@@@");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return workarray;

	}

	/**
	 * Empties the works table but not the steps table, and returns -1 whatever the number of rows
	 * removed.
	 */
	public long DeleteWorkInfoTable() {
		long id = -1;
		db.delete(TorlariaOpenHelper.TABLE.WORK_INFO, null, null);

		return id;
	}

	public long updateIconInWorkTableById(String local_id, String iconpath) {
		long _id = 0;
		ContentValues values = new ContentValues();
		values.put(TorlariaOpenHelper.WorkInfoColumns._ICON, iconpath);
		String[] args = { local_id };
		_id = db.update(TorlariaOpenHelper.TABLE.WORK_INFO, values,
				TorlariaOpenHelper.WorkInfoColumns._ID + "=?", args);

		return _id;
	}

	/**
	 * Returns the new step's _id, or -1 on failure. The server work id column is left NULL until
	 * updateStepInfoWithServerWorkId sets it.
	 */
	public long insertStepTableById(String local_workid, StepBean step) {

		long _stepid = 0;
		ContentValues values = new ContentValues();
		values.put(TorlariaOpenHelper.StepInfoColumns._LOCAL_WORK_ID,
				local_workid);
		values.put(TorlariaOpenHelper.StepInfoColumns._AUDIO, step.audio);
		values.put(TorlariaOpenHelper.StepInfoColumns._AUDIOLENGTH,
				step.audiolength);
		values.put(TorlariaOpenHelper.StepInfoColumns._IMG, step.image);
		values.put(TorlariaOpenHelper.StepInfoColumns._LABELS,
				step.getLabel());
		System.out.println("label is "+step.getLabel());
		values.put(TorlariaOpenHelper.StepInfoColumns._SEQUENCE,
				step.sequence);
		values.put(TorlariaOpenHelper.StepInfoColumns._STEPMODE,
				step.stepmode);
		values.put(TorlariaOpenHelper.StepInfoColumns._THUMBPATH,
				step.thumbpath);
		
		
		_stepid = db.insert(TorlariaOpenHelper.TABLE.STEP_INFO, null, values);

		String[] args = { local_workid };

		return _stepid;
	}

	/**
	 * When no step matches, the result is an empty StepBean rather than null.
	 */
	public StepBean queryStepTableById(String _stepid) {

		StepBean step = new StepBean();
		String[] args = { _stepid };
		Cursor cursor = db.query(TorlariaOpenHelper.TABLE.STEP_INFO, null,
				TorlariaOpenHelper.StepInfoColumns._ID + "=?", args, null,
				null, TorlariaOpenHelper.StepInfoColumns._ID);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				step = getCursorStepInfo(cursor);
			}
		}

		return step;
	}

	/**
	 * Like getCursorWorkInfo, this needs a cursor on a row with all columns. The thumbnail path is
	 * not copied into the bean.
	 */
	public StepBean getCursorStepInfo(Cursor cursor) {
		StepBean step = new StepBean();
		step.audio = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._AUDIO));
		step.audiolength = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._AUDIOLENGTH));
		step.image = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._IMG));
		step.label = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._LABELS));
		System.out.println("TorlariaDBHelper.getCursorStepInfo()"+step.label);
		step.local_work_id = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._LOCAL_WORK_ID));
		step.sequence = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._SEQUENCE));
		step.stepmode = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._STEPMODE));
		step.server_work_id = cursor
				.getString(cursor
						.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._SERVER_WORK_ID));
		step.local_step_id = cursor.getString(cursor
				.getColumnIndex(TorlariaOpenHelper.StepInfoColumns._ID));
		return step;
	}

	public long deleteStepInfoById(String _client_step_id) {
		long id = 0;
		String[] args = { _client_step_id };
		id = db.delete(TorlariaOpenHelper.TABLE.STEP_INFO,
				TorlariaOpenHelper.StepInfoColumns._ID + "=?", args);

		return id;
	}

	/**
	 * Rewrites six step fields. The local and server work ids and the thumbnail path keep their
	 * stored values. Returns the count of updated rows.
	 */
	public long updateStepInfoById(String _client_step_id, StepBean srcvalue) {
		long stepid = 0;

		ContentValues values = new ContentValues();

		values.put(TorlariaOpenHelper.StepInfoColumns._AUDIO,
				srcvalue.getAudio());
		values.put(TorlariaOpenHelper.StepInfoColumns._AUDIOLENGTH,
				srcvalue.getAudiolength());
		values.put(TorlariaOpenHelper.StepInfoColumns._IMG, srcvalue.getImg());
		values.put(TorlariaOpenHelper.StepInfoColumns._LABELS,
				srcvalue.getLabel());
		values.put(TorlariaOpenHelper.StepInfoColumns._SEQUENCE,
				srcvalue.getSequence());
		values.put(TorlariaOpenHelper.StepInfoColumns._STEPMODE,
				srcvalue.getStepmode());

		String[] args = { _client_step_id };
		stepid = db.update(TorlariaOpenHelper.TABLE.STEP_INFO, values,
				TorlariaOpenHelper.StepInfoColumns._ID + "=?", args);

		return stepid;
	}

	/**
	 * Deletes every step of the work and always returns -1, not the number removed.
	 */
	public long deleStepInfoByWorkId(String workid) {
		long stepid = -1;

		String[] args = { workid };

		db.delete(TorlariaOpenHelper.TABLE.STEP_INFO,
				TorlariaOpenHelper.StepInfoColumns._LOCAL_WORK_ID + "=?",
				args);

		return stepid;
	}

	/**
	 * Steps come from SQLite in _id order and are then re-sorted by sequence. A work with no steps
	 * gives an empty list.
	 */
	public ArrayList<StepBean> queryStepInfoListByWorkId(String local_workid) {
		ArrayList<StepBean> stepList = new ArrayList<StepBean>();

		String[] args = { local_workid };
		
		Cursor cursor = db.query(TorlariaOpenHelper.TABLE.STEP_INFO, null,
				TorlariaOpenHelper.StepInfoColumns._LOCAL_WORK_ID + "=?",
				args, null, null, TorlariaOpenHelper.StepInfoColumns._ID);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					StepBean step;
					step = new StepBean();
					step = getCursorStepInfo(cursor);
					stepList.add(step);
					
				} while (cursor.moveToNext());
				cursor.close();

				if (stepList.size() > 0 && stepList.size() != 1) {
					orderStepList(stepList);
				}
			} else {
				cursor.close();
			}
		}

		return stepList;

	}

	// sorts the steps by ascending sequence number
	public void orderStepList(ArrayList<StepBean> stepList) {
		// For each i, the step at i is compared with each earlier position j and swapped when its
		// sequence is smaller. If 0..i-1 is already sorted, this walk drops the new step into
		// place and pushes larger ones up. Example with sequences [2, 3, 1]: at i = 2, j = 0 gives
		// [1, 3, 2], then j = 1 gives [1, 2, 3]. A sequence that is not a decimal integer makes
		// Integer.valueOf throw NumberFormatException.
		for ( int i = 0 ; i < stepList.size() ; i++){
			for ( int j = 0 ; j < i ; j++){
				StepBean bean_1 = stepList.get(i);
				StepBean bean_2 = stepList.get(j);
				int step_1 = Integer.valueOf(bean_1.sequence);
				int step_2 = Integer.valueOf(bean_2.sequence);
				if ( step_1 < step_2){
					// The two adds and two removes swap positions i and j. After the inserts, the
					// old entries sit at j+1 and i+2, and the first removal shifts the second one
					// down to i+1.
					stepList.add(i, bean_2);
					stepList.add(j, bean_1);
					stepList.remove(j+1);
					stepList.remove(i+1);
				}
			}
		}
	}

	/**
	 * Sets the server work id on every step of the local work; returns how many steps changed, 0
	 * if it has none.
	 */
	public long updateStepInfoWithServerWorkId(String local_work_id,
			String server_work_id) {
		long id = 0;

		ContentValues values = new ContentValues();
		values.put(TorlariaOpenHelper.StepInfoColumns._SERVER_WORK_ID,
				server_work_id);

		String[] args = { local_work_id };

		id = db.update(TorlariaOpenHelper.TABLE.STEP_INFO, values,
				TorlariaOpenHelper.StepInfoColumns._LOCAL_WORK_ID + "=?", args);

		return id;
	}
	
	
}
