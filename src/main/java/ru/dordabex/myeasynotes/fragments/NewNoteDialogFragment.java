/*
 * Dialog offering two kinds of new note. Tapping the note row opens NoteNewActivity; tapping the
 * list row sets ItemsListActivity into add mode and opens it. The Cancel button closes the dialog
 * through its own listener.
 */
package ru.dordabex.myeasynotes.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.dordabex.myeasynotes.ItemsListActivity;
import ru.dordabex.myeasynotes.NoteNewActivity;
import ru.dordabex.myeasynotes.R;

public class NewNoteDialogFragment extends DialogFragment implements View.OnClickListener {

	private LinearLayout mNoteLL;
	private LinearLayout mListLL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.new_note_dialog, null);
		mNoteLL = v.findViewById(R.id.noteLL);
		mListLL = v.findViewById(R.id.listLL);
		mNoteLL.setOnClickListener(this);
		mListLL.setOnClickListener(this);
		// Cancel has its own listener, so onClick only receives the two LinearLayout rows.
		v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return v;
	}

	public void onClick(View v) {
		// Both checks run on every click, but only one id can match.
		if (v.getId() == R.id.noteLL) {
			startActivity(new Intent(getActivity(), NoteNewActivity.class));
		}
		if (v.getId() == R.id.listLL) {
			// The static mode must be set before the launch so the new list screen starts empty in
			// add mode.
			ItemsListActivity.mode = "add";
			startActivity(new Intent(getActivity(), ItemsListActivity.class));
		}

	}

}
