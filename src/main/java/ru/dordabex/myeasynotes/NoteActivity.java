/*
 * Shows one stored note read-only, with title and body sized and colored from the user's
 * preferences. The note id comes from the "main" shared preferences, not from the intent, and the
 * note is reloaded from Db on every resume. The menu opens NoteEditActivity with the id, shares
 * the body as plain text, or deletes the note behind a confirmation dialog, and a copy action puts
 * the body on the clipboard.
 */
package ru.dordabex.myeasynotes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class NoteActivity extends BaseActivity {

    private Db mDb;
    /**
     * Null when no note has the stored id; the menu then does nothing.
     */
    Note mNote;
    private long mNoteId;
    TextView noteTitle, noteBody;
    SharedPreferences pref;
    ImageView copyNote;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!checkAccess()) {
            startActivity(new Intent(getApplicationContext(), PinActivity.class));
            isReceive = true;
            finish();
            // Returning here stops the note from being loaded once access has been refused.
            return;
        }

        setAppTheme(getString(R.string.title_activity_note));

        noteTitle = findViewById(R.id.noteTitle);
        noteBody = findViewById(R.id.noteBody);
        noteTitle.setTypeface(null, Typeface.BOLD);

        prefHelper = new PreferencesHelper();
        int fontSize = prefHelper.getTextSize(this);
        // The title is one sp smaller than the body: a size of 16 gives a 15sp title and a 16sp
        // body.
        noteTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-1);
        noteBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        final String themeName = prefHelper.getThemeName(this);
        int fontColorId = getResources().getIdentifier("font_"+themeName, "color", getPackageName());
        noteTitle.setTextColor(ContextCompat.getColor(this, fontColorId));
        noteBody.setTextColor(ContextCompat.getColor(this, fontColorId));

        copyNote = findViewById(R.id.copyNote);

        //sendGAMessage
        sendGAMessage("View Note");

        //get id
        pref = this.getSharedPreferences("main", Context.MODE_PRIVATE);
        // Defaults to 1 when no id has been stored yet.
        mNoteId = pref.getLong("noteId", 1);

        //get Db
        mDb = new Db(this);
        mNote = mDb.getNote(mNoteId);
        mDb.close();

        if (mNote != null) {
            noteTitle.setText(mNote.getTitle());
            noteBody.setText(mNote.getNoteText());

            //set catId
            SharedPreferences.Editor editPref = pref.edit();
            // Records the shown note's category under mCatId in the same preferences.
            editPref.putLong("mCatId", mNote.getCatId());
            editPref.commit();
        }
        initAd();
    }

    public void copyToBuffer(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only the body text is copied, not the title.
        ClipData clip = ClipData.newPlainText("label", noteBody.getText());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isDarkBar()){
            menu.findItem(R.id.action_remove_note).setIcon(
                    ContextCompat.getDrawable(this, R.drawable.ic_action_discard_white));
            menu.findItem(R.id.action_edit).setIcon(
                    ContextCompat.getDrawable(this, R.drawable.ic_action_edit_white));
            menu.findItem(R.id.action_send).setIcon(
                    ContextCompat.getDrawable(this, R.drawable.ic_action_share_white));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a loaded note, every menu item is consumed with no action and true is returned.
        if (mNote != null) {
            int id = item.getItemId();
            if (id == R.id.action_edit) {
                Intent intEdit = new Intent(this, NoteEditActivity.class);
                intEdit.putExtra("noteId", mNoteId);
                startActivity(intEdit);
            }
            else if (id == R.id.action_remove_note) {
                mDialog = getDialog();
                mDialog.show();
            }
            else if (id == R.id.action_send) {
                Intent intSend = new Intent(Intent.ACTION_SEND);
                // Shares the body only; the title is not included.
                intSend.putExtra(Intent.EXTRA_TEXT, mNote.getNoteText());
                intSend.setType("text/plain");
                startActivity(intSend);
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    //remove dialog
    private AlertDialog getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.note_remove_dialog)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the application context, as this runs inside the dialog's click
                        // listener.
                        mDb = new Db(getApplicationContext());
                        mDb.removeNote(mNoteId);
                        mDb.close();

                        //go back
                        Intent intNotes = new Intent(getApplicationContext(), NotesActivity.class);
                        intNotes.putExtra("catId", mNote.getCatId());
                        startActivity(intNotes);

                        dialog.cancel();
                    }
                });

        return builder.create();
    }
}
