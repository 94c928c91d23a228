/*
 * Shows a grid of square photo thumbnails taken from the app's assets, and lets the user open a
 * photo, set it as the wallpaper or share it. onCreate works out the thumbnail size and column
 * count from the display and gives PhotoAdapter that size along with this activity as its click
 * listener. PhotoViewHolder reports taps to onItemClick and builds a context menu in which the
 * group id picks the action and the item id carries the adapter position. The wallpaper action
 * checks the storage permission and then runs setWallpaper, which either streams the asset
 * straight to WallpaperManager or copies it to public storage and offers a set-as chooser. The
 * wallpaperSetInProgress flag is shared with WallpaperChangeReceiver, which shows one success
 * toast when the system reports the change.
 */
package com.dralerio.cr7wallpaper4khd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that PhotoAdapter and its view holders can send thumbnail taps
 * back to onItemClick.
 */
public class Gallery215454 extends AndromoActivity implements ItemClickListener {

    /**
     * Static because the static nested PhotoViewHolder reads it when it decides whether to offer a
     * context menu and a share entry.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is first initialised, so every later check in this class sees
     * that same value.
     */
    private static boolean wallpaperEnabled = !DeviceFlags.isWallpaperDisabled();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * The value -1 means the display mode has not been read yet, so onCreate reads it only once.
     */
    int gridSetting = -1;
    /**
     * Set to 2 before the rationale dialog opens, so the dialog's request uses the code that
     * onRequestPermissionsResult handles in its case 2.
     */
    int permissionRequestCode;
    /**
     * The photo index picked from the context menu. It is kept in a field because a permission
     * request finishes in a separate callback, and it is saved in onSaveInstanceState.
     */
    private int selectedItemId;

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    private int pendingIndex = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call. It is cleared on failure, or
     * by WallpaperChangeReceiver after it shows its toast.
     */
    private boolean wallpaperSetInProgress = false;

    /**
     * A non-static inner class, so it can read and clear wallpaperSetInProgress on this activity.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Side length in pixels of each square thumbnail. It is final only after onCreate has fitted
     * it to the column count.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 gives a single-column list and 1 gives a grid with spacing. Any other value falls back to
     * the list.
     */
    private int layoutMode = 1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A permission answer can reach the activity recreated after a rotation
        if (savedInstanceState != null)
            selectedItemId = savedInstanceState.getInt("selectedItemId");
        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        // Try and read the grid settings
        if (gridSetting == -1)
            gridSetting = GalleryConfig.getDisplayMode(this);

        // Set the title
        setToolbarTitle(R.string.Gallery215454_activity_title);

        // Set up the recycler view
        recyclerView = findViewById(R.id.recycler);
        // If the layout has no recycler view, no layout manager or adapter is created, and adapter
        // stays null.
        if (recyclerView != null) {

            // Work out the maximum view size
            WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
            Display display = wm.getDefaultDisplay();
            // Example: on a 1080x1920 display this gives min(360, 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Calculate the number of columns, and then sub-divide to the nearest integer amount
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. Example: width
            // 1000 gives a size of 333, 1000 / 333 = 3 in integer division but 3.003 as a double,
            // so there are 4 columns. For 1080 / 360 the result is exactly 3 and no column is
            // added.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount++;
            // Shares the width evenly among the columns, and any leftover pixels are dropped. In
            // the example above, 1000 / 4 = 250.
            thumbnailSize = display.getWidth() / columnCount;

            // Improve performance, as we know the adapter content won't change this way
            recyclerView.setHasFixedSize(true);

            // Create a layout manager
            switch (layoutMode) {
                // layoutMode starts at 1, so the grid branch runs unless that field is changed.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Using columnCount as the span lets each row hold exactly the square
                    // thumbnails sized above.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Apply the layout manager to the recycler view
            recyclerView.setLayoutManager(layoutManager);

            // And then create the recycler view adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only in grid mode, which matches the layout manager chosen above.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Enable the content ad if we can
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    private Uri prepareWallpaperUri(final int index, final boolean forWallpaper) {
        String url = buildAssetPath(index);

        File outputFile = null;
        Uri outputUrl = null;

        // An empty path means there is no photo for this index; outputFile stays null and nothing
        // is copied.
        if (!"".equals(url)) {

            // Try and parse out the URL
            Uri inputUrl = Uri.parse(url);
            if (inputUrl != null) {

                // Grab the file name
                String fileName = inputUrl.getLastPathSegment();
                // Grab the extension
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // Update the extension if needs be
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        // Example: an asset named "img7.png" is saved as "wallpaper.png", or as
                        // "wallpaper1.png" once that name is taken.
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Build the download folder path
                String downloadPath = null;
                File downloadDirectory;
                // The public Pictures directory lookup exists from API 8 onward. Older devices get
                // the same folder built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    downloadDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
                } else {
                    downloadDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
                }
                // Creates the whole chain of folders the first time a photo is saved.
                if (!downloadDirectory.exists()) {
                    downloadDirectory.mkdirs();
                }
                downloadPath = downloadDirectory.getAbsolutePath();

                // Find a unique filename
                if (downloadPath != null)
                    downloadPath = uniqueFileUrl(downloadPath, fileName, fileExtension);

                // Grab the output path
                if (downloadPath != null) {
                    outputUrl = Uri.parse(downloadPath);
                    if (outputUrl != null) {
                        outputFile = new File(outputUrl.getPath());
                    }
                }

            }

        }

        if (outputFile != null) {

            // Copy from the assets folder
            try {
                // Any IOException from opening the asset or from copying it lands in the catch
                // below.
                copyAssetToFile(getResources().getAssets().openFd(url), outputFile);

                // Notify the system
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUrl));
            } catch (IOException e) {
                e.printStackTrace();
                // Drop a partial copy, so that setWallpaper finds no file, and tell the user
                outputFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        }

        // Returned even after a failed copy. Callers tell success apart by whether the file
        // exists.
        return outputUrl;
    }

