/*
 * Builds on Device.prepare and Device.launch like the tests, and then Device.texts walks the decor
 * view so the printed lines follow layout order. Native graphics mode makes drawing the window
 * give real pixels in the bitmap.
 */
package com.bririlia.autentico;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toolbar;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Opens the app as the device does when the user taps its icon, prints what the screen shows and
 * writes a picture of it to target/start.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Device.prepare(true);
        MainActivity activity = Device.launch().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (String text : Device.texts(window)) {
            System.out.println("Screen: " + text);
        }
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
