/*
 * Starts the server replacement on its default port and launches the app as `AppStart` does. It
 * then prints the landing screen's visible texts and writes the screen to a PNG under target.
 * Native graphics mode gives real drawing, so the bitmap holds actual pixels.
 */
package com.meldelia.levelup.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ApiServer;

/**
 * The start command (README): the server replacement and the app, then the screen the user lands
 * on, printed and drawn to target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        final ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT);
        // The server is stopped in the finally block even when the launch or the drawing throws.
        try {
            final Activity screen = AppStart.launch();
            final StringBuilder text = new StringBuilder();
            print(screen.getWindow().getDecorView(), text);
            System.out.println("Landed on " + screen.getClass().getName() + "\n" + text);

            final View root = screen.getWindow().getDecorView();
            // Width and height are at least 1, because creating a bitmap with a zero dimension
            // fails when the root has no size.
            final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                    Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            final File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen drawn to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(final View view, final StringBuilder text) {
        // A view that is not VISIBLE is skipped with all its children; each printed text is
        // indented by two spaces.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
