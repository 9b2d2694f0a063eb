/*
 * Opens the SQLite database named "cloudvpn" at schema version 1. When the file is first created,
 * it builds its single application table from the statement ApplicationHelper supplies.
 */
package mobi.melvevo.usvpn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApplicationDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cloudvpn";
    private static final int DATABASE_VERSION = 1;

    public ApplicationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ApplicationHelper.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
