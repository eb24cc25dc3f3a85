/*
 * Shows the folder list with a fixed general entry (id 1) shown separately, plus menu actions to
 * add a folder or write a new note. onCreate themes the bar, loads the ad and reports the screen
 * once. onResume reruns the PIN check, reloads the folders and the general entry's note count from
 * Db, and recolours the general row. The folder-name dialog is opened in add mode with a static
 * reference back to this activity, and updateCatsList refreshes the list the adapter already
 * holds.
 */
package ru.dordabex.myeasynotes;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.dordabex.myeasynotes.adapters.CatsListAdapter;
import ru.dordabex.myeasynotes.domains.Category;
import ru.dordabex.myeasynotes.fragments.CatNameFragment;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class CatsActivity extends BaseActivity {

    private Db mDb;
    CatsListAdapter mAdapter;
    /**
     * Holds categories despite its name. This same list object is handed to the adapter, so
     * updateCatsList must change it in place.
     */
    ArrayList<Category> notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cats);

        setAppTheme(getString(R.string.category_label));
        initAd();

        sendGAMessage("Folders");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On failure it opens PinActivity, marks isReceive so onPause skips setStartSession, and
        // returns before any Db access.
        if (!checkAccess()) {
            Intent intent = new Intent(getApplicationContext(), PinActivity.class);
            startActivity(intent);
            isReceive = true;
            this.finish();
            return;
        }

        mDb = new Db(this);

        notes = mDb.getCategories(true);
        ListView lView = findViewById(R.id.catsList);
        mAdapter = new CatsListAdapter(this, R.layout.cat_list_item, notes);
        mAdapter.setDarkScreen(isDarkScreen());
        lView.setAdapter(mAdapter);

        TextView generalTxt = findViewById(R.id.catItem);
        // The count is read before mDb.close; for example, three notes in the general folder show
        // as "<other> (3)".
        generalTxt.setText(getString(R.string.other) + " ("+ mDb.getCountNotesInCat(1L) +")");

        mDb.close();

        RelativeLayout generalCat = findViewById(R.id.generalCat);
        generalCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), CategoryNotesActivity.class);
                // Passed as a long because CategoryNotesActivity reads it with getLong.
                in.putExtra("catId", 1L);
                startActivity(in);
            }
        });

        prefHelper = new PreferencesHelper();
        String themeName = prefHelper.getThemeName(this);
        int backItemResourceId = this.getResources().getIdentifier(themeName+"_item", "color", this.getPackageName());
        generalCat.setBackgroundColor(ContextCompat.getColor(this, backItemResourceId));
        int fontResourceId = this.getResources().getIdentifier("font_" + themeName, "color", this.getPackageName());
        generalTxt.setTextColor(ContextCompat.getColor(this, fontResourceId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cats, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        if (id == R.id.action_new_folder) {
            dialogBuilder();
            return true;
        }

        if (id == R.id.action_new_note) {
            startActivity(new Intent(this, NoteNewActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The mode and activity are passed through static fields of CatNameFragment, so every instance
     * shares them. activity is assigned after show(), which commits a fragment transaction rather
     * than running the dialog at once.
     */
    public void dialogBuilder() {
        CatNameFragment catNameDialog = new CatNameFragment();
        FragmentManager fm = getFragmentManager();
        CatNameFragment.mode = "add";
        catNameDialog.show(fm, "dlg1");
        CatNameFragment.activity = this;
    }

    /**
     * Clears and refills the list the adapter already holds, then notifies it. Assigning a new
     * list to notes would leave the adapter showing the old one. It opens its own Db because
     * onResume closed the previous one.
     */
    public void updateCatsList() {
        mDb = new Db(this);
        notes.clear();
        notes.addAll(mDb.getCategories(true));
        mDb.close();
        mAdapter.notifyDataSetChanged();

        sendGAEvent("action", "Folders Update");
    }
}
