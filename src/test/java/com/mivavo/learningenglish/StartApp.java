/*
 * Boots the launcher activity through Host.startHome and forces its window's decor view to exactly
 * 480 by 800 pixels. It then walks the view tree depth first, printing the non-empty texts of
 * visible views, and draws the same view into a 480 by 800 ARGB bitmap written out as a PNG.
 * Native graphics mode makes the canvas render for real, so the picture shows what was laid out.
 */
package com.mivavo.learningenglish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the app's launcher activity under Robolectric, its host, against the
 * content stub. Prints the texts the screen shows and saves it to target/start.png.
 * Not part of the test suite (the name is no test's): mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity home = Host.startHome();

        View screen = home.getWindow().getDecorView();
        // Measure and then layout must both run, in this order and at the bitmap's size, before
        // printing and drawing, so the tree has the same bounds the image is cut to.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        print(screen);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE returns before its children are visited, so nothing under an
        // invisible or gone parent is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
