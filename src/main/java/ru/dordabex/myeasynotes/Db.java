/*
 * Wraps the app's SQLite database, opened through DbHelper, with read and write methods for
 * categories, notes and the checklist items of list notes. Every method takes a database from the
 * helper into mDb. Most read methods run one query into the shared mCursor, map each row to a
 * domain object and close the cursor before returning. A list note is an ordinary notes row with
 * is_list set plus items_list rows keyed by note_id, and the composite methods write the note
 * before its items. batchInsertData replaces all content with the rows of a list of SQL statements
 * and then closes the connection.
 */
package ru.dordabex.myeasynotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ru.dordabex.myeasynotes.domains.Category;
import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.domains.ItemsList;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.utils.Logs;

public class Db {

    private final Context mContext;
    private final DbHelper mDbHelper;
    private SQLiteDatabase mDb;
    /**
     * Each read method assigns, iterates and closes this one field, so calls on one instance must
     * not overlap.
     */
    private Cursor mCursor;
    private Category mCat;
    private Note mNote;
    private Item mItem;
    private ContentValues cv;
    /**
     * Both are rebuilt on every note write to stamp the current day as yyyy-MM-dd text.
     */
    private DateFormat format;
    private Calendar calendar;


    /**
     * Constructor
     * @param context
     */
    public Db(Context context) {
        mContext = context;
        // SQLiteOpenHelper opens the database lazily, so construction does no I/O; the first
        // get...Database call creates or upgrades it.
        mDbHelper = new DbHelper(context);
    }


