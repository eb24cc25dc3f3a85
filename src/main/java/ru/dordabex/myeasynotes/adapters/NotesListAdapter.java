/*
 * Shows notes in a list with a shortened title, a reformatted date and theme-based colours, and
 * handles opening, deleting and text search. mCleanCopyDataset is the full set that filter
 * searches, while objects is what the list displays. Both start as the same list passed in, and
 * filter replaces objects with a new list of matches. Tapping a row asks Db.getIsList which screen
 * to open: list notes start ItemsListActivity, and other notes store the id under "noteId" and
 * start NoteActivity. Deleting goes through a confirmation dialog that removes the note from the
 * database, reloads the full set with getAllNotes, and drops the row from the visible list.
 */
package ru.dordabex.myeasynotes.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ru.dordabex.myeasynotes.Db;
import ru.dordabex.myeasynotes.ItemsListActivity;
import ru.dordabex.myeasynotes.NoteActivity;
import ru.dordabex.myeasynotes.R;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class NotesListAdapter extends BaseAdapter {

    private Context mContext;
    // Title max size: 21 on phones, 55 on tablets
    public static final int TABLET_MAX_TITLE_SIZE = 55;
    public static final int PHONE_MAX_TITLE_SIZE = 21;
    /**
     * Full note set searched by filter; a confirmed delete reloads it from the database.
     */
    private ArrayList<Note> mCleanCopyDataset;
    /**
     * Notes currently shown; getCount, getItem and the row click listeners all index into this
     * list.
     */
    private ArrayList<Note> objects;
    private ImageView deleteNoteIcon;
    LayoutInflater lInflater;
    PreferencesHelper prefHelper;
    private AlertDialog dialog;
    /**
     * Row being bound by getView. setStyles reads it along with txtItemTitle and txtDate, so it
     * only works after getView has assigned them.
     */
    private View view;
    private boolean isDarkScreen;
    Db mDb;
    /**
     * Index into objects of the row whose delete icon was tapped last.
     */
    private int mDelPosition;
    /**
     * Holds the last parsed date; formatDate formats its output from this field.
     */
    Date dt;
    private TextView txtItemTitle;
    private TextView txtDate;
    private ImageView editNoteIcon;
    private SharedPreferences pref;
    int mPosition;

    /**
     * Both lists start as one reference, so removing from objects also removes from
     * mCleanCopyDataset until a delete or filter replaces one of them.
     */
    public NotesListAdapter(Context context, int resourceId,
                          ArrayList<Note> notes){


        super();

        this.mContext = context;
        this.mCleanCopyDataset = notes;
        this.objects = notes;
        lInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        view = convertView;
        mPosition = position;
        if (view == null) {
            view = lInflater.inflate(R.layout.notes_list_item, parent, false);
        }

        Note noteItem = (Note) getItem(position);

        txtItemTitle = view.findViewById(R.id.noteItem);
        deleteNoteIcon = view.findViewById(R.id.removeNote);

        String noteBody = noteItem.getNoteText();
        String noteTitle = noteItem.getTitle();

        /** Checking device size and setting title size */
        int sizeLimit;
        // A boolean resource picks the title limit: 55 characters on tablets, 21 on phones.
        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);

        if (isTablet) {
            sizeLimit = TABLET_MAX_TITLE_SIZE;
        } else {
            sizeLimit = PHONE_MAX_TITLE_SIZE;
        }

        // For a real title, a 30-character title on a phone (limit 21) becomes its first 21
        // characters plus "...". A title of 21 characters or fewer is shown unchanged.
        if (!noteTitle.equals(mContext.getString(R.string.no_title)) && !noteTitle.isEmpty() ) {

            if (noteTitle.length() > sizeLimit) {
                noteTitle = noteTitle.substring(0, sizeLimit) + "...";
            }
        } else {

            // No title: build one from the start of the note body
            if(noteBody.length() < sizeLimit) noteTitle = noteBody;
            else
                noteTitle = noteBody.substring(0, sizeLimit);

            noteTitle += "...";

            // Only an empty body leaves exactly "...", which is then replaced with the no_title
            // string.
            if(noteTitle.equals("...")){

                noteTitle = mContext.getString(R.string.no_title);
            }
        }

        txtItemTitle.setText(noteTitle);

        // * Styles
        txtDate = view.findViewById(R.id.noteDate);
        txtDate.setText(formatDate(noteItem.getDate()));

        // Must run after view, txtItemTitle and txtDate point at this row, since setStyles reads
        // those fields rather than parameters.
        setStyles();

        // Edit Note Click
        View.OnClickListener itemViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDb = new Db(mContext);
                // The id is read from objects at click time using the captured position.
                Long id = objects.get(position).getId();

                // The database connection is closed on both branches before any activity is
                // started.
                if(mDb.getIsList(id)){
                    mDb.close();
                    startItemList(id);
                } else {
                    mDb.close();

                    // The note screen gets its id through the "noteId" entry in the "main"
                    // preferences rather than an extra. commit writes it synchronously before
                    // startActivity runs.
                    pref = mContext.getSharedPreferences("main", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editPref = pref.edit();
                    editPref.putLong("noteId", id);
                    editPref.commit();

                    mContext.startActivity(new Intent(mContext, NoteActivity.class));
                }
            }
        };

        txtItemTitle.setOnClickListener(itemViewListener);
        txtDate.setOnClickListener(itemViewListener);

        ImageView delIcon = view.findViewById(R.id.removeNote);
        delIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog = getDialog();
                mDelPosition = position;
                dialog.show();
            }
        });

        return view;
    }

    private void setStyles(){
		
		// If a theme colour name does not resolve, getIdentifier returns 0 and getColor throws;
		// the exception is swallowed so the row still appears with its layout defaults.
		try{
			// ** Styles
			RelativeLayout itemLayl = view.findViewById(R.id.itemLayl);

			prefHelper = new PreferencesHelper();
			String themeName = prefHelper.getThemeName(mContext);

			int backItemResourceId = mContext.getResources().getIdentifier(themeName + "_item", "color", mContext.getPackageName());
			itemLayl.setBackgroundColor(ContextCompat.getColor(mContext, backItemResourceId));

			int fontResourceId = mContext.getResources().getIdentifier(
					"font_" + themeName, "color", mContext.getPackageName());
			txtItemTitle.setTextColor(ContextCompat.getColor(mContext, fontResourceId));
		
				txtDate.setTextColor(ContextCompat.getColor(mContext, fontResourceId));
			

			if (isDarkScreen) {
				deleteNoteIcon.setImageResource(R.drawable.ic_action_discard_white);
			}
		} catch (Exception ignored) {
			
		}
    }

    /**
     * Sets ItemsListActivity's static mode to "edit" before launching it, and passes the id as the
     * "noteId" extra.
     */
    private void startItemList(Long id){

        ItemsListActivity.mode = "edit";
        Intent in = new Intent(mContext, ItemsListActivity.class);
        in.putExtra("noteId", id);
        mContext.startActivity(in);
    }

    public int getCount() {
        return objects.size();
    }

    public Object getItem(int position) {
        return objects.get(position);
    }

    /**
     * Returns the position, not the note's database id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The positive button deletes the note chosen by mDelPosition and refreshes the list. The
     * negative button only cancels.
     */
    private AlertDialog getDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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


                mDb = new Db(mContext);

                // The id is read before removal. The search set is then reloaded from the database
                // after the delete, so it becomes a separate list from objects.
                mDb.removeNote(objects.get(mDelPosition).getId());
                mCleanCopyDataset = mDb.getAllNotes();
                mDb.close();
                // Removing by index from objects and then calling notifyDataSetChanged redraws the
                // list one row shorter.
                objects.remove(mDelPosition);

                notifyDataSetChanged();
                dialog.cancel();
            }
        });

        return builder.create();
    }

    /**
     * Lowercases the query with the default locale. An empty query shows every note in
     * mCleanCopyDataset. Otherwise a note is kept when its lowercased title or body contains the
     * query, so "milk" matches the title "Buy Milk". A new list is always built, so objects no
     * longer shares a reference with mCleanCopyDataset.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        objects = new ArrayList<>();

        if (charText.length() == 0) {
            objects.addAll(mCleanCopyDataset);
        } else {

            for (Note note : mCleanCopyDataset) {

                if (note.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || note.getNoteText().toLowerCase(Locale.getDefault()).contains(charText)) {
                    objects.add(note);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Reorders a year-month-day string with dashes into day-month-year with dashes. An empty
     * string is returned unchanged.
     */
    private String formatDate(String sDateToShow){

        if(!sDateToShow.isEmpty() && !sDateToShow.equals("")){

            DateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            try {

                dt = inputDate.parse(sDateToShow);

            } catch (ParseException e) {
            }

            DateFormat outputDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            sDateToShow = outputDate.format(dt);
        }

        return sDateToShow;
    }

    /**
     * Affects only rows bound after the call; when true, setStyles gives each row's delete icon
     * the white variant.
     */
    public void setDarkScreen(boolean isDarkScreen){
        this.isDarkScreen = isDarkScreen;
    }

}
