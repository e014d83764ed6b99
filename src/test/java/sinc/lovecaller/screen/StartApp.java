/*
 * Renders the main screen as it looks after launch, with theme images loaded from the local site,
 * and writes it out as a PNG. Native graphics and a fixed device size give the decor view real
 * dimensions and make drawing produce pixels. The screen is drawn on each poll until every slot's
 * images are set, then drawn once more after a second of animation time before it is compressed.
 */
package sinc.lovecaller.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import sinc.lovecaller.screen.Activities.Obrimex_MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app from its launcher to the main screen, with the themes
 * site served on this machine, and saves that screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h900dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer site = App.startSite();
        try {
            Obrimex_MainActivity main = App.startMain();
            final View screen = main.getWindow().getDecorView();
            // The bitmap takes the decor view's size after setup, at 4 bytes per pixel in
            // ARGB_8888.
            final Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Ion sets each image once its view has been drawn.
            App.idleUntil(() -> {
                // Each poll draws first and then checks all four images in every slot; an image
                // whose drawable has no intrinsic width is not set yet.
                screen.draw(new Canvas(shot));
                for (View slot : new View[]{main.r1, main.r2, main.r3, main.r4}) {
                    for (int image : new int[]{R.id.bg, R.id.profile_pic, R.id.on, R.id.off}) {
                        if (((ImageView) slot.findViewById(image)).getDrawable().getIntrinsicWidth() <= 0) {
                            return false;
                        }
                    }
                }
                return true;
            });
            // Then they fade in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The final draw captures the faded-in images into the same bitmap.
            screen.draw(new Canvas(shot));
            // The quality value is ignored for lossless PNG, and FileOutputStream throws if the
            // target directory does not exist.
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // A delay of 0 closes the server at once, even when the run fails.
            site.stop(0);
        }
    }
}
