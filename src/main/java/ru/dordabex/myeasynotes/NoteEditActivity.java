/*
 * Edits a stored note's title, body and folder. Each resume reads the note id from the "main"
 * preferences, loads the note and the folder names from Db, fills the fields and raises the
 * keyboard; if the note is missing, nothing is filled or styled. saveNote writes the fields back
 * through updateNote, both from the accept action and, when autosave is on, from onPause. The
 * folder label's text is turned into a category id only at save time.
 */
package ru.dordabex.myeasynotes;

import android.content.Context;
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

public class NoteEditActivity extends BaseActivity implements SelectFolderDialogFragment.FragmentListener {

    private EditText mEditTitle, mEditBody;
    private TextView mFolderTxt;
    private ImageView mImgEdit;
    private long mNoteId;
    private Db mDb;
    private Note mNote;
    ArrayList<String> catsNames;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!checkAccess()) {
            startActivity(new Intent(getApplicationContext(), PinActivity.class));
            isReceive = true;
            finish();
            return;
        }

        setAppTheme(getString(R.string.title_activity_note_edit));

        mEditTitle    = findViewById(R.id.editTitle);
        mEditBody     = findViewById(R.id.editBody);
        mFolderTxt    = findViewById(R.id.folder);
        mImgEdit      = findViewById(R.id.editFolder);

        //get id
        pref     = this.getSharedPreferences("main", Context.MODE_PRIVATE);
        // Defaults to 1 when no id has been stored yet.
        mNoteId  = pref.getLong("noteId", 1);

        //get Db
        mDb         = new Db(this);
        mNote       = mDb.getNote(mNoteId);
        catsNames   = mDb.getCategoriesNames(false);
        mDb.close();

        if (mNote != null) {
            // Styling runs only once a note has loaded.
            setTextStyle();
            String title = mNote.getTitle();

            // A note saved without a title carries the no_title text; it is shown empty, and
            // saveNote puts no_title back if the field stays empty.
            mEditTitle.setText(title.equals(getString(R.string.no_title)) ? "" : title);
            mEditBody.setText(mNote.getNoteText());
            mEditBody.requestFocus();
            mEditBody.setSelection(mEditBody.getText().length()); //set edit cursor to last of text

            mFolderTxt.setText(mNote.getCategoryName());

            pref = this.getSharedPreferences("main", Context.MODE_PRIVATE);
            SharedPreferences.Editor editPref = pref.edit();
            // Stores under noteId the same id that was just read.
            editPref.putLong("noteId", mNoteId);
            editPref.commit();

            showKeyboard();
            sendGAMessage("Note Edit");
        }
    }

    //folder
    public void createFolderDialog(View v) {
        FragmentManager fm = getSupportFragmentManager();
        SelectFolderDialogFragment dialog = new SelectFolderDialogFragment();
        dialog.setCatsNames(catsNames);
        dialog.show(fm, "folderDialog");

    }

    /**
     * pos indexes catsNames as loaded on the last resume.
     */
    public void onSetFolder(int pos) {
        mFolderTxt.setText(catsNames.get(pos));
    }

    //set style
    private void setTextStyle() {
        // Title and body share the preferred size, unlike the view screen. Theme name t selects
        // the font_t and hint_t colors, and any failed lookup ends the styling silently through
        // the catch.
        try{
            prefHelper = new PreferencesHelper();

            int fontSize = prefHelper.getTextSize(this);
            mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            mEditBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            final String themeName = prefHelper.getThemeName(this);
            int fontColorId = getResources().getIdentifier("font_"+themeName, "color", getPackageName());
            mEditTitle.setTextColor(ContextCompat.getColor(this, fontColorId));
            mEditBody.setTextColor(ContextCompat.getColor(this, fontColorId));
            mFolderTxt.setTextColor(ContextCompat.getColor(this, fontColorId));
            int hintColorId = getResources().getIdentifier("hint_"+themeName, "color", getPackageName());
            mEditTitle.setHintTextColor(ContextCompat.getColor(this, hintColorId));
            mEditBody.setHintTextColor(ContextCompat.getColor(this, hintColorId));

            // Both branches set the icon, so a switch between dark and light themes is reflected
            // on the next resume.
            if (isDarkScreen()) mImgEdit.setImageResource(R.drawable.ic_action_edit_white);
                else mImgEdit.setImageResource(R.drawable.ic_action_edit);

        }catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_edit, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_accept) {
            saveNote();
            // The toast appears only for a loaded note, since saveNote does nothing without one.
            if (mNote != null) Toast.makeText(this, getResources().getString(R.string.success_edit), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With autosave on, every pause writes the current fields back.
        if (prefHelper.isAutoSaveEnabled(this)) saveNote();
    }

    private void saveNote () {
        // A note that could not be loaded is not saved.
        if (mNote == null) return;
        // An empty title is stored as the no_title text.
        String title = mEditTitle.getText().toString().isEmpty() ?
                getString(R.string.no_title) :
                mEditTitle.getText().toString();

        mNote.setTitle(title);
        mNote.setNoteText(mEditBody.getText().toString());

        mDb = new Db(this);
        // The category id is looked up by the folder label's text, so a folder picked in the
        // dialog is saved by name.
        mNote.setCatId(mDb.getCategoryIdByName(mFolderTxt.getText().toString()));
        mDb.updateNote(mNote);
        mDb.close();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isDarkBar()) menu.findItem(R.id.action_accept).setIcon(ContextCompat.getDrawable(
                this, R.drawable.ic_action_accept_white));
        return super.onPrepareOptionsMenu(menu);
    }
}
