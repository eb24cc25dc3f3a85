/*
 * Dialog that adds one entry to the list being edited in ItemsListActivity. onCreateView finds
 * that activity's layouts, and onClick builds a themed CheckBox, puts it at the top of the items
 * layout and records a matching Item in the static ItemsListActivity.items map. The activity comes
 * from setItemsActivity if it was called before the view is created, otherwise from getActivity.
 * Each saved entry shares the static itemKey between the CheckBox tag and the map key, then
 * advances it.
 */
package ru.dordabex.myeasynotes.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dordabex.myeasynotes.ItemsListActivity;
import ru.dordabex.myeasynotes.R;
import ru.dordabex.myeasynotes.domains.Item;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class ListItemDialogFragment extends DialogFragment implements View.OnClickListener {
	EditText itemListEdit;
	/**
	 * Static, so the last saved text stays readable after the dialog is gone.
	 */
	public static String itemListName = "";
	private ItemsListActivity itemsActivity;
	private CheckBox mCheckBox;
	public ViewGroup.LayoutParams viewParams;
	public LinearLayout mainLt;
	public LinearLayout itemsLt;
	private PreferencesHelper prefHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_item_dialog, null);
		TextView titleTv = v.findViewById(R.id.title);
		titleTv.setText(getString(R.string.new_item_list));
		itemListEdit = v.findViewById(R.id.itemListEdit);
		itemListEdit.setText("");
		v.findViewById(R.id.btnSave).setOnClickListener(this);
		v.findViewById(R.id.btnCancel).setOnClickListener(this);
		itemsActivity = getItemsActivity();
		// The cast requires the hosting activity to be an ItemsListActivity when no activity was
		// set explicitly.
		if(itemsActivity==null) itemsActivity = (ItemsListActivity) getActivity();
		try{
			mainLt = itemsActivity.findViewById(R.id.mainLt);
			itemsLt = itemsActivity.findViewById(R.id.listItems);
		}catch (Exception e) {
			// The hosting activity is not usable, so open a fresh list in add mode
			ItemsListActivity.mode = "add";
			startActivity(new Intent(getActivity(), ItemsListActivity.class));
			return v;
		}

		// Shared by every CheckBox this dialog creates so they size to their text.
		viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		return v;
	}
	

	public void onClick(View v) {
		if (v.getId() == R.id.btnSave) {
			itemListName = itemListEdit.getText().toString();
			// Unlike the category dialog, an empty entry closes the dialog silently instead of
			// warning.
			if (itemListName.isEmpty()) {
				dismiss();
				return;
			}
			
			mCheckBox = new CheckBox(getActivity());
			mCheckBox.setText(itemListName);
			mCheckBox.setLayoutParams(viewParams);
			mCheckBox.setOnClickListener(itemsActivity.toggleIsDone());
            // The tag equals the map key used below, linking the view to its Item, for example
            // both are 5 before itemKey moves to 6.
            mCheckBox.setTag(ItemsListActivity.itemKey);
            prefHelper = new PreferencesHelper();
			// The text color resource is chosen by name from the stored theme, such as
			// "font_purple_white" for the default theme.
			int fontResourceId = getResources().getIdentifier("font_"+prefHelper.getThemeName(getActivity()), "color", getActivity().getPackageName());
			mCheckBox.setTextColor(ContextCompat.getColor(getActivity(), fontResourceId));
			// Index 0 places the newest entry above the existing ones.
			itemsLt.addView(mCheckBox,0);
			Item item = new Item();
			item.setName(itemListName);
			ItemsListActivity.items.put(ItemsListActivity.itemKey, item);
			// Incremented only after the put, so the tag and the map key refer to the same number.
			ItemsListActivity.itemKey++;
			dismiss();
			// Hides the soft keyboard after the dialog closes; any exception from the window is
			// ignored.
			try{ itemsActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); }catch (Exception e) {}
		}
		if (v.getId() == R.id.btnCancel) {
			dismiss();
		}

	}


	public ItemsListActivity getItemsActivity() {
		return itemsActivity;
	}


	public void setItemsActivity(ItemsListActivity itemsActivity) {
		this.itemsActivity = itemsActivity;
	}

}
