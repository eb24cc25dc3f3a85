/*
 * Backs up the notes, categories and list items in the local database to a plain-text file on
 * Google Drive, and restores them from a file the user picks there. Both buttons connect a
 * GoogleApiClient and ask for new DriveContents. The shared fileOperation flag then tells
 * driveContentsCallback whether to write a backup or to drop the contents and open the Drive file
 * picker. A backup builds INSERT statements on a worker thread, each one wrapped between
 * START_SEPARATOR and END_SEPARATOR lines, and creates the file in the Drive root. A restore comes
 * back through onActivityResult with the picked DriveId; a background task splits the file back
 * into those blocks and hands them to the database's batchInsertData.
 */
package ru.dordabex.myeasynotes;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import ru.dordabex.myeasynotes.domains.Category;
import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.tasks.ApiClientAsyncTask;
import ru.dordabex.myeasynotes.utils.Logs;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

/**
 *
 * Activity for Google Drive actions - read file from google drive, create file etc.
 *
 *
 *
 */

public class DriveActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used only by the IOException log in the restore task; other logging goes through Logs.
     */
    private static final String TAG = "my_tag";
    /**
     * Tells onActivityResult callbacks apart: 1 is a returning connection resolution and 2 is the
     * returning file picker.
     */
    private static final int REQUEST_CODE_RESOLUTION = 1;
    private static final int REQUEST_CODE_OPENER = 2;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Every section of a backup sits between these exact lines, and the reader matches whole lines
     * with equals. Changing either value stops files written with the old value from being split
     * into sections.
     */
    public static final String START_SEPARATOR = "###start_query_my_ea_no###";
    public static final String END_SEPARATOR = "###end_query_my_ea_no###";


    private TextView mTxtWait;
    EditText mEditFileName;
    /**
     * True when the pending DriveContents request is for a backup and false for a restore; set by
     * the click handlers and read by driveContentsCallback.
     */
    private boolean fileOperation = false;
    String mBackUpName = "myEasyNotesBackup";
    /**
     * Title of the file to create, taken from the edit text when the create button is clicked and
     * read later on the worker thread.
     */
    String mFileName;
    Context mContext;
    public DriveFile file;
    /**
     * Double quotes in text values become this single quote because the generated statements
     * delimit strings with double quotes.
     */
    public static final String QUOTE_REPLACER = "'";
    private DriveId mFileId;
    /**
     * Shares the list the restore task is filling, so it can hold rows before reading has
     * finished.
     */
    public ArrayList<String> rows;

    /**
     * Hides the wait text; background threads post it to the UI thread.
     */
    private final Runnable hideWait = new Runnable() {
        @Override
        public void run() {
            mTxtWait.setVisibility(View.GONE);
        }
    };

    /**
     * Only inflates the layout; views, colors and the access check are set up in onResume each
     * time the activity returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check pin-code
        if(!checkAccess()) {
            Intent intent = new Intent(getApplicationContext(), PinActivity.class);
            startActivity(intent);
            isReceive = true;
            finish();
            return;
        }

        setAppTheme(getString(R.string.action_backup));

        mContext = this;
        mTxtWait = findViewById(R.id.txtWait);
        mEditFileName = findViewById(R.id.backUpName);
        mEditFileName.requestFocus();
        mEditFileName.setSelection(mEditFileName.getText().length());
        prefHelper = new PreferencesHelper();
        String themeName = prefHelper.getThemeName(this);
        // Colors are looked up by name from the theme, so a theme named t needs both hint_t and
        // font_t color resources. A missing one gives id 0, which getColor cannot resolve.
        int hintColorId = getResources().getIdentifier("hint_" + themeName,
                "color", getPackageName());
        mEditFileName.setHintTextColor(ContextCompat.getColor(DriveActivity.this, hintColorId));

        int fontColorId = getResources().getIdentifier("font_" + themeName,
                "color", getPackageName());
        mEditFileName.setTextColor(ContextCompat.getColor(DriveActivity.this, fontColorId));

        // send data to Google Analytics
        sendGAMessage("Drive Activity");

        initAd();



    }

    /**
     * Builds the client only once, with the Drive API and file scope and this activity as its
     * callback target, but calls connect on every button click.
     */
    private void connect() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects the client while the activity is stopped; the next button click reconnects it
     * through connect().
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    /**
     * Handles resolution callbacks.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mTxtWait.setVisibility(View.GONE);
        Logs.d("GoogleApiClient connection failed: " + result.toString());
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
            return;
        }
        try {
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Logs.d("Exception while starting resolution activity");
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Toast.makeText(getApplicationContext(), getString(R.string.connected), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logs.d("GoogleApiClient connection suspended");
    }

    /**
     * An empty name only shows a toast. Otherwise the wait text stays visible until fileCallback
     * or a failed write hides it.
     */
    public void onClickCreateFile (View view) {
        mFileName = mEditFileName.getText().toString();
       if (mFileName.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.add_file_name),
                    Toast.LENGTH_LONG).show();
        } else {
            mTxtWait.setVisibility(View.VISIBLE);
            connect();
            fileOperation = true;
            Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(driveContentsCallback);
        }
    }

    /**
     * The new contents asked for here are not written; with fileOperation false, the callback
     * discards them and opens the picker instead.
     */
    public void onClickOpenFile (View view) {
        mTxtWait.setVisibility(View.VISIBLE);
        connect();
        mTxtWait.setVisibility(View.GONE);
        fileOperation = false;
        Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(driveContentsCallback);
    }

    /**
     * Open file from google drive
     */
    public void openFileFromGoogleDrive(){
        IntentSender intentSender = Drive.DriveApi
                .newOpenFileActivityBuilder()
                .setMimeType(new String[] { "text/plain", "text/html" })
                .build(mGoogleApiClient);
        try {
            startIntentSenderForResult(
                    intentSender, REQUEST_CODE_OPENER, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Logs.d("Unable to send intent: " + e.toString());
        }
    }

    /**
     * Initial drive contents callback
     */
    final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    // A failed request just returns, and no file is created or opened.
                    if (!result.getStatus().isSuccess()) {

                        return;
                    }

                    if (fileOperation) {
                        // call method to create file
                        createFileOnGoogleDrive(result);

                    } else {
                        //call method to get file; the new contents only start the picker
                       result.getDriveContents().discard(mGoogleApiClient);
                       openFileFromGoogleDrive();
                    }

                }
            };

    /**
     * Writing happens on a plain thread because reading the three tables and writing the stream
     * would block the UI thread. Only UI changes are posted back.
     */
    public void createFileOnGoogleDrive(DriveApi.DriveContentsResult result){

        final DriveContents driveContents = result.getDriveContents();

        // Perform I/O off the UI thread.
        new Thread() {
            @Override
            public void run() {

                // write content to DriveContents; each backup thread has its own data and builder

                Db db = new Db(mContext);
                ArrayList<Note> notes = db.getAllNotes();
                ArrayList<Category> categories = db.getCategories(false);
                ArrayList<Item> items = db.getAllItems();
                db.close();

                // The counter puts ",\n" before every row but the first. Rows A and B give
                // "(A),\n(B);", which forms one multi-row INSERT per table.
                int i = 0;
                StringBuilder sb = new StringBuilder();
                // An empty table writes no section, so the restore receives one block per
                // non-empty table.
                if (notes.size() > 0) {
                    sb.append(START_SEPARATOR + "\n");
                    sb.append("INSERT INTO notes (_id, cat_id, title, note, date, is_list) VALUES ");
                    for (Note n : notes) {
                        if (i > 0) {
                            sb.append(",\n");
                        }
                        sb.append("(");

                        String noteText = n.getNoteText();
                        noteText = noteText.replace("\"", QUOTE_REPLACER);
                        // A backslash followed by a newline in the note text is replaced by the
                        // platform line separator before the text goes into the statement.
                        noteText = noteText.replace("\\\n", System.getProperty("line.separator"));

                        String noteTitle = n.getTitle();

                        // If the user didn't type a title of the note = just use first characters of
                        // note description
                        if (noteTitle.equals(mContext.getString(R.string.no_title)) ||
                                noteTitle.isEmpty()) {
                            if (n.getNoteText().length() < 20) {
                                noteTitle = n.getNoteText();
                            } else {
                                noteTitle = n.getNoteText().substring(0, 20);
                            }
                            noteTitle = noteTitle + "...";
                            if (noteTitle.equals("...")){
                                noteTitle = mContext.getString(R.string.no_title);
                            }
                        }

                        // The values follow the column order of the statement above. Title, note
                        // and date are wrapped in double quotes, while the ids and is_list are
                        // written bare.
                        sb.append(n.getId() + ",")
                                .append(n.getCatId() + ",")
                                .append("\"" + noteTitle.replace("\"", QUOTE_REPLACER) + "\",")
                                .append("\"" + noteText + "\",")
                                .append("\"" + n.getDate() + "\",")
                                .append(n.getIsList());
                        sb.append(")");
                        i++;
                    }
                    sb.append(";\n");
                    sb.append(END_SEPARATOR + "\n");
                }

                // Resets the row counter so the next table's first row gets no leading comma.
                i = 0;

                if (categories.size() > 0) {
                    sb.append(START_SEPARATOR + "\n");
                    sb.append("INSERT INTO categories (_id, name) VALUES ");
                    for (Category cat : categories) {
                        if (i > 0) {
                            sb.append(",\n");
                        }
                        sb.append("(");
                        sb.append(cat.getId() + ",")
                                .append("\"" + cat.getCatName().replace("\"", QUOTE_REPLACER) + "\"");
                        sb.append(")");
                        i++;
                    }
                    sb.append(";\n");
                    sb.append(END_SEPARATOR + "\n");
                }

                i = 0;

                if (items.size() > 0) {
                    sb.append(START_SEPARATOR + "\n");
                    sb.append("INSERT INTO items_list (_id, note_id, item_name, is_done) VALUES ");
                    for (Item item : items) {
                        if (i > 0) {
                            sb.append(",\n");
                        }
                        sb.append("(");
                        sb.append(item.getId() + ",")
                                .append(item.getNoteId() + ",")
                                .append("\"" + item.getName().replace("\"", QUOTE_REPLACER) + "\",")
                                .append(item.getIsDone());
                        sb.append(")");
                        i++;
                    }
                    sb.append(";\n");
                    sb.append(END_SEPARATOR + "\n");
                }



                // If all three tables are empty, nothing is written and no Drive file is created.
                String dataToWrite = sb.toString();
                // write file to drive
                if (!dataToWrite.isEmpty()) {
                    OutputStream outputStream = driveContents.getOutputStream();
                    // Try-with-resources closes the writer, which flushes the text into the
                    // DriveContents stream before createFile commits it. The writer uses the
                    // platform default charset, which is UTF-8 on Android.
                    try (Writer writer = new OutputStreamWriter(outputStream)) {
                        writer.write(dataToWrite);
                    } catch (IOException e) {
                        // no file is created from partial contents
                        Logs.e(e.getMessage());
                        runOnUiThread(hideWait);
                        return;
                    }

                    // create a file with the contents of the DriveContents
                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                            .setTitle(mFileName)
                            .setMimeType("text/plain")
                            .setStarred(true)
                            .build();

                    // Drive allows several files with the same title, so using the same backup
                    // name again adds another file rather than replacing the old one.
                    Drive.DriveApi.getRootFolder(mGoogleApiClient)
                            .createFile(mGoogleApiClient, changeSet, driveContents)
                            .setResultCallback(fileCallback);
                }
            }
        }.start();

    }

    /**
     * A toast appears only on success, but the wait text is hidden either way.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback =
            new ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (result.getStatus().isSuccess()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.file_created), Toast.LENGTH_LONG).show();
                    }
                    mTxtWait.setVisibility(View.GONE);
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful resolution the client connects again. A successful pick starts the
        // restore task with the DriveId from the picker's result extra. Any other request code
        // goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_RESOLUTION:
                if (resultCode == RESULT_OK) {
                    mGoogleApiClient.connect();
                }
                break;
            case REQUEST_CODE_OPENER:
                if (resultCode == RESULT_OK) {
                    mFileId = data.getParcelableExtra("response_drive_id");

                    new RetrieveDriveFileContentsAsyncTask(this).execute(mFileId);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reads the picked backup with blocking await calls and rebuilds the list of statement blocks
     * that the database inserts.
     */
    private final class RetrieveDriveFileContentsAsyncTask
            extends ApiClientAsyncTask<DriveId, Boolean, ArrayList<String>> {

        public RetrieveDriveFileContentsAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected ArrayList<String> doInBackgroundConnected(DriveId... params) {
            ArrayList<String> rows = null;
            // Opens the file read-only and waits for the contents. On failure the wait text is
            // hidden from the worker thread, and null skips the restore in onPostExecute.
            DriveFile file = params[0].asDriveFile();
            DriveApi.DriveContentsResult driveContentsResult =
                    file.open(getGoogleApiClient(), DriveFile.MODE_READ_ONLY, null).await();
            if (!driveContentsResult.getStatus().isSuccess()) {
                runOnUiThread(hideWait);
                return null;
            }
            DriveContents driveContents = driveContentsResult.getDriveContents();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            rows = new ArrayList<>();
            DriveActivity.this.rows = rows;
            try {
                // A start line resets the builder, an end line adds the builder's text as one
                // block, and any other line is appended with "\n". So "S, INSERT ... (1), (2);, E"
                // gives one block made of the two middle lines.
                while ((line = reader.readLine()) != null) {
                    if(line.equals(START_SEPARATOR)) {
                        Logs.d("start separator");
                        builder = new StringBuilder();

                    } else if(line.equals(END_SEPARATOR)) {
                        Logs.d("end separator");
                        rows.add(builder.toString());
                    } else {
                        builder.append(line + "\n");
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException while reading from the stream", e);
                // partial rows are not restored
                rows = null;
            }

            // Releases the read-only contents after both a full read and an IOException.
            driveContents.discard(getGoogleApiClient());
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<String> rows) {
            super.onPostExecute(rows);
            if (rows == null) {
                Logs.d("Error while reading from the file");
                return;
            }
            Logs.d("onPostExecute");
            Logs.d("---rows size ---" + rows.size());

            // Every collected block goes to the database in one batch call, and the helper is
            // closed right after.
            Db db = new Db(mContext);
            db.batchInsertData(rows);
            db.close();

            Toast.makeText(getApplicationContext(), getString(R.string.success_restore),
                    Toast.LENGTH_LONG).show();

            mTxtWait.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the client built in connect(), or null before the first button click.
     */
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
