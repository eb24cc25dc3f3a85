/*
 * Shows every note returned by Db.getOnlyNotes as pages in a ViewPager, and acts on the visible
 * page through the options menu. Each onResume first checks access; on failure it opens
 * PinActivity and finishes. Otherwise it reloads the notes and builds a new adapter, so changes
 * made on other screens appear when the activity comes back. Menu actions take the note at the
 * current pager index and store its id in mNoteId and under "noteId" in the "main" preferences.
 * They then edit it, share it as plain text, or delete it after confirmation. The confirmation
 * dialog reads mNoteId when clicked, so that field must be set before the dialog is shown.
 */
package ru.dordabex.myeasynotes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import ru.dordabex.myeasynotes.adapters.ViewModePagerAdapter;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.utils.Logs;

public class ViewModeActivity extends BaseActivity {

    ViewModePagerAdapter mTextPagerAdapter;
    ArrayList<Note> notes;
    ViewPager mViewPager;
    Db mDb;
    private AlertDialog mDialog;
    /**
     * Id of the note that the last menu action targeted; the delete dialog's positive button reads
     * it.
     */
    private long mNoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_mode);

    }

    @Override
    protected void onResume() {
        super.onResume();
		
		// When checkAccess fails, the PIN screen opens and this activity finishes and returns
		// before any pager setup, ads or tracking.
		if(!checkAccess()){
			startActivity(new Intent(getApplicationContext(), PinActivity.class));
            isReceive = true;
			finish();
			return;
		} 
		
		setAppTheme(getString(R.string.view_notes));
        mViewPager = findViewById(R.id.pager);
        // Runs on every resume rather than in onCreate, so the note list is read from the database
        // again each time the activity returns to the foreground.
        setUpPager();
		
        // GA tracking
        sendGAMessage("View Mode");
		
		// Init banner ads
		initAd(); 
		
    }
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // With no notes there is no page to read, so every menu item falls through and returns
        // false.
        if(notes.size()!=0){

            // The pager index maps directly onto notes because setUpPager built the adapter from
            // this same list.
            Note note = notes.get(mViewPager.getCurrentItem());
            if(note!=null){
                mNoteId = note.getId();

                // commit writes synchronously, so the stored "noteId" is in place before any
                // startActivity call below.
                SharedPreferences pref = ViewModeActivity.this.getSharedPreferences("main", MODE_PRIVATE);
                SharedPreferences.Editor editPref = pref.edit();
                editPref.putLong("noteId", mNoteId);
                editPref.commit();

                Logs.d(mNoteId + "");

                // An id of 0 consumes the menu event without editing, removing or sending
                // anything.
                if (mNoteId == 0) {
                    result = true;
                } else {

                    int id = item.getItemId();

                    if (id == R.id.action_edit) {

                        Intent intEdit = new Intent(ViewModeActivity.this, NoteEditActivity.class);
                        intEdit.putExtra("noteId", mNoteId);
                        startActivity(intEdit);
                        result = true;
                    } else if (id == R.id.action_remove_note) {

                        // The dialog is not given the id; its positive button reads mNoteId, which
                        // was assigned just above.
                        mDialog = getDialog();
                        mDialog.show();
                        result = true;

                    } else if (id == R.id.action_send) {

                        // ACTION_SEND with type text/plain passes the note's text to whichever app
                        // the system picks.
                        Intent intSend = new Intent(Intent.ACTION_SEND);
                        intSend.putExtra(Intent.EXTRA_TEXT, note.getNoteText());
                        intSend.setType("text/plain");
                        startActivity(intSend);
                        result = true;
                    } else {

                        result = super.onOptionsItemSelected(item);
                    }
                }

            }
        }


        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // When isDarkBar reports a dark bar, the delete, edit and share icons are replaced with
        // white variants. Otherwise the icons from the menu resource stay.
        if(isDarkBar()){
            menu.findItem(R.id.action_remove_note).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_discard_white));
            menu.findItem(R.id.action_edit).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_edit_white));
            menu.findItem(R.id.action_send).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_share_white));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens a fresh Db, loads the notes and closes the connection, then replaces both notes and
     * the adapter. onResume and the delete confirmation both call this, so the pager always shows
     * the list as it was just read.
     */
    private void setUpPager(){
        mDb = new Db(getApplicationContext());
        notes = mDb.getOnlyNotes();
        mDb.close();
        mTextPagerAdapter = new ViewModePagerAdapter(getSupportFragmentManager(), notes);
        mViewPager.setAdapter(mTextPagerAdapter);
    }

    private AlertDialog getDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.note_remove_dialog)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // After the removal, setUpPager reloads the list and sets a new adapter so the
                // deleted note's page disappears.
                mDb = new Db(getApplicationContext());

                mDb.removeNote(mNoteId);
                mDb.close();
                setUpPager();

                dialog.cancel();
            }
        });

        return builder.create();
    }
}