    /**
     * get categories list
     * @param excludeGeneral
     * @return ArrayList<Category>
     */
    public ArrayList<Category> getCategories(boolean excludeGeneral){
        mDb = mDbHelper.getReadableDatabase();
        // The correlated subquery counts the notes whose cat_id matches each category, so a
        // category with no notes still appears, with cnt 0.
        String sqlQuery = "SELECT c.*, (SELECT count(n._ID) FROM notes n WHERE n.cat_id = c._ID) as cnt FROM categories c ORDER BY name ASC";
        mCursor = mDb.rawQuery(sqlQuery,new String[]{});

        ArrayList<Category> cats = new ArrayList<>();
        if (mCursor.moveToFirst()) {
            do {
                mCat = new Category();
                mCat.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
                mCat.setCatName(mCursor.getString(mCursor.getColumnIndex("name")));
                mCat.setNotesCount(mCursor.getInt(mCursor.getColumnIndex("cnt")));
                // usually general category has id = 1, so it is skipped when excluded
                if(!(excludeGeneral && mCat.getId() == 1)){
                    cats.add(mCat);
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return cats;
    }

    /**
     * Get category id by category name
     * @param catName
     * @return
     */
    public int getCategoryIdByName(String catName){
        mDb = mDbHelper.getReadableDatabase();
        String sqlQuery = "SELECT c._id FROM categories c WHERE name = ?";
        mCursor = mDb.rawQuery(sqlQuery,new String[]{catName});

        int catId = 1;  // by default 1 (usually general category has id = 1)

        if (mCursor.getCount() == 0)
        {
            // no such category, keep default id
            mCursor.close();
        }
        else
        {
            // category found
            mCursor.moveToFirst();
            // If several categories share the name, the id comes from whichever row the query
            // yields first, since no order is given.
            catId = mCursor.getInt(mCursor.getColumnIndex("_id"));
            mCursor.close();
        }

        return catId;
    }

    /**
     * get categories names list
     * @param excludeGeneral
     * @return ArrayList<String>
     */
    public ArrayList<String> getCategoriesNames(boolean excludeGeneral){
        mDb = mDbHelper.getReadableDatabase();
        String sqlQuery = "SELECT c.name FROM categories c ORDER BY name ASC";
        mCursor = mDb.rawQuery(sqlQuery,new String[]{});

        ArrayList<String> cats = new ArrayList<>();
        if (mCursor.moveToFirst()) {
            do {
                cats.add(mCursor.getString(mCursor.getColumnIndex("name")));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return cats;
    }

    /**
     * Get notes list
     * @param catId
     * @return
     */
    public ArrayList<Note> getNotes(long catId){
        mDb = mDbHelper.getReadableDatabase();

        ArrayList<Note> notes = new ArrayList<>();
        // date holds yyyy-MM-dd text, so a descending string sort puts the newest day first, and
        // _id DESC puts later-inserted notes first within a day; an empty date, like the one on
        // DbHelper's example note, sorts after all dated notes.
        mCursor = mDb.query(DbHelper.TABLE_NOTES_NAME, null, "cat_id = ?", new String[] {catId+""}, null, null, "date DESC, _id DESC", null);
        if (mCursor.moveToFirst()) {
            do {
                mNote = new Note();
                mNote.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
                mNote.setCatId(mCursor.getLong(mCursor.getColumnIndex("cat_id")));
                mNote.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
                mNote.setNoteText(mCursor.getString(mCursor.getColumnIndex("note")));
                mNote.setDate(mCursor.getString(mCursor.getColumnIndex("date")));
                notes.add(mNote);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return notes;
    }

    /**
     * Get all notes
     * @return
     */
    public ArrayList<Note> getAllNotes(){
        mDb = mDbHelper.getReadableDatabase();

        ArrayList<Note> notes = new ArrayList<>();
        // Same mapping and order as getNotes, with no category filter, and it also reads is_list
        // so callers can tell list notes apart.
        mCursor = mDb.query(DbHelper.TABLE_NOTES_NAME, null, null, null, null, null, "date DESC, _id DESC", null);
        if (mCursor.moveToFirst()) {
            do {
                mNote = new Note();
                mNote.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
                mNote.setCatId(mCursor.getLong(mCursor.getColumnIndex("cat_id")));
                mNote.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
                mNote.setNoteText(mCursor.getString(mCursor.getColumnIndex("note")));
                mNote.setDate(mCursor.getString(mCursor.getColumnIndex("date")));
                mNote.setIsList(mCursor.getInt(mCursor.getColumnIndex("is_list")));
                notes.add(mNote);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return notes;
    }

    /**
     * Get only notes that are not lists
     * @return
     */
    public ArrayList<Note> getOnlyNotes(){
        mDb = mDbHelper.getReadableDatabase();

        ArrayList<Note> notes = new ArrayList<>();
        // The text argument "0" is compared against an INTEGER-affinity column, so SQLite converts
        // it and plain notes (stored as 0 by default) match.
        mCursor = mDb.query(DbHelper.TABLE_NOTES_NAME, null, "is_list = ?", new String[] {"0"}, null, null, "date DESC, _id DESC", null);
        if (mCursor.moveToFirst()) {
            do {
                notes.add(getNoteFromCursor(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return notes;
    }

    /**
     * Maps the row the given cursor is on to a Note, using the contract names, which are the same
     * strings the other methods spell out literally; the cursor position is not moved.
     */
    private Note getNoteFromCursor(Cursor mCursor) {
        mNote = new Note();
        mNote.setId(mCursor.getLong(mCursor.getColumnIndex(DbHelper.NotesContract._ID)));
        mNote.setCatId(mCursor.getLong(mCursor.getColumnIndex(DbHelper.NotesContract.KEY_CAT_ID)));
        mNote.setTitle(mCursor.getString(mCursor.getColumnIndex(DbHelper.NotesContract.KEY_NOTE_TITLE)));
        mNote.setNoteText(mCursor.getString(mCursor.getColumnIndex(DbHelper.NotesContract.KEY_NOTE_TEXT)));
        mNote.setDate(mCursor.getString(mCursor.getColumnIndex(DbHelper.NotesContract.KEY_NOTE_DATE)));
        mNote.setIsList(mCursor.getInt(mCursor.getColumnIndex(DbHelper.NotesContract.KEY_IS_LIST)));

        return mNote;
    }

    /**
     * Get single note
     * @param id
     * @return
     */
    public  Note getNote(long id){
        mDb = mDbHelper.getReadableDatabase();
        // The LEFT JOIN keeps the note even when no category row matches its cat_id, and name is
        // then null; c.name is the only categories column selected, so "_id" still resolves to the
        // note's id.
        String sqlQuery = "SELECT n.*, c.name FROM notes n LEFT JOIN categories c ON n.cat_id = c._id WHERE n._id = ?";
        // Stays null when no note has this id; is_list is not read, so the returned Note keeps its
        // default for it.
        Note mNote = null;
        mCursor = mDb.rawQuery(sqlQuery, new String[] {id+""});
        if (mCursor.moveToFirst()) {
            mNote = new Note();
            mNote.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
            mNote.setCatId(mCursor.getLong(mCursor.getColumnIndex("cat_id")));
            mNote.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
            mNote.setNoteText(mCursor.getString(mCursor.getColumnIndex("note")));
            mNote.setDate(mCursor.getString(mCursor.getColumnIndex("date")));
            mNote.setCategoryName(mCursor.getString(mCursor.getColumnIndex("name")));
        }
        mCursor.close();

        return mNote;
    }

    /**
     * Get ItemsList object with items from group and data from note
     * @param id
     * @return
     */
    public ItemsList getItemList(long id){
        // For an unknown id getNote returns null, the first getter below throws, the catch
        // swallows it, and the caller gets an ItemsList with only isList set to 1.
        Note note = getNote(id);
        ItemsList itemList = new ItemsList();
        try{
            itemList.setIsList(1);
            itemList.setCategoryName(note.getCategoryName());
            itemList.setCatId(note.getCatId());
            itemList.setDate(note.getDate());
            itemList.setId(note.getId());
            itemList.setNoteText(note.getNoteText());
            itemList.setTitle(note.getTitle());
            itemList.setItems(getItems(id));
        } catch (Exception ex) {

        }

        return itemList;
    }

    /**
     * Get items of the list note, undone items first
     * @param itemsListId
     * @return
     */
    public HashMap<Integer, Item> getItems(long itemsListId){
        mDb = mDbHelper.getReadableDatabase();
        HashMap<Integer, Item>  items = new  HashMap<>();
        int i = 0;
        // Sorting by is_done ASC puts undone (0) items before done (1), and the keys 0, 1, 2...
        // record that order. Example: A done and B undone give {0: B, 1: A}.
        mCursor = mDb.query(DbHelper.TABLE_ITEMS_LIST_NAME, null, "note_id = ?", new String[] {itemsListId+""}, null, null, "is_done ASC ", null);
        if (mCursor.moveToFirst()) {
            do {
                items.put(i, getItemFromCursor(mCursor));
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return items;
    }

    /**
     * Get all items
     * @return
     */
    public ArrayList<Item> getAllItems(){
        mDb = mDbHelper.getReadableDatabase();
        ArrayList<Item> items = new ArrayList<>();
        // An empty selection adds no WHERE clause, so every item row of every note is returned.
        mCursor = mDb.query(DbHelper.TABLE_ITEMS_LIST_NAME, null, "", new String[] {}, null, null, "is_done ASC ", null);
        if (mCursor.moveToFirst()) {
            do {
               items.add(getItemFromCursor(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return items;
    }

    /**
     * It reads from the mCursor field, so it must be called only while mCursor is on an items_list
     * row, as getItems and getAllItems do.
     */
    private Item getItemFromCursor(Cursor c) {
        mItem = new Item();
        mItem.setId(mCursor.getLong(mCursor.getColumnIndex(DbHelper.ItemsListContract._ID)));
        mItem.setNoteId(mCursor.getLong(mCursor.getColumnIndex(DbHelper.ItemsListContract.KEY_NOTE_ID)));
        mItem.setName(mCursor.getString(mCursor.getColumnIndex(DbHelper.ItemsListContract.KEY_ITEM_NAME)));
        mItem.setIsDone(mCursor.getInt(mCursor.getColumnIndex(DbHelper.ItemsListContract.KEY_IS_DONE)));

        return mItem;
    }

    /**
     * Get is note list
     * @param id
     * @return
     */
    public  boolean getIsList(long id){
        mDb = mDbHelper.getReadableDatabase();
        String sqlQuery = "SELECT n.is_list FROM notes n WHERE n._id = ?";
        mCursor = mDb.rawQuery(sqlQuery, new String[] {id+""});
        boolean isList = false;
        if (mCursor.moveToFirst()) {
            // Any stored value other than 1 gives false, and so does a note id with no row.
            if(1 == mCursor.getInt(mCursor.getColumnIndex("is_list"))){
                isList = true;
            } else {
                isList = false;
            }
        }
        mCursor.close();

        return isList;
    }

    /**
     * get single category
     * @param catId
     * @return
     */
    public Category getCategory(long catId){
        mDb = mDbHelper.getReadableDatabase();
        Category mCat = null;
        // Only id and name are filled; notesCount keeps the Category default, unlike in
        // getCategories.
        mCursor = mDb.query(DbHelper.TABLE_CATEGORIES_NAME, null, "_id = ?", new String[] {catId+""}, null, null, null, null);
        if (mCursor.moveToFirst()) {
            mCat = new Category();
            mCat.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
            mCat.setCatName(mCursor.getString(mCursor.getColumnIndex("name")));
        }
        mCursor.close();

        return mCat;
    }

    /**
     * Update note
     * @param note
     */
    public void updateNote(Note note){
        mDb = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The fixed locale keeps the stamp's text independent of device settings, so it sorts the
        // same way in the date-ordered queries.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        calendar = new GregorianCalendar();
        String today  = format.format(calendar.getTime());

        cv.put("title", note.getTitle());
        cv.put("note", note.getNoteText());
        cv.put("cat_id", note.getCatId());
        // on update or add we fill with today date
        cv.put("date", today);

        // is_list is not among the values, so an update never changes whether a note is a list; an
        // unknown id changes zero rows.
        mDb.update(DbHelper.TABLE_NOTES_NAME, cv, "_id = ?", new String[] {note.getId()+""});
    }

    /**
     * Update category
     * @param cat
     */
    public void updateCategory(Category cat){
        mDb = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", cat.getCatName());

        mDb.update(DbHelper.TABLE_CATEGORIES_NAME, cv, "_id = ?", new String[] {cat.getId()+""});
    }

    /**
     * Same update as updateCategory, but it takes the id and the name directly.
     */
    public void updateCategoryName(long catId, String catName){
        mDb = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", catName);

        mDb.update(DbHelper.TABLE_CATEGORIES_NAME, cv, "_id = ?", new String[] {catId+""});
    }

    /**
     * Add note
     * @param note
     */
    public long setNewNote(Note note){
        mDb = mDbHelper.getWritableDatabase();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        calendar = new GregorianCalendar();
        String today  = format.format(calendar.getTime());
        ContentValues cv = new ContentValues();
        cv.put("title", note.getTitle());
        cv.put("note", note.getNoteText());
        cv.put("cat_id", note.getCatId());
        // on update or add we fill with today date
        cv.put("date", today);
        // is_list is written only here on insert, and updateNote leaves it as stored.
        cv.put("is_list", note.getIsList());

        // Returns the new row id, which setNewItemsList reuses as note_id; SQLiteDatabase.insert
        // returns -1 when the insert fails.
        return mDb.insert(DbHelper.TABLE_NOTES_NAME, null, cv);
    }

    /**
     * Add items list
     * @param itemsList
     */
    public long setNewItemsList(ItemsList itemsList){
        // add note and return new id
        long id = setNewNote(itemsList);

        // The id must be on the list before addItems, which writes itemsList.getId() into each
        // item's note_id.
        itemsList.setId(id);

        addItems(itemsList);

        return id;
    }

    public void addItems(ItemsList itemsList) {
        mDb = mDbHelper.getWritableDatabase();

        // The map keys are not stored: each value becomes a new row with a fresh _id, in HashMap
        // iteration order, and any item id already on the object is not written.
        Iterator<Map.Entry<Integer, Item>> it = itemsList.getItems().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Item> pair = it.next();
            cv = new ContentValues();
            Item item = pair.getValue();
            Logs.d("name" + item.getName());
            Logs.d("noteId" + itemsList.getId());
            cv.put(DbHelper.ItemsListContract.KEY_ITEM_NAME, item.getName());
            cv.put(DbHelper.ItemsListContract.KEY_NOTE_ID, itemsList.getId());
            cv.put(DbHelper.ItemsListContract.KEY_IS_DONE, item.getIsDone());

            mDb.insert(DbHelper.TABLE_ITEMS_LIST_NAME, null, cv);
        }
    }

    /**
     * Update items list
     * @param itemList
     */
    public void updateItemList(ItemsList itemList){
        // update note
        updateNote(itemList);
        // remove all old items
        removeAllItems(itemList.getId());
        // add all new
        addItems(itemList);
    }

    /**
     * Remove all items
     * @param noteId
     */
    public void removeAllItems(long noteId){
        mDb = mDbHelper.getWritableDatabase();

        // Deletes every item of the note, done or not; updateItemList relies on this before it
        // inserts the list's current items again.
        mDb.delete(DbHelper.TABLE_ITEMS_LIST_NAME, "note_id = ?", new String[] {noteId+""});
    }

    /**
     * Remove all done items
     * @param noteId
     */
    public void removeDoneItems(long noteId){
        mDb = mDbHelper.getWritableDatabase();

        // Matches only is_done = 1, so undone items (0) remain.
        mDb.delete(DbHelper.TABLE_ITEMS_LIST_NAME, "note_id = ? AND is_done = 1", new String[] {noteId+""});
    }

    /**
     * Count notes in category
     * @param catId
     */
    public int getCountNotesInCat(long catId){
        // Uses a local database and cursor instead of the shared fields; the result is the number
        // of rows the query returns.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(DbHelper.TABLE_NOTES_NAME, null, "cat_id = ?", new String[] {catId+""}, null, null, null, null);

        int countNotes = c.getCount();
        c.close();

        return countNotes;
    }

    /**
     * Add category
     * @param catName
     */
    public void setNewCategory(String catName){
        mDb = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", catName);

        // The name is not checked for uniqueness, so adding an existing name creates a second row.
        mDb.insert(DbHelper.TABLE_CATEGORIES_NAME, null, cv);
    }

    /**
     * Remove category
     * @param catId
     */
    public void removeCategory(long catId){
        mDb = mDbHelper.getWritableDatabase();
        mDb.delete(DbHelper.TABLE_CATEGORIES_NAME, "_id = ?", new String[] {catId+""});

        // Notes of the category are deleted with it rather than moved to category 1.
        mDb.delete(DbHelper.TABLE_NOTES_NAME, "cat_id = ?", new String[] {catId+""});
    }

    public void removeNote(long noteId){
        mDb = mDbHelper.getWritableDatabase();
        mDb.delete(DbHelper.TABLE_NOTES_NAME, "_id = ?", new String[] {noteId+""});
    }

    /**
     * Close database
     */
    public void close(){
        // The null checks let close() run even before any method has opened a database.
        if (mDbHelper!=null) mDbHelper.close();
        if (mDb!=null) mDb.close();

    }

    /**
     * Begin batch operation for import data
     */
    public void batchInsertData(ArrayList<String> rows){
        mDb = mDbHelper.getWritableDatabase();
        // The deletes below run inside this transaction, so if a statement later throws,
        // endTransaction without setTransactionSuccessful rolls back the deletes and the inserts
        // together, and the old data stays.
        mDb.beginTransaction();
        // first clear all data
        mDb.delete(DbHelper.TABLE_CATEGORIES_NAME, "_id >= ?", new String[] {0+""});
        mDb.delete(DbHelper.TABLE_NOTES_NAME, "_id >= ?", new String[] {0+""});
        mDb.delete(DbHelper.TABLE_ITEMS_LIST_NAME, "_id >= ?", new String[] {0+""});

        // second make batch operations
        Logs.d("-----------start inserts-----------");
        Logs.d("-----------rows size -----------" + rows.size());
        try {


            for (String query : rows){
                // Empty rows are skipped; every other row is run as one SQL statement with no
                // bound arguments.
                if (!query.isEmpty() && !query.equals("")) {
                    Logs.d(query);

                    mDb.execSQL(query);

                }
            }
            // Reached only when every statement succeeded; an exception skips this, rolls back in
            // finally and propagates to the caller without reaching the close() below.
            mDb.setTransactionSuccessful();

        } finally {

            mDb.endTransaction();
        }
        // close all connections
        close();
    }
}
