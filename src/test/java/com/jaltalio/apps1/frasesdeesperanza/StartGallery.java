/*
 * Runs as a JUnit test but serves as the launch step. It opens Gallery163901 on a fixed 360x640 dp
 * xhdpi screen and waits until the last laid-out tile shows its thumbnail. It then draws the whole
 * window into a bitmap, saves it as a PNG under target and prints the file's absolute path.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command: opens the gallery as the launcher does and writes a screenshot of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGallery {

    @Test
    public void start() throws Exception {
        Gallery163901 gallery = Robolectric.setupActivity(Gallery163901.class);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Waits on the last child because thumbnails load asynchronously; after idleUntil's
        // roughly five-second limit the screenshot is taken anyway.
        GalleryTest.idleUntil(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)
                .findViewById(R.id.thumbnail)).getDrawable() != null);
        View screen = gallery.getWindow().getDecorView();
        // At xhdpi, a density of 2.0, the decor view is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/gallery.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
