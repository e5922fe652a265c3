package cn.alveria.migrations;

import android.database.sqlite.SQLiteDatabase;

/**
 * A single schema step that a caller applies to an open SQLite database.
 */
public interface Migration {

    void migrate(SQLiteDatabase db);

}
