/*
 * Opens one SQLite database file and builds or upgrades its schema by running numbered migrations
 * in ascending order. onCreate runs every registered migration. onUpgrade runs only those above
 * the old version, up to and including the new one. A static connection field is shared by all
 * helper instances, and subclasses reach it through getDatabase and closeDatabase.
 */
package cn.alveria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.alveria.log.Logger;
import cn.alveria.migrations.Migration;
import cn.alveria.migrations.V1Migration;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Static, so a single connection is shared across every instance and subclass.
	 */
	static SQLiteDatabase db;
	private static final String DATABASE_NAME = "JnDoctor.db";
	/**
	 * Raising this, together with a matching key in ALL_MIGRATIONS, is what makes onUpgrade run a
	 * new migration.
	 */
	public static final int DATABASE_VERSION = 1;
	private static final Logger LOGGER = Logger.getLogger(DataBaseHelper.class);
	private static final SortedMap<Integer, Migration> ALL_MIGRATIONS = new TreeMap<Integer, Migration>();
	static {
		ALL_MIGRATIONS.put(1, new V1Migration());
	}

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	protected void closeDatabase() { 
		// The database is closed only when no thread holds its lock. The shared field is then
		// cleared so that the next getDatabase call opens it again.
		if (db != null && db.isOpen() && (!db.isDbLockedByCurrentThread())
				&& (!db.isDbLockedByOtherThreads())) {
			db.close();
			db = null;
		}
	}
	
	protected SQLiteDatabase getDatabase(){
		if(db != null && db.isOpen()){
			return db;
		}else{
			// getWritableDatabase runs onCreate or onUpgrade first when the file is new or at an
			// older version.
			return getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// TreeMap keys iterate in ascending order, so migrations apply from version 1 upward.
		executeMigrations(db, ALL_MIGRATIONS.keySet());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LOGGER.method("onUpgrade").debug("Upgrading database from version "
				+ oldVersion + " to " + newVersion);

		// The range excludes oldVersion and includes newVersion. For example, going from 1 to 3 runs
		// keys 2 and 3.
		SortedMap<Integer, Migration> migrations = ALL_MIGRATIONS.subMap(
				oldVersion + 1, newVersion + 1);
		executeMigrations(db, migrations.keySet());
	}

	private void executeMigrations(SQLiteDatabase db,
			Set<Integer> migrationVersions) {
		for (Integer version : migrationVersions) {
			LOGGER.method("excuteMigrations").debug(
					"Migrating to version ", version);
			Migration migration = ALL_MIGRATIONS.get(version);
			migration.migrate(db);
		}
	}
}
