package ru.dordabex.myeasynotes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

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
