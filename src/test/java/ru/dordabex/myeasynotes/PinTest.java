/*
 * Tests the PIN lock from its settings screen through the session check to the PIN pad. Settings
 * store the PIN and the lock flag through PreferencesHelper. checkAccess compares the
 * "session_date" value in the "main" preferences with the current time. When that check fails,
 * launching NotesActivity starts PinActivity, and a correct PIN there opens the notes again. The
 * helpers write session dates directly, so each age case can be set without waiting.
 */
package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

/**
 * Job 13: the PIN lock, its settings, the session check and the PIN pad.
 */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private final Context context = TestSupport.context();

    /**
     * Writes the raw string with no parsing, so a test can also store an unreadable value.
     */
    private void setSessionDate(String date) {
        context.getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putString("session_date", date).commit();
    }

    private void setSessionMinutesAgo(int minutes) {
        // The minutes are multiplied as a long to get milliseconds; for 8 minutes the start is
        // 480,000 ms before now. It is formatted with the app's session format in the English
        // locale.
        Date start = new Date(System.currentTimeMillis() - minutes * 60_000L);
        setSessionDate(new SimpleDateFormat(PreferencesHelper.SESSION_DATE_FORMAT, Locale.ENGLISH).format(start));
    }

    /**
     * Each id is a pad button, clicked once in the given order.
     */
    private void enterDigits(PinActivity pad, int... digitIds) {
        for (int id : digitIds) {
            pad.findViewById(id).performClick();
        }
    }

    /**
     * Fills both PIN fields, presses accept and checks the toast that this pair must produce.
     */
    private void acceptPins(PinSettingsActivity settings, String pin1, String pin2, int toast) {
        ((EditText) settings.findViewById(R.id.pin1)).setText(pin1);
        ((EditText) settings.findViewById(R.id.pin2)).setText(pin2);
        shadowOf(settings).clickMenuItem(R.id.action_accept);
        assertEquals(context.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinSettingsLockAppAndStaleSessionAsksPin() {
        TestSupport.skipIntro();
        PinSettingsActivity settings = Robolectric.buildActivity(PinSettingsActivity.class,
                new Intent(context, PinSettingsActivity.class)).setup().get();
        ((CheckBox) settings.findViewById(R.id.accessStatus)).setChecked(true);
        // Invalid pairs are rejected in this order: empty, not matching, too short (3 digits).
        // After these the lock must still be off.
        acceptPins(settings, "", "", R.string.pin_error);
        acceptPins(settings, "1234", "1235", R.string.passwords_dont_match);
        acceptPins(settings, "123", "123", R.string.pin_length_error);
        PreferencesHelper prefs = new PreferencesHelper();
        assertFalse(prefs.isNeedCheckAccess(context));
        acceptPins(settings, "1234", "1234", R.string.success_save);
        assertEquals("1234", prefs.getAccessPin(context));
        assertTrue(prefs.isNeedCheckAccess(context));

        // Once a valid PIN is saved, a session 8 minutes old is stale, so launching the notes must
        // start the PIN pad.
        setSessionMinutesAgo(8);
        NotesActivity notes = TestSupport.launchNotes();
        Intent pin = TestSupport.started(notes, PinActivity.class);

        PinActivity pad = Robolectric.buildActivity(PinActivity.class, pin).setup().get();
        // The pin1–pin4 buttons enter the saved "1234"; the pad opens the notes and finishes.
        enterDigits(pad, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4);
        TestSupport.started(pad, NotesActivity.class);
        assertTrue(pad.isFinishing());
    }

    @Test
    public void checkAccessDependsOnLockAndSessionAge() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        PreferencesHelper prefs = new PreferencesHelper();
        // With the lock off, checkAccess passes even for a session 60 minutes old.
        setSessionMinutesAgo(60);
        assertTrue(screen.checkAccess());

        prefs.setNeedCheckAccess(context, true);
        // With the lock on, 6 minutes still passes and 7 fails, so the limit lies between them. An
        // unreadable session date passes.
        setSessionMinutesAgo(6);
        assertTrue(screen.checkAccess());
        setSessionMinutesAgo(7);
        assertFalse(screen.checkAccess());
        setSessionDate("not a date");
        assertTrue(screen.checkAccess());
    }

    @Test
    public void wrongPinToastsThenDiscardAllowsRightPin() {
        new PreferencesHelper().setAccessPin(context, "1234");
        PinActivity pad = Robolectric.buildActivity(PinActivity.class,
                new Intent(context, PinActivity.class)).setup().get();

        // Entering pin1, pin2, pin3, pin5 does not give "1234", so a wrong-PIN toast shows and
        // nothing is started.
        enterDigits(pad, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin5);
        assertEquals(context.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());

        // Discard then pin4 must complete "1234". That only holds if discard removed just the last
        // digit and kept the first three.
        pad.findViewById(R.id.discard).performClick();
        enterDigits(pad, R.id.pin4);
        TestSupport.started(pad, NotesActivity.class);
    }
}
