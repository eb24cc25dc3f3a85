/*
 * Builds a three-button alert over the hosting ItemsListActivity. Positive calls removeDoneItems,
 * neutral calls removeList with the stored id, and negative only closes. setItemListId has to run
 * before the dialog is shown, or removeList gets the field's default 0.
 */
package ru.dordabex.myeasynotes.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ru.dordabex.myeasynotes.ItemsListActivity;
import ru.dordabex.myeasynotes.R;

/**
 * Asks whether to remove the done items of the host's list or the whole list.
 */
public class RemoveItemListDialogFragment extends DialogFragment {

	private long itemListId;

	public void setItemListId(long itemListId) {
		this.itemListId = itemListId;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast throws ClassCastException under any other host; the final local lets both click
		// listeners reach it.
		final ItemsListActivity itemsActivity = (ItemsListActivity) getActivity();
		return new AlertDialog.Builder(itemsActivity)
				.setPositiveButton(R.string.remove_done_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						itemsActivity.removeDoneItems();
					}
				})
				.setNeutralButton(R.string.remove_list, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						itemsActivity.removeList(itemListId);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

}
