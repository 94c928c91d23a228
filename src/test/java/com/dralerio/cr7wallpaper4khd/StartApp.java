/*
 * Finds the package's launcher activity through the package manager, runs it with Robolectric,
 * then draws its window into a bitmap and writes that out as a PNG. Native graphics mode is what
 * makes the drawing produce real pixels.
 */
package com.dralerio.cr7wallpaper4khd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: the manifest's MAIN/LAUNCHER activity, in Robolectric, and saves what it shows
 * as target/screenshot.png. Run it with the README's start command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no launcher activity is found, get(0) throws; if there are several, the first match
        // is used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view gets laid out with a real size.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getName() + "; screenshot: target/screenshot.png");
    }
}
