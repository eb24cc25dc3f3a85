/*
 * Dialog that asks for a category name and either creates a new category or renames an existing
 * one in Db. The caller sets the static fields mode, activity, catId and, for editing, catName
 * before showing it. On save the name is written through a new Db instance, the CatsActivity list
 * is refreshed, and the dialog closes.
 */
package ru.dordabex.myeasynotes.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ru.dordabex.myeasynotes.CatsActivity;
import ru.dordabex.myeasynotes.Db;
import ru.dordabex.myeasynotes.R;

public class CatNameFragment  extends DialogFragment implements View.OnClickListener {

	EditText catNameEdit;
	/**
	 * Only "add" and "edit" lead to a database write; a null value fails with NullPointerException
	 * in onCreateView.
	 */
	public static String mode;
	public static CatsActivity activity;
	public static long catId;
	public static String catName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cat_name_dialog, null);
		TextView titleTv = v.findViewById(R.id.title);
		titleTv.setText(getString(mode.equals("edit") ? R.string.category_name : R.string.new_cat_name));
		catNameEdit = v.findViewById(R.id.catNameEdit);
		catNameEdit.setText(mode.equals("edit") ? catName : "");
		// Puts the cursor after any prefilled name so typing appends to it.
		catNameEdit.setSelection(catNameEdit.getText().length());
		v.findViewById(R.id.btnSave).setOnClickListener(this);
		v.findViewById(R.id.btnCancel).setOnClickListener(this);
		return v;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnSave) {
			catName = catNameEdit.getText().toString();
			// An empty name shows a toast and keeps the dialog open, so nothing is written.
			if (catName.isEmpty()) {
				Toast.makeText(getActivity(),getString(R.string.no_cat_name), Toast.LENGTH_SHORT).show();
				return;
			}
			Db db = new Db(getActivity());
			if(mode.equals("add")){
				db.setNewCategory(catName);
				activity.updateCatsList();
			}
			// Separate ifs rather than else: with any other mode the dialog just closes without
			// saving.
			if(mode.equals("edit")){
				db.updateCategoryName(catId, catName);
				activity.updateCatsList();
			}
			db.close();
			dismiss();
		}
		if (v.getId() == R.id.btnCancel) {
			dismiss();
		}

	}

}
