/*
 * Shows a grid of bundled asset photos as thumbnails and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes the thumbnails from the display and hands them to
 * PhotoAdapter, whose view holders send taps to onItemClick and build a context menu that
 * onContextItemSelected dispatches on by group id. The wallpaper action first secures the storage
 * write permission, directly or through onRequestPermissionsResult, and then setAsWallpaper copies
 * the asset out with resolvePhotoUri and offers it through an attach-data chooser, or writes it
 * with WallpaperManager. The wallpaperSetPending flag links a direct wallpaper write to the
 * receiver registered in onCreate and unregistered in onDestroy, which shows the success toast.
 */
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
 * Gallery215485 (photo index activity)
 */
public class Gallery215485 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so that the static nested PhotoViewHolder can read it; it gates both the share menu
     * entry and the group 3 branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, not per activity; it gates the wallpaper menu entry,
     * the group 1 branch and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !DeviceFlags.isWallpaperDisabled();
    PhotoAdapter adapter;
    /**
     * Set to 2 before the rationale dialog is shown, because the dialog's listener reads this
     * field and onRequestPermissionsResult only handles code 2.
     */
    int permissionRequestCode;
    /**
     * -1 means not loaded yet; onCreate then fills it from GalleryConfig.getDisplayMode.
     */
    int themeId = -1;
    private int pendingPosition = -1;
    /**
     * True from just before a direct WallpaperManager write until the wallpaper-changed broadcast
     * arrives or the write fails, so only changes made here produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * This same instance is registered in onCreate and must be the one passed to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Adapter position of the photo waiting for a permission answer; it is saved in
     * onSaveInstanceState so the answer still targets the right photo.
     */
    private int selectedPosition;
    /**
     * 1 selects the grid layout in onCreate; any other value gives a single-column list.
     */
    private int layoutType = 1;
    RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    @Override
    public final void onItemClick(int position) {
        //not every app has a "screen slide" activity builder
        try{
            // The class is looked up by name at run time; when it can't be loaded the empty catch
            // below leaves the tap with no effect.
            Class activityClass = Class.forName("com.dralerio.cr7wallpaper4khd.Gallery215485_Content");
            Intent intent = new Intent(Gallery215485.this, activityClass);

            // If the detail activity is already in the task, the activities above it are closed
            // and the intent goes to that instance rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //pass all necessary info to the activity
            intent.putExtra("index_position", position);

            //show screen slider
            ActivityLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException exception){

        }
    }

    /**
     * Copies the asset at position into the public pictures folder under a name no existing file
     * uses, and returns the destination as a file Uri, or null when the position has no file name.
     * With shouldSetAsWallpaper true, the base name is "wallpaper", so an asset "a.jpg" becomes
     * wallpaper.jpg, or wallpaper1.jpg when that name is taken.
     */
    private Uri resolvePhotoUri(int position, boolean shouldSetAsWallpaper) {
        Uri destinationUri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            final Uri mediaUri = Uri.parse(photoPath);
            if (mediaUri != null) {
                String newFileExtension = "", baseName = "";
                String photoFileName = mediaUri.getLastPathSegment();
                // The extension is taken from the last dot, so "photo.large.png" gives ".png".
                newFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                if (shouldSetAsWallpaper) {
                    if (photoFileName != null && !("".equals(photoFileName))) {
                        baseName = "wallpaper";
                        newFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        newFileExtension = ".jpg";
                    }
                } else if (photoFileName != null && !("".equals(photoFileName))) {
                    newFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                    baseName = photoFileName;
                } else {
                    baseName = "image";
                    newFileExtension = ".jpg";
                }
                File mediaStorageDir = null;
                // From Froyo on, the platform's public Pictures directory is used; older builds
                // assemble the same path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
                } else {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
                }
                // Create the directory if it doesn't exist
                if (!mediaStorageDir.exists()) {
                    // The result of mkdirs is not checked; if the folder still doesn't exist,
                    // opening the output file fails and the IOException branch below handles it.
                    mediaStorageDir.mkdirs();
                }
                String imagePath = mediaStorageDir.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = uniqueFilePath(imagePath, baseName, newFileExtension);
                }
                if (imagePath != null) {
                    destinationUri = Uri.parse(imagePath);
                }
                File file = null;
                if (destinationUri != null) {
                    file = new File(destinationUri.getPath());
                }
                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. Otherwise
                        // it throws an IOException, which is logged and shown here, and the Uri
                        // of the uncopied path is still returned.
                        AssetFileDescriptor assetFileDescriptor =
                                getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetFileDescriptor, file);
                        // The scan runs asynchronously, so setAsWallpaper must still cope with a
                        // copied file that the MediaStore doesn't list yet.
                        Intent scanIntent
                                = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        // A partial copy is dropped, so setAsWallpaper finds no file
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
        return destinationUri;
    }

    private static String uniqueFilePath(String mediaStorageDir, String newFileName, String newFileExtension) {
        int counter = 0;
        String baseName = newFileName;
        File file = new File(mediaStorageDir, newFileName + newFileExtension);
        while (file.exists()) {
            counter++;
            newFileName = baseName + counter;
            file = new File(mediaStorageDir, newFileName + newFileExtension);
        }
        return "file://" + mediaStorageDir + File.separator + newFileName + newFileExtension;
    }

    /**
     * Streams the asset into destinationFile in 8 KiB chunks. Any IOException is logged and
     * rethrown, so resolvePhotoUri can delete the partial file and show the failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int size;
            // read returns -1 at end of stream; only size bytes are written, because the last
            // chunk is usually shorter than the buffer.
            while ((size = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output stream flushes its remaining bytes to disk, so a
                    // failure here is rethrown like a failed write.
                    outputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215485_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Maps an adapter position to an asset path inside the gallery folder. An empty array entry
     * yields "", which callers treat as "no photo". The position indexes
     * R.array.Gallery215485_photo_files while thumbnails come from
     * R.array.Gallery215485_photo_index_files, so both arrays must have the same order and length.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery215485_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = "Gallery215485/gallery_1024957_796455_215485/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * Runs only once write permission is in place. On Gingerbread and later, or when
     * PermissionHelper reports chooser support, the asset is copied out, a MediaStore Uri is found
     * or created for it, and an attach-data chooser lets the user pick the app that applies it.
     * Otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || PermissionHelper.supportsSetAsChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        final Uri mediaUri = resolvePhotoUri(position, wallpaperEnabled);
                        File file = new File(mediaUri.getPath());
                        String fileAbsolutePath = file.getAbsolutePath();
                        // Looks for the MediaStore row whose DATA column equals the copied file's
                        // absolute path; a hit yields a content Uri built from its id.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] { fileAbsolutePath }, null);
                        Uri mediaStoreUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
                            mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (mediaStoreUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaStoreUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grants let the app picked in the chooser read the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException exception) {
                                // When no app can take the image, PermissionHelper's fallback is
                                // used if it has one; otherwise the asset is written directly as
                                // the wallpaper.
                                if (PermissionHelper.hasSetAsFallback()) {
                                    PermissionHelper.runSetAsFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {

                                            try {
                                                // Raised before setStream, so the wallpaper-changed
                                                // broadcast that the write causes finds it set; it
                                                // is cleared on failure so a later outside change
                                                // shows no toast.
                                                wallpaperSetPending = true;
                                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                            } catch (IOException exception1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException exception1) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This branch writes the asset from the APK straight into WallpaperManager,
                // without a copy on external storage.
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {

                    try {
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException exception1) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * PhotoViewHolder stores the adapter position as the item id and the action as the group id: 1
     * is wallpaper, 3 is share. Group 2 is consumed without action, and any other item goes to the
     * superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has already denied the permission once, so the
                            // rationale is shown before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRationaleText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionClickListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int action) {
                                        switch (action) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Only OK leads to the permission request; Cancel
                                                // closes the dialog and the wallpaper is not set.
                                                ActivityCompat.requestPermissions(Gallery215485.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery215485.this.permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(this);
                                permissionDialogBuilder.setMessage(permissionRationaleText);
                                permissionDialogBuilder.setPositiveButton(android.R.string.ok, permissionClickListener);
                                permissionDialogBuilder.setNegativeButton(android.R.string.cancel, permissionClickListener);
                                permissionDialogBuilder.create().show();
                            } else {
                                // Uses the literal 2, the same code that permissionRequestCode
                                // holds and onRequestPermissionsResult checks.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is set at once for
                            // the stored position.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            // The MIME type is fixed at image/jpeg whatever the asset's extension.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The asset path is appended to the provider's content Uri, so the
                                // receiving app reads through FileAssetProvider rather than from a
                                // copied file.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // intent stays null when the position has no file name, and then nothing
                        // is started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;
            }
        }
        if (!result) {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A permission answer can reach the activity recreated after a rotation
        if (savedInstanceState != null) {
            // Restores the photo a pending permission request refers to; onSaveInstanceState
            // writes this key.
            selectedPosition = savedInstanceState.getInt("selectedPosition");
        }

        // Listens for wallpaper changes for the activity's whole lifetime; the receiver only
        // reacts while wallpaperSetPending is true.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = GalleryConfig.getDisplayMode(this);
        }
        setToolbarTitle(R.string.Gallery215485_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            //main content area code
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if(columnCount < (double)display.getWidth() / thumbnailSize){
                columnCount++;
            }
            // Recomputes the size from the final column count so the columns fill the width, up to
            // the integer remainder.
            thumbnailSize = display.getWidth() / columnCount;
            // The RecyclerView's own size never depends on the adapter's contents, so changes to
            // the items don't trigger a new layout of the view itself.
            recyclerView.setHasFixedSize(true);
            // layoutType 1 is the grid with columnCount columns, and 0 or any other value a
            // list. Spacing is added only to the grid.
            switch(layoutType){
                case 0:
                    layoutManager = new LinearLayoutManager(this); break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount); break;
                default:
                    layoutManager = new LinearLayoutManager(this); break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as ItemClickListener, so taps in every holder arrive at
            // onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutType == 1){
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad is loaded into contentAdLayout here and again in onDelayedAdLoad.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, layout);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, layout);
    }

    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay paired.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the storage permission for the wallpaper action, is handled here; other codes
     * go to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = true;
        switch (requestCode) {
            case 2:
                // grantResults is empty when the request is interrupted, so its length is checked
                // before reading the first entry.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {setAsWallpaper(selectedPosition);}
                break;
            default:
                handled = false;
                break;
        }
        if(!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a permission answer delivered after recreation still targets the same
        // photo.
        outState.putInt("selectedPosition", selectedPosition);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up;
        // without recycler, onCreate builds no grid at all.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only for a wallpaper this activity wrote directly, then clears the
     * flag so each write yields at most one toast. The chooser path never sets the flag, so it
     * gets no toast here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Lists thumbnails named in R.array.Gallery215485_photo_index_files and asks the shared
     * ImageCache for each one, passing a callback for drawables not loaded yet. It is static, so
     * it reaches the activity only through the ItemClickListener it is given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoArrayId = R.array.Gallery215485_photo_index_files;
        String[] fileNames;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener){
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoArrayId);
            thumbnailSize = itemSize;
            clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(view, thumbnailSize, clickListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if ((holder != null) && (holder.thumbnail != null)) {
                // Uses the same asset folder prefix as getPhotoPath, so a row and its full-size
                // photo come from the same folder.
                String filePath = "Gallery215485/gallery_1024957_796455_215485/" + fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, filePath);
                // The view is tagged with the requested path before the load starts, and the tag
                // is cleared when loadDrawable returns a drawable at once.
                holder.thumbnail.setTag(filePath);
                BitmapDrawable image = imageCache.loadDrawable(filePath, callback);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount(){
            // The row count comes from the index array alone; every position must also be valid in
            // the array getPhotoPath reads.
            return fileNames.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder (View itemView, int size, ItemClickListener listener)
            {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two actions
                // is enabled; otherwise a long press opens no menu.
                if ((wallpaperEnabled)
                        || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is sized to the square computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            public final void onClick(View view){
                if(clickListener != null)
                {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or rebound, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group id 1 and item id position are decoded by onContextItemSelected as the
                    // wallpaper action for this row.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group id 3 marks the share action, which onContextItemSelected handles in
                    // its case 3.
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
