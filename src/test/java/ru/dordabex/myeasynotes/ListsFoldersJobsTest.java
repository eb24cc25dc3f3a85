/*
 * Robolectric tests of the checklist editor, the folder screens and the paged view mode, each
 * working real activities and then checking the database. setUp resets ItemsListActivity's static
 * mode to add and skips the intro before each test. The helpers open the activity the previous
 * screen started, fire menu items, fill and save dialog fragments by tag, and build list rows from
 * the adapter so clicks reach their listeners.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dordabex.myeasynotes.TestSupport.context;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.domains.ItemsList;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

/**
 * Jobs 7 (checklists), 9 (folders) and 12 (view mode).
 */
@RunWith(RobolectricTestRunner.class)
public class ListsFoldersJobsTest {

    @Before
    public void setUp() {
        // mode is static, so a test that opened a list for editing would otherwise carry edit mode
        // into the next test.
        ItemsListActivity.mode = "add";
        TestSupport.skipIntro();
    }

    /**
     * Runs posted main-thread work, such as dialog fragment transactions, before the test looks at
     * the result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, TestSupport.started(from, type)).setup().get();
    }

    /**
     * Calls onOptionsItemSelected directly with a fake item, so the menu never has to be inflated,
     * then idles so any dialog it shows is ready.
     */
    private static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** Types into the open dialog fragment's field and presses its Save button. */
    private static void saveDialog(Activity activity, String tag, int field, String text) {
        idle();
        // These dialogs are platform DialogFragments, so they are found in the platform fragment
        // manager, not the support one.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        ((EditText) dialog.getDialog().findViewById(field)).setText(text);
        dialog.getDialog().findViewById(R.id.btnSave).performClick();
        idle();
    }

    private static void addItem(ItemsListActivity list, String name) {
        list.findViewById(R.id.fab).performClick();
        saveDialog(list, "newitemdialog", R.id.itemListEdit, name);
    }

