/*
 * Main list screen. All of its UI is built in onResume rather than onCreate, so each return
 * re-inflates the layout, reloads every note from the database and rebuilds the drawer, search box
 * and floating button. Before building anything, onResume may hand off to the PIN screen or, once
 * only, to the desktop screen, and it returns early in either case. The drawer rows come from a
 * string array whose positions displayView maps to other screens. The search box filters the notes
 * adapter as the user types.
 */
package ru.dordabex.myeasynotes;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import ru.dordabex.myeasynotes.adapters.DrawerAdapter;
import ru.dordabex.myeasynotes.adapters.NotesListAdapter;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.fragments.NewNoteDialogFragment;
import ru.dordabex.myeasynotes.utils.Logs;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

@SuppressWarnings("ALL")
public class NotesActivity extends BaseActivity {

    private String[] viewsNames;
    private DrawerLayout myDrawerLayout;
    private ListView myDrawerList;
    private ActionBarDrawerToggle myDrawerToggle;
    /**
     * These are the titles put into the action bar when the drawer closes and when it opens.
     */
    private CharSequence myTitle;
    private CharSequence myDrawerTitle;
    private Db mDb;
    private long mCatId;
    private NotesListAdapter mAdapter;
    SharedPreferences pref;
    private EditText editsearch;
    private String themeName;
    /**
     * Holds the theme's title color resource. setUpDrawer sets it and the drawer callbacks read it
     * later, so it must be set before the drawer first opens or closes.
     */
    private int titleResourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing else is built here; the layout and views are set up in onResume, which follows
        // this on every start.
        super.onCreate(savedInstanceState);
    }


    /**
     * This needs prefHelper and the action bar already in place, which onResume arranges before
     * calling it.
     */
    private void setUpDrawer() {

        myTitle = getTitle();
        myDrawerTitle = getResources().getString(R.string.menu);

        themeName = prefHelper.getThemeName(this);
        titleResourceId = getResources().getIdentifier("title_" + themeName, "color", this.getPackageName());


        viewsNames = getResources().getStringArray(R.array.drawer_menu);
        myDrawerLayout = findViewById(R.id.drawer);

        myDrawerList = findViewById(R.id.left_drawer);

        myDrawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, Arrays.asList(viewsNames)));

        // Each callback rewrites the action bar title inside an HTML font tag carrying the theme's
        // title color. The closed drawer shows the activity title and the open drawer shows the
        // "menu" string, and both callbacks ask for the options menu to be rebuilt.
        myDrawerToggle = new ActionBarDrawerToggle(this, myDrawerLayout, R.string.open_menu, R.string.close_menu) {

            public void onDrawerClosed(View view) {

                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ContextCompat.getColor(getApplicationContext(),titleResourceId)+"'>"+String.valueOf(myTitle)+"</font>"));
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ContextCompat.getColor(getApplicationContext(),titleResourceId)+"'>"+String.valueOf(myDrawerTitle)+"</font>"));
                invalidateOptionsMenu();
            }
        };

        myDrawerLayout.addDrawerListener(myDrawerToggle);

        // With the built-in indicator off, the home icon is the hamburger drawable for a dark or
        // light bar, tinted with the title color. Opening and closing the drawer from that icon is
        // then done by hand in onOptionsItemSelected.
        myDrawerToggle.setDrawerIndicatorEnabled(false);

        Drawable upArrow;
        if (isDarkBar())
            upArrow = ContextCompat.getDrawable(this, R.drawable.hamburger_white);
        else
            upArrow = ContextCompat.getDrawable(this, R.drawable.hamburger_dark);

        upArrow.setColorFilter(ContextCompat.getColor(this, titleResourceId),
                PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        myDrawerList.setOnItemClickListener(new DrawerItemClickListener());

    }

    /**
     * Positions follow the order of the drawer_menu array. Positions 0 to 3 and 5 to 7 open app
     * screens, 4 opens this package's store page, and any other position does nothing.
     */
    private void displayView(int position) {

        switch (position) {
            case 0:
                startActivity(new Intent(getApplicationContext(),
                        ThemeActivity.class));
                break;
            case 1:
                startActivity(new Intent(getApplicationContext(),
                        TextSizeActivity.class));
                break;
            case 2:
                startActivity(new Intent(getApplicationContext(),
                        DriveActivity.class));
                break;
            case 3:
                startActivity(new Intent(getApplicationContext(),
                        ViewModeActivity.class));
                break;
            case 4:
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=ru.dordabex.myeasynotes"));
                // With no store app installed nothing opens.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logs.d("no store app: " + e.toString());
                }

                break;
            case 5:
                startActivity(new Intent(getApplicationContext(),
                        SiteActivity.class));
                break;
            case 6:
                startActivity(new Intent(getApplicationContext(),
                        PinSettingsActivity.class));
                break;
            case 7:
                startActivity(new Intent(getApplicationContext(),
                        SettingsActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The helper is created before anything else because the checks below and setUpDrawer read
        // through it.
        prefHelper = new PreferencesHelper();

        // Either redirect ends onResume here: finish() alone does not end this method.
        if (!checkAccess()) {
            startActivity(new Intent(getApplicationContext(), PinActivity.class));
            isReceive = true;
            finish();
            return;
        }

        // The desktop screen is shown only once: the flag is written before finishing, so the next
        // resume goes straight to the list.
        if (!prefHelper.isDesktopShowed(this)) {
            startActivity(new Intent(getApplicationContext(), DesktopActivity.class));
            prefHelper.updateDesktopShowed(this);
            finish();
            return;
        }

        // Because the content view is replaced on every resume, the views, listeners and adapter
        // below are new objects each time.
        setContentView(R.layout.activity_notes);

        setAppTheme(getString(R.string.my_note));

        setFab();

        // Counted on every resume that shows the list, not only on cold starts.
        prefHelper.updateLaunchCount(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setUpDrawer();

        sendGAMessage("Main Screen");

        // The database is opened only to read every note for the adapter and is closed once the
        // list is bound.
        mDb = new Db(this);

        ArrayList<Note> notes = mDb.getAllNotes();

        ListView lView = findViewById(R.id.notesList);

        mAdapter = new NotesListAdapter(this,
                R.layout.notes_list_item, notes);

        mAdapter.setDarkScreen(isDarkScreen());

        lView.setAdapter(mAdapter);

        mDb.close();

        editsearch = findViewById(R.id.search);

        // Keeps the soft keyboard hidden when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // The text is lowercased with the device locale before filtering, so typing "Shop"
                // filters by "shop".
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        setStyles();

        // This is called after setUpDrawer so the toggle matches the drawer's current open or
        // closed state.
        myDrawerToggle.syncState();

    }

    /**
     * The search text and hint are colored from resources named "font_" and "hint_" plus the theme
     * name.
     */
    private void setStyles() {

        String themeName = prefHelper.getThemeName(this);
        int fontResourceId = getResources().getIdentifier("font_" + themeName, "color", this.getPackageName());
        editsearch.setTextColor(ContextCompat.getColor(this, fontResourceId));

        int hintResourceId = getResources().getIdentifier("hint_" + themeName, "color", this.getPackageName());
        editsearch.setHintTextColor(ContextCompat.getColor(this, hintResourceId));

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // The toggle gets the first chance at each item. Because its indicator is disabled it does
        // not handle the home item, so the home branch below opens or closes the drawer at the
        // start edge itself.
        if (myDrawerToggle.onOptionsItemSelected(item))
            return result;

        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (myDrawerLayout.isDrawerOpen(Gravity.START)) {
                myDrawerLayout.closeDrawer(Gravity.START);
            } else {

                myDrawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }

        switch (item.getItemId()) {

            // Settings does nothing here but still reports the event as handled.
            case R.id.action_settings:

                break;
            case R.id.action_new_list:

                // ItemsListActivity.mode is a static field, so this value stays set for later
                // starts of that screen until something changes it.
                ItemsListActivity.mode ="add";
                startActivity(new Intent(this, ItemsListActivity.class));

                break;
            case R.id.action_folders:

                Logs.d("action_folders");
                startActivity(new Intent(this, CatsActivity.class));

                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    /**
     * Passes each drawer row click to displayView with the row's position.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * The floating button opens the new-note editor.
     */
    private void setFab() {
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),
                        NoteNewActivity.class));
            }
        });

    }

    /**
     * Shows the new-note dialog through the framework fragment manager from android.app, not the
     * support one the note editor uses.
     */
    public void dialogBuilder() {

        NewNoteDialogFragment newNoteDialog = new NewNoteDialogFragment();
        FragmentManager fm = getFragmentManager();
        newNoteDialog.show(fm, "newnotedialog");

    }

}
