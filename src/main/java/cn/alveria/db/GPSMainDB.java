/*
 * Wraps the gpsmain table with update, delete and transaction calls on a connection that open()
 * obtains. That field starts null, so open() must be called before any of these methods.
 */
package cn.alveria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.alveria.log.Logger;

public class GPSMainDB extends DataBaseHelper {

	private static final Logger LOGGER = Logger.getLogger(GPSMainDB.class);
	/**
	 * This instance field hides the parent's static db, and every method in this class uses this
	 * field.
	 */
	private SQLiteDatabase db;

	public GPSMainDB(Context context) {
		super(context);
	}

	
	public void Update(int id, String userid, int isupload, String routeid) {
		// isupload and id are written into the SQL text, while routeid and userid are bound in
		// that order to the two placeholders.
		String sql = "update gpsmain set isupload = " + isupload
				+ ",routeid=? where id= " + id + " and userid = ?";

		db.execSQL(sql, new Object[] { routeid, userid });
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	@Override
	public void close() {
		// closeDatabase acts on the parent's static connection. This field is then cleared so that
		// the next open() fetches a connection again.
		closeDatabase();
		super.close();
		db = null;
	}


	public boolean deleteAll() {
		// The where clause 1 matches every row, and the method returns true only if at least one
		// row was removed.
		return db.delete("gpsmain", "1", null) > 0;
	}

	public void deleteByID(int id) {
		db.delete("gpsmain", "id=" + id, null);
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void open() {
		if(db == null){
			db = getDatabase();
		}
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}
}
