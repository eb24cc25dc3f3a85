/*
 * Tests settings that persist through PreferencesHelper and change other screens, plus the drawer
 * menu and the ads and analytics hooks. Each test changes a value on its own screen, then checks
 * the stored value and builds a second activity to check that it picks the value up. The drawer
 * test fires every row and checks the started intent. The ads test counts NotesActivity resumes
 * before opening the folders screen.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

/**
 * Jobs 10 (theme), 11 (text size), 14 (settings), 19 (drawer menu), 20 (ads and analytics).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Context context = TestSupport.context();

    /**
     * Looks up a colour resource by its name, so the theme test can compare against the dark-theme
     * colours.
     */
    private int color(String name) {
        return context.getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    @Test
    public void pickedThemeIsStoredAndColoursOtherScreens() {
        TestSupport.skipIntro();
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(context, ThemeActivity.class)).setup().get();
        // Picking the dark theme stores "dark". A NotesActivity built afterwards must use the
        // dark_back background and the font_dark and hint_dark search colours.
        theme.findViewById(R.id.dark_theme).performClick();
        assertEquals("dark", new PreferencesHelper().getThemeName(context));

        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class,
                new Intent(context, NotesActivity.class)).setup().get();
        ColorDrawable back = (ColorDrawable) notes.findViewById(R.id.mainLt).getBackground();
        assertEquals(color("dark_back"), back.getColor());
        EditText search = notes.findViewById(R.id.search);
        assertEquals(color("font_dark"), search.getCurrentTextColor());
        assertEquals(color("hint_dark"), search.getCurrentHintTextColor());
    }

    @Test
    public void pickedTextSizeIsStoredAndUsedByNoteScreen() {
        TextSizeActivity sizes = Robolectric.buildActivity(TextSizeActivity.class,
                new Intent(context, TextSizeActivity.class)).setup().get();
        // Picking size 23 stores 23. NoteActivity must then show its body at 23 sp, converted to
        // pixels with the display metrics, within 0.01.
        sizes.findViewById(R.id.size_23).performClick();
        assertEquals(23, new PreferencesHelper().getTextSize(context));

        NoteActivity note = Robolectric.buildActivity(NoteActivity.class,
                new Intent(context, NoteActivity.class)).setup().get();
        TextView body = note.findViewById(R.id.noteBody);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23,
                context.getResources().getDisplayMetrics());
        assertEquals(px, body.getTextSize(), 0.01f);
    }

    @Test
    public void autoSaveCheckboxIsStoredAtOnce() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        CheckBox autoSave = settings.findViewById(R.id.autoSave);
        // Auto-save starts checked. One click stores false at once, with no accept needed, and a
        // new settings screen reads it back unchecked.
        assertTrue(autoSave.isChecked());
        autoSave.performClick();
        assertFalse(new PreferencesHelper().isAutoSaveEnabled(context));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.autoSave)).isChecked());
    }

    @Test
    public void drawerRowsShowIconsAndOpenTheirScreens() {
        TestSupport.skipIntro();
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class,
                new Intent(context, NotesActivity.class)).setup().get();
        ListView drawer = notes.findViewById(R.id.left_drawer);
        // The drawer has 8 rows, and row i must show the drawable named menu_i.
        assertEquals(8, drawer.getAdapter().getCount());
        // Entry 4 is null because that row opens the app's store page with an ACTION_VIEW market
        // URI instead of an activity of the app.
        Class<?>[] screens = {ThemeActivity.class, TextSizeActivity.class, DriveActivity.class,
                ViewModeActivity.class, null, SiteActivity.class, PinSettingsActivity.class,
                SettingsActivity.class};
        for (int i = 0; i < 8; i++) {
            ImageView icon = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.menuItemIcon);
            int menuIcon = context.getResources().getIdentifier("menu_" + i, "drawable", context.getPackageName());
            assertEquals(menuIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());

            shadowOf(drawer).performItemClick(i);
            Intent next = shadowOf(notes).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market://details?id=ru.dordabex.myeasynotes", next.getDataString());
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
        // no store app: the store row opens nothing and the list stays
        shadowOf(notes.getApplication()).checkActivities(true);
        shadowOf(drawer).performItemClick(4);
        assertNull(shadowOf(notes).getNextStartedActivity());
    }

    @Test
    public void adsLoadFromEleventhLaunchAndScreensSendHits() {
        TestSupport.skipIntro();
        // setup is the first launch and the loop adds nine resume cycles, giving ten launches in
        // all with no ad request yet.
        ActivityController<NotesActivity> launches = Robolectric.buildActivity(NotesActivity.class,
                new Intent(context, NotesActivity.class)).setup();
        for (int i = 1; i < 10; i++) {
            launches.pause().resume();
        }
        assertNull(openFolders(launches.get()).getLastRequest());
        // The eleventh resume is the first that must make the folders screen request an ad.
        launches.pause().resume();
        assertNotNull(openFolders(launches.get()).getLastRequest());

        List<String> screens = new ArrayList<>();
        // Each tracker hit is a map, and "&cd" holds the screen name sent. Both the main and
        // folders screens must have sent one.
        for (Map<String, String> hit : ((AnalyticsApplication) context).getDefaultTracker().getHits()) {
            screens.add(hit.get("&cd"));
        }
        assertTrue(screens.contains("Main Screen"));
        assertTrue(screens.contains("Folders"));
    }

    /**
     * Opens folders from the menu, builds CatsActivity from the recorded intent and returns its ad
     * view. A new screen is built on each call, so it reflects the launch count at that moment.
     */
    private AdView openFolders(NotesActivity notes) {
        shadowOf(notes).clickMenuItem(R.id.action_folders);
        Intent folders = shadowOf(notes).getNextStartedActivity();
        Activity cats = Robolectric.buildActivity(CatsActivity.class, folders).setup().get();
        return cats.findViewById(R.id.adView);
    }
}
