package ru.dordabex.myeasynotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ru.dordabex.myeasynotes.utils.PreferencesHelper;

/**
 * Shared steps of the job tests.
 */
final class TestSupport {

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks the first-launch intro as shown, so NotesActivity opens the list at once. */
    static void skipIntro() {
        new PreferencesHelper().updateDesktopShowed(context());
    }

    /** The notes list, started from the manifest's launcher intent. */
    static NotesActivity launchNotes() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(NotesActivity.class, launch).setup().get();
    }

    /** The intent that {@code from} started next, checked to open {@code screen}. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses a button of the latest alert dialog and runs what it posted. */
    static void confirm(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks folder {@code name} in the screen's folder dialog. */
    static void chooseFolder(Activity screen, String name) {
        screen.findViewById(R.id.editFolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog folders = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] names = shadowOf(folders).getItems();
        shadowOf(folders).clickOnItem(Arrays.asList(names).indexOf(name));
    }

    /** Runs the main looper until the condition holds (work of background threads), 10 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
