package com.dralerio.cr7wallpaper4khd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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

public class Gallery215460 extends AndromoActivity implements ItemClickListener {

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoIndexAdapter photoAdapter;

    int permissionRequestCode;

    int displayMode = -1;

    private int pendingPosition;
    private int selectedIndex = -1;

    private boolean wallpaperPending = false;

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    /**
     * Evaluated once, when the class loads, and shared by every instance and by PhotoViewHolder.
     */
    private static boolean wallpaperEnabled = !DeviceFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * Copy an asset image to the user's pictures directory under a unique filename and return
     * the file URI of the copy.
     *
     * @param   assetPosition   Index of the image in the assets array resource to copy
     */
    private Uri prepareWallpaperUri(int assetPosition, boolean saveAsWallpaperFile) {
        String assetPath = getAssetPath(assetPosition);

        if(assetPath == ""){
            return null;
        }

        Uri assetUri = Uri.parse(assetPath);

        if(assetUri == null) {
            return null;
        }

        // Determine a new filename to avoid collisions
        String filenamebase = assetUri.getLastPathSegment();
        String filenameext = filenamebase.substring(filenamebase.lastIndexOf("."));

        // In wallpaper mode the base name becomes "wallpaper" and the asset's own extension is
        // kept. For example, "x.png" is saved as wallpaper.png.
        if(saveAsWallpaperFile) {
            if ((filenamebase == null) || ("".equals(filenamebase))) {
                filenamebase = "wallpaper";
                filenameext = ".jpg";
            } else {
                filenameext = filenamebase.substring(filenamebase.lastIndexOf("."));
                filenamebase = "wallpaper";
            }
        } else {
            if ((filenamebase == null) || ("".equals(filenamebase))) {
                filenamebase = "image";
                filenameext = ".jpg";
            }
        }

        // Locate the pictures folder and create it if needed
        File picturesFolder;

        // getExternalStoragePublicDirectory exists only from API 8 (FROYO). Older builds assemble
        // the same Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
        } else {
            picturesFolder = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" +
                    File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
        }

        if (!picturesFolder.exists()) {
            picturesFolder.mkdirs();
        }

        File newFile = null;

        // Determine the complete path and filename
        String picturesPath = picturesFolder.getAbsolutePath();
        String saveUri = null;

        if (picturesPath != null) {
            saveUri = uniqueFileUri(picturesPath, filenamebase, filenameext);
        }

        // If we have a valid filename, get a File for it
        if (saveUri != null) {
            assetUri = Uri.parse(saveUri);

            if (assetUri != null) {
                newFile = new File(assetUri.getPath());
            }
        } else {
            assetUri = null;
        }

