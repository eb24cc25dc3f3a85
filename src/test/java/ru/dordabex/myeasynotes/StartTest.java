/*
 * Tests the first start: the launcher intent opens NotesActivity, which sends a new user to the
 * intro DesktopActivity. Skip there opens the notes, and a second NotesActivity launch must start
 * nothing more and show the example note first.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dordabex.myeasynotes.domains.Note;

/**
 * Job 1: the app starts from its launcher intent; the intro shows once, Skip opens the notes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsIntroOnceThenNotes() {
        // The running application must be AnalyticsApplication, which other tests cast to reach
        // the tracker.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(AnalyticsApplication.class, context.getClass());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(NotesActivity.class.getName(), launch.getComponent().getClassName());

        Activity notes = Robolectric.buildActivity(NotesActivity.class, launch).setup().get();
        Intent intro = TestSupport.started(notes, DesktopActivity.class);

        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class, intro).setup().get();
        // Skip is taken as the last child of the intro's root view inside the content frame.
        ViewGroup intro0 = (ViewGroup) ((ViewGroup) desktop.findViewById(android.R.id.content)).getChildAt(0);
        intro0.getChildAt(intro0.getChildCount() - 1).performClick();
        Intent list = TestSupport.started(desktop, NotesActivity.class);

        NotesActivity second = Robolectric.buildActivity(NotesActivity.class, list).setup().get();
        // No started activity on the second launch shows the intro is not shown again once
        // skipped.
        assertNull(shadowOf(second).getNextStartedActivity());
        ListView notesList = second.findViewById(R.id.notesList);
        Note example = (Note) notesList.getAdapter().getItem(0);
        assertEquals(context.getString(R.string.example_title), example.getTitle());
    }
}
