// Stand-in for ActiveAndroid (ActiveAndroid ORM): holds the app's SQLite database, opened on first
// use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        dispose();
        // Its onCreate makes no tables, unlike ActiveAndroid, which creates every model's table
        // there; Model.getMany creates its table before reading.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
