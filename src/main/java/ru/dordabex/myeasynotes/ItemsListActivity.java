/*
 * Shows a checklist screen that either builds a new list (mode "add") or edits a stored one (mode
 * "edit"), with a title, a folder label and one checkbox per item. The static items map is the
 * working copy: showItems draws it, toggleIsDone and removeDoneItems change it, and saveList
 * writes it to Db along with the title and the folder's category id. saveList switches mode to
 * "edit" and keeps the stored id in noteId, so later saves update that row instead of inserting
 * again. onResume reloads everything in edit mode, and onPause saves when autosave is on.
 */
package ru.dordabex.myeasynotes;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.domains.ItemsList;
import ru.dordabex.myeasynotes.fragments.ListItemDialogFragment;
import ru.dordabex.myeasynotes.fragments.RemoveItemListDialogFragment;
import ru.dordabex.myeasynotes.fragments.SelectFolderDialogFragment;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class ItemsListActivity extends BaseActivity implements SelectFolderDialogFragment.FragmentListener {

    private LinearLayout mainLt, itemsLt;
    private EditText mEditTitle;
    private TextView mFolderTxt;
    private ImageView mImgEdit;
    /**
     * Id of the stored list, 0 while there is none; onResume reads it from the intent extra only
     * while it is still 0, and saveList sets it from the insert in add mode.
     */
    private long noteId = 0;
    private Db mDb;
    /**
     * Folder names loaded on each resume; onSetFolder indexes into this list with the position
     * picked in the folder dialog.
     */
    ArrayList<String> catsNames;
    /**
     * Counts the checkboxes built for the current screen. It is reset to 0 when the screen opens and
     * on every resume in edit mode, and advanced once per item in showItems.
     */
    public static int itemKey;
    /**
     * Holds the list last loaded or saved; saveList replaces it with a fresh object on each call.
     */
    protected ItemsList itemsList;
    /**
     * Items keyed by integer. Each checkbox tag holds its key, so toggling and removing done items
     * look entries up through this map. A new map is created when the screen opens and on every
     * resume in edit mode.
     */
    public static HashMap<Integer,Item> items;
    private CheckBox mCheckBox;

    /**
     * Static, so it is shared by every instance and kept between screens; "edit" makes onResume
     * load the list named by noteId. saveList sets it to "edit" after each save.
     */
    public static String mode = "add";
    /**
     * Set by removeList so that onPause does not save a list that has just been deleted.
     */
    private boolean isRemoved = false;
    TextView txtListTitle;
    /**
     * One wrap-content params object, given to every checkbox built in showItems.
     */
    public ViewGroup.LayoutParams viewParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Both statics are reset on every create, because an earlier instance may have left them
        // filled.
        itemKey = 0;
        items = new HashMap<>();
    }

    private void initViews() {
        mainLt = findViewById(R.id.mainLt);
        itemsLt = findViewById(R.id.listItems);
        mEditTitle = findViewById(R.id.editTitle);
        mFolderTxt = findViewById(R.id.folder);
        mImgEdit = findViewById(R.id.editFolder);

        txtListTitle = findViewById(R.id.listTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When checkAccess fails, the PIN screen is started and this activity is finished.
        if (!checkAccess()) {
            startActivity(new Intent(getApplicationContext(), PinActivity.class));
            isReceive = true;
            finish();
        }

        initViews();
        // The bar title follows mode: the edit text for a stored list, the new-list text
        // otherwise.
        setAppTheme((mode.equals("edit") ? getString(R.string.edit) : getString(R.string.new_items_list)));
        setFab();
        // setBackgroundForRoot must run before setStyles, since it creates the prefHelper that
        // setStyles reads.
        setBackgroundForRoot();
        setStyles();

        prefHelper = new PreferencesHelper();

        //get Cats Names
        mDb = new Db(this);
        // The names fill the folder dialog, and their order gives the positions that onSetFolder
        // receives.
        catsNames = mDb.getCategoriesNames(false);
        mDb.close();

        // In edit mode the items are refilled from the stored list. In add mode the items and
        // checkboxes added so far are kept, as nothing of them is stored yet.
        if (mode.equals("edit")) {
            itemsLt.removeAllViews();
            itemKey = 0;
            items = new HashMap<>();
            try{
                //get db data
                if (noteId == 0)
                    noteId = getIntent().getExtras().getLong("noteId");

                mDb = new Db(this);
                itemsList = mDb.getItemList(noteId);
                mDb.close();

                //adjust cursor position for title
                String title = itemsList.getTitle();

                // A list saved without a title carries the no_title text; it is shown as an empty
                // field, and saveList turns an empty field back into no_title.
                mEditTitle.setText(title.equals(getString(R.string.no_title)) ? "" : title);
                // Puts the cursor after the last character of the title.
                mEditTitle.setSelection(mEditTitle.getText().length());

                mFolderTxt.setText(itemsList.getCategoryName());

                // The stored items are copied into the shared map under their own keys, and
                // showItems then draws them in key order.
                items.putAll(itemsList.getItems());
                showItems();
                hideKeyboard();
            }catch (Exception ex) {
                startActivity(new Intent(getApplicationContext(), NotesActivity.class));
                finish();
            }
        }
        sendGAMessage("List Activity");
    }

    /**
     * Colors come from resources named after the theme: theme name t selects font_t and hint_t. A
     * missing resource makes getIdentifier return 0, getColor then throws, and the catch skips the
     * rest of the styling.
     */
    private void setStyles() {
        final String themeName = prefHelper.getThemeName(this);
        try{
            int fontColorId = getResources().getIdentifier("font_"+themeName, "color", getPackageName());
            mEditTitle.setTextColor(ContextCompat.getColor(this, fontColorId));
            int hintColorId = getResources().getIdentifier("hint_"+themeName, "color", getPackageName());
            mEditTitle.setHintTextColor(ContextCompat.getColor(this, hintColorId));
            txtListTitle.setTextColor(ContextCompat.getColor(this, fontColorId));
            mFolderTxt.setTextColor(ContextCompat.getColor(this, fontColorId));
            // Default folder label, set while the label is empty, so a folder picked in add mode
            // stays. In edit mode it is overwritten later with the list's category, because
            // setStyles runs before loading.
            if (mFolderTxt.getText().length() == 0) mFolderTxt.setText(getString(R.string.other));

            // A dark screen gets the white edit icon; otherwise the layout's icon stays.
            if (isDarkScreen()) mImgEdit.setImageResource(R.drawable.ic_action_edit_white);
        }catch (Exception ex) {
            //ignore
        }
    }

    /**
     * Builds one checkbox per entry in ascending key order. Each box is tagged with its Integer
     * key, and that tag is what links clicks and removals back to the items map.
     */
    private void showItems() {
        viewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        int fontColorId = getResources().getIdentifier("font_"+prefHelper.getThemeName(this), "color", getPackageName());

        // HashMap keys have no order, so they are sorted first; keys 2, 0 and 1 are drawn as 0, 1,
        // 2.
        SortedSet<Integer> keys = new TreeSet<>(items.keySet());
        for (Integer key : keys) {
            Item item = items.get(key);

            mCheckBox = new CheckBox(this);
            mCheckBox.setText(item.getName());
            mCheckBox.setLayoutParams(viewParams);
            mCheckBox.setTag(key);
            mCheckBox.setOnClickListener(toggleIsDone());

            // A done item (isDone 1) starts checked with struck-through text; any other item has
            // only the strike flag cleared, and its other paint flags stay as they are.
            mCheckBox.setChecked(item.getIsDone() == 1);
            mCheckBox.setTextColor(ContextCompat.getColor(this, fontColorId));
            mCheckBox.setPaintFlags(
                    (item.getIsDone() == 1) ? mCheckBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG :
                            mCheckBox.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG)
            );

            itemsLt.addView(mCheckBox);
            // itemKey ends higher by the number of items drawn; in edit mode it was reset to 0
            // first, so it then equals the item count.
            itemKey ++;
        }

    }


    /**
     * The tag set in showItems is the Integer key, so items.get finds the matching Item. Checking
     * sets isDone to 1 and strikes the text, and unchecking reverses both. Only the map changes;
     * the database is written later by saveList.
     */
    public View.OnClickListener toggleIsDone(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox ch = (CheckBox) v;
                Item item = items.get(ch.getTag());

                if (ch.isChecked()) {
                    ch.setPaintFlags(ch.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    item.setIsDone(1);
                } else {
                    ch.setPaintFlags(ch.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    item.setIsDone(0);
                }
            }
        };
    }

    /**
     * Wires the floating button to open the add-item dialog; any failure while finding or wiring
     * it is ignored.
     */
    public void setFab(){
        try{
            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder();
                }
            });
        }catch (Exception ex) {
            //ignore
        }
    }


    /**
     * The dialog is handed this activity through setItemsActivity and shown with the platform
     * fragment manager under the tag newitemdialog; the keyboard is raised for typing.
     */
    public void dialogBuilder () {
        ListItemDialogFragment newItemListDialog = new ListItemDialogFragment();

        FragmentManager fm = getFragmentManager();
        newItemListDialog.setItemsActivity(this);
        newItemListDialog.show(fm, "newitemdialog");
        showKeyboard();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // On a dark action bar the remove, save and share icons are swapped for white ones.
        if (isDarkBar()) {
            menu.findItem(R.id.action_remove).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_discard_white));
            menu.findItem(R.id.action_save).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_accept_white));
            menu.findItem(R.id.action_send).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_share_white));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_new, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == R.id.action_remove) {
            // A list with no items is removed at once without asking; otherwise the remove dialog
            // opens for noteId.
            if (items.size() == 0) {
                removeList(noteId);
                return true;
            }
            removeDialogBuilder();
        }
        if (id == R.id.action_save) {
            // Saves through saveList, so a new list is inserted and the screen switches to edit
            // mode.
            saveList();
            Toast.makeText(this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
        }
        else if (id == R.id.action_send) {
            if (items.size() == 0) {
                Toast.makeText(this, getString(R.string.list_empty), Toast.LENGTH_SHORT).show();
            } else {
                // Only unfinished items are shared, one name per line, in the map's iteration
                // order. For example, milk (not done) and bread (done) give the text "milk\n".
                Iterator<Map.Entry<Integer,Item>> i = items.entrySet().iterator();
                StringBuilder sb = new StringBuilder();
                while (i.hasNext()) {
                    Map.Entry<Integer,Item> pair = i.next();
                    Item itemObj = pair.getValue();
                    if (itemObj.getIsDone() != 1) {
                        sb.append(itemObj.getName()).append("\n");
                    }
                }

                String message = sb.toString();
                // When every item is done the text is empty, so only a message is shown and
                // nothing is shared.
                if (message.isEmpty()) {
                    Toast.makeText(this, getString(R.string.all_items_done), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intSend = new Intent(Intent.ACTION_SEND);
                    intSend.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    intSend.setType("text/plain");
                    startActivity(intSend);
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Builds a fresh ItemsList from the title field, the folder label and the current items map.
     * It then updates row noteId in edit mode, or inserts a new row and keeps its id. Setting mode
     * to edit afterwards makes the next save, such as the one on pause, update the same row rather
     * than insert another.
     */
    private void saveList () {
        itemsList = new ItemsList();

        // An empty title is stored as the no_title text.
        String title = mEditTitle.getText().toString().isEmpty() ? getString(R.string.no_title) : mEditTitle.getText().toString();
        itemsList.setTitle(title);
        itemsList.setNoteText("");
        mDb = new Db(this);
        // The category id is looked up by the folder label's text.
        itemsList.setCatId(mDb.getCategoryIdByName(mFolderTxt.getText().toString()));

        itemsList.setItems(items);
        itemsList.setIsList(1);

        if (mode.equals("edit")) {
            itemsList.setId(noteId);
            mDb.updateItemList(itemsList);
        } else {
            noteId = mDb.setNewItemsList(itemsList);
        }
        mDb.close();
        mode = "edit";
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With autosave on, leaving the screen saves the list, including in add mode, unless the
        // list was removed.
        if (!isRemoved && prefHelper.isAutoSaveEnabled(this)) saveList();
    }
    /**
     * Uses the support fragment manager, unlike the item dialogs; the chosen position comes back
     * through onSetFolder.
     */
    public void createFolderDialog(View v) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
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

    public void removeDialogBuilder (){
        RemoveItemListDialogFragment removeItemListDialog = new RemoveItemListDialogFragment();

        FragmentManager fm = getFragmentManager();
        removeItemListDialog.setItemListId(noteId);
        removeItemListDialog.show(fm, "removeItemListDialog");
    }

    /**
     * Hides each done item's checkbox, found by its key tag, and removes its entry through the
     * iterator so the map is not changed under the loop. The database changes only on the next
     * save.
     */
    public void removeDoneItems () {
        Iterator<Map.Entry<Integer,Item>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Integer,Item> pair = i.next();
            Item item = pair.getValue();
            if (item.getIsDone() == 1) {
                itemsLt.findViewWithTag(pair.getKey()).setVisibility(View.GONE);
                i.remove();
            }
        }
    }

    /**
     * Creates prefHelper and colors the root with the theme's back color: theme name t selects
     * t_back.
     */
    private void setBackgroundForRoot() {
        prefHelper = new PreferencesHelper();
        final String themeName = prefHelper.getThemeName(this);
        int mainBackId = getResources().getIdentifier(themeName+"_back", "color", getPackageName());
        CoordinatorLayout coordLt = findViewById(R.id.coordLt);
        coordLt.setBackgroundColor(ContextCompat.getColor(this, mainBackId));
    }

    public void removeList(Long id) {
        // Deletes the note row and all its items, then opens the notes list and closes this screen.
        Db db = new Db(this);
        db.removeNote(id);
        db.removeAllItems(id);
        db.close();
        // Makes onPause skip autosave for the list just deleted.
        isRemoved = true;
        startActivity(new Intent(this, NotesActivity.class));
        finish();
    }

}
