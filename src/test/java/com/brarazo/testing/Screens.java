package com.brarazo.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's screens and reads what they show. */
public final class Screens {

    private Screens() {
    }

    /** Builds type through create, start, resume and visible, with intent's extras (null: none). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A copy, so setClass does not change the caller's intent. Null gives an empty intent with
        // no extras.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, i).setup().get();
        // Runs what the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Builds the screen that intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The cast is unchecked: a class other than T shows only where the caller uses the
            // result.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test.
            throw new AssertionError(e);
        }
    }

    /** The screen from started last, which must be a to. */
    public static Intent started(Activity from, Class<?> to) {
        // Takes the intent off the list, so a second call sees the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs action, waits until from starts a screen, which must be a type, and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> type, Runnable action) {
        action.run();
        // Peeks, so started() below still finds the intent.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(started(from, type));
    }

    /** The section MainActivity shows. */
    public static Fragment content(MainActivity main) {
        // Idling first runs pending fragment transactions, so the fragment found is the one now
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** The row of a list once it is laid out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first creates the row; it exists only after the next layout, hence the wait.
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
