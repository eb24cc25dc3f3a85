/*
 * Shows categories in a list where each row has the name with its note count, theme-based colours,
 * and controls to open, edit or delete the category. getView binds each row and attaches click
 * listeners that capture that row's position. Opening starts CategoryNotesActivity with the
 * "catId" extra. Editing hands the id and name to CatNameFragment through its static fields.
 * Deleting shows a confirmation dialog. The adapter keeps the caller's list by reference, and a
 * confirmed delete removes the category from both the database and that list before refreshing.
 * The row to delete is held in the single field mDelPosition, so the dialog acts on whichever row
 * opened it last.
 */
package ru.dordabex.myeasynotes.adapters;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ru.dordabex.myeasynotes.CategoryNotesActivity;
import ru.dordabex.myeasynotes.CatsActivity;
import ru.dordabex.myeasynotes.Db;
import ru.dordabex.myeasynotes.R;
import ru.dordabex.myeasynotes.domains.Category;
import ru.dordabex.myeasynotes.fragments.CatNameFragment;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class CatsListAdapter extends BaseAdapter {

    private Context mContext;
    HashMap<Long, ImageView> delIcons;
    private ArrayList<Category> objects;
    LayoutInflater lInflater;
    Category category;
    ImageView editCatIV;
    ImageView removeCatIV;
    PreferencesHelper prefHelper;
    private boolean isDarkScreen;
    private AlertDialog dialog;
    Db mDb;
    /**
     * Index into objects of the row whose delete icon was tapped last; the dialog's positive
     * button reads it.
     */
    private int mDelPosition;
    int mPosition;

    /**
     * The category list is stored by reference, so removals made after a delete also change the
     * caller's list. The inflater is fetched once here and reused by getView.
     */
    public CatsListAdapter(Context context, int textViewResourceId,
                           ArrayList<Category> cats) {

        super();

        this.mContext = context;
        this.objects = cats;
        lInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        delIcons = new HashMap<>();

    }

    public void setDarkScreen(boolean isDarkScreen){
        this.isDarkScreen = isDarkScreen;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        mPosition = position;
        // A recycled convertView is reused, and cat_list_item is inflated only for new rows. Text,
        // colours and listeners are set again below, so the row shows the current category.
        if (view == null) {
            view = lInflater.inflate(R.layout.cat_list_item, parent, false);
        }

        category = (Category) getItem(position);

        TextView txt = view.findViewById(R.id.catItem);

        // Label format: a category named Work with 3 notes shows "Work (3)".
        txt.setText(category.getCatName()+" ("+category.getNotesCount()+")");

        // ** Styles
        RelativeLayout itemLayl = view.findViewById(R.id.itemLayl);
        editCatIV = view.findViewById(R.id.editCat);
        removeCatIV = view.findViewById(R.id.removeCat);

        prefHelper = new PreferencesHelper();
        String themeName = prefHelper.getThemeName(mContext);

        // Colours are looked up by resource name built from the current theme name. For a theme
        // named T, the row background uses the color resource T_item and the text uses font_T.
        int backItemResourceId = mContext.getResources().getIdentifier(themeName + "_item", "color",
                mContext.getPackageName());
        itemLayl.setBackgroundColor(ContextCompat.getColor(mContext, backItemResourceId));

        int fontResourceId = mContext.getResources().getIdentifier(
                "font_" + themeName, "color", mContext.getPackageName());
        txt.setTextColor(ContextCompat.getColor(mContext, fontResourceId));

        // Only switches to white icons; when isDarkScreen is false the icons from the layout are
        // left as they are.
        if (isDarkScreen) {
            editCatIV.setImageResource(R.drawable.ic_action_edit_white);
            removeCatIV.setImageResource(R.drawable.ic_action_discard_white);
        }

        // The listener captures the final position, so a tap opens the category found at that
        // index of objects when the click happens.
        View.OnClickListener catClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, CategoryNotesActivity.class);
                in.putExtra("catId", objects.get(position).getId());
                mContext.startActivity(in);
            }
        };

        ImageView iconFolder = view.findViewById(R.id.iconFolder);

        txt.setOnClickListener(catClickListener);
        iconFolder.setOnClickListener(catClickListener);

        // Remove category

        ImageView delIcon = view.findViewById(R.id.removeCat);
        // Each tap builds a new dialog. mDelPosition is set before show, so the positive button
        // uses this row.
        delIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog = getDialog();
                mDelPosition = position;
                dialog.show();
            }
        });

        // Edit category
        ImageView editCatIcon = view.findViewById(R.id.editCat);
        editCatIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editCatDialogBuilder(objects.get(position).getId(), objects.get(position).getCatName());
            }
        });

        return view;
    }

    /**
     * The positive button deletes the category by id, removes it from objects at the same index,
     * and calls notifyDataSetChanged so the list redraws one row shorter. The negative button only
     * cancels.
     */
    private AlertDialog getDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.cat_remove_dialog)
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

                // The id is read before objects.remove, so the database delete and the list
                // removal refer to the same row.
                mDb.removeCategory(objects.get(mDelPosition).getId());
                mDb.close();
                objects.remove(mDelPosition);


                notifyDataSetChanged();
                dialog.cancel();
            }
        });

        return builder.create();
    }
	
	/**
	 * Edit mode, id and name reach CatNameFragment through its static fields rather than
	 * arguments. mContext must be an AppCompatActivity for the fragment manager and a CatsActivity
	 * for the activity field; otherwise the casts throw ClassCastException.
	 */
	public void editCatDialogBuilder(long catId, String catName){
        CatNameFragment catNameDialog = new CatNameFragment();
        FragmentManager fm = ((AppCompatActivity) mContext).getFragmentManager();

        CatNameFragment.mode = "edit";
        CatNameFragment.catId = catId;
        CatNameFragment.catName = catName;
        catNameDialog.show(fm, "dlg1");
        CatNameFragment.activity = (CatsActivity) mContext;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    /**
     * Returns the row position, not the category's database id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
