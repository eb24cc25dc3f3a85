/*
 * Page shown inside a pager for one note: title, body and its position out of the total. All
 * values come from the arguments bundle, keyed by the ARG_ constants, which the creator must
 * supply before the view is built. After the views are filled, setUpTheme applies the text size
 * and theme color stored in preferences.
 */
package ru.dordabex.myeasynotes.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.dordabex.myeasynotes.R;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class PagerViewItemFragment extends Fragment {
	/**
	 * Printed as given, so the caller decides whether numbering starts at 0 or 1.
	 */
	public static final String ARG_POSITION = "item_position";
	public static final String ARG_TEXT_TITLE = "item_text";
	public static final String ARG_TEXT_BODY = "item_text_body";
	public static final String ARG_COUNT = "item_count";

	TextView mTxtBody;
	TextView mTxtTitle;
	TextView mTxtCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pager_item, container, false);
		// A missing arguments bundle makes the first get call below fail with
		// NullPointerException.
		Bundle args = getArguments();
		mTxtTitle = rootView.findViewById(R.id.noteTitle);
		mTxtBody = rootView.findViewById(R.id.noteBody);
		mTxtCount = rootView.findViewById(R.id.txtCount);
		mTxtTitle.setText(args.getString(ARG_TEXT_TITLE));
		mTxtBody.setText(args.getString(ARG_TEXT_BODY));
		// With position 3 and count 10 the counter reads "3 / 10".
		mTxtCount.setText(args.getInt(ARG_POSITION)+" / "+args.getInt(ARG_COUNT));
		// Runs after all three views are found because it styles each of them.
		setUpTheme();
		return rootView;
	}

	private void setUpTheme() {
		PreferencesHelper prefHelper = new PreferencesHelper();
		// Defaults to 17 when no size has been stored, applied in scaled pixels so it follows the
		// system font scale.
		int textSize = prefHelper.getTextSize(getActivity());
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		mTxtBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		String themeName = prefHelper.getThemeName(getActivity());
		// Text color resource is looked up by name: "font_<theme>"
		int fontResourceId = getActivity().getResources().getIdentifier("font_"+themeName, "color", getActivity().getPackageName());
		mTxtTitle.setTextColor(ContextCompat.getColor(getActivity(), fontResourceId));
		mTxtBody.setTextColor(ContextCompat.getColor(getActivity(), fontResourceId));
		// The counter gets the theme color but keeps its layout text size.
		mTxtCount.setTextColor(ContextCompat.getColor(getActivity(), fontResourceId));
	}
}