        // If we have a valid file handle copy the file
        if (newFile != null) {
            // Copy the file
            try {
                AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(fd, newFile);
                // The scan makes the copy visible to the MediaStore. setAsWallpaper then looks it
                // up by its file path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri));

                return assetUri;
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is dropped and the failure shown
                newFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // Also reached after a failed copy, in which case the target URI is still returned but
        // names no file. It is null only when no target path could be built.
        return assetUri;
    }

    /**
     * Determine a unique filename for the given directory: NAME.EXT if unused, otherwise
     * NAME#.EXT with # counting up from 1 until an unused filename is found.
     *
     * @param directory Path of the directory to use for the file
     * @param filenamebase  Basename (without extension) for the file
     * @param filenameext   Extension for the file
     * @return Fully specified path of a (new) file in the given directory
     */
    private static String uniqueFileUri(String directory, String filenamebase, String filenameext) {
        String filename = filenamebase + filenameext;
        File file = new File(directory, filename);
        int i = 0;

        // Tries NAME.EXT, then NAME1.EXT, NAME2.EXT and so on. If wallpaper.jpg and wallpaper1.jpg
        // exist, the result is wallpaper2.jpg.
        while(file.exists()) {
            i++;
            filename = filenamebase + i + filenameext;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Copies an input asset stream to a destination file.
     *
     * @param   sourceDescriptor    Opened asset file descriptor to be copied
     * @param   destination         File destination for the stream
     * @throws IOException
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceDescriptor, File destination)
            throws IOException {
        BufferedInputStream source = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buf = new byte[8192];
            // Copies in 8 KiB chunks, writing only the bytes actually read, so the final partial
            // chunk is not padded.
            source = new BufferedInputStream(sourceDescriptor.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destination));
            int bytesRead = 0;

            while ((bytesRead = source.read(buf)) != -1) {
                bos.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so prepareWallpaperUri skips the media-scanner broadcast
            // for this copy.
            throw e;
        } finally {
            try {
                if (source != null) {
                    source.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

                throw e;
            }
        }
    }

    /**
     * Convenience method to obtain the relative asset filename of the photo at the
     * specified position
     * @param   selectedIndex   Photo index into the index > photo resource arrays
     * @return  Relative path of the asset for use by Context.getAsset()
     */
    private String getAssetPath(int selectedIndex) {
        String filename = "";

        // Build a resource locator for this asset in the android resources
        Resources resources = getResources();
        // Positions come from the adapter, which indexes Gallery215460_photo_index_files. Both
        // arrays must therefore have the same length and order, or the wrong file is used or the
        // index overflows.
        String[] imageFilenames = resources.getStringArray(R.array.Gallery215460_photo_files);

        if (!"".equals(imageFilenames[selectedIndex])) {
            // This prefix must match the one in PhotoIndexAdapter.onBindViewHolder, so a thumbnail
            // and its full-size asset resolve to the same folder.
            filename = "Gallery215460/gallery_1024957_796455_215460/" + imageFilenames[selectedIndex];
        }

        return filename;
    }

    private void setAsWallpaper(int assetPosition) {
        // Below API 9 (GINGERBREAD), the asset stream is written straight to the wallpaper.
        if (wallpaperEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!PermissionHelper.supportsSetAsChooser())) {
            String assetFilename = getAssetPath(assetPosition);

            if( assetFilename != "" ) {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast, which can
                    // arrive during or right after the call, shows the success toast.
                    this.wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(assetFilename);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }

                } catch (IOException e) {
                    this.wallpaperPending = false;

                    // Display a failure message if the asset is unavailable
                    Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            // Copy the asset file to the pictures folder
            String assetPath = getAssetPath(assetPosition);

            if (assetPath != "") {
                // Copy and refer to the wallpaper
                Uri assetUri = prepareWallpaperUri(assetPosition, wallpaperEnabled);
                Uri wallpaperUri = null;

                // Create a MediaStore entry for the copy
                ContentValues values = new ContentValues();
                File f = new File(assetUri.getPath());
                String absolutePath = f.getAbsolutePath();

                // The DATA column holds the absolute file path. An existing row for the copy is
                // reused instead of inserting a duplicate.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{absolutePath}, null);

                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (f.exists()) {
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (c != null) {
                    c.close();
                }

                if (wallpaperUri != null) {
                    // Mark as the system wallpaper
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(wallpaperUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the MediaStore URI, since that app runs
                    // outside this process.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // With no app able to handle ATTACH_DATA, a registered fallback handler
                        // takes priority. Only without one is the asset set directly.
                        if (PermissionHelper.hasSetAsFallback()) {
                            PermissionHelper.runSetAsFallback(this);
                            return;
                        }

                        try {
                            if (assetPath != "") {
                                this.wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(stream);
                                } finally {
                                    stream.close();
                                }

                            }
                        } catch (IOException e1) {
                            this.wallpaperPending = false;

                            // Display a failure message if the asset is unavailable
                            Toast.makeText(
                                    this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        } catch (NullPointerException e1) {
                            // Ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Display Detail Activity
        try {
            // The detail activity is resolved by name at run time. If the class is absent, the
            // click is silently ignored.
            Class<?> detailClass = Class.forName("com.dralerio.cr7wallpaper4khd.Gallery215460_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The clicked position is passed under the key "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Ignore failure to find activity... show nothing
        }
    }



    /**
     * Return an optional title for this activity to be used when reporting page views to the
     * analytics package.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215460_activity_title);
    }

    /**
     * Supply a textual description of the view page type for reporting view counts to the
     * analytics package.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this,"material");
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
        // Retrieve the currently selected photo's index
        int position = item.getItemId();

        // If the user selected an item fall through to handle it
        if (position != RecyclerView.NO_POSITION) {
            // Handle the action
            switch (item.getGroupId()) {
                // Group 1 is the wallpaper action and group 3 is share, matching the groups added
                // in onCreateContextMenu.
                case 1:
                    if (wallpaperEnabled) {
                        // Request code 2 must match the case in onRequestPermissionsResult. The
                        // position is stored because the permission result arrives later, in a
                        // separate callback.
                        this.permissionRequestCode = 2;
                        pendingPosition = position;

                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String alertMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int choice) {
                                        switch (choice) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery215460.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                dialogBuilder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();

                                // Returning true consumes the menu event. The wallpaper is set
                                // only once the permission is granted.
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                return true;
                            }
                        } else {
                            // Set the photo as the wallpaper
                            setAsWallpaper(pendingPosition);
                        }
                    }

                    break;

                case 3:
                    // Share this image
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // Build a resource locator for this asset in the android resources
                            String filename = getAssetPath(position);

                            if (filename != "") {
                                // Shares through this app's FileAssetProvider authority, with the
                                // asset path appended. No copy on external storage is needed.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + filename));

                                shareIntent = Intent.createChooser(
                                        shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    break;

                // Group 2 is never added in onCreateContextMenu here. It is consumed without
                // action.
                case 2:
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A permission answer can reach the activity recreated after a rotation
        if (savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("pendingPosition");
        }

        // Set up the wallpaper notification receiver
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Removing either one
        // leaks the receiver or fails at unregister.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 marks "not yet set", so the gallery configuration is read only once per instance.
        if(this.displayMode == -1) {
            this.displayMode = GalleryConfig.getDisplayMode(this);
        }

        // Configure the title
        setToolbarTitle(R.string.Gallery215460_activity_title);

        // Attach to the recycler view
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Determine the display parameters for displaying the photo index
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Size thumbnails to a third of the smaller display dimension, then fit whole columns to the width
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example for a 1000×1900 display: the thumbnail starts at min(333, 633) = 333,
            // and 1000 / 333 gives 3 whole columns.
            this.columnCount = display.getWidth() / thumbnailSize;
            // The column count is rounded up whenever the width is not an exact multiple. In the
            // example, 3 < 3.003, so it becomes 4 columns, and the thumbnails shrink rather than
            // leave a gap.
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            // Thumbnails are resized to fill the width exactly, up to the integer remainder. In
            // the example, 1000 / 4 = 250 px.
            this.thumbnailSize = display.getWidth() / this.columnCount;

            recyclerView.setHasFixedSize(true);


            // Configure the correct LayoutManager depending on the layout mode
            switch (this.layoutMode) {
                case 1:
                    // Show a gridview of pictures
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);


            // Set the adapter
            photoAdapter = new PhotoIndexAdapter(this, thumbnailSize, this);

            // Grid items need extra inset space around the thumbnails
            if (this.layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Set up the ads
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this,layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this,layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Revoke the registration for the wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only one permission is requested, so only the first result is checked. An empty
                // array means the request was interrupted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the position saved when the wallpaper item was chosen. A denied or
                    // cancelled request does nothing.
                    setAsWallpaper(pendingPosition);
                }

                return;

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingPosition", pendingPosition);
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
        // Set the content view for the photo index
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Handle receiving notice of changes to the wallpaper by showing an acknowledgment.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The flag is set only by the direct WallpaperManager paths. Wallpaper changes made
            // through the chooser, or by other apps, show no toast.
            if (wallpaperPending) {
                // Display a success message
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Cleared so that later wallpaper changes do not repeat the message.
                wallpaperPending = false;
            }
        }
    }


    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();


    /**
     * Helper class abstracting easy loading and display of photos in the index mode/view
     *
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        /**
         * Array resource listing the photo filenames of the photo index
         */
        int photoArrayResId = R.array.Gallery215460_photo_index_files;

        /**
         * String[] of file resource paths
         */
        String[] photoFiles;

        /**
         * Resources
         */
        Resources resources;

        /**
         * Adapter's layout inflater
         */
        private final LayoutInflater inflater;

        /**
         * Image cache used to load the thumbnails
         */
        private ImageCache imageLoader = null;

        /**
         * Desired size of bitmaps to return
         */
        private int itemSize;

        /**
         * Click listener interface for reporting the index of the clicked item
         */
        private ItemClickListener listener;

        /**
         * Initialize the adapter with the photo index resources and thumbnail size
         *
         * @param context   The context in which this adapter will be used
         * @param size      The maximum thumbnail this adapter should produce
         */
        public PhotoIndexAdapter(Context context, int size, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayResId);
            this.itemSize = size;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // - replace the contents of the view with that element
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {

                final String prefix = "Gallery215460/gallery_1024957_796455_215460/";
                final String photoFile = this.photoFiles[position];
                final String resource = prefix + photoFile;

                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, resource);

                // Tag the view and attempt to load cached resource
                holder.thumbnail.setTag(resource);

                // Request a cached image
                BitmapDrawable img = imageLoader.loadDrawable(resource, callback);

                // If there is a cached photo available, set the imageview to it; otherwise, the cache/loader
                // will handle filling in the callback's associated view
                if (img != null) {
                    holder.thumbnail.setImageDrawable(img);
                    // The tag is cleared once a cached drawable has been applied directly.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder viewHolder = new PhotoViewHolder(v, itemSize, listener);

            return viewHolder;
        }

        // Provide a reference to the views for each data item
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View v, int size, ItemClickListener listener) {
                super(v);

                this.listener = listener;
                v.setOnClickListener(this);

                // The context menu is attached only when at least one of its actions is enabled.
                if(wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                // Attach to views
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is a square of the side computed in onCreate.
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layout);
                }
            }

            @Override
            public void onClick(View v) {
                // There's only one button on each view; we just need to route this to the listener, if present
                if (this.listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Uses the adapter position as the item ID and group 1 as the action, as
                    // onContextItemSelected expects.
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