    /**
     * Tests the strike-through bit of the paint flags, which is how done items are drawn.
     */
    private static boolean struck(TextView view) {
        return (view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /**
     * Builds a fresh row view from the adapter each time, so it reflects the adapter's current
     * data and carries its click listeners.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newChecklistAddsTicksSharesUnfinishedAndSaves() {
        NotesActivity notes = TestSupport.launchNotes();
        shadowOf(notes).clickMenuItem(R.id.action_new_list);
        ItemsListActivity list = open(notes, ItemsListActivity.class);
        LinearLayout items = list.findViewById(R.id.listItems);
        // An empty name adds nothing; the items layout stays without children.
        addItem(list, "");
        assertEquals(0, items.getChildCount());
        addItem(list, "milk");
        addItem(list, "bread");
        CheckBox milk = (CheckBox) items.getChildAt(1);
        assertEquals("milk", milk.getText().toString());
        milk.performClick();
        assertTrue(struck(milk));

        // Sharing sends only unticked items, one per line, so ticking milk leaves "bread\n".
        menu(list, R.id.action_send);
        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("bread\n", send.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) list.findViewById(R.id.editTitle)).setText("Shop");
        // Saving the new list creates its note row with is_list 1 and stores the items.
        menu(list, R.id.action_save);
        Db db = new Db(context());
        Note saved = db.getAllNotes().get(0);
        assertEquals("Shop", saved.getTitle());
        assertEquals(1, saved.getIsList());
        HashMap<Integer, Item> stored = db.getItems(saved.getId());
        assertEquals(2, stored.size());
        // Stored items come back undone first: bread at key 0, the ticked milk at key 1 with flag
        // 1.
        assertEquals("bread", stored.get(0).getName());
        assertEquals(1, stored.get(1).getIsDone());
    }

    @Test
    public void listRowOpensForEditAndRemoveOffersDoneItemsOrWholeList() {
        ItemsList shop = new ItemsList();
        shop.setTitle("Shop");
        shop.setNoteText("");
        shop.setCatId(1);
        shop.setIsList(1);
        String[] names = {"milk", "bread"};
        for (int i = 0; i < 2; i++) {
            Item item = new Item();
            item.setName(names[i]);
            // milk is done (1) and bread undone (0), so the reopened list shows bread first.
            item.setIsDone(1 - i);
            shop.getItems().put(i, item);
        }
        Db db = new Db(context());
        long id = db.setNewItemsList(shop);

        NotesActivity notes = TestSupport.launchNotes();
        row(notes.findViewById(R.id.notesList), 0).findViewById(R.id.noteItem).performClick();
        ActivityController<ItemsListActivity> screen = Robolectric.buildActivity(ItemsListActivity.class,
                TestSupport.started(notes, ItemsListActivity.class)).setup();
        ItemsListActivity list = screen.get();
        assertEquals("Shop", ((EditText) list.findViewById(R.id.editTitle)).getText().toString());
        LinearLayout items = list.findViewById(R.id.listItems);
        CheckBox bread = (CheckBox) items.getChildAt(0);
        CheckBox milk = (CheckBox) items.getChildAt(1);
        // A done item loads both checked and struck through.
        assertTrue(milk.isChecked() && struck(milk));

        // Removing the done items only hides their views; the stored items change at the next
        // save.
        menu(list, R.id.action_remove);
        TestSupport.confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, milk.getVisibility());
        assertEquals(View.VISIBLE, bread.getVisibility());
        menu(list, R.id.action_save);
        // Both notes remain after the save, and the stored checklist keeps only bread.
        assertEquals(2, db.getAllNotes().size());
        assertEquals("bread", db.getItems(id).get(0).getName());
        assertEquals(1, db.getItems(id).size());
        // Ticking the last undone item leaves nothing to share, so sending toasts all_items_done.
        bread.performClick();
        menu(list, R.id.action_send);
        assertEquals(list.getString(R.string.all_items_done), toast());

        // The neutral button removes the whole list: the screen starts the notes list and
        // finishes, and after pause the note and its items are gone.
        menu(list, R.id.action_remove);
        TestSupport.confirm(AlertDialog.BUTTON_NEUTRAL);
        TestSupport.started(list, NotesActivity.class);
        assertTrue(list.isFinishing());
        screen.pause();
        assertNull(db.getNote(id));
        assertEquals(0, db.getItems(id).size());
    }

    @Test
    public void unsavedNewChecklistKeepsItemsAndFolderWhenLeftAndResumed() {
        // Auto-save is off, so leaving the screen does not store the list.
        new PreferencesHelper().setAutoSave(context(), false);
        Db db = new Db(context());
        db.setNewCategory("home");
        NotesActivity notes = TestSupport.launchNotes();
        shadowOf(notes).clickMenuItem(R.id.action_new_list);
        ActivityController<ItemsListActivity> screen = Robolectric.buildActivity(ItemsListActivity.class,
                TestSupport.started(notes, ItemsListActivity.class)).setup();
        ItemsListActivity list = screen.get();
        addItem(list, "milk");
        TestSupport.chooseFolder(list, "home");

        // Pause and resume on the same instance keep the unsaved item and the chosen folder on
        // screen.
        screen.pause().resume();
        assertEquals(1, ((LinearLayout) list.findViewById(R.id.listItems)).getChildCount());
        assertEquals("home", ((TextView) list.findViewById(R.id.folder)).getText().toString());
        addItem(list, "bread");
        menu(list, R.id.action_save);
        Note saved = db.getAllNotes().get(0);
        // The folder chosen before the pause is stored with the list on save.
        assertEquals("home", db.getNote(saved.getId()).getCategoryName());
        assertEquals(2, db.getItems(saved.getId()).size());
    }

    @Test
    public void emptyChecklistSharesNothingAndIsRemovedAtOnce() {
        NotesActivity notes = TestSupport.launchNotes();
        shadowOf(notes).clickMenuItem(R.id.action_new_list);
        ItemsListActivity list = open(notes, ItemsListActivity.class);
        // Sending an empty list toasts list_empty; saving it still creates a row with the list
        // flag.
        menu(list, R.id.action_send);
        assertEquals(list.getString(R.string.list_empty), toast());
        menu(list, R.id.action_save);
        Db db = new Db(context());
        long id = db.getAllNotes().get(0).getId();
        assertTrue(db.getIsList(id));

        // Removing a list that has no items shows no dialog: it is deleted at once and the notes
        // list is started.
        menu(list, R.id.action_remove);
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.started(list, NotesActivity.class);
        assertNull(db.getNote(id));
    }

    @Test
    public void foldersAddRenameOpenSearchAndNewNote() {
        NotesActivity notes = TestSupport.launchNotes();
        shadowOf(notes).clickMenuItem(R.id.action_folders);
        CatsActivity cats = open(notes, CatsActivity.class);
        // A fresh database shows just the default folder as name plus note count, here one note.
        assertEquals("other (1)", ((TextView) cats.findViewById(R.id.catItem)).getText().toString());

        shadowOf(cats).clickMenuItem(R.id.action_new_folder);
        // An empty name is refused with no_cat_name. The dlg1 tag serves both adding and renaming.
        saveDialog(cats, "dlg1", R.id.catNameEdit, "");
        assertEquals(cats.getString(R.string.no_cat_name), toast());
        saveDialog(cats, "dlg1", R.id.catNameEdit, "Work");
        Db db = new Db(context());
        for (String title : new String[] {"Milk", "Tea"}) {
            Note note = new Note();
            note.setTitle(title);
            note.setNoteText("buy");
            // Two notes go into Work straight through Db, so the renamed row should count 2.
            note.setCatId(db.getCategoryIdByName("Work"));
            db.setNewNote(note);
        }
        ListView rows = cats.findViewById(R.id.catsList);
        // Row 0 is Work here; its edit icon reopens the name dialog.
        row(rows, 0).findViewById(R.id.editCat).performClick();
        saveDialog(cats, "dlg1", R.id.catNameEdit, "Home");
        TextView name = row(rows, 0).findViewById(R.id.catItem);
        assertEquals("Home (2)", name.getText().toString());

        name.performClick();
        CategoryNotesActivity folder = open(cats, CategoryNotesActivity.class);
        ListView list = folder.findViewById(R.id.notesList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, folder.findViewById(R.id.noNotes).getVisibility());
        ((EditText) folder.findViewById(R.id.search)).setText("MILK");
        // The search is case-insensitive: MILK matches the note titled Milk, leaving 1 of 2.
        assertEquals(1, list.getAdapter().getCount());

        // The folders screen's new-note item starts the plain note editor.
        shadowOf(cats).clickMenuItem(R.id.action_new_note);
        TestSupport.started(cats, NoteNewActivity.class);
    }

    @Test
    public void folderDeleteTakesItsNotesAndEmptyFolderShowsNoNotes() {
        Db db = new Db(context());
        db.setNewCategory("Empty");
        db.setNewCategory("Work");
        Note note = new Note();
        note.setTitle("Milk");
        note.setNoteText("buy");
        note.setCatId(db.getCategoryIdByName("Work"));
        db.setNewNote(note);
        CatsActivity cats = Robolectric.buildActivity(CatsActivity.class,
                new Intent(context(), CatsActivity.class)).setup().get();
        ListView rows = cats.findViewById(R.id.catsList);

        // Row 0 is the empty folder; opening it shows the noNotes placeholder.
        row(rows, 0).findViewById(R.id.iconFolder).performClick();
        CategoryNotesActivity folder = open(cats, CategoryNotesActivity.class);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.noNotes).getVisibility());

        // Row 1 is Work. After confirming, it goes with its note, so one note remains and the name
        // lookup falls back to id 1.
        row(rows, 1).findViewById(R.id.removeCat).performClick();
        TestSupport.confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, db.getCategoryIdByName("Work"));
        assertEquals(1, db.getAllNotes().size());
    }

    /**
     * For a position already shown, instantiateItem hands back the existing fragment, whose count
     * label is then read.
     */
    private static String pageCount(ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.txtCount)).getText().toString();
    }

