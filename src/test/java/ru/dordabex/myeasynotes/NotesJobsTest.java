/*
 * Robolectric tests that drive the note screens against the real database and check both the views
 * and the stored rows. Each helper opens its own Db, does one call and closes it, so a test can
 * read what an activity has just written. A typical test stores rows, opens the notes list, clicks
 * a view or menu item, and then builds the started activity from the recorded intent. The
 * assertions expect the database to hold one example note with id 1 before a test adds anything,
 * so counts and id lists include that row.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dordabex.myeasynotes.TestSupport.context;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.fragments.NewNoteDialogFragment;

/**
 * Jobs 2, 3, 4, 5, 6, 8 and 18: the notes list and search, new, view, edit and delete a note, the
 * note-or-list chooser, and shared text received from another app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    /**
     * Stores a note in category 1, the folder that the edit test shows under the R.string.other
     * name. It returns the row id from setNewNote. Notes stored one after another get rising ids,
     * and the list test's newest-first order depends on that.
     */
    private static long store(String title, String text) {
        Note note = new Note();
        note.setTitle(title);
        note.setNoteText(text);
        note.setCatId(1);
        // A fresh Db per call, closed before returning, means no connection is kept open between
        // the steps of a test.
        Db db = new Db(context());
        long id = db.setNewNote(note);
        db.close();
        return id;
    }

    /**
     * Adds a folder by name so that TestSupport.chooseFolder can pick it on the new-note and edit
     * screens.
     */
    private static void addFolder(String name) {
        Db db = new Db(context());
        db.setNewCategory(name);
        db.close();
    }

    /**
     * Returns the stored note by id; the delete tests expect null once the row is gone.
     */
    private static Note load(long id) {
        Db db = new Db(context());
        Note note = db.getNote(id);
        db.close();
        return note;
    }

    private static List<Note> allNotes() {
        Db db = new Db(context());
        List<Note> notes = db.getAllNotes();
        db.close();
        return notes;
    }

    private static NotesActivity openNotes() {
        TestSupport.skipIntro();
        return TestSupport.launchNotes();
    }

    private static ListView notesList(NotesActivity notes) {
        return notes.findViewById(R.id.notesList);
    }

    /**
     * Reads the ids in adapter order, which is the order shown on screen; after a search it holds
     * only the matching rows.
     */
    private static List<Long> shownIds(NotesActivity notes) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < notesList(notes).getAdapter().getCount(); i++) {
            ids.add(((Note) notesList(notes).getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Builds the row view for a position with no recycled view, so the click listeners set in
     * getView can be fired without a layout pass.
     */
    private static View row(NotesActivity notes, int position) {
        return notesList(notes).getAdapter().getView(position, null, notesList(notes));
    }

    /**
     * Only the text is set; the tests expect the list to refilter on the text change itself.
     */
    private static void search(NotesActivity notes, String text) {
        ((EditText) notes.findViewById(R.id.search)).setText(text);
    }

    private static void setText(BaseActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String textOf(BaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsNewestFirstAndSearchMatchesTitleOrTextIgnoringCase() {
        // The three stores get rising ids, and the list shows newest first, so the expected order
        // is trip, milkInText, milkInTitle, then the example note 1.
        long milkInTitle = store("Buy Milk", "two bottles");
        long milkInText = store("Shop", "bread and MILK");
        long trip = store("Trip", "pack the tent");
        NotesActivity notes = openNotes();
        assertEquals(Arrays.asList(trip, milkInText, milkInTitle, 1L), shownIds(notes));
        assertEquals(context().getString(R.string.example_title), load(1).getTitle());
        assertEquals(context().getString(R.string.other), load(1).getCategoryName());

        // "mIlK" matches "Buy Milk" by its title and "bread and MILK" by its text, with case
        // ignored. The filtered rows keep their newest-first order, and Trip drops out.
        search(notes, "mIlK");
        assertEquals(Arrays.asList(milkInText, milkInTitle), shownIds(notes));
    }

    @Test
    public void newNoteFromFabIsStoredWithFolderAndAutoSavedIntoTheSameRow() {
        addFolder("work");
        NotesActivity notes = openNotes();
        notes.findViewById(R.id.fab).performClick();
        Intent intent = TestSupport.started(notes, NoteNewActivity.class);
        ActivityController<NoteNewActivity> controller = Robolectric.buildActivity(NoteNewActivity.class, intent).setup();
        NoteNewActivity screen = controller.get();

        // Accept with both fields empty must show the no-body toast and store nothing, so only the
        // example row remains.
        shadowOf(screen).clickMenuItem(R.id.action_accept);
        assertEquals(context().getString(R.string.no_body_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, allNotes().size());
        // Pausing with empty fields must not auto-save a blank note either.
        controller.pause().resume();
        assertEquals(1, allNotes().size());

        setText(screen, R.id.editTitle, "Plan");
        setText(screen, R.id.editBody, "Call Bob");
        TestSupport.chooseFolder(screen, "work");
        shadowOf(screen).clickMenuItem(R.id.action_accept);
        // The test takes the first row from getAllNotes as the note just saved from the new-note
        // screen.
        Note stored = load(allNotes().get(0).getId());
        assertEquals("Plan", stored.getTitle());
        assertEquals("Call Bob", stored.getNoteText());
        assertEquals("work", stored.getCategoryName());

        setText(screen, R.id.editTitle, "");
        setText(screen, R.id.editBody, "Call Bob at six");
        // Pause triggers the auto-save. A count of 2 (the example plus this note) shows it updated
        // the same row instead of inserting a new one. The emptied title is stored as the
        // R.string.no_title text.
        controller.pause();
        assertEquals(2, allNotes().size());
        Note saved = load(stored.getId());
        assertEquals(context().getString(R.string.no_title), saved.getTitle());
        assertEquals("Call Bob at six", saved.getNoteText());
    }

    @Test
    public void tappedRowOpensNoteToCopyShareEditAndDelete() {
        long id = store("Trip", "pack the tent");
        NotesActivity notes = openNotes();
        // Tapping the row's noteItem view must start NoteActivity and record the chosen id.
        row(notes, 0).findViewById(R.id.noteItem).performClick();
        Intent intent = TestSupport.started(notes, NoteActivity.class);
        // The opened note's id is passed through the "main" preferences under "noteId"; 0 is the
        // default when the key is missing.
        assertEquals(id, context().getSharedPreferences("main", Context.MODE_PRIVATE).getLong("noteId", 0));
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        assertEquals("Trip", textOf(note, R.id.noteTitle));
        assertEquals("pack the tent", textOf(note, R.id.noteBody));

        // Copy puts only the body text on the clipboard, not the title, and confirms with a toast.
        note.findViewById(R.id.copyNote).performClick();
        ClipboardManager clipboard = (ClipboardManager) note.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pack the tent", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context().getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // Share must start an ACTION_SEND intent carrying the body as plain text.
        shadowOf(note).clickMenuItem(R.id.action_send);
        Intent share = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("pack the tent", share.getStringExtra(Intent.EXTRA_TEXT));

        // Edit passes the same id to NoteEditActivity as the "noteId" extra.
        shadowOf(note).clickMenuItem(R.id.action_edit);
        Intent edit = TestSupport.started(note, NoteEditActivity.class);
        assertEquals(id, edit.getLongExtra("noteId", 0));

        // Delete asks first; after the positive button the row is gone and the notes list is
        // started again.
        shadowOf(note).clickMenuItem(R.id.action_remove_note);
        TestSupport.confirm(AlertDialog.BUTTON_POSITIVE);
        assertNull(load(id));
        TestSupport.started(note, NotesActivity.class);
    }

    @Test
    public void editStoresChangedTextAndFolderOnAcceptAndOnPause() {
        long id = store("Trip", "pack the tent");
        addFolder("work");
        // commit writes the value synchronously, so it is stored before the activity below reads
        // it.
        context().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putLong("noteId", id).commit();
        Intent intent = new Intent(context(), NoteEditActivity.class).putExtra("noteId", id);
        ActivityController<NoteEditActivity> controller = Robolectric.buildActivity(NoteEditActivity.class, intent).setup();
        NoteEditActivity edit = controller.get();
        assertEquals("Trip", textOf(edit, R.id.editTitle));
        assertEquals("pack the tent", textOf(edit, R.id.editBody));
        // The stored note is in category 1, so the folder field shows the R.string.other name.
        assertEquals(context().getString(R.string.other), textOf(edit, R.id.folder));

        setText(edit, R.id.editBody, "pack the stove");
        TestSupport.chooseFolder(edit, "work");
        shadowOf(edit).clickMenuItem(R.id.action_accept);
        assertEquals(context().getString(R.string.success_edit), ShadowToast.getTextOfLatestToast());
        assertEquals("pack the stove", load(id).getNoteText());
        assertEquals("work", load(id).getCategoryName());

        setText(edit, R.id.editBody, "pack both");
        // Auto-save is on by default, so pausing stores the edited body without pressing accept.
        controller.pause();
        assertEquals("pack both", load(id).getNoteText());
    }

    @Test
    public void editOfMissingNoteStoresNothingOnAcceptOrPause() {
        // The preferences point to id 99, which no row has, and the intent carries no extra.
        // Accept must show no toast at all (ShadowToast returns null), and pause must not create a
        // row, leaving only the example.
        context().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putLong("noteId", 99).commit();
        ActivityController<NoteEditActivity> controller = Robolectric.buildActivity(NoteEditActivity.class,
                new Intent(context(), NoteEditActivity.class)).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_accept);
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.pause();
        assertEquals(1, allNotes().size());
    }

    @Test
    public void trashIconDeletesTheShownNoteOnlyAfterConfirming() {
        long trip = store("Trip", "pack the tent");
        long shop = store("Shop", "bread");
        NotesActivity notes = openNotes();
        // With the "trip" search, row 0 is the Trip note. The negative button must keep it; the
        // positive button deletes it and empties the filtered list.
        search(notes, "trip");
        row(notes, 0).findViewById(R.id.removeNote).performClick();
        TestSupport.confirm(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(load(trip));

        row(notes, 0).findViewById(R.id.removeNote).performClick();
        TestSupport.confirm(AlertDialog.BUTTON_POSITIVE);
        assertNull(load(trip));
        assertEquals(0, shownIds(notes).size());
        // Clearing the search brings back the remaining rows in newest-first order: Shop, then the
        // example.
        search(notes, "");
        assertEquals(Arrays.asList(shop, 1L), shownIds(notes));
    }

    @Test
    public void chooserRowsOpenNewNoteOrNewList() {
        NotesActivity notes = openNotes();
        notes.dialogBuilder();
        FragmentManager fragments = notes.getFragmentManager();
        // The dialog fragment is added in a transaction. Running pending transactions attaches it,
        // so it can be found by the "newnotedialog" tag and has a view.
        fragments.executePendingTransactions();
        View chooser = ((NewNoteDialogFragment) fragments.findFragmentByTag("newnotedialog")).getView();

        chooser.findViewById(R.id.noteLL).performClick();
        TestSupport.started(notes, NoteNewActivity.class);
        // mode is static. Setting it to "edit" first means the later "add" check proves the list
        // row reset it.
        ItemsListActivity.mode = "edit";
        chooser.findViewById(R.id.listLL).performClick();
        TestSupport.started(notes, ItemsListActivity.class);
        assertEquals("add", ItemsListActivity.mode);
    }

    /**
     * Clearing the component makes resolveActivity match through the manifest's intent filters.
     * This checks that ReceiveActivity is the screen registered for a plain-text share; the intent
     * is then made explicit to build it.
     */
    private static ReceiveActivity receive(Intent send) {
        send.setComponent(null);
        String screen = context().getPackageManager().resolveActivity(send, 0).activityInfo.name;
        assertEquals(ReceiveActivity.class.getName(), screen);
        return Robolectric.buildActivity(ReceiveActivity.class, send.setClassName(context(), screen)).setup().get();
    }

    @Test
    public void sharedTextIsStoredAsUntitledGeneralNoteAndScreenCloses() {
        // The shared text has a leading space and a trailing newline, and it must be stored
        // trimmed as "from the web". The note gets the no_title title and the R.string.other
        // folder, and the screen finishes.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " from the web\n");
        assertTrue(receive(send).isFinishing());
        Note stored = load(allNotes().get(0).getId());
        assertEquals(context().getString(R.string.no_title), stored.getTitle());
        assertEquals("from the web", stored.getNoteText());
        assertEquals(context().getString(R.string.other), stored.getCategoryName());
    }

    @Test
    public void shareWithoutTextStoresNothingButCloses() {
        // With no EXTRA_TEXT the screen still finishes, but only the example row remains.
        assertTrue(receive(new Intent(Intent.ACTION_SEND).setType("text/plain")).isFinishing());
        assertEquals(1, allNotes().size());
    }
}
