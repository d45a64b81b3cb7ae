/*
 * Starts a local cloud server, builds the launcher activity under Robolectric and then builds
 * whichever activity the launcher asked to start. It prints that screen's visible texts and
 * renders it into a PNG file. The launcher is only set up so that its start intent can be
 * captured. The target screen is then built from that same intent, so the intent's extras reach
 * it. The cloud server is stopped in a finally block, so a failing step still stops it.
 */
package com.sunmi.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sunmi.assistant.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cloud.CloudServer;

/**
 * The host's part only: starts the cloud stand-in, creates the app, starts the launcher and the
 * screen it opens, prints the texts shown and writes a screenshot to target/start-screen.png.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        CloudServer cloud = CloudServer.startLocal();
        try {
            // setup() runs create, start and resume. The launcher starts its next activity during
            // these steps, and Robolectric records that start instead of launching the activity.
            Robolectric.buildActivity(LauncherActivity.class).setup();
            // getNextStartedActivity returns the recorded intent. If the launcher started nothing,
            // this is null and the next statement fails.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The class is loaded by the name in the intent's component, so whatever screen the
            // launcher picks is the one built. The intent is passed along so its extras reach that
            // screen.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Runs work already posted to the main looper, so the texts and the drawing reflect
            // the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(root);
            // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi (2x), so the bitmap
            // covers the whole screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Walks the tree depth first and prints each visible TextView's text, or its hint in
     * parentheses when the text is empty. Because the visibility check returns before the child
     * loop, a hidden or gone group hides its whole subtree.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // For example, an empty field with hint Name prints (Name), while an empty field with
            // no hint prints nothing.
            String text = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
