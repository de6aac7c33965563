/*
 * Opens or creates the named SQLite database at version 1, with empty create and upgrade steps;
 * any helper opened earlier is closed first.
 */
package com.mz.libcommon.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's database.
 */
public class DatabaseUtils {
    private static SQLiteOpenHelper helper;

    public static void initHelper(Context context, String name) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens the database now, so the file is created here rather than on first use.
        helper.getWritableDatabase();
    }
}
