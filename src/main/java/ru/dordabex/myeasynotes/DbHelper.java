/*
 * Creates, opens and upgrades the app's SQLite database through SQLiteOpenHelper, and publishes
 * the table and column names Db uses. The framework calls onCreate when no database exists, which
 * builds all three tables and seeds one category and one example note. It calls onUpgrade when a
 * stored database has a lower version than DB_VERSION. Both paths must end with the same schema,
 * so a schema change means editing the create SQL, DB_VERSION and onUpgrade together.
 */
package ru.dordabex.myeasynotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Database operations
 */
public class DbHelper extends SQLiteOpenHelper {

    ContentValues cv;
    /**
     * Kept for onCreate, which reads the default category name and example note text from string
     * resources.
     */
    Context mContext;
    private Cursor mCursor;

    public static final String LOG_TAG = "my_tag";

    private static final String DATABASE_NAME = "myEasyNotesDB";    // DB name
    /**
     * Raising this makes the framework call onUpgrade on existing installs.
     */
    private static final int DB_VERSION = 5;                        // Version

    // Declarations for tables
    public static final String TABLE_CATEGORIES_NAME = "categories";
    public static final String TABLE_NOTES_NAME = "notes";
    public static final String TABLE_ITEMS_LIST_NAME = "items_list";

    /**
     * BaseColumns supplies _ID as "_id", the name Db spells out literally in its raw queries.
     */
    public static class CategoriesContract implements BaseColumns {
        public static final String KEY_CAT_NAME = "name";
    }

    public static class NotesContract implements BaseColumns {
        public static final String KEY_CAT_ID = "cat_id";
        public static final String KEY_NOTE_TITLE = "title";
        public static final String KEY_NOTE_TEXT = "note";
        public static final String KEY_NOTE_DATE = "date";
        public static final String KEY_IS_LIST = "is_list";
    }

    public static class ItemsListContract implements BaseColumns {
        public static final String KEY_NOTE_ID = "note_id";
        public static final String KEY_ITEM_NAME = "item_name";
        public static final String KEY_IS_DONE = "is_done";
    }

    // tables creation queries
    public static final String TABLE_CATEGORIES_CREATE_SQL = "create table " + TABLE_CATEGORIES_NAME + " ("
            + CategoriesContract._ID + " integer primary key autoincrement,"
            + CategoriesContract.KEY_CAT_NAME + " text);";

    /**
     * is_list defaults to 0, so notes inserted without it, such as the seeded example, are plain
     * notes.
     */
    public static final String TABLE_NOTES_CREATE_SQL = "create table " + TABLE_NOTES_NAME + " ("
            + NotesContract._ID + " integer primary key autoincrement,"
            + NotesContract.KEY_CAT_ID + " integer,"
            + NotesContract.KEY_NOTE_TITLE + " text,"
            + NotesContract.KEY_NOTE_TEXT + " text,"
            + NotesContract.KEY_NOTE_DATE + " text,"
            + NotesContract.KEY_IS_LIST + " integer DEFAULT 0);";

    public static final String TABLE_ITEMS_LIST_CREATE_SQL = "create table " + TABLE_ITEMS_LIST_NAME + " ("
            + ItemsListContract._ID + " integer primary key autoincrement,"
            + ItemsListContract.KEY_NOTE_ID + " integer,"
            + ItemsListContract.KEY_ITEM_NAME + " text,"
            + ItemsListContract.KEY_IS_DONE + " integer DEFAULT 0);";



    /**
     * Constructor
     * @param context
     */
    public DbHelper(Context context) {
        // constructor of parent class
        super(context, DATABASE_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Create database and fill it with default data
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create tables
        db.execSQL(TABLE_CATEGORIES_CREATE_SQL);
        db.execSQL(TABLE_NOTES_CREATE_SQL);
        db.execSQL(TABLE_ITEMS_LIST_CREATE_SQL);

       // Add default category
        cv = new ContentValues();
        cv.put(CategoriesContract.KEY_CAT_NAME, mContext.getResources().getString(R.string.other));
        // Inserted first into the empty table, this row gets _id 1, the id Db treats as the
        // general category and falls back to in getCategoryIdByName.
        db.insert(TABLE_CATEGORIES_NAME, null, cv);

        // Add default note
        cv = new ContentValues();
        cv.put(NotesContract.KEY_CAT_ID, 1);
        cv.put(NotesContract.KEY_NOTE_TITLE, mContext.getResources().getString(R.string.example_title));
        cv.put(NotesContract.KEY_NOTE_TEXT, mContext.getResources().getString(R.string.example_note));
        // An empty date sorts after every yyyy-MM-dd date in Db's descending date order.
        cv.put(NotesContract.KEY_NOTE_DATE, "");

        db.insert(TABLE_NOTES_NAME, null, cv);
    }

    /**
     * If user continue usage old version of app and upgrade it to new version then database must be
     * updated accordingly.
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Databases older than version 5 lack is_list and items_list, while fresh installs get
        // both from onCreate. The transaction adds the column and the table together or not at
        // all.
        if (oldVersion < 5) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + TABLE_NOTES_NAME + " ADD COLUMN " + NotesContract.KEY_IS_LIST + " INTEGER DEFAULT 0");
                db.execSQL(TABLE_ITEMS_LIST_CREATE_SQL);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
