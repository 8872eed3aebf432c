/*
 * Writes six solid-colour JPEGs into the app's external Pictures folder and registers each with
 * FakeMediaStore under a falling timestamp. It then builds MainActivity through its full lifecycle
 * and keeps advancing the paused main looper while drawing the decor view into one bitmap. That
 * bitmap is written out as a PNG. The screen size comes from the @Config qualifiers, and NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.belnovex.iphonephotoalbum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.testutil.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: puts a few images into MediaStore, starts MainActivity as Android does
 * (the manifest's App first), runs the main looper past the flash screen and saves the window
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        FakeMediaStore.install();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};
        for (int i = 0; i < colors.length; i++) {
            File file = new File(dir, "start" + i + ".jpg");
            Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            image.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // i / 3 puts the images into two days: i = 0 to 2 today and 3 to 5 one day earlier,
            // each a further minute back, e.g. i = 4 is one day and four minutes before now.
            FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file,
                    System.currentTimeMillis() - i / 3 * 86400000L - i * 60000L);
        }

        // setup() runs create, start, resume and visible, so the decor already has the measured
        // size that the bitmap below uses.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn every 100 ms, as a display would, while the main looper runs past the flash screen
        // and the loading threads and image fade-ins finish.
        for (int i = 0; i < 30; i++) {
            // idleFor moves the fake clock of the main looper, and the real sleep gives background
            // threads wall time, which the fake clock does not provide; 30 rounds make three
            // seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            decor.draw(new Canvas(screen));
        }
        // A relative path, so the file lands under whatever working directory the test runs in.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
