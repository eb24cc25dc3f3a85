/*
 * Shows a titled list of the names given to setCatsNames and passes the tapped row's position to
 * the host through FragmentListener.onSetFolder. A tap on a plain item list also closes the alert.
 */
package ru.dordabex.myeasynotes.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import ru.dordabex.myeasynotes.R;

/**
 * Lists the folder names; a tap hands its position to the host's onSetFolder and closes.
 */
public class SelectFolderDialogFragment extends DialogFragment {

	public interface FragmentListener {
		void onSetFolder(int pos);
	}

	private ArrayList<String> catsNames = new ArrayList<>();

	public void setCatsNames(ArrayList<String> catsNames) {
		this.catsNames = catsNames;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.select_folder)
				.setItems(catsNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
					// which is the 0-based index into catsNames; the cast throws if the host does
					// not implement FragmentListener.
					public void onClick(DialogInterface dialog, int which) {
						((FragmentListener) getActivity()).onSetFolder(which);
					}
				})
				.create();
	}

}