    @Test
    public void viewModePagesPlainNotesAndActsOnCurrentPage() {
        Db db = new Db(context());
        Note list = new Note();
        list.setTitle("Shop");
        list.setNoteText("");
        list.setIsList(1);
        // With the database's own note there are three notes but only two pages, so view mode
        // leaves this checklist out.
        db.setNewNote(list);
        Note plain = new Note();
        plain.setTitle("Plain");
        plain.setNoteText("text");
        db.setNewNote(plain);
        ViewModeActivity view = Robolectric.buildActivity(ViewModeActivity.class,
                new Intent(context(), ViewModeActivity.class)).setup().get();
        ViewPager pager = view.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1 / 2", pageCount(pager));
        // The second page is note 1, the database's own note: its text is example_note and edit
        // passes noteId 1.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals("2 / 2", pageCount(pager));

        shadowOf(view).clickMenuItem(R.id.action_send);
        Intent send = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getString(R.string.example_note), send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(view).clickMenuItem(R.id.action_edit);
        assertEquals(1L, TestSupport.started(view, NoteEditActivity.class).getLongExtra("noteId", 0));

        // After confirming, the note on the current page, note 1, is deleted and the pager drops
        // to one page.
        shadowOf(view).clickMenuItem(R.id.action_remove_note);
        TestSupport.confirm(AlertDialog.BUTTON_POSITIVE);
        assertNull(db.getNote(1));
        assertEquals(1, pager.getAdapter().getCount());
    }
}
