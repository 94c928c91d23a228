package com.dralerio.cr7wallpaper4khd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * Main photo index activity for Gallery215468.
 * <p/>
 * The gallery index can be displayed as a vertical list, or grid of images. To switch how
 * the images are displayed, change the value of {@link #layoutType} to the desired value.
 */
public class Gallery215468 extends AndromoActivity implements ItemClickListener{

   /**
    * Simple RecyclerView adapter that loads thumbnails for the gallery's asset files.
    */
   public static final class GridAdapter extends RecyclerView.Adapter{

      /**
       * The layout inflater to use for inflating index grid items.
       */
      private final LayoutInflater inflater;

      /**
       * Click listener for adapter items.
       */
      private ItemClickListener listener = null;

      /**
       * Shared image cache.
       */
      private ImageCache imageCache = null;

      /**
       * Get the resID of the associated string-array
       */
      int arrayResId = R.array.Gallery215468_photo_index_files;

      /**
       * The resources object for loading this gallery's files.
       */
      Resources resources;

      /**
       * Array of asset file names.
       */
      String [] photoFiles;

      /**
       * Item size, in pixels.
       */
      private int itemSize;

      /**
       * Initialize the index grid adapter.
       *
       * @param context  The context to associate this adapter with.
       */
      public GridAdapter(Context context, int itemSize, ItemClickListener listener) {
         inflater = LayoutInflater.from(context);
         imageCache = ImageCache.getInstance(context);
         resources = context.getResources();
         photoFiles = resources.getStringArray(arrayResId);
         this.itemSize = itemSize;
         this.listener = listener;
      }

      @Override
      public final int getItemCount() {
         // The item count comes from the index array. getImagePath reads a second array,
         // Gallery215468_photo_files, by the same position, so that array must be in the same
         // order and at least as long.
         return photoFiles.length;
      }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
         if (photoHolder != null && photoHolder.thumbnail != null){
            String resourceName = "Gallery215468/gallery_1024957_796455_215468/" + photoFiles[position];
            ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, resourceName);
            // The tag records which resource the view is waiting for. It is cleared when the cache
            // returns the drawable at once, because then no load is pending for this view.
            photoHolder.thumbnail.setTag(resourceName);
            BitmapDrawable drawable = imageCache.loadDrawable(resourceName, callback);
            if (drawable != null){
               photoHolder.thumbnail.setImageDrawable(drawable);
               photoHolder.thumbnail.setTag(null);
            }
         }
      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.index_grid_entry, parent, false);
         return new PhotoViewHolder(v, itemSize, listener);
      }

      /**
       * View holder that encapsulates an image view for the grid adapter.
       */
      public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
         View.OnClickListener, View.OnCreateContextMenuListener{

         /**
          * Interface to trigger on item click.
          */
         private ItemClickListener listener;

         /**
          * Initialize the photo view holder.
          *
          * @param view The view for the holder.
          * @param size The size of the thumbnail.
          */
         public PhotoViewHolder(View view, int size, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            // The menu listener is only registered when at least one action is enabled, so a long
            // press never opens an empty menu. Both flags are static so this static holder can
            // read them.
            if (canSetWallpaper || canShare){
               view.setOnCreateContextMenuListener(this);
            }
            thumbnail = view.findViewById(R.id.thumbnail);
            if (thumbnail != null){
               thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
         }

         @Override
         public final void onClick(View view) {
            if (listener != null){
               int position = getAdapterPosition();
               listener.onItemClick(position);
            }
         }

         @Override
         public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (canSetWallpaper){
               // Group 1 is the wallpaper action and group 3 is the share action. The position is
               // passed as the item id so onContextItemSelected can find the image without a
               // lookup.
               menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
            }
            if (canShare){
               menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
         }

         /**
          * Image view to load thumbnails into.
          */
         ImageView thumbnail = null;
      }
   }

   /**
    * The layout manager for the list. Note: typed as LayoutManager, but should be set as
    * either LinearLayoutManager or GridLayoutManager.
    */
   protected RecyclerView.LayoutManager layoutManager;

   /**
    * The recycler view that will contain the list.
    */
   protected RecyclerView recyclerView;

   /**
    * The adapter for the recycler view.
    */
   GridAdapter adapter;
   /**
    * Whether the wallpaper feature is available on this device.
    */
   private static boolean canSetWallpaper = !DeviceFlags.isWallpaperDisabled();
   private static boolean canShare = true;
   private static AndromoActivity.NavigationHelper activityHelper =
      new AndromoActivity.NavigationHelper();


   int configType = -1;
   int permissionRequestCode;

    /**
     * Flag to indicate that a wallpaper change has been attempted, and the receiver
     * should display a toast on finish.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Receives messages saying wallpaper has been changed.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Size of each descriptor thumbnail.
     */
    private int itemSize = 0;

    /**
     * Number of columns for the image index, computed from the display size.
     */
    private int columns = 0;

    /**
     * The layout type to use when displaying the list: 0 for a list, 1 for a grid.
     */
    private int layoutType = 1;

    /**
     * Given a position for the grid, copies the image from the assets to a new file in the
     * public pictures folder and builds a URI for that file.
     *
     * @param position     Position of the image.
     * @param setWallpaper If true, the file is named as a wallpaper.
     * @return A URI to the resource if successfully resolved; otherwise null.
     */
    private Uri prepareImageUri(int position, boolean setWallpaper) {

        // Only applyWallpaper calls this method, and it always passes setWallpaper as true. Saved
        // copies are therefore named "wallpaper" plus the asset's extension.
        String path = getImagePath(position);
        if(path == "")return null;
        Uri uri = Uri.parse(path);

        if (uri == null) {
            return null;
        }
        String filePrefix;
        String fileExtension;
        File fileOut = null;

        // Building a filename prefix...
        String filename = uri.getLastPathSegment();
        int dotPosition = filename.lastIndexOf(".");
        fileExtension = filename.substring(dotPosition);
        if (setWallpaper) {
            if (filename == null || "".equals(filename)) {
                filePrefix = "wallpaper";
                fileExtension = ".jpg";
            } else {
                dotPosition = filename.lastIndexOf(".");
                fileExtension = filename.substring(dotPosition);
                filePrefix = "wallpaper";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                filePrefix = "image";
                fileExtension = ".jpg";
            } else {
                filePrefix = filename;
            }
        }

        // Target folder in the public pictures directory.
        File directory;
        // From Froyo on, the public Pictures directory is used. Older releases build the same
        // location by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
        } else {
            directory = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                            + "Ronaldo CR7 Wallpaper 4K/HD");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String root = directory.getAbsolutePath();

        // Get unique filename.
        String fileUri = null;
        if (root != null) {
            fileUri = uniqueFileUri(root, filePrefix, fileExtension);
        }
        Uri result = null;
        if (fileUri != null) {
            result = Uri.parse(fileUri);
            if (result != null) {
                fileOut = new File(result.getPath());
            }
        }

        // Copy file.
        if (fileOut != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(path);
                copyAsset(assetFileDescriptor, fileOut);
                // The scan broadcast is asynchronous, so the file may not be in MediaStore yet
                // when applyWallpaper queries it. That case is handled by inserting the row
                // directly.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is dropped and the failure shown.
                fileOut.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * Determines what a unique filename would be for a given a file root, name, extension
     * and path.
     *
     * @param root          Root path to directory.
     * @param filePrefix    The file prefix. Does not need path separator.
     * @param fileExtension The file name extension, including the dot.
     * @return The unique filename.
     */
    private static String uniqueFileUri(String root, String filePrefix, String fileExtension) {
        // Existing files are never overwritten. If wallpaper.jpg exists, the loop tries
        // wallpaper1.jpg, then wallpaper2.jpg, and so on until a free name is found.
        int filePostfix = 0;
        String filename = filePrefix + fileExtension;
        File file = new File(root, filename);
        while (file.exists()) {
            filePostfix++;
            filename = filePrefix + filePostfix + fileExtension;
            file = new File(root, filename);
        }
        return "file://" + root + File.separator + filename;
    }

    /**
     * Quick copy a asset to an external file. If desired file exists, it is overwritten.
     *
     * @param assetFileDescriptor File descriptor to read from input from.
     * @param outputPath          The destination file that will be created/overwritten.
     * @throws IOException Thrown if any kind of file exception occurs.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File outputPath) throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // The asset is copied through an 8 KB buffer. Only the number of bytes actually read
            // is written on each pass, so the last, shorter chunk is not padded.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            int read;
            out = new BufferedOutputStream(new FileOutputStream(outputPath));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so that prepareImageUri skips the media scan
            // broadcast for a failed copy.
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path in the same folder the thumbnails use. It returns ""
     * when the array entry is empty, and every caller checks for that before opening the asset.
     */
    private String getImagePath(int position){
        String resourceName = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery215468_photo_files);
        if(!"".equals(photoFiles[position])) resourceName =  "Gallery215468/gallery_1024957_796455_215468/" + photoFiles[position];
        return resourceName;
    }
    /**
     * Use the given gallery record to set the wallpaper.
     *
     */
    private void applyWallpaper(int position) {
        if (!canSetWallpaper){
           return;
        }
        // Before Gingerbread, the asset stream goes straight to WallpaperManager unless the
        // chooser is forced. This path needs no file copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.supportsSetAsChooser()){
           // Set the wallpaper directly from the asset.
           String resourceName = getImagePath(position);
           if (resourceName != "") {
              try {
                 // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                 // broadcast shows the success toast. It is lowered again if opening or setting
                 // the stream fails.
                 wallpaperSetPending = true;
                 InputStream imageStream = getResources().getAssets().open(resourceName);
                 try {
                    WallpaperManager.getInstance(this).setStream(imageStream);
                 } finally {
                    imageStream.close();
                 }
              } catch (IOException ignore) {
                 wallpaperSetPending = false;
                 Toast.makeText(this, R.string.failed_to_set_wallpaper,
                      Toast.LENGTH_LONG).show();
              }
           }
           return;
        }
        if (canSetWallpaper) {
           String resourceName = getImagePath(position);
           if (resourceName != "") {
              // The asset is copied to shared storage because the "set as" chooser needs a
              // MediaStore content URI that another app can open.
              Uri imageUri = prepareImageUri(position, true);
              File file = new File(imageUri.getPath());
              String fileAbsolutePath = file.getAbsolutePath();

              ContentResolver resolver = getContentResolver();
              Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                   new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                   new String[]{fileAbsolutePath}, null);
              Uri attachUri = null;
              // The MediaStore row is looked up by absolute file path. If the scan has not
              // registered the file yet but the file is on disk, a row is inserted so an attach
              // URI still exists.
              if (cursor != null && cursor.moveToFirst()) {
                 int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                 attachUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
              } else if (file.exists()) { // File exists, but has not been scanned in
                 ContentValues values = new ContentValues();
                 values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
                 attachUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
              }
              if (cursor != null) {
                 cursor.close();
              }

              if (attachUri != null) {
                 // ACTION_ATTACH_DATA offers the image to apps that can use it, such as wallpaper
                 // or contact photo pickers. The read and write grants let the chosen app open it.
                 Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                 intent.setDataAndType(attachUri, "image/*");
                 intent.putExtra("mimeType", "image/*");

                 // Let the receiving app read and write the image.
                 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                 Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                 // NEW_TASK lets the chooser start its own task. The chooser is only the first
                 // choice in this order: chooser, then the PermissionHelper fallback, then setting
                 // the stream directly.
                 chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 try {
                    startActivity(chooser);
                    return;
                 } catch (ActivityNotFoundException ignore) {
                 }
                 if (PermissionHelper.hasSetAsFallback()){
                    PermissionHelper.runSetAsFallback(this);
                    return;
                 }
                 // This is the last resort when no app can handle the chooser and PermissionHelper
                 // offers no fallback. The asset is set directly, and the pending flag is raised
                 // first for the toast.
                 try {
                    if (resourceName != "") {
                       wallpaperSetPending = true;
                       InputStream imageStream = getResources().getAssets().open(resourceName);
                       try {
                          WallpaperManager.getInstance(this).setStream(imageStream);
                       } finally {
                          imageStream.close();
                       }
                       return;
                    }
                 } catch (IOException ignore) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                         Toast.LENGTH_LONG).show();
                    return;
                 } catch (NullPointerException ignored) {
                    return;
                 }
              }
           }
        }
     }
    /**
     * Prepares a selected image to be shared.
     *
     *
     * @param position The position info for the selected item.
     * @return An intent that can be started, to trigger sharing; null if there is nothing to share.
     */
    private Intent prepareShareImageIntent(int position) {
        Intent shareIntent = null;
        if (canShare) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String resourceName = getImagePath(position);
            if (resourceName != ""){
                    // Using the content provider instead.
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                       Uri.parse("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + resourceName));
                    // If the asset path is empty, the method returns null instead of a chooser,
                    // and the caller then starts nothing.
                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                    shareIntent = null;
            }
        }
        return shareIntent;
    }


    /**
     * Opens the detail view for the tapped grid item.
     *
     * @param position The position of the selected item.
     */
    @Override
   public final void onItemClick(int position) {
        Class activityClass = null;
        try {
            // The detail activity is looked up by name. If the class is missing, the tap does
            // nothing.
            activityClass = Class.forName("com.dralerio.cr7wallpaper4khd.Gallery215468_Content");
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP removes activities above an existing detail instance instead of stacking
            // another one. The tapped position is passed as index_position.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery215468_activity_title);
   }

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
      return activityHelper.isParentReachable(this, "material");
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
      // The item id carries the adapter position and the group id selects the action, as set in
      // PhotoViewHolder.onCreateContextMenu. A position of -1 means the holder no longer had an
      // adapter position when the menu was built.
      int position = item.getItemId();
      if (position == RecyclerView.NO_POSITION) {
         return super.onContextItemSelected(item);
      }
      switch (item.getGroupId()) {
          case 1:
              // wallpaper
              if (canSetWallpaper) {
                  // Both the request code and the position are stored in fields because the dialog
                  // listener and onRequestPermissionsResult have no other way to get them. The
                  // code 2 must match the case in onRequestPermissionsResult.
                  permissionRequestCode = 2;
                  selectedItemId = position;
                  if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                          != PackageManager.PERMISSION_GRANTED) {
                      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                          String message = getString(R.string.file_save_permission_request);
                          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  switch (which) {
                                      case AlertDialog.BUTTON_POSITIVE: {
                                          ActivityCompat.requestPermissions(Gallery215468.this,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  permissionRequestCode);
                                          break;
                                      }
                                      case AlertDialog.BUTTON_NEGATIVE: {
                                          break;
                                      }
                                  }
                              }
                          };
                          new AlertDialog.Builder(this)
                                  .setMessage(message)
                                  .setPositiveButton(android.R.string.ok, listener)
                                  .setNegativeButton(android.R.string.cancel, listener)
                                  .create()
                                  .show();
                      } else {
                          ActivityCompat.requestPermissions(this,
                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                      }
                      // The wallpaper is not applied here. It is applied from
                      // onRequestPermissionsResult once the user grants the permission; declining
                      // or cancelling the dialog leaves it unapplied.
                      break;
                  }
                  applyWallpaper(selectedItemId);
              }
              break;
          case 2:
              break;
          case 3:
              // share
              if (!canShare) {
                  break;
              }
              Intent shareIntent = prepareShareImageIntent(position);
              if (shareIntent != null) {
                  startActivity(shareIntent);
              }
              break;
          default:
              return super.onContextItemSelected(item);
      }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A permission answer can reach the activity recreated after a rotation.
      if (savedInstanceState != null) {
         selectedItemId = savedInstanceState.getInt("selectedItemId");
      }

      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // The receiver is registered here and unregistered in onDestroy. The two calls must stay
      // paired so the receiver is neither leaked nor unregistered twice.
      registerReceiver(wallpaperReceiver, filter);

       // The config type is only read while it still holds -1, its unset value.
       if (configType == -1) {
          configType = GalleryConfig.getDisplayMode(this);
       }
       setToolbarTitle(R.string.Gallery215468_activity_title);
       recyclerView = findViewById(R.id.recycler);
       if (recyclerView !=null) {
          WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          Display display = wm.getDefaultDisplay();
          // Thumbnails start at a third of the shorter screen side, and the column count is
          // rounded up so the row is filled. For example, a 1000x1920 display gives min(333, 640)
          // = 333, then 1000 / 333 = 3 columns, which is below 3.003, so there are 4 columns.
          itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
          columns = display.getWidth() / itemSize;
          if (columns < (double) display.getWidth() / itemSize) {
             columns++;
          }
          // The size is recomputed so the columns span the full width. Continuing the example,
          // 1000 / 4 = 250 px. A 1080x1920 display stays at 3 columns of 360 px, and 1920x1080
          // gives 6 columns of 320 px.
          itemSize = display.getWidth() / columns;
          recyclerView.setHasFixedSize(true);
          // A layoutType of 0 gives a list and 1 gives a grid. Any other value falls back to a
          // list.
          switch (layoutType) {
             case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
             case 1:
                layoutManager = new GridLayoutManager(this, columns);
                break;
             default:
                layoutManager = new LinearLayoutManager(this);
          }
          recyclerView.setLayoutManager(layoutManager);
          adapter = new GridAdapter(this, itemSize, this);
          // Spacing is only added for the grid, which is the layout sized to the computed column
          // count.
          if (layoutType == 1) {
             recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
          }
          recyclerView.setAdapter(adapter);
       }
       AdHelper.loadAd(this,
          findViewById(R.id.contentAdLayout));
    }


    @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdHelper.loadAd(this,
         findViewById(R.id.contentAdLayout));
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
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


    /**
     * Last action clicked on for context menu, cached to prevent a lookup.
     */
    private int selectedItemId;
    /**
     * When the user is prompted for permission, this result argument indicates the outcome.
     *
     * @param requestCode  A request code that should match one initiated a call to requestPermissions.
     * @param permissions  Array of permissions requested.
     * @param grantResults Result argument for each permission, in the same order requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the permission request is interrupted, so it is
                // checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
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
      setContentView(R.layout.photo_index_main);
   }

   private final class WallpaperChangeReceiver extends BroadcastReceiver{

      @Override
      public final void onReceive(Context context, Intent intent) {
         // Only wallpaper changes this activity started produce a toast. The flag is cleared
         // afterwards so later changes from other sources stay silent.
         if (wallpaperSetPending){
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperSetPending = false;
         }
      }

   }
}
