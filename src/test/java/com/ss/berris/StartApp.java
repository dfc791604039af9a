/*
 * Smoke run with no assertions: it builds ProfileActivity with native graphics, draws the decor
 * view into a bitmap of the same size and saves it as a PNG. It fails only if setup, drawing or
 * writing throws.
 */
package com.ss.berris;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ss.berris.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app's launcher Activity and writes its screen to target/start.png (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its parent folder must exist or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
