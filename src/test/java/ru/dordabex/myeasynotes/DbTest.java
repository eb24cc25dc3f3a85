/*
 * Robolectric tests of Db on its real SQLite file: folder queries and folder removal, a full
 * restore through batchInsertData, and opening a version 4 file. Each test builds Db on the test
 * context and checks results only through Db's read methods.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static ru.dordabex.myeasynotes.TestSupport.context;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import ru.dordabex.myeasynotes.domains.Category;
import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.domains.Note;

/**
 * Rules of Db and DbHelper that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    @Test
    public void categoriesExcludeGeneralUnknownNameFallsBackAndRemovalTakesNotes() {
        Db db = new Db(context());
        db.setNewCategory("Work");
        long work = db.getCategoryIdByName("Work");
        Note note = new Note();
        note.setTitle("Milk");
        note.setNoteText("buy");
        note.setCatId(work);
        db.setNewNote(note);
        // Both folders count without the flag; getCategories(true) leaves out the default folder
        // and fills notesCount.
        assertEquals(2, db.getCategories(false).size());
        ArrayList<Category> folders = db.getCategories(true);
        assertEquals(1, folders.size());
        assertEquals("Work", folders.get(0).getCatName());
        assertEquals(1, folders.get(0).getNotesCount());
        // An unknown name does not fail; the lookup falls back to the default folder's id 1.
        assertEquals(1, db.getCategoryIdByName("nowhere"));

        // The database starts with one note of its own in folder 1, so folder 1 still counting 1
        // shows Work's note was deleted, not moved.
        db.removeCategory(work);
        assertEquals(Arrays.asList("other"), db.getCategoriesNames(false));
        assertEquals(0, db.getNotes(work).size());
        assertEquals(1, db.getNotes(1).size());
    }

    @Test
    public void batchInsertDataReplacesEverythingAndItemsComeUndoneFirst() {
        Db db = new Db(context());
        db.setNewCategory("Old");
        // The batch replaces all data: the Old folder is gone afterwards. The empty string among
        // the statements does not stop the rest.
        db.batchInsertData(new ArrayList<>(Arrays.asList(
                "INSERT INTO categories (_id, name) VALUES (1, 'general')",
                "INSERT INTO notes (_id, cat_id, title, note, date, is_list) VALUES (7, 1, 'Shop', '', '2020-01-02', 1)",
                "",
                "INSERT INTO items_list (_id, note_id, item_name, is_done) VALUES (1, 7, 'milk', 1)",
                "INSERT INTO items_list (_id, note_id, item_name, is_done) VALUES (2, 7, 'bread', 0)")));
        // A new Db reads the file again, showing the inserts were committed.
        db = new Db(context());
        assertEquals(Arrays.asList("general"), db.getCategoriesNames(false));
        ArrayList<Note> notes = db.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals(7, notes.get(0).getId());
        HashMap<Integer, Item> items = db.getItems(7);
        assertEquals(2, items.size());
        // Items come keyed by display order, undone first: bread (is_done 0) gets key 0 although
        // milk has the lower _id.
        assertEquals("bread", items.get(0).getName());
        assertEquals("milk", items.get(1).getName());
    }

    @Test
    public void upgradeFromVersion4KeepsNotesAndAddsLists() {
        // Builds the version 4 layout by hand, with no is_list column and no items table, under
        // the file name Db opens.
        File file = context().getDatabasePath("myEasyNotesDB");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table categories (_id integer primary key autoincrement, name text)");
        old.execSQL("create table notes (_id integer primary key autoincrement, cat_id integer,"
                + " title text, note text, date text)");
        old.execSQL("insert into categories (name) values ('other')");
        old.execSQL("insert into notes (cat_id, title, note, date) values (1, 'Old', 'kept', '2015-05-05')");
        // The stored version 4 makes the helper take its upgrade path on the next open.
        old.setVersion(4);
        old.close();

        Db db = new Db(context());
        ArrayList<Note> notes = db.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("Old", notes.get(0).getTitle());
        // Old rows come through the upgrade as plain notes (is_list 0), and the new items table
        // answers empty for them.
        assertEquals(0, notes.get(0).getIsList());
        assertEquals(0, db.getItems(notes.get(0).getId()).size());
    }
}
