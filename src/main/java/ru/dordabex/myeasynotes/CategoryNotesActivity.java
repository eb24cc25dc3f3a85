/*
 * Lists the notes of one folder, whose id arrives in the catId extra, with a search box that
 * filters the list as the user types. All loading happens in onResume, so the list is rebuilt each
 * time the screen comes back. The PIN check runs first. Then the notes and the folder name are
 * read from Db, the bar is themed with the folder name as its title, and the search box and
 * empty-folder message are coloured from the saved theme.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import ru.dordabex.myeasynotes.adapters.NotesListAdapter;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class CategoryNotesActivity extends BaseActivity {

    private Db mDb;
    private NotesListAdapter mAdapter;
    private EditText editsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_notes);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // On failure it opens PinActivity, marks isReceive so onPause skips setStartSession, and
        // returns before touching Db.
        if (!checkAccess()) {
            Intent intent = new Intent(getApplicationContext(), PinActivity.class);
            startActivity(intent);
            isReceive = true;
            this.finish();
            return;
        }

        // Missing extras throw and are caught, leaving id 1. An explicit 0 is also mapped to 1,
        // the same id CatsActivity opens for its general entry.
        long catId = 1;
        try {
            catId = getIntent().getExtras().getLong("catId");
            if (catId==0) catId = 1;
        }catch (Exception e){

        }

        mDb = new Db(this);

        ArrayList<Note> notes = mDb.getNotes(catId);
        ListView lView = findViewById(R.id.notesList);
        mAdapter = new NotesListAdapter(this, R.layout.notes_list_item, notes);
        mAdapter.setDarkScreen(isDarkScreen());
        try {
            lView.setAdapter(mAdapter);
        }catch (Exception e){

        }
        // Read before mDb.close, because the folder name is needed afterwards as the bar title.
        String folder = mDb.getCategory(catId).getCatName();

        mDb.close();

        setAppTheme(folder);
        editsearch = findViewById(R.id.search);

        // Keeps the search box from opening the keyboard as soon as the screen resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Adding textlistener to EditText
        editsearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The query is lower-cased with the device locale before it reaches the adapter,
                // so typing "Shop" filters the same as "shop".
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
                // Abstract Method of TextWatcher Interface.
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Abstract Method of TextWatcher Interface.
            }
        });

        prefHelper = new PreferencesHelper();
        String themeName = prefHelper.getThemeName(this);
        int fontResourceId = this.getResources().getIdentifier("font_" + themeName, "color", this.getPackageName());
        setStyles(themeName);
        // The message is only made visible here and is never hidden again in this class. It
        // therefore reflects the note count read at this resume.
        if (notes.size()==0){
            TextView noNotesTxt = findViewById(R.id.noNotes);
            noNotesTxt.setVisibility(View.VISIBLE);
            noNotesTxt.setTextColor(ContextCompat.getColor(this, fontResourceId));
        }
    }

    private void setStyles(String themeName) {
        try {
            int fontResourceId = this.getResources().getIdentifier("font_" + themeName, "color", this.getPackageName());
            editsearch.setTextColor(ContextCompat.getColor(this, fontResourceId));
            int hintResourceId = this.getResources().getIdentifier("hint_" + themeName, "color", this.getPackageName());
            editsearch.setHintTextColor(ContextCompat.getColor(this, hintResourceId));
        }catch (Exception e){

        }
    }
}
