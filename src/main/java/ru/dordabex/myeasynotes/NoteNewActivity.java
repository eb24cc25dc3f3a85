/*
 * Screen for writing a new note. onCreate styles the title and body fields from the saved theme
 * and text size and loads the category names once; the user picks one of them through a folder
 * dialog whose choice comes back through onSetFolder. saveNote writes the note, either from the
 * accept menu item or from onPause when auto-save is on. The first save inserts the note and keeps
 * its id in noteId, so each later save updates that same row. A failed access check in onResume
 * opens the PIN screen and closes this one.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.fragments.SelectFolderDialogFragment;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class NoteNewActivity extends BaseActivity implements SelectFolderDialogFragment.FragmentListener {

    private EditText mEditTitle, mEditBody;
    private TextView mFolderTxt;
    private Db mDb;
    private ImageView mImgEdit;
    private String mode = "add";
    /**
     * noteId stays 0 until the first save, and saveNote reads 0 as "insert" rather than "update".
     */
    private long noteId = 0, mCatId;
    private SharedPreferences pref;
    /**
     * Category names are read once in onCreate; the folder dialog lists them and onSetFolder
     * indexes into them by position.
     */
    ArrayList<String> catsNames;



    /**
     * View lookups come first because setTextStyle and the folder label use those views. The label
     * starts on the "other" string, so a save made without picking a folder looks up a category by
     * that name. The database is opened only to copy the category names and is closed straight
     * away.
     */
    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);

        mEditTitle = findViewById(R.id.editTitle);
        mEditBody = findViewById(R.id.editBody);
        mFolderTxt = findViewById(R.id.folder);
        mImgEdit = findViewById(R.id.editFolder);

        setAppTheme(getString(R.string.title_activity_note_new));
        setTextStyle();

        mFolderTxt.setText(getString(R.string.other));

        sendGAMessage("Create Note");

        mEditBody.requestFocus();

        showKeyboard();

        mDb = new Db(this);

        catsNames = mDb.getCategoriesNames(false);

        mDb.close();

        //googleAnalytics

        prefHelper = new PreferencesHelper();

        String themeName = prefHelper.getThemeName(this);

        if (themeName.isEmpty())
            themeName = "default";

        sendGAEvent("action", "Theme Settings:"+themeName);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so each return to this screen repeats the access check.
        if (!checkAccess()) {
            startActivity(new Intent(getApplicationContext(), PinActivity.class));
            isReceive = true;
            finish();
        }
    }

    /**
     * Click handler for the folder view; it hands the cached names to the dialog, and the listener
     * callback onSetFolder receives a position into that same list.
     */
    public void createFolderDialog(View v) {
        FragmentManager fm = getSupportFragmentManager();
        SelectFolderDialogFragment dialog = new SelectFolderDialogFragment();
        dialog.setCatsNames(catsNames);
        dialog.show(fm, "folderDialog");
    }

    /**
     * pos must be a valid index into catsNames. Only the label changes here; saveNote later turns
     * the label back into a category id.
     */
    @Override
    public void onSetFolder(int pos) {
        mFolderTxt.setText(catsNames.get(pos));
    }


    // Main Menu
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.note_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // Settings does nothing but still reports the event as handled. Accept refuses an empty
        // body with a toast and otherwise saves. Any other item goes to the base class.
        switch (item.getItemId()) {

            case R.id.action_settings:

                break;
            case R.id.action_accept:

                if (mEditBody.getText().toString().isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.no_body_error), Toast.LENGTH_SHORT).show();
                } else {
                    saveNote();
                    Toast.makeText(this, getResources().getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }



    // DB Operations

    private void saveNote() {

        // A blank title becomes the no_title string, and the folder label is mapped to a category
        // id by name. With noteId 0 a fresh Note is inserted and the returned id is kept, so
        // accept followed by an auto-save in onPause updates that row instead of adding a second
        // one. If the stored note can't be loaded, a fresh Note is filled instead.
        Note mNote;

        String title = getString(R.string.no_title);

        if (!mEditTitle.getText().toString().isEmpty())
            title = mEditTitle.getText().toString();

        String noteBody = mEditBody.getText().toString();

        mDb = new Db(this);

        if (noteId == 0)
            mNote = new Note();
        else
            mNote = mDb.getNote(noteId);

        if (mNote==null)
            mNote = new Note();

        mNote.setTitle(title);
        mNote.setNoteText(noteBody);
        mNote.setCatId(mDb.getCategoryIdByName(mFolderTxt.getText().toString()));

        if (noteId == 0)
            noteId = mDb.setNewNote(mNote);
        else
            mDb.updateNote(mNote);

        mDb.close();
    }

    /**
     * This runs each time the screen pauses, so repeated pauses keep updating the note that the
     * first save created.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Like accept, an empty body is not stored.
        if (prefHelper.isAutoSaveEnabled(this) && !mEditBody.getText().toString().isEmpty())
            saveNote();

    }

    /**
     * On a dark action bar the accept icon is swapped for its white variant.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem acceptItem;

        if (isDarkBar()) {
            acceptItem = menu.findItem(R.id.action_accept);
            acceptItem.setIcon(ContextCompat.getDrawable(this,
                    R.drawable.ic_action_accept_white));

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both fields get the saved size in sp. Colors are then looked up by prefix plus theme name;
     * theme "dark" gives "font_dark" and "hint_dark". If a lookup throws, every later step is
     * skipped, including the choice between the light and dark folder-edit icon.
     */
    private void setTextStyle() {

       try {

        prefHelper = new PreferencesHelper();
        int textSize = prefHelper.getTextSize(this);
        mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mEditBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        String themeName = prefHelper.getThemeName(this);
        int fontResourceId = getResources().getIdentifier("font_" + themeName, "color", this.getPackageName());
        mEditTitle.setTextColor(ContextCompat.getColor(this, fontResourceId));
        mEditBody.setTextColor(ContextCompat.getColor(this, fontResourceId));
        mFolderTxt.setTextColor(ContextCompat.getColor(this, fontResourceId));

        int hintResourceId = getResources().getIdentifier("hint_" + themeName, "color", this.getPackageName());
        mEditTitle.setHintTextColor(ContextCompat.getColor(this, hintResourceId));
        mEditBody.setHintTextColor(ContextCompat.getColor(this, hintResourceId));


        if (isDarkScreen())
            mImgEdit.setImageResource(R.drawable.ic_action_edit_white);

        else
            mImgEdit.setImageResource(R.drawable.ic_action_edit);

       } catch (Exception e) {
           // Missing theme colors leave the default styling
       }

    }
}
