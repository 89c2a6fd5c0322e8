/*
 * The constructor creates saves.db with its nic table if it is missing and records the databases
 * folder in a static path. openDb then uses that path to open any file there by name, so a Db must
 * be constructed before the first openDb call.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The app's databases: saves.db (names the user gave to devices) and the downloaded nic.db and
 * probes.db, all in the app's databases folder.
 */
public class Db {
    private static String path;

    public Db(final Context ctxt) {
        final SQLiteDatabase db = ctxt.openOrCreateDatabase("saves.db", Context.MODE_PRIVATE, null);
        path = new File(db.getPath()).getParent();
        db.execSQL("CREATE TABLE IF NOT EXISTS nic (_id INTEGER PRIMARY KEY, mac TEXT, name TEXT)");
        db.close();
    }

    /** Opens a database of the app's databases folder; it throws when the file is missing. */
    public static SQLiteDatabase openDb(final String name) {
        return SQLiteDatabase.openDatabase(path + File.separator + name, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