    private static String uniqueFileUrl(final String directory, final String baseFileName, final String fileExtension) {

        String fileName = baseFileName + fileExtension;
        File file = new File(directory, fileName);

        int count = 0;
        while (file.exists()) {
            count++;
            fileName = baseFileName + count + fileExtension;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the whole asset into destination in 8 KB chunks, replacing what the file held. Errors
     * are logged and rethrown so that prepareWallpaperUri can delete the partial file and warn the
     * user.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetSource, File destination) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            // Open for reading
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetSource.createInputStream());

            // Open for writing
            out = new BufferedOutputStream(new FileOutputStream(destination));

            // Read/write all the data
            for (int c = in.read(buf); c != -1; c = in.read(buf)) {
                // The final read can return fewer bytes than the buffer holds, so only c bytes are
                // written each time. A return of -1 ends the loop.
                out.write(buf, 0, c);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }
        finally {

            // Make sure we close the input stream
            try {
                if (in != null)
                    in.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            // Make sure we close the target file
            try {
                if (out != null)
                    out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Maps a photo index to its full-size asset path under the gallery's fixed folder. An empty
     * array entry gives "", which every caller treats as no photo. The adapter position indexes
     * both this array and the thumbnail array, so the two must list photos in the same order and
     * be at least as long.
     */
    private String buildAssetPath(final int index) {

        // Look up the photo file name for this index
        String[] photoSourceArray = getResources().getStringArray(R.array.Gallery215454_photo_files);
        if (!"".equals(photoSourceArray[index])) {
            return "Gallery215454/gallery_1024957_796455_215454/" + photoSourceArray[index];
        } else {
            return "";
        }
    }

    /**
     * Before Gingerbread, when no set-as chooser is supported, the asset is streamed straight to
     * WallpaperManager. Otherwise it is copied to public storage, turned into a MediaStore content
     * URI and offered through an ACTION_ATTACH_DATA chooser. If no app accepts that,
     * PermissionHelper's fallback runs, or else the direct stream is used.
     */
    private void setWallpaper(final int itemId) {

        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.supportsSetAsChooser()) {

                // Set the wallpaper directly from the asset
                String assetName = buildAssetPath(itemId);
                if (assetName != "") {
                    try {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast that
                        // follows is recognised and toasted by WallpaperChangeReceiver.
                        wallpaperSetInProgress = true;
                        InputStream in = getResources().getAssets().open(assetName);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (java.io.IOException ioe) {
                        // Cleared on failure so that a later wallpaper change from elsewhere does
                        // not show a success toast.
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return;
            }

            if (wallpaperEnabled) {

                // Build the asset name
                String assetName = buildAssetPath(itemId);
                if (assetName != "") {

                    // Copy the image to external storage
                    Uri uri = prepareWallpaperUri(itemId, wallpaperEnabled);

                    // Try and grab the external full-size path
                    File tmp = new File(uri.getPath());

                    // Look up a content URI for the file in the media store
                    String absolutePath = tmp.getAbsolutePath();
                    // Looks up an existing media row by its DATA column, which holds the absolute
                    // file path.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.MediaColumns.DATA + "=? ",
                            new String[]{absolutePath}, null);
                    if (c != null && c.moveToFirst()) {
                        // Example: row id 42 gives the content URI for images/media/42 under the
                        // external images collection.
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (tmp.exists()) {
                        // We've got a file, but no entry in the media database yet, so add one ourselves.
                        ContentValues values = new ContentValues();
                        // Registers the file ourselves because the scan started in
                        // prepareWallpaperUri may not have finished yet.
                        values.put(MediaStore.MediaColumns.DATA, absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // No media row and no file means the copy failed, so nothing is launched.
                        uri = null;
                    }
                    // The cursor is closed whether or not a row was found.
                    if (c != null) {
                        c.close();
                    }

                    if (uri != null) {

                        // Try and use the built-in intent handler first
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Make sure we get both reading and writing permissions for this file
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Show the chooser so the user knows what their selecting
                        Intent wrapperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Start the chooser in a new task
                        wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // And run the action
                        try {
                            startActivity(wrapperIntent);
                            // The chooser path does not set wallpaperSetInProgress, so no success
                            // toast follows a wallpaper set by another app.
                            return;
                        } catch (ActivityNotFoundException anfe) {

                            // Let the helper deal with it if it can
                            if (PermissionHelper.hasSetAsFallback()) {
                                PermissionHelper.runSetAsFallback(this);
                                return;
                            }

                            // If no activity can handle it, set the wallpaper directly
                            try {

                                if (assetName != "") {
                                    try {
                                        // Same direct stream as in the pre-Gingerbread branch,
                                        // used when nothing else can handle the image.
                                        wallpaperSetInProgress = true;
                                        InputStream in = getResources().getAssets().open(assetName);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                    } catch (java.io.IOException ioe) {
                                        wallpaperSetInProgress = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException npe) {
                                // A NullPointerException here ends the method without any toast.
                                return;
                            }

                        }

                    }
                }

            }

        }

    }

    /**
     * Opens the detail activity for the tapped photo, passing its position as "index_position". If
     * the detail class cannot be loaded, the tap is silently ignored.
     */
    @Override
    public final void onItemClick(final int position) {

        // Load the detail activity class by name
        try {
            Class detailClass = Class.forName("com.dralerio.cr7wallpaper4khd.Gallery215454_Content");

            // Spawn a detail activity using the indicated index
            final Intent intent = new Intent(this, detailClass);
            // If the detail activity already exists in the task, it is reused and the activities
            // above it are removed, rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {

        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215454_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed label that the base activity reports as this screen's type.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the activities that count as this screen's parents, read from a resource
        // array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The helper is static, so every instance of this activity shares one NavigationHelper.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION is
        // used when the view was not bound.
        if (itemId != RecyclerView.NO_POSITION) {

            // Group 1 sets the wallpaper and group 3 shares the photo; these ids come from
            // PhotoViewHolder.onCreateContextMenu. Group 2 does nothing but still counts as
            // handled.
            switch (item.getGroupId()) {

                // Set as wallpaper
                case 1:
                    if (wallpaperEnabled) {

                        // Store the selected data
                        permissionRequestCode = 2;
                        // Saved before any permission request, because the grant arrives later in
                        // onRequestPermissionsResult, which reads this field.
                        selectedItemId = itemId;

                        // Make sure we're allowed to access the external file system
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user denied the permission before without choosing not
                            // to be asked again, so an explanation is shown first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show the permission rationale
                                String allowMessage = getString(R.string.file_save_permission_request);
                                final android.content.DialogInterface.OnClickListener dialogListener = new android.content.DialogInterface.OnClickListener() {

                                    public final void onClick(final android.content.DialogInterface dialog, final int which) {

                                        // Only the positive (OK) button asks. Cancel shares this
                                        // listener and simply falls through without requesting.
                                        switch (which) {

                                            // OK
                                            case android.content.DialogInterface.BUTTON_POSITIVE:

                                                // Ask the user to allow the requested permissions
                                                ActivityCompat.requestPermissions(Gallery215454.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                return;
                                        }
                                    }
                                };
                                // Cancel and dismissing the dialog make no request, so the
                                // wallpaper is not set.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(allowMessage).setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener).create().show();

                                // Returns at once. The wallpaper is set later, from
                                // onRequestPermissionsResult, only if the permission is granted.
                                return true;

                            } else {

                                // No reason needed; request the permissions
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                                return true;
                            }
                        }

                        // If they're already granted, move directly to the wallpaper logic
                        setWallpaper(selectedItemId);
                    }
                    break;

                case 2:
                    break;

                // Share item
                case 3:
                    if (shareEnabled) {

                        // Grab the share intent
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = buildAssetPath(itemId);
                            if (assetPath != "") {
                                // Example: the asset
                                // "Gallery215454/gallery_1024957_796455_215454/x.jpg" is shared as
                                // that same path under the FileAssetProvider authority. The type
                                // is image/jpeg for every photo, whatever its extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        } else {
                            shareIntent = null;
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;

                default:
                    // Groups this screen does not define are left to the base activity.
                    return super.onContextItemSelected(item);
            }

            // Handled groups return true even when nothing was launched, for example when sharing
            // is off or the asset path is empty.
            return true;
        }

        // An unbound view gives NO_POSITION, so the menu item goes to the base activity instead of
        // a photo action.
        return super.onContextItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad into the same container that onCreate used.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Check what request we're responding to
        switch (requestCode) {

            // Answers both permission requests in onContextItemSelected, since both use code 2.
            case 2: {

                // If the request is cancelled, the result arrays are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // selectedItemId is restored in onCreate, so this still works after the
                    // activity has been recreated.
                    setWallpaper(selectedItemId);
                }

                return;
            }

        }

        // Forward the results to the parent implementation
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a permission answer after a rotation still targets the chosen
        // photo.
        outState.putInt("selectedItemId", selectedItemId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    // BroadcastReceiver triggered when the system wallpaper changes
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        /**
         * Shows one toast per direct wallpaper set, then clears the flag so later changes made
         * elsewhere stay silent.
         */
        public final void onReceive(Context context, Intent intent) {

            // If we're currently setting a wallpaper, toast for the user
            if (wallpaperSetInProgress) {

                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }

        }

    }

    /**
     * Supplies one square thumbnail for each entry of the thumbnail file array. Images load
     * through the shared ImageCache, and the click listener is handed to each view holder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int thumbnailSize;

        String[] photoFiles;
        Resources resources;

        private ImageCache imageCache = null;
        /**
         * Thumbnail file names. buildAssetPath uses a different array for the full-size files,
         * with the same positions.
         */
        int filesArrayId = R.array.Gallery215454_photo_index_files;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener incomingClickListener) {

            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(filesArrayId);
            thumbnailSize = size;
            clickListener = incomingClickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail array, so that array sets how many
            // photos the grid shows.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // Every holder comes from onCreateViewHolder below, so the cast holds.
            PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
            if (photoHolder == null)
                return;

            ImageView thumbnail = photoHolder.thumbnail;
            if (thumbnail == null)
                return;

            // Try and grab the current photo
            // Build the path relative to the given asset file element
            String assetUrl = "Gallery215454/gallery_1024957_796455_215454/" + photoFiles[position];
            {

                // Try and load the image into the thumbnail
                ImageLoadCallback callback = new ImageLoadCallback(thumbnail, assetUrl);

                // Set the target for the callback
                thumbnail.setTag(assetUrl);

                // Try and load the thumbnail
                BitmapDrawable thumbnailBitmap = imageCache.loadDrawable(assetUrl, callback);
                // A non-null result is shown at once and the URL tag is cleared. A null result
                // leaves the tag on the view, and loading is left to the cache and the callback
                // passed to it.
                if (thumbnailBitmap != null) {
                    thumbnail.setImageDrawable(thumbnailBitmap);
                    thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Not attached here, because RecyclerView adds the view to the parent itself.
            final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * Holds one thumbnail view and turns taps and long presses into the activity's item click
         * and context menu actions.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * The size is used for both sides, so every thumbnail is a square of the size worked
             * out in onCreate.
             */
            public PhotoViewHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                // Allow click and context menu handling
                itemView.setOnClickListener(this);
                // The context menu is registered only when at least one of its actions is enabled,
                // so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Grab the thumbnail view from the hierarchy
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be NO_POSITION (-1) while the adapter is changing, and it is passed to
                    // onItemClick unchanged.
                    final int position = getAdapterPosition();
                    // Handle clicking on the described item
                    clickListener.onItemClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // Get a handle on the item for building the menu
                final int position = getAdapterPosition();

                // Build a menu to handle
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The item id carries the position, and onContextItemSelected reads it back as
                    // the photo index.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 is the share case in onContextItemSelected.
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }

            }

        }

    }

}
