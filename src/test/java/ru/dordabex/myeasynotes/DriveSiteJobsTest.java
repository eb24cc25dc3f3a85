/*
 * End-to-end Robolectric tests of the Drive backup and restore screen and of the site import
 * screen, against the app's real database. seed builds a fixed data set, and dump turns every
 * note, folder and item into one sorted text, so a test can compare the whole database before and
 * after. backup, click and signIn work the screens. site starts a local NotesSiteServer and points
 * ApiClient at it through a system property, and has to run before the screen starts. Backups are
 * read back from files/drive/<name>.
 */
package ru.dordabex.myeasynotes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dordabex.myeasynotes.TestSupport.context;
import static ru.dordabex.myeasynotes.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.drive.DriveId;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.dordabex.myeasynotes.api.ApiClient;
import ru.dordabex.myeasynotes.domains.Category;
import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.domains.ItemsList;
import ru.dordabex.myeasynotes.domains.Note;
import site.NotesSiteServer;

/**
 * Jobs 15-17: backup to and restore from Drive, load notes from the site.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSiteJobsTest {

    /**
     * Holds the JSON file the local site serves; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private NotesSiteServer server;

    /**
     * Clearing the property sends the next test's ApiClient back to the default URL. The server is
     * stopped only if the test started one.
     */
    @After
    public void stopSite() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void backupWritesAllDataAsSqlSectionsIntoNamedFile() throws Exception {
        seed();
        DriveActivity drive = start(DriveActivity.class);
        // With the name field still empty, the backup button only toasts a request for a name and
        // writes nothing, so no drive directory exists yet.
        click(drive, 1);
        assertEquals(context().getString(R.string.add_file_name), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context().getFilesDir(), "drive").exists());

        String text = new String(Files.readAllBytes(backup(drive, "my backup").toPath()), UTF_8);
        // The text before the first separator is piece 0, then one piece per table in order notes,
        // categories, items, which gives 4 pieces.
        String[] sections = text.split(DriveActivity.START_SEPARATOR + "\n");
        assertEquals(4, sections.length);
        assertTrue(sections[1].startsWith("INSERT INTO notes (_id, cat_id, title, note, date, is_list) VALUES "));
        // Values are wrapped in double quotes, so the note's own double quotes are written as
        // single quotes: Say "hi", becomes Say 'hi', and the newline stays literal.
        assertTrue(sections[1].contains("(2,2,\"Plan\",\"Say 'hi',\nit's done\","));
        assertTrue(sections[2].startsWith("INSERT INTO categories (_id, name) VALUES "));
        assertTrue(sections[2].contains("(2,\"Work\")"));
        assertTrue(sections[3].startsWith("INSERT INTO items_list (_id, note_id, item_name, is_done) VALUES "));
        // Milk is item 2 of checklist 3, done (1) because seed uses each item's index as its flag.
        assertTrue(sections[3].contains("(2,3,\"Milk\",1)"));
        for (int i = 1; i < 4; i++) {
            // Every table section ends its value list with ");" followed by the end separator
            // line.
            assertTrue(sections[i].endsWith(");\n" + DriveActivity.END_SEPARATOR + "\n"));
        }
    }

    @Test
    public void restoreFromDriveGivesBackTheBackedUpData() throws Exception {
        long listId = seed();
        String before = dump();
        DriveActivity drive = start(DriveActivity.class);
        File file = backup(drive, "restore me");

        // Changes all three tables: it drops folder Work with its note, clears the checklist's
        // items and renames folder 1, so the restore has something to undo.
        Db db = new Db(context());
        db.removeCategory(2);
        db.removeAllItems(listId);
        db.updateCategoryName(1, "renamed");
        db.close();
        assertNotEquals(before, dump());

        // The second button starts the Drive file picker as an IntentSender request with code 2.
        // The test answers it directly with the backup file's DriveId.
        click(drive, 2);
        // Idling runs the posted work that sends the picker request, so it can be read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest picker = shadowOf(drive).getLastIntentSenderRequest();
        assertEquals(2, picker.requestCode);
        drive.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("response_drive_id", new DriveId(file)));
        String restored = context().getString(R.string.success_restore);
        // The restore finishes off the main thread, so the test polls for the success toast.
        waitUntil(() -> restored.equals(ShadowToast.getTextOfLatestToast()));
        // double quotes are stored as single quotes (DriveActivity.QUOTE_REPLACER)
        assertEquals(before.replace('"', '\''), dump());
    }

    @Test
    public void loadFromSiteAddsTheTokensNotesToGeneralFolder() throws Exception {
        // The site maps each bearer token to its notes. This one has two, and the second has an
        // empty title.
        site("{\"token\": [{\"title\": \"Milk\", \"note_text\": \"buy milk\"}, {\"title\": \"\", \"note_text\": \"call\"}]}");
        SiteActivity activity = start(SiteActivity.class);
        // The snapshot is taken after the screen is up, so only the import shows in the
        // difference.
        String before = dump();
        signIn(activity, "token");
        // The toast text is followed directly by the count: two notes give the loaded text plus
        // "2".
        String loaded = context().getString(R.string.loaded_from_server) + 2;
        waitUntil(() -> loaded.equals(ShadowToast.getTextOfLatestToast()));

        String after = dump();
        // Exactly two more lines in the dump, one per note imported.
        assertEquals(before.split("\n").length + 2, after.split("\n").length);
        // Both notes go into folder 1 as plain notes; the empty title is stored as the no_title
        // string.
        assertTrue(after.contains(",1,Milk,buy milk,"));
        assertTrue(after.contains(",1," + context().getString(R.string.no_title) + ",call,"));
        // GET /rest/status marked them loaded: the site now answers no notes for the token
        waitUntil(() -> "[]".equals(fetchNotes("token")));
    }

    @Test
    public void siteStoresNothingOnCancelledSignInOrEmptyList() throws Exception {
        // Two tokens: one whose note must stay unloaded on the site, one with an empty list.
        site("{\"token\": [{\"title\": \"Milk\", \"note_text\": \"buy milk\"}], \"nobody\": []}");
        SiteActivity activity = start(SiteActivity.class);
        String before = dump();
        click(activity, 1);
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        // Sign-in code 3 with RESULT_CANCELED and no data has to show no toast at all, which the
        // unchanged toast count checks.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A successful sign-in whose token has no notes toasts no_notes_on_server and writes
        // nothing.
        signIn(activity, "nobody");
        String none = context().getString(R.string.no_notes_on_server);
        waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, dump());
        // The other token's note is still served, so nothing marked it loaded.
        assertEquals("[{\"title\":\"Milk\",\"note_text\":\"buy milk\"}]", fetchNotes("token"));
    }

    /** Adds folder Work (2) with a note with quotes (2) and a checklist (3) with items; returns its id. */
    private static long seed() {
        Db db = new Db(context());
        db.setNewCategory("Work");
        Note note = new Note();
        // Folder 2 is Work, the first folder added after the default one.
        note.setCatId(2);
        note.setTitle("Plan");
        note.setNoteText("Say \"hi\",\nit's done");
        db.setNewNote(note);
        ItemsList list = new ItemsList();
        list.setCatId(1);
        list.setTitle("Shop");
        list.setNoteText("");
        list.setIsList(1);
        HashMap<Integer, Item> items = new HashMap<>();
        for (String name : new String[] {"Bread", "Milk"}) {
            Item item = new Item();
            item.setName(name);
            // The current map size serves as both done flag and key: Bread gets 0 and key 0, Milk
            // gets 1 and key 1. This gives the (2,3,"Milk",1) row the backup test expects.
            item.setIsDone(items.size());
            items.put(items.size(), item);
        }
        list.setItems(items);
        // The checklist gets note id 3, after the database's own note 1 and Plan 2.
        long id = db.setNewItemsList(list);
        db.close();
        return id;
    }

    /**
     * Writes each row as one comma-joined line with a type prefix, then sorts the lines. Two dumps
     * then compare as plain strings whatever order the queries return.
     */
    private static String dump() {
        Db db = new Db(context());
        List<String> rows = new ArrayList<>();
        for (Note n : db.getAllNotes()) {
            rows.add("note " + n.getId() + "," + n.getCatId() + "," + n.getTitle() + "," + n.getNoteText()
                    + "," + n.getDate() + "," + n.getIsList());
        }
        for (Category c : db.getCategories(false)) {
            rows.add("cat " + c.getId() + "," + c.getCatName());
        }
        for (Item i : db.getAllItems()) {
            rows.add("item " + i.getId() + "," + i.getNoteId() + "," + i.getName() + "," + i.getIsDone());
        }
        db.close();
        Collections.sort(rows);
        return String.join("\n", rows);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        TestSupport.skipIntro();
        // setup runs create, start, resume and visible, so the layout and its buttons exist when
        // this returns.
        return Robolectric.buildActivity(screen, new Intent(context(), screen)).setup().get();
    }

    /** Clicks the child {@code index} of the screen's main layout (its buttons have no ids). */
    private static void click(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.mainLt)).getChildAt(index).performClick();
    }

    /**
     * Fills the name and presses the backup button. The write ends off the main thread, so it
     * waits for the file_created toast before returning the file path.
     */
    private static File backup(DriveActivity drive, String name) throws InterruptedException {
        ((EditText) drive.findViewById(R.id.backUpName)).setText(name);
        click(drive, 1);
        String created = context().getString(R.string.file_created);
        waitUntil(() -> created.equals(ShadowToast.getTextOfLatestToast()));
        return new File(context().getFilesDir(), "drive/" + name);
    }

    private void site(String json) throws Exception {
        File file = tmp.newFile("notes.json");
        Files.write(file.toPath(), json.getBytes(UTF_8));
        // The URL takes the port from getPort rather than a fixed number; it has to be set before
        // the screen sets up ApiClient.
        server = NotesSiteServer.start(file, 0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    /** Plays the host's sign-in screen: answers the sign-in request with the ID token. */
    private static void signIn(SiteActivity activity, String token) {
        click(activity, 1);
        // The screen must start sign-in for result with code 3 and the sign-in action. The test
        // answers with the ID token in the result data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());
        activity.onActivityResult(3, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token));
    }

    /**
     * Reads the site directly with the same bearer header ApiClient sends, to see what it still
     * serves for a token. Any failure becomes an AssertionError, so a waitUntil condition fails
     * loudly.
     */
    private String fetchNotes(String token) {
        try {
            HttpURLConnection http = (HttpURLConnection)
                    new URL("http://localhost:" + server.getPort() + "/rest/notes").openConnection();
            http.setRequestProperty("Authorization", "Bearer " + token);
            return new String(http.getInputStream().readAllBytes(), UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
