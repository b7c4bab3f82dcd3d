package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Replacement for the shared library's database helper: opens the app's database and creates the
 * key/value table the settings live in.
 */
public class Bdd extends SQLiteOpenHelper {
    public static final String TABLE_PARAM = "param";

    public Bdd(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PARAM + " (cle TEXT PRIMARY KEY, valeur TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}
