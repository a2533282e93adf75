/*
 * Builds MainActivity from a launcher intent, then follows each hand-over: as long as the current
 * activity is finishing and has started another, that activity is built next. It then idles the
 * paused main looper for three seconds so replies from background calls can post back. Finally it
 * walks the decor view tree to print shown texts and draws the decor into a bitmap. The TestServer
 * rule resets the server's data before the run.
 */
package com.brarazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.testing.TestServer;
import com.brarazo.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app: runs the launcher activity under Robolectric with the stand-in server, follows
 * the screens it hands over to, prints the visible texts of the screen it reaches and writes a
 * screenshot to target/start.png. Not part of the test run: {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp")
public class Start {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each hand-over is followed
        // once; a screen that stays open ends the chain.
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            // Needs an explicit intent, because getComponent is read directly; asSubclass fails if
            // the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // Wall-clock deadline: the loop runs until 3000 ms have passed, not until a condition
        // holds.
        long end = System.currentTimeMillis() + 3000;   // time for the screen's server calls
        while (System.currentTimeMillis() < end) {
            // Runs every task due on the paused main looper; the sleep gives network threads time
            // to post their results for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(decor);

        // createBitmap rejects a zero width or height, so the decor must already be laid out; the
        // qualifiers give the window its size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative path, resolved against the process's working directory.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so the whole subtree under
        // a hidden container is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
