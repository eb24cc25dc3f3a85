/*
 * Backs a view pager with one fragment per note. getItem packs the note's title and text, its page
 * number and the list size into the new fragment's arguments, and getCount follows the same list.
 * The constructor keeps the caller's list itself, so both methods see later changes to it.
 */
package ru.dordabex.myeasynotes.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.fragments.PagerViewItemFragment;

/**
 * One page per note, in the list's order; pages are numbered from 1.
 */
public class ViewModePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Note> notes;

    public ViewModePagerAdapter(FragmentManager fm, ArrayList<Note> notes) {
        super(fm);
        this.notes = notes;
    }

    @Override
    public Fragment getItem(int position) {
        Note note = notes.get(position);
        Bundle args = new Bundle();
        args.putString(PagerViewItemFragment.ARG_TEXT_TITLE, note.getTitle());
        args.putString(PagerViewItemFragment.ARG_TEXT_BODY, note.getNoteText());
        // The page number is 1-based: position 1 of two notes gives number 2 and count 2, which
        // the view-mode test reads as "2 / 2".
        args.putInt(PagerViewItemFragment.ARG_POSITION, position + 1);
        args.putInt(PagerViewItemFragment.ARG_COUNT, notes.size());
        Fragment fragment = new PagerViewItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return notes.size();
    }
}
