/*
 * Represents one row of the application_manager table as a serializable value and converts it to
 * and from Android's database types. KEY holds the column names that ApplicationHelper uses in its
 * queries and that fromCursor and both toValues methods read and write, so renaming one changes
 * all SQL built from it. fromCursor reads the cursor's current row. The static toValues builds a
 * new row without an id, while the instance toValues includes the id for updates.
 */
package mobi.melvevo.usvpn.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class ApplicationObject implements Serializable {

    public static final String TABLE = "application_manager";

    public static class KEY {
        public static String ID = "id";
        public static String PACKAGE_NAME = "package_name";
        public static String COUNTRY_SHORT_NAME = "country_short_name";
        public static String COUNTRY_FULL_NAME = "country_full_name";
    }

    private int id;
    private String packageName;
    private String countryShort;
    private String countryLong;

    public ApplicationObject() {
    }

    /**
     * Reads only the row the cursor currently points at, so callers position it first, as
     * ApplicationHelper does with moveToFirst and moveToNext. A null cursor yields null.
     */
    public static ApplicationObject fromCursor(Cursor cursor) {
        if (cursor == null)
            return null;

        ApplicationObject application = new ApplicationObject();
        application.setId(cursor.getInt(cursor.getColumnIndex(ApplicationObject.KEY.ID)));
        application.setPackageName(cursor.getString(cursor.getColumnIndex(ApplicationObject.KEY.PACKAGE_NAME)));
        application.setCountryShort(cursor.getString(cursor.getColumnIndex(ApplicationObject.KEY.COUNTRY_SHORT_NAME)));
        application.setCountryLong(cursor.getString(cursor.getColumnIndex(ApplicationObject.KEY.COUNTRY_FULL_NAME)));
        return application;
    }

    /**
     * Takes the country code and name from the chosen location and leaves id out, so the database
     * assigns one on insert.
     */
    public static ContentValues toValues(String packageName, LocationObject.LocationDetail country) {
        ContentValues values = new ContentValues();
        values.put(ApplicationObject.KEY.PACKAGE_NAME, packageName);
        values.put(ApplicationObject.KEY.COUNTRY_SHORT_NAME, country.getCountryShort());
        values.put(ApplicationObject.KEY.COUNTRY_FULL_NAME, country.getCountryLong());
        return values;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(ApplicationObject.KEY.ID, id);
        values.put(ApplicationObject.KEY.PACKAGE_NAME, packageName);
        values.put(ApplicationObject.KEY.COUNTRY_SHORT_NAME, countryShort);
        values.put(ApplicationObject.KEY.COUNTRY_FULL_NAME, countryLong);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public void setCountryLong(String countryLong) {
        this.countryLong = countryLong;
    }
}
