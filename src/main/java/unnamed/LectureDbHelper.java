/*
 * Keeps offline scans in a SQLite table and hands them back in bulk: getAllLectures reads every
 * row and deleteAll empties the table, so the queue is only read whole and cleared whole.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The queue of scans made without network, table "lecture".
 */
public final class LectureDbHelper extends SQLiteOpenHelper {
    private static final String[] COLUMNS = {"uid", "date", "longitude", "latitude", "id_user", "imei"};

    public LectureDbHelper(Context context) {
        // This is schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "lecture.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lecture (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, date TEXT, longitude TEXT,"
                + " latitude TEXT, id_user TEXT, imei TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every row as six strings in column order, oldest row first, in one flat list. */
    public ArrayList<String> getAllLectures() {
        ArrayList<String> values = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by the autoincrement id gives rows in insertion order, and the id itself is not
        // in COLUMNS. Row k's column j lands at index 6k+j, and a NULL column becomes a null
        // entry.
        try (Cursor cursor = db.query("lecture", COLUMNS, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    values.add(cursor.getString(i));
                }
            }
        }
        return values;
    }

    public void deleteAll() {
        // Because the table uses AUTOINCREMENT, the ids of deleted rows are not handed out again.
        getWritableDatabase().delete("lecture", null, null);
    }
}
