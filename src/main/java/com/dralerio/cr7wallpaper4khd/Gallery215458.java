/*
 * Shows the photos bundled as app assets in a grid (or a list), opens a detail screen for a tapped
 * photo, and offers "set as wallpaper" and "share" from each photo's long-press menu. The adapter
 * turns resource-array file names into asset paths and loads the thumbnails through a shared image
 * cache. The context menu puts the photo's position in the item id and the chosen action in the
 * group id. For a wallpaper, the write-storage permission is checked or requested first, with the
 * position kept in selectedItemId across the request. The photo is then copied into the public
 * Pictures folder, given a MediaStore row and handed to a "Set as" chooser, or is written straight
 * to WallpaperManager from the asset. wallpaperSetPending links a direct wallpaper write to the
 * broadcast receiver that confirms it with a toast.
 */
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
import java.io.OutputStream;

public class Gallery215458 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Static so that the static nested view holder can read it when it decides whether to attach a
	 * context menu and which items to add.
	 */
	private static boolean shareEnabled = true;
    /**
     * Worked out once when the class loads, and shared by every instance and by the view holder.
     */
    private static boolean wallpaperEnabled = !DeviceFlags.isWallpaperDisabled();

	/**
	 * Set to 2 just before the rationale dialog; the dialog's OK button passes it to
	 * requestPermissions, and onRequestPermissionsResult acts on code 2.
	 */
	int permissionRequestCode;

	/**
	 * Position of the photo chosen for the wallpaper, kept while the permission prompt is open and
	 * saved in the instance state bundle.
	 */
	private int selectedItemId;

	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

	/**
	 * -1 means not yet chosen; onCreate then takes the configured mode from GalleryConfig.
	 */
	int displayMode = -1;

	private int selectedIndex = -1;
	
	/**
	 * True only between the start of a direct WallpaperManager write and the wallpaper-changed
	 * broadcast or a failed write, so wallpaper changes made by other apps, or through the
	 * chooser, show no toast.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
	 * activity instance.
	 */
	private final WallpaperReceiver wallpaperChangeReceiver = new WallpaperReceiver();
	
	protected RecyclerView recyclerView;

    PhotoAdapter adapter;

	protected RecyclerView.LayoutManager layoutManager;

	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Grid layout (1) also enables the spacing decoration in onCreate; any other value gives a
	 * single-column list.
	 */
	private int layoutType = 1; // 1=grid layout, 0=list layout
	
	/**
	 * Inner, not static, because it reads and clears the activity's wallpaperSetPending flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A permission answer can reach the activity recreated after a rotation
		if (savedInstanceState != null)
			selectedItemId = savedInstanceState.getInt("selectedItemId");
        // Registered before any wallpaper action can run, so the broadcast that follows a direct
        // setStream is not missed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);
		// default display mode, if it has not already been set
		if (displayMode == -1)
		{
			displayMode = GalleryConfig.getDisplayMode(this);
		}

		setToolbarTitle(R.string.Gallery215458_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // A first square size is a third of the shorter side. For 1000x1920: min(333, 640) =
            // 333, then 1000/333 = 3, and since 3 < 3.003 the count rises to 4 columns, giving
            // 1000/4 = 250 px squares. For 1080x1920: 360 px, exactly 3 columns, size stays 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            // Integer division truncates, so a fractional column count is rounded up; the final
            // squares are then no wider than the first estimate.
            if (columnCount < display.getWidth()/(double)thumbnailSize)
                columnCount++;
            // Recomputed from the column count so that the squares fill the screen width, up to
            // the integer remainder.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Only layoutType 1 gets a grid; 0 and any other value fall back to a vertical list.
            switch (layoutType) {
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity is the click listener, so taps end in onItemClick with the adapter
            // position.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing is only added for the grid layout, matching the switch above.
            if (layoutType==1) {
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4f);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }
		LinearLayout content = this.findViewById(R.id.contentAdLayout);
		// The ad is loaded again from onDelayedAdLoad when the base class signals a delayed load.
		AdHelper.loadAd(this, content);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout content = this.findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, content);
	}

    /**
     * Static so that it holds no reference to the activity beyond the context passed in. It reads
     * the thumbnail file names once at construction, and each position becomes an asset path under
     * the gallery folder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoArrayResId = R.array.Gallery215458_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbDim, ItemClickListener itemClickListener){
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The item count and every bind index come from this array, read once here; a change
            // to the resource needs a new adapter.
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbnailSize = thumbDim;
            listener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context instead of the inflater field.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size and the activity as listener, so clicks and menus
            // report adapter positions.
            return new PhotoViewHolder(v,thumbnailSize, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null)
            {
                String photoFile = "Gallery215458/gallery_1024957_796455_215458/" + photoFiles[position];
                ImageLoadCallback imageCallback = new ImageLoadCallback(photoHolder.thumbnail, photoFile);

                // The view is tagged with the path it is waiting for; the tag is cleared at once
                // when the cache already holds the drawable.
                photoHolder.thumbnail.setTag(photoFile);
                // On a null result nothing is drawn here, and the view keeps its tag and whatever
                // image it showed before.
                BitmapDrawable thumbnail = imageCache.loadDrawable(photoFile, imageCallback);

                if (thumbnail != null)
                {
                    photoHolder.thumbnail.setImageDrawable(thumbnail);
                    photoHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }



        /**
         * Static because it only needs the listener and the two static flags; it turns a tap or
         * long press into an adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;



            public PhotoViewHolder (View itemView, int thumbDim, ItemClickListener itemClickListener) {
                super(itemView);
                this.listener = itemClickListener;

                itemView.setOnClickListener(this);
                // Without either action there is no menu, so long presses do nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces the thumbnail to the square size worked out in onCreate, whatever the
                    // layout file says.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbDim, thumbDim));
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The current adapter position is what onItemClick sends to the detail
                    // activity as index_position.
                    int clickedItemId = getAdapterPosition();
                    listener.onItemClick(clickedItemId);

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the action becomes the group:
                // Menu.FIRST (1) for wallpaper, 3 for share, matching the switch in
                // onContextItemSelected.
                int photoId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, photoId, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoId, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreate so that a permission result handled after recreation still knows
		// the chosen photo.
		outState.putInt("selectedItemId", selectedItemId);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);		
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery215458_activity_title);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

    @Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Copies a bundled photo into a subfolder of the public Pictures directory and returns a file
	 * Uri for the copy, or null when the asset path is empty. If the copy fails, the partial file
	 * is deleted and a toast is shown, but the Uri is still returned.
	 */
	private Uri copyPhotoToPictures(int photoId, boolean asWallpaper) {

		Uri fileUri = null;
		File dstFile = null;
		String srcFileAssetPath = getPhotoAssetPath(photoId);
		String srcFileName;
		AssetFileDescriptor afd;

		// An empty path comes from an empty entry in the photo resource array for this index.
		if (srcFileAssetPath != "") {

			fileUri = Uri.parse(srcFileAssetPath);
			if (fileUri != null)
			{
				srcFileName = fileUri.getLastPathSegment();
				// The extension keeps its dot: "photo_12.jpg" gives ".jpg".
				String fileExtension = srcFileName.substring(srcFileName.lastIndexOf("."));

				String baseDstFileName;

				// Wallpaper copies share the base name "wallpaper", so repeats become
				// wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg, and so on.
				if (asWallpaper) {
					if (srcFileName==null || "".equals(srcFileName)) {
						baseDstFileName = "wallpaper";
						fileExtension = ".jpg";
					}
					else {
						baseDstFileName = "wallpaper";
						fileExtension = srcFileName.substring(srcFileName.lastIndexOf("."));
					}
				}
				else {

					if (srcFileName == null || "".equals(srcFileName))
					{
						baseDstFileName = "image";
						fileExtension = ".jpg";
					}
					else
					{
						baseDstFileName = srcFileName;
					}
				}
				// Get the file in the "Pictures" directory on the device
				File dstDir;
				// The public-directory API exists from FROYO on; older devices build the same
				// Pictures path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dstDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
				}
				else {
					dstDir = new File(Environment.getExternalStorageDirectory() + File.separator +
							"Pictures" + File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
				}
				if (!dstDir.exists())
					dstDir.mkdirs();
				String dstFilePath = dstDir.getAbsolutePath();
				if (dstFilePath != null)
				{
					dstFilePath = buildUniqueFilePath(dstFilePath, baseDstFileName, fileExtension);

				}
				if (dstFilePath != null) {
					fileUri = Uri.parse(dstFilePath);
					if (fileUri != null)
					{
						dstFile = new File(fileUri.getPath());
					}
				}
				else {
					fileUri = null;
				}

				if (dstFile != null) {
					try {
						// openFd reads the asset through a file descriptor, which copyAssetToFile
						// then streams from.
						afd = getResources().getAssets().openFd(srcFileAssetPath);
						copyAssetToFile(afd, dstFile);
						// Tell the media scanner about the new file so that it is
						// immediately available to the user.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}
					catch (IOException e) {
						e.printStackTrace();
						// Drop a partial copy, so that no file is found for the wallpaper, and
						// tell the user
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return fileUri;
	}

	private static String buildUniqueFilePath(String baseDirectory, String fileNameBase, String fileNameExtension) {
		String fileName = fileNameBase + fileNameExtension;
		File f = new File(baseDirectory, fileName);
		int i = 0;
		while (f.exists()) {
			i++;
			fileName = fileNameBase + i + fileNameExtension;
			f = new File(baseDirectory, fileName);
		}
		return "file://" + baseDirectory + File.separator + fileName;
	}

	//copy asset file to destination
	private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));

			byte[] buf = new byte[8192];
			while (true) {
				int len = in.read(buf);
				// read returns -1 only at end of stream; a zero-length read just writes nothing
				// and loops.
				if (len == -1) {
					break;
				}

				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the output stream flushes its buffer, so a write error can surface here and
			// is rethrown.
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getPhotoAssetPath(int photoIndex) {
		// Grid positions index this array (Gallery215458_photo_files), while thumbnails come from
		// Gallery215458_photo_index_files.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery215458_photo_files);

		String photoPath = "";

		if (!"".equals(photoFiles[photoIndex]))	{
			photoPath = "Gallery215458/gallery_1024957_796455_215458/" + photoFiles[photoIndex];
		}

		return photoPath;
	}



	/**
	 * Does nothing when wallpapers are disabled. Otherwise it either offers the copied photo to a
	 * "Set as" chooser, or writes the asset straight to WallpaperManager on older devices or when
	 * no app handles the chooser.
	 */
	private void setPhotoAsWallpaper(int photoIndex)
	{
		if (!wallpaperEnabled) {
			return;
		}
		// The chooser route runs on GINGERBREAD and later, or where PermissionHelper reports
		// chooser support; other devices take the direct setStream branch below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.supportsSetAsChooser()) {

			if (wallpaperEnabled) {

				String photoFileAssetPath = getPhotoAssetPath(photoIndex);
				if (photoFileAssetPath != "")
				{
					// wallpaperEnabled is true here, so the copy is named "wallpaper".
					Uri uri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
					File dstFile = new File(uri.getPath());
					String dstFilePath = dstFile.getAbsolutePath();

					Uri media = null;
					ContentResolver cr = this.getContentResolver();

					// Looks for an existing MediaStore row with the copy's file path, so that a
					// rescanned file is reused instead of added twice.
					Cursor cursor = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{dstFilePath}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						// The row id is appended to the images content Uri, for example id 57
						// becomes .../images/media/57.
						media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
					} else if (dstFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, dstFilePath);
						media = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (media != null) {
						String attachIntentMimeType = "image/*";
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(media, attachIntentMimeType);
						intent.putExtra("mimeType", attachIntentMimeType);
						// The chosen app receives a content Uri and needs these grants to open it.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooser = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						}
						catch (ActivityNotFoundException e) {
							// No app can handle ATTACH_DATA: a PermissionHelper fallback is used
							// if present, otherwise the asset goes straight to WallpaperManager.
							if (PermissionHelper.hasSetAsFallback()) {
								PermissionHelper.runSetAsFallback(this);
							} else {
								try {
									if (photoFileAssetPath != "") {
										try {
											// Set before the write so that the wallpaper-changed
											// broadcast it causes shows the success toast.
											wallpaperSetPending = true;
											InputStream imageStream = getResources().getAssets().open(photoFileAssetPath);
											try {
												WallpaperManager.getInstance(this).setStream(imageStream);
											}
											finally {
												imageStream.close();
											}
										}
										catch (IOException e2) {
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException e3) {
								}
							}
						}
					}
				}

			}

		}
		else {

			// Older devices without a chooser stream the asset directly, with the same
			// pending-flag handling.
			String photoFile = getPhotoAssetPath(photoIndex);
			if (photoFile != "") {

				try {
					wallpaperSetPending = true;
					InputStream imageStream = getResources().getAssets().open(photoFile);
					try {
						WallpaperManager.getInstance(this).setStream(imageStream);
					}
					finally {
						imageStream.close();
					}
				}
				catch (IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The item id carries the adapter position and the group id the action, as set in
	 * PhotoViewHolder.onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int photoId = item.getItemId();
		// NO_POSITION means the holder had no adapter position when the menu was built; such items
		// go to the base class.
		if (photoId != RecyclerView.NO_POSITION) {
			int groupId = item.getGroupId();

			switch (groupId)
			{
				// Group 1 (Menu.FIRST) is the wallpaper action.
				case 1:
					{
						if (wallpaperEnabled) {
							permissionRequestCode = 2;

							// Stored before any permission request, because the answer arrives
							// later in onRequestPermissionsResult, possibly in a recreated
							// activity.
							selectedItemId = photoId;

							if (ContextCompat.checkSelfPermission(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {

								// Should we show an explanation?
								if (ActivityCompat.shouldShowRequestPermissionRationale(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

									// Show an explanation to the user *asynchronously* -- don't block
									// this thread waiting for the user's response! After the user
									// sees the explanation, try again to request the permission.

									String explanation = getString(R.string.file_save_permission_request);

									DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													// Yes button clicked, request the permission
													ActivityCompat.requestPermissions(Gallery215458.this,
															new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
															permissionRequestCode);
													break;

												case DialogInterface.BUTTON_NEGATIVE:
													// No button clicked, do nothing
													break;
											}
										}
									};
									// One listener serves both buttons; cancel leaves the
									// permission unrequested and nothing is set.
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage(explanation).setPositiveButton(
											android.R.string.ok, onClickListener)
											.setNegativeButton(android.R.string.cancel, onClickListener)
											.create().show();
								} else {
									// Request the permission. The result will be received in onRequestPermissionsResult().
									ActivityCompat.requestPermissions(this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											2);

								}
							} else {
								// Permission already held: the wallpaper flow starts at once.
								setPhotoAsWallpaper(selectedItemId);
							}
						}
						break;
					}
				// Group 2 is handled without any action.
				case 2:
					break;
				// Group 3 shares the photo as image/jpeg through a content Uri made from the app's
				// FileAssetProvider authority and the asset path, so no copy is written.
				case 3:
					{
						if (shareEnabled) {

							Intent intent = null;
							if (shareEnabled) {
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("image/jpeg");

								String photoFile = getPhotoAssetPath(photoId);
								if (photoFile != "") {
									Uri fileUri = Uri.parse("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + photoFile);
									intent.putExtra(Intent.EXTRA_STREAM, fileUri);
									intent = Intent.createChooser(intent, getString(R.string.share_using));
								} else {
									intent = null;
								}
							}
							if (intent != null) {
								startActivity(intent);
							} else {
								// An empty asset path counts as handled and starts nothing.
								return true;
							}
						}
						break;
					}
				// Groups other than 1 to 3 belong to the base class.
				default:
					return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


    /**
     * Finds the detail activity class by name; if the lookup fails, the tap does nothing.
     */
    @Override
    public void onItemClick(int itemPosition) {

        // Open the detail activity at the clicked position
        Intent childDisplayIntent;
        try {
            Class intentClass = Class.forName("com.dralerio.cr7wallpaper4khd.Gallery215458_Content");
            childDisplayIntent = new Intent(this, intentClass);
            // CLEAR_TOP reuses a detail screen already in the back stack instead of stacking
            // another.
            childDisplayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            childDisplayIntent.putExtra("index_position", itemPosition);

            ActivityLauncher.launch(this, childDisplayIntent);

        }
        catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			// Code 2 matches both request sites; an empty result array, as on a cancelled request,
			// sets nothing.
			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission granted
					setPhotoAsWallpaper(selectedItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
