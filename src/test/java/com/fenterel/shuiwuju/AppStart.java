/*
 * Starts the local tax-service server, points the app at it through the swj.host system property,
 * and brings MainActivity up and visible. It then lets the main looper run for about two seconds,
 * draws the window's decor view into a bitmap and writes it as a PNG. The server is stopped in
 * finally, also when drawing or writing fails.
 */
package com.fenterel.shuiwuju;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenterel.shuiwuju.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the tax-service replacement, opens MainActivity under
 * Robolectric and writes its first screen to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        taxservice.TaxServiceServer server = taxservice.TaxServiceServer.start(0);
        // This is set before the activity is built, so the app's first requests already use this
        // server's address.
        System.setProperty("swj.host", server.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            // Each of the 100 rounds runs the posted main-looper work and then sleeps 20 ms.
            // Background loads get about two seconds to deliver their results before the screen is
            // drawn.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing needs the decor view to have a size, which setup().visible() gives it.
            root.draw(new Canvas(bitmap));
            File out = new File("target/main-activity.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
