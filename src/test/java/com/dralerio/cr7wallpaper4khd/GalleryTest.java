/*
 * Parameterized Robolectric tests that run every test once per gallery id. Each gallery's activity
 * classes, resource names and asset folder are derived from the id, so one set of tests covers six
 * separate classes. Each test starts from a freshly set-up gallery screen and its RecyclerView.
 * Helpers long-press cells to pick menu entries, pump the main looper while background decodes
 * finish, and compare shown bitmaps and copied files with the raw assets. Native graphics mode
 * gives decoded bitmaps real pixels for sameAs to compare.
 */
package com.dralerio.cr7wallpaper4khd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * The jobs of each of the six galleries, each gallery being its own code: browse, open a photo,
 * set it as wallpaper, share it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The permission the wallpaper copy is gated on in these tests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        // Each inner array is the one constructor argument, and the name pattern labels runs as,
        // for example, "Gallery215454".
        return Arrays.asList(new Object[][]{{"215454"}, {"215458"}, {"215460"}, {"215466"}, {"215468"}, {"215485"}});
    }

    private final String id;
    private final String folder;
    private Application app;
    private Activity gallery;
    private RecyclerView grid;

    public GalleryTest(String id) {
        this.id = id;
        // The same folder that the matching _Content class passes to PhotoContentActivity.
        this.folder = "Gallery" + id + "/gallery_1024957_796455_" + id + "/";
    }

    @Before
    public void openGallery() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The empty suffix picks the gallery index screen itself; setup takes it through create,
        // start and resume so the grid is laid out.
        gallery = Robolectric.buildActivity(activityClass("")).setup().get();
        grid = gallery.findViewById(R.id.recycler);
    }

    @Test
    public void showsTitleAndOneThumbnailPerIndexEntry() throws Exception {
        // The index array must match both the adapter count and the laid-out children, so every
        // thumbnail must fit on the test screen.
        String[] thumbnails = array("photo_index_files");
        assertEquals(string("activity_title"), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails decode on a background thread, so this polls until the callback has set
            // the image.
            waitFor(() -> thumbnail.getDrawable() != null);
            assertShows(folder + thumbnails[i], thumbnail);
        }
    }

    @Test
    public void tappingAThumbnailOpensItsFullSizePhoto() throws Exception {
        // Cell 1 is the second photo, so the started intent must carry index_position 1.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(activityClass("_Content").getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));

        // Built from the captured intent so the screen reads that index_position.
        Activity content = Robolectric.buildActivity(activityClass("_Content"), opened).setup().get();
        assertEquals(string("activity_title"), ((Toolbar) content.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = content.findViewById(R.id.pager);
        String[] photos = array("photo_files");
        // The pager opened at index 1, so the page in view must show photos[1].
        assertShows(folder + photos[1], shownPage(pager));
        pager.setCurrentItem(2);
        // A second of main-looper time lets the slide animation run, and also runs the base
        // class's 1000 ms delayed ad-load callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the frame that ends the slide
        assertShows(folder + photos[2], shownPage(pager));
    }

    @Test
    public void upLeadsFromTheGalleryHomeAndFromAPhotoBackToTheGallery() throws Exception {
        // The index screen's Up target is the home screen.
        assertUpLeadsTo(Activity000.class, (AppCompatActivity) gallery);

        ActivityController<? extends Activity> content = Robolectric.buildActivity(activityClass("_Content"),
                new Intent(app, activityClass("_Content")).putExtra("index_position", 0)).setup();
        // The photo screen's Up target is the gallery class, not another _Content screen.
        assertUpLeadsTo(gallery.getClass(), (AppCompatActivity) content.get());
        content.get().onBackPressed();
        assertTrue(content.get().isFinishing());
    }

    /** The host runs no task stack, so this checks the Up arrow and where it navigates. */
    private static void assertUpLeadsTo(Class<?> parent, AppCompatActivity screen) {
        // Masked so that other display options do not affect the check.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // AppCompat resolves this from the parent activity declared in the manifest.
        assertEquals(parent.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
        // True only when the home item's click is handled.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
    }

    @Test
    public void settingAWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        // Granted first, so the copy happens immediately instead of a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        choose(1, R.string.photo_context_menu_wallpaper);

        // copy("") is the first copy file, and it must equal the asset byte for byte, which means
        // it was not re-encoded.
        assertArrayEquals(asset(folder + array("photo_files")[1]), read(new FileInputStream(copy(""))));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a row URI under MediaStore's external images table.
        assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both grants must be present; masking ignores any other flags.
        assertEquals(grants, attach.getFlags() & grants);

        // The media scanner has indexed the next copy: its row is used, not a new one.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            // Together with the two methods below, this makes the query look like it found one row
            // whose _ID is 42.
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                // Column 0 is _ID, and any other column is reported missing.
                return MediaStore.Images.Media._ID.equals(column) ? 0 : -1;
            }

            public int getInt(int column) {
                return 42;
            }

            public void close() {
            }
        });
        choose(1, R.string.photo_context_menu_wallpaper);
        // The second copy of the same photo must be named with "1" rather than overwrite the
        // first.
        assertTrue(copy("1").exists());
        Intent attachScanned = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The URI is built from the cursor's id 42 rather than from a newly inserted row.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", attachScanned.getDataString());
    }

    @Test
    public void withoutPermissionNothingIsCopiedUntilItIsGranted() throws Exception {
        choose(1, R.string.photo_context_menu_wallpaper);
        // With no grant, the request must use code 2 and ask for storage permission only.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Nothing is copied while the request is pending.
        assertFalse(copy("").exists());

        // A denied result must still leave nothing copied.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(copy("").exists());

        // The shadow grant makes any later permission check agree with the GRANTED result passed
        // in below.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(folder + array("photo_files")[1]), read(new FileInputStream(copy(""))));
    }

    @Test
    public void theRationaleAsksOnlyOnOk() throws Exception {
        // With the rationale flag on, a dialog must appear before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(1, R.string.photo_context_menu_wallpaper);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Negative button; idle runs the posted click handling, after which no request may be
        // recorded.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        choose(1, R.string.photo_context_menu_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to the request with code 2, and still nothing is copied until
        // a result arrives.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertFalse(copy("").exists());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Makes startActivity fail when no activity resolves the chooser, so the test reaches the
        // direct wallpaper route.
        shadowOf(app).checkActivities(true);
        choose(1, R.string.photo_context_menu_wallpaper);

        // The bitmap set on the system wallpaper must match the decoded asset.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decode(folder + array("photo_files")[1])));
        // The first change broadcast must show the success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The second broadcast must not add a toast, so the count stays 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sharingOffersThePhotoThroughTheAssetProvider() throws Exception {
        // No permission is granted here, so sharing must work without storage access.
        choose(1, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String asset = folder + array("photo_files")[1];
        // The stream URI is the provider authority plus the asset path, which the provider maps
        // back to that asset.
        assertEquals("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + asset, stream.toString());
        // Reading through the resolver checks that the provider serves the exact asset bytes.
        assertArrayEquals(asset(asset), read(app.getContentResolver().openInputStream(stream)));
    }

    /** Long-presses the cell and picks the context menu entry with that label. */
    private void choose(int cell, int label) {
        // Fails at once if the cell does not handle the long press.
        assertTrue(grid.getChildAt(cell).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Menu entries are matched by the text of their adapter items.
            if (app.getString(label).equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
                // Runs the work the click posted before the caller makes its assertions.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry has that label.
        throw new AssertionError("no menu entry " + app.getString(label));
    }

    /** The page that the pager shows, once its photo has loaded. */
    private ImageView shownPage(ViewPager pager) throws InterruptedException {
        // Lets pending layout and posted work settle before the pages are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // The child whose left edge equals the pager's scroll offset is the page in view;
            // children are not in page order.
            if (page.getLeft() == pager.getScrollX()) {
                waitFor(() -> page.getDrawable() != null);
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private void assertShows(String asset, ImageView view) throws IOException {
        assertNotNull(asset, view.getDrawable());
        assertTrue(asset, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(decode(asset)));
    }

    /**
     * An empty number gives "…/wallpaper.jpg" and "1" gives "…/wallpaper1.jpg", both under the
     * public Pictures directory.
     */
    private File copy(String number) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ronaldo CR7 Wallpaper 4K/HD/wallpaper" + number + ".jpg");
    }

    private Class<? extends Activity> activityClass(String suffix) throws ClassNotFoundException {
        // The suffix is "" for the index screen or "_Content" for the photo screen.
        return Class.forName("com.dralerio.cr7wallpaper4khd.Gallery" + id + suffix).asSubclass(Activity.class);
    }

    private String[] array(String name) {
        // Looks up names such as "Gallery215454_photo_files" at run time, because each gallery has
        // its own R fields.
        return app.getResources().getStringArray(app.getResources().getIdentifier("Gallery" + id + "_" + name, "array", app.getPackageName()));
    }

    private String string(String name) {
        return app.getString(app.getResources().getIdentifier("Gallery" + id + "_" + name, "string", app.getPackageName()));
    }

    private Bitmap decode(String asset) throws IOException {
        return BitmapFactory.decodeStream(app.getAssets().open(asset));
    }

    private byte[] asset(String asset) throws IOException {
        return read(app.getAssets().open(asset));
    }

    private static byte[] read(InputStream in) throws IOException {
        // Closes the stream it is given, whatever the caller opened.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies n bytes per read until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 checks 10 ms apart, about 5 seconds. It returns quietly when time runs out,
        // leaving the next assertion to report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Delivers callbacks that the decode thread posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
