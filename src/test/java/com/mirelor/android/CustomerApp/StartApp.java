/*
 * Walks the app from the splash screen as a device launch would, with no user input. Each screen
 * is left to run until it starts another activity or three seconds pass. Its visible texts are
 * then printed and its decor view is drawn into a PNG under target/screens. The next screen is
 * built from the exact intent the previous one started, and the walk stops at the first screen
 * that starts nothing. The fixed screen qualifiers and native graphics mode make the drawing
 * produce real pixels at a known size.
 */
package com.mirelor.android.CustomerApp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app against the server replacement as Android would,
 * follows each activity the app starts, prints each screen's visible texts and writes a PNG of it.
 * It drives nothing beyond what the host does, and ends where the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Server replacement at " + TestServer.start().getBaseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Numbering screens from 1 gives ordered file names such as 1-SplashActivity.png, then
        // 2-LoginActivity.png.
        int screen = 1;
        while (activity != null) {
            final Activity current = activity;
            // A lambda can only capture effectively final locals, so a one-element array carries
            // the found intent out of the condition.
            final Intent[] next = new Intent[1];
            // The three-second limit ends the watch on a screen that waits for the user; the
            // condition turns true after it, so waitFor's own ten-second failure is not reached.
            long settle = System.currentTimeMillis() + 3000;
            TestServer.waitFor(() -> {
                next[0] = shadowOf(current).getNextStartedActivity();
                return next[0] != null || System.currentTimeMillis() > settle;
            });
            show(screen++, current);
            activity = null;
            // An intent without a component, such as an implicit one, names no activity class that
            // can be built, so the walk stops there.
            if (next[0] != null && next[0].getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next[0]).setup().get();
            }
        }
    }

    /**
     * Prints the texts that are actually visible, then renders the whole window to a PNG named by
     * screen number and activity class.
     */
    private static void show(int number, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String name = number + "-" + activity.getClass().getSimpleName();
        System.out.println("== Screen " + name + ": " + texts);
        // A width of 720 by 1280 pixels matches the configured 360 by 640 dp at xhdpi, which is
        // twice the density: 360 × 2 = 720 and 640 × 2 = 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // This creates target/screens when it is missing; when the directory already exists,
        // nothing changes.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Returning here also skips every child, so nothing inside a hidden container is listed.
        if (!view.isShown()) {
            return;
        }
        // Views with empty text are left out, so the printed list holds only readable labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
