/*
 * Static data-access routines for the application_manager table, which maps an app package name to
 * a country code and name. Every routine takes its database from the application's shared
 * ApplicationDatabase through VPNApplication, not from the Context argument, so that instance must
 * exist before any call. Readers turn rows into ApplicationObject values with fromCursor and close
 * their cursor in a finally block. Writers build rows with ApplicationObject.toValues and return
 * SQLite's row id or affected-row count.
 */
package mobi.melvevo.usvpn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.blinkt.openvpn.core.VPNApplication;

import java.util.ArrayList;

/**
 * Application Manager
 */

public class ApplicationHelper {
    /**
     * Yields the DDL run by ApplicationDatabase.onCreate: " CREATE TABLE application_manager (id
     * INTEGER PRIMARY KEY ,package_name TEXT ,country_short_name TEXT ,country_full_name TEXT )".
     * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserts that leave id out get
     * one assigned.
     */
    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE ")
                .append(ApplicationObject.TABLE)
                .append(" (")
                .append(ApplicationObject.KEY.ID).append(" INTEGER PRIMARY KEY ,")
                .append(ApplicationObject.KEY.PACKAGE_NAME).append(" TEXT ,")
                .append(ApplicationObject.KEY.COUNTRY_SHORT_NAME).append(" TEXT ,")
                .append(ApplicationObject.KEY.COUNTRY_FULL_NAME).append(" TEXT )");
        return sb.toString();
    }

    public static SQLiteDatabase getSqliteReadable(Context context) {
        ApplicationDatabase database = VPNApplication.getInstance().getDatabase();
        return database.getReadableDatabase();
    }

    public static SQLiteDatabase getSqliteWriteable(Context context) {
        ApplicationDatabase database = VPNApplication.getInstance().getDatabase();
        return database.getWritableDatabase();
    }

    public static ApplicationObject getApp(Context context, long id) {
        SQLiteDatabase db = getSqliteReadable(context);
        Cursor cursor = null;
        try {
            cursor = db.query(ApplicationObject.TABLE, null,
                    ApplicationObject.KEY.ID + "=?",
                    new String[]{String.valueOf(id)},
                    null, null, null);
            // When no row matches, the method returns null rather than an empty object, and the
            // finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return ApplicationObject.fromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static ArrayList<ApplicationObject> getListApp(Context context) {
        SQLiteDatabase db = getSqliteReadable(context);
        ArrayList<ApplicationObject> appList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(ApplicationObject.TABLE,
                    null,
                    null,
                    null,
                    null, null, null);
            // moveToFirst is false for an empty table, so the empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    appList.add(ApplicationObject.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    public static ArrayList<ApplicationObject> getListApp(Context context, String countryShort) {
        SQLiteDatabase db = getSqliteReadable(context);
        ArrayList<ApplicationObject> appList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The country code is bound as a parameter; for example, "US" gives WHERE
            // country_short_name=? with argument "US", matching only that exact, case-sensitive
            // value.
            cursor = db.query(ApplicationObject.TABLE,
                    null,
                    ApplicationObject.KEY.COUNTRY_SHORT_NAME + "=?",
                    new String[]{String.valueOf(countryShort)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appList.add(ApplicationObject.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    public static long addApp(Context context, String packageName, LocationObject.LocationDetail countryLocation) {
        SQLiteDatabase db = getSqliteWriteable(context);
        // The row has no id, so SQLite assigns one; insert returns that new row id, or -1 if the
        // insert fails.
        return db.insert(ApplicationObject.TABLE, null, ApplicationObject.toValues(packageName, countryLocation));
    }

    public static int updateApp(Context context, ApplicationObject application) {
        SQLiteDatabase db = getSqliteWriteable(context);
        String whereClause = ApplicationObject.KEY.ID + "=?";
        String[] whereArgs = {String.valueOf(application.getId())};
        // Matches on the object's id and rewrites all four columns, including id itself. It
        // returns the number of rows changed, which is 0 when no row has that id.
        return db.update(ApplicationObject.TABLE, application.toValues(), whereClause, whereArgs);
    }

    public static int removeApp(Context context, int id) {
        SQLiteDatabase db = getSqliteWriteable(context);
        String whereClause = ApplicationObject.KEY.ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        // Returns how many rows were deleted, which is 0 if the id is unknown.
        return db.delete(ApplicationObject.TABLE, whereClause, whereArgs);
    }
}
