package com.brivano.roumanie;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a unit test (its name doesn't match surefire's patterns): the app hosted by Robolectric,
 * started from {@link RunApp#main}. Launches MainActivity, lets the list load, prints the active tab
 * and the radios shown, and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    @Test
    public void run() throws Exception {
        MainActivity a = AppHost.launchWithList();
        System.out.println("[RunApp] tab: " + ((TextView) a.findViewById(R.id.tv_selected)).getText());
        for (String nom : AppHost.nomsAffiches(a)) System.out.println("[RunApp] radio: " + nom);

        // Drawing comes after the main looper runs, so posted layout work is done.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // The qualifiers give 360 x 640 dp at xhdpi, 2 px per dp, so the screen is 720 x 1280 px.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The system property app.screenshot overrides the path. mkdirs creates the folder on a
        // first run.
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[RunApp] screenshot: " + png.getAbsolutePath());
    }
}
