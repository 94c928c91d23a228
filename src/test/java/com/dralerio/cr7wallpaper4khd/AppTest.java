/*
 * Robolectric tests of app-wide behaviour: the launcher screen's titles and tap, the load
 * callback's tag check, and the asset provider's MIME type and its refusal of a missing asset.
 */
package com.dralerio.cr7wallpaper4khd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theLauncherListsTheGalleriesAndOpensTheOneChosen() throws Exception {
        // Finds the launcher activity from the manifest instead of naming a class, so the test
        // follows whichever screen is declared as the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String main = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Activity home = Robolectric.buildActivity(Class.forName(main).asSubclass(Activity.class), launcher).setup().get();

        ListView list = home.findViewById(R.id.list);
        // The expected labels, in the order of the class-name array.
        String[] titles = {"Gallery 1", "Gallery 2", "Gallery 3", "Gallery 4", "Gallery 5", "Gallery 6"};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], list.getItemAtPosition(i));

        // Position 2 is the third row, which the next line expects to start Gallery215460.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals(Gallery215460.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadedImageGoesOnlyToAViewStillWaitingForIt() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable image = new BitmapDrawable(null, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The view now waits for "b.jpg", so the "a.jpg" callback must leave it empty and only the
        // "b.jpg" one may set the image.
        view.setTag("b.jpg");
        new ImageLoadCallback(view, "a.jpg").onImageLoaded(image);
        assertNull(view.getDrawable());
        new ImageLoadCallback(view, "b.jpg").onImageLoaded(image);
        assertEquals(image, view.getDrawable());
    }

    @Test
    public void theAssetProviderTypesAssetsAndRefusesMissingOnes() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The authority is the provider's fully qualified class name, followed by the asset path.
        String provider = "content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/";
        assertEquals("image/jpeg", resolver.getType(Uri.parse(provider + "Gallery215454/gallery_1024957_796455_215454/photo1.jpg")));
        try {
            // The resolver surfaces the provider's FileNotFoundException for an asset that does
            // not exist.
            resolver.openInputStream(Uri.parse(provider + "Gallery215454/none.jpg"));
            fail("a missing asset was served");
        } catch (FileNotFoundException expected) {
        }
    }
}
