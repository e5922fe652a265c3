/*
 * Version-one migration whose migrate runs no SQL on the database and only writes a debug log.
 */
package cn.alveria.migrations;

import android.database.sqlite.SQLiteDatabase;

import cn.alveria.log.Logger;

public class V1Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        Logger.getLogger(V1Migration.class).method("migrate").debug("sql1..........");
    }

}
