/*
 * Tests the notes list adapter directly, without a database or an activity. Notes are built in
 * memory and handed to a new adapter, and row 0 is rendered to read the text shown for each rule.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static ru.dordabex.myeasynotes.TestSupport.context;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ru.dordabex.myeasynotes.adapters.NotesListAdapter;
import ru.dordabex.myeasynotes.domains.Note;

/**
 * Rules of the notes list rows: filtering, title shortening and the shown date.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesListAdapterTest {

    /**
     * Builds an in-memory note with no id or category.
     */
    private static Note note(String title, String text, String date) {
        Note note = new Note();
        note.setTitle(title);
        note.setNoteText(text);
        note.setDate(date);
        return note;
    }

    private static NotesListAdapter adapter(Note... notes) {
        // Wrapped in an ArrayList so the adapter gets a resizable list rather than the fixed-size
        // one from Arrays.asList.
        return new NotesListAdapter(context(), R.layout.notes_list_item, new ArrayList<>(Arrays.asList(notes)));
    }

    /**
     * Renders row 0 of a one-note adapter and returns the text of the given view.
     */
    private static String shown(Note note, int id) {
        View row = adapter(note).getView(0, null, new ListView(context()));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String shownTitle(String title, String text) {
        return shown(note(title, text, ""), R.id.noteItem);
    }

    @Test
    public void filterMatchesTitleOrTextIgnoringCaseAndEmptyQueryRestoresAll() {
        Note milk = note("Buy Milk", "two bottles", "");
        Note bread = note("Shop", "fresh BREAD", "");
        NotesListAdapter adapter = adapter(milk, bread, note("Trip", "tent", ""));

        // filter keeps the same Note instances (assertSame), and matches the query against title
        // or text with case ignored. An empty query restores all three rows.
        adapter.filter("MILK");
        assertEquals(1, adapter.getCount());
        assertSame(milk, adapter.getItem(0));
        adapter.filter("Bread");
        assertEquals(1, adapter.getCount());
        assertSame(bread, adapter.getItem(0));
        adapter.filter("");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void titleIsCutToPhoneLimitOrTakenFromTheStartOfTheText() {
        String noTitle = context().getString(R.string.no_title);
        // The expected outputs show a 21-character limit. A 21-character title is kept as is, and
        // a longer one is cut to those 21 characters plus "...". An empty title, or one equal to
        // no_title, is replaced by the start of the text, and "..." is added even to short text
        // such as "Call mum". With no text as well, the title shows no_title.
        assertEquals("Shopping list for the", shownTitle("Shopping list for the", "x"));
        assertEquals("Shopping list for the...", shownTitle("Shopping list for the weekend trip", "x"));
        assertEquals("Remember to water the...", shownTitle(noTitle, "Remember to water the plants daily"));
        assertEquals("Call mum...", shownTitle("", "Call mum"));
        assertEquals(noTitle, shownTitle(noTitle, ""));
    }

    @Test
    public void dateIsShownDayFirstAndEmptyDateStaysEmpty() {
        // A stored year-month-day string is shown as day-month-year, and an empty stored date
        // shows an empty string.
        assertEquals("05-03-2024", shown(note("Trip", "tent", "2024-03-05"), R.id.noteDate));
        assertEquals("", shown(note("Trip", "tent", ""), R.id.noteDate));
    }
}
