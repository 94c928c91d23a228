/*
 * Shows the photos bundled in the app's assets as a grid, opens a detail activity for a tapped
 * photo, and offers a long-press menu to set a photo as wallpaper or to share it. A wallpaper
 * request first needs storage write permission, so the chosen position is kept in
 * selectedPosition, which is saved across recreation and read again when the permission answer
 * arrives. setWallpaper copies the asset into a folder under Pictures and resolves a MediaStore
 * content URI for the copy. It then opens the system "Set as" chooser, or streams the asset into
 * WallpaperManager when that path applies or no chooser target exists. The wallpaperSetInProgress
 * flag links that direct path to the broadcast receiver, which shows a success message when the
 * system reports a wallpaper change.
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

public class Gallery215466 extends AndromoActivity implements ItemClickListener {
	/**
	 * Static so the static nested view holder can read it when deciding whether to attach a
	 * context menu and which entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once, when the class loads, and read by the view holder, the context menu handler
	 * and setWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceFlags.isWallpaperDisabled();
	private int pendingIndex = -1;
	/**
	 * Set just before WallpaperManager.setStream. It is cleared on IOException or by the receiver
	 * once the change broadcast arrives.
	 */
	private boolean wallpaperSetInProgress = false; // true while a wallpaper is being set directly
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
	
	/**
	 * Set to 2 before the rationale dialog requests permission, so the result lands in the case 2
	 * branch of onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	/**
	 * -1 means not yet read; onCreate fills it from GalleryConfig only while it still holds -1.
	 */
	int displayColumns = -1;
	PhotoAdapter adapter;
	
	/**
	 * Photo index whose wallpaper request is waiting on the permission answer; saved in the
	 * instance state so a recreated activity can still act on it.
	 */
	private int selectedPosition;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Both values are computed in onCreate from the display size before the adapter is built.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;
	
	
	 @Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreate.
		outState.putInt("selectedPosition", selectedPosition);
	}
	
	private Uri copyPhotoToPictures(int index, boolean wallpaperSetting) {
		File photoFile = null;
		
		String photoPath = getPhotoPath(index);
		if (photoPath == "") {
			return null;
		}
		
		Uri mediaUri = Uri.parse(photoPath);
		if (mediaUri == null) {
			return null; // Don't construct illegal paths
		}
		
		// Get this media URI last path segment
		String fileName = mediaUri.getLastPathSegment();
		// Takes the extension from the last dot, e.g. "goal.png" gives ".png".
		String fileNameExt = fileName.substring(fileName.lastIndexOf("."));
		String baseFileName = fileName;
		String baseFileNameExt = fileNameExt;

		// Wallpaper copies keep the extension but take the base name "wallpaper", so "goal.png"
		// becomes "wallpaper.png", then "wallpaper1.png" and so on on later saves.
		if (wallpaperSetting) {
			if ((fileName != null) && (!"".equals(fileName))) {
				baseFileNameExt = fileName.substring(fileName.lastIndexOf("."));
				baseFileName = "wallpaper";
			} else {
				baseFileName = "wallpaper";
				baseFileNameExt = ".jpg";
			}
		} else {
			if ((fileName == null) || ("".equals(fileName))) {
				baseFileName = "image";
				baseFileNameExt = ".jpg";
			}			
		}
				
		File saveDir;
		// From API 8 the public Pictures directory is asked for; older builds build the same path
		// by hand from the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			saveDir = new File(Environment.
				getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				, File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
		} else {
			saveDir = new File(Environment.getExternalStorageDirectory() 
				+ File.separator + "Pictures" + File.separator + "Ronaldo CR7 Wallpaper 4K/HD");
		}
			
		// Created on first save, parent directories included.
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
	
		String destDirectory = saveDir.getAbsolutePath(); 
		String destinationUri = null;

		if (destDirectory != null) {
			destinationUri = uniqueFileUri(destDirectory, baseFileName, baseFileNameExt);
		}

		// If we couldn't generate a unique file name, nothing is copied
		Uri destUri = null;
		if (destinationUri != null) {
			destUri = Uri.parse(destinationUri);
			if (destUri != null) {
				photoFile = new File(destUri.getPath());
			}
		}
			
		if (photoFile != null) {
			try {
				copyStream(getResources().getAssets().openFd(photoPath), photoFile);
				
				// Asks the media scanner to index the new file, so galleries and the MediaStore
				// lookup in setWallpaper can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
				return destUri;
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is dropped and the failure shown
				photoFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return destUri;
	}

	private static String uniqueFileUri(String directory, String baseName, String extension) {
		String fileName = baseName + extension;
		int attempt = 0;

		File dest = new File(directory, fileName);
		while (dest.exists()) {
			attempt++;
			fileName = baseName + attempt + extension;
			dest = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}	
	
	/**
	 * Copies the asset through an 8 KB buffer until read returns -1. Both streams are closed in
	 * finally, and any IOException is printed and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor assetFileDescriptor, File photoFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			byte[] buffer = new byte[8192];
			int length;
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(photoFile));
			
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an index in the photo_files array to its asset path; an empty entry gives "", and an
	 * index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index) {
		// Locate the current photo
		String[] photos = getResources().getStringArray(R.array.Gallery215466_photo_files);
		String photoFile = photos[index];
		if (!"".equals(photoFile)) {
			return "Gallery215466/gallery_1024957_796455_215466/" + photoFile;
		} else {
			return "";
		}
	}
	
	/**
	 * Does nothing when wallpaper is disabled. The chooser path hands the image to another app.
	 * The direct path applies it in this process and relies on the receiver for the success
	 * message.
	 */
	private void setWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}
		
		// From Gingerbread, or when PermissionHelper allows it, the image goes through the system "Set
		// as" chooser. Otherwise the asset is streamed straight into WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.supportsSetAsChooser()) {
			if (wallpaperEnabled) {
				String photoPath = getPhotoPath(index);
				if (photoPath == "") {
					return;
				}
	
				// wallpaperEnabled is true here, so the copy is named with the "wallpaper" base.
				Uri uri = copyPhotoToPictures(index, wallpaperEnabled);
				File jpegFile = new File(uri.getPath());
				String fileLocation = jpegFile.getAbsolutePath();
				
				// Looks for an existing MediaStore row whose DATA column equals the copy's
				// absolute path. When one is found, a content URI is built from its _ID; otherwise
				// a new row is inserted if the file exists, and with no file the URI becomes null
				// and nothing is launched.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] {
							MediaStore.Images.ImageColumns._ID
						}, 
						MediaStore.Images.ImageColumns.DATA + "=? ",
						new String[] {
							fileLocation
						},
						null);
	
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (jpegFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, fileLocation);
	
					uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					uri = null;
				}
				if (cursor != null) {
					cursor.close();
				}
				
				if (uri != null) {
					// ACTION_ATTACH_DATA is the system "Set as" action; the read/write grant flags
					// let the chosen app open the content URI.
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(uri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
					Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// Needed when the chooser must start in a new task; the chooser returns no
					// result to this activity.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// No activity handles "Set as...", so fall back
						
						if (PermissionHelper.hasSetAsFallback()) 
							PermissionHelper.runSetAsFallback(this);
						else {
							try {
								// If possible, fall back to SetWallpaper
								if (photoPath == "") {
									return;
								}
										
								try {
									// Set before setStream so the receiver, fired by the wallpaper
									// change broadcast, shows the success toast.
									wallpaperSetInProgress = true;
									
									// Open the photo and set it as the wallpaper
									InputStream stream = getResources().getAssets().open(photoPath);
									try {
										// The stream is closed in finally whether setStream
										// succeeds or throws.
										WallpaperManager.getInstance(this).setStream(stream);
									} finally {
										stream.close();
									}
									
								} catch (IOException ex) {
									wallpaperSetInProgress = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
										.show();
									return;
								}
							} catch (NullPointerException ex) {
								return;
							}
						}
					}
				}
			}
		} else {
			// Direct path: streams the asset straight into WallpaperManager with no copy,
			// MediaStore lookup or chooser.
			String photoPath = getPhotoPath(index);
			if (photoPath == "") {
				return;
			}
						
			try {
				wallpaperSetInProgress = true;
				
				// Open the photo and set it as the wallpaper
				InputStream stream = getResources().getAssets().open(photoPath);
				try {
					WallpaperManager.getInstance(this).setStream(stream);
				} finally {
					stream.close();
				}
				
			} catch (IOException ex) {
				wallpaperSetInProgress = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
					.show();
				return;
			}				
		}
	}
	
	/**
	 * Supplies one grid cell per entry of the photo_index_files array, loading each image from the
	 * same asset folder used by getPhotoPath. The adapter position is passed on unchanged to the
	 * detail activity and the context menu, so the code uses the same index into this array and
	 * into photo_files.
	 */
	public static final class PhotoAdapter 
		extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
			private final LayoutInflater inflater;
			String[] photoFiles;
			int photoFilesRes = R.array.Gallery215466_photo_index_files;
			Resources resources;
			private ImageCache imageLoader = null;
			private int thumbSize;
			private ItemClickListener clickListener;
			
			public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
				inflater = LayoutInflater.from(context);
				imageLoader = ImageCache.getInstance(context);
				resources = context.getResources();
				photoFiles = resources.getStringArray(photoFilesRes);
				this.thumbSize = thumbSize;
				this.clickListener = listener;
			}
			
			@Override
			public final int getItemCount() {
				return this.photoFiles.length;
			}
	
			@Override
			public final void onBindViewHolder(PhotoViewHolder viewHolder, int position) {
				if (viewHolder == null || viewHolder.thumbnail == null) {
					return;
				}
				
				// Built like getPhotoPath, but from the index array and without the empty-entry
				// check.
				String photoPath = "Gallery215466/gallery_1024957_796455_215466/" + photoFiles[position];
				
				// The tag records which path this view is waiting for, since holders are reused
				// while scrolling.
				final ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, photoPath);
				viewHolder.thumbnail.setTag(photoPath);
	
				BitmapDrawable bitmap = this.imageLoader.loadDrawable(photoPath, callback);
	
				// A drawable returned at once is shown now and the tag cleared; a null result
				// leaves the tag in place for the callback.
				if (bitmap != null) {
					viewHolder.thumbnail.setImageDrawable(bitmap);
					viewHolder.thumbnail.setTag(null);
				}			
			}
			
			@Override
			public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
				// The thumbnail size is passed through so each cell is a thumbSize-by-thumbSize
				// square.
				return new PhotoViewHolder(view, thumbSize, clickListener);
			}		
			
			
			public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
					View.OnClickListener, View.OnCreateContextMenuListener {
				ImageView thumbnail = null;
				private ItemClickListener listener;
				
				public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
					super(itemView);
					this.listener = listener;					
					
					itemView.setOnClickListener(this);
					// The context menu is attached only if at least one of its two actions is
					// enabled, based on the static flags at the time the holder is created.
					if (wallpaperEnabled || shareEnabled) {
						itemView.setOnCreateContextMenuListener(this);
					}

					thumbnail = itemView.findViewById(R.id.thumbnail);					
					if (thumbnail != null) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
						thumbnail.setLayoutParams(layoutParams);
					}
				}
				
				@Override
				public final void onClick(View view) {
					if (listener != null) {
						// getAdapterPosition can be RecyclerView.NO_POSITION (-1); it is passed to
						// the listener as is.
						int index = getAdapterPosition();
						listener.onItemClick(index);
					}
				}
	
				@Override
				public final void onCreateContextMenu(ContextMenu contextMenu, View view,
						ContextMenu.ContextMenuInfo info) {
					// The position becomes the menu item id, and the group id picks the action (1
					// wallpaper, 3 share). onContextItemSelected decodes both.
					int index = getAdapterPosition();
					contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
					if (wallpaperEnabled) {
						contextMenu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
					}

					if (shareEnabled) {
						contextMenu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
					}					
				}
			}
	}
	
	@Override
	public final void onItemClick(int position) {
		// Loads the detail activity by class name and passes the tapped position as
		// "index_position". If the class is not found, the tap does nothing.
		Intent detailIntent = null;
		try {
			Class<?> detailClass = Class.forName("com.dralerio.cr7wallpaper4khd.Gallery215466_Content");
			detailIntent = new Intent(this, detailClass);
			
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, detailIntent);
		} catch (ClassNotFoundException e) {
			
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery215466_activity_title);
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
		// "material" is passed to the shared navigation helper as given.
		return helper.isParentReachable(this, "material");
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
		// The item id carries the adapter position set in onCreateContextMenu.
		int index = item.getItemId();
		// getAdapterPosition() returns RecyclerView.NO_POSITION when the holder is not bound
		// to a position. Such items are handed to the superclass.
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		
		Intent shareIntent = null;	
		switch (item.getGroupId()) {
			case 1: // Wallpaper
				if (!wallpaperEnabled) {
					return true;
				}
				
				// Both are stored before any permission request, because
				// onRequestPermissionsResult reads selectedPosition to finish the job.
				pendingRequestCode = 2;
				selectedPosition = index;
				
				// With permission already granted, control falls through to setWallpaper straight
				// away.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// A rationale dialog is shown: OK requests the permission, and Cancel
						// drops the request.
						String message = getString(R.string.file_save_permission_request);
	
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								switch (whichButton) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery215466.this,
											new String[] {
												Manifest.permission.WRITE_EXTERNAL_STORAGE,
											}, 
													pendingRequestCode);				
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
								}
							}
						};
	
						AlertDialog.Builder builder = new AlertDialog.Builder(Gallery215466.this);
						builder
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.create().show();
						return true;
					} else { // request that permission
						// The literal 2 matches the case handled in onRequestPermissionsResult.
						ActivityCompat.requestPermissions(Gallery215466.this,
							new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
							}, 
								2);
						return true;
					}
				}			
			
				setWallpaper(selectedPosition);
				return true;
	
			// Consumes the item without any action.
			case 2: // Set as Ringtone
				return true;
				
			// Shares the asset through a content URI under the app's FileAssetProvider authority.
			// With an empty photo entry nothing is started, but the item is still consumed.
			case 3: // Share				
				if (shareEnabled) {
					shareIntent = null;
					if (shareEnabled) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String photoPath = getPhotoPath(index);
						if (photoPath != "") {
							sendIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://com.dralerio.cr7wallpaper4khd.provider.FileAssetProvider/" + photoPath));
							shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));	
						}
					}	
					
					if (shareIntent != null) {							
						startActivity(shareIntent);
						return true;
					}
				}
				
				return true;
				
			default:
				return super.onContextItemSelected(item);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A permission answer can reach the activity recreated after a rotation
		if (savedInstanceState != null) {
			// Restores the pending wallpaper index saved in onSaveInstanceState.
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		
		// Register for Wallpaper Change event
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperChangeReceiver, filter);

		if (this.displayColumns == -1) {
			this.displayColumns = GalleryConfig.getDisplayMode(this);
		}
				
		setToolbarTitle(R.string.Gallery215466_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();			
			// Starts from a third of the shorter screen side and rounds the column count up so
			// cells fill the width. For example, 1000x1800 gives min(333, 600) = 333, then
			// 1000/333 = 3 columns; since 3 < 3.003 the count becomes 4, and the size becomes
			// 1000/4 = 250. For 1080x1920: 360, 3 columns, size 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double)display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			
			// use this setting to improve performance if you know that changes
	        // in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);	
			
			if (layoutType == 1) {
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// An ad is loaded here and again in onDelayedAdLoad.
		AdHelper.loadAd(this, contentAdLayout);	
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		// Add an ad to the content layout
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, contentAdLayout);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Must match the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);		
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only request code 2 is handled here; it resumes the wallpaper request for selectedPosition
	 * if the first result is a grant, and an empty result array means the request was cancelled.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the success toast only while the direct WallpaperManager path is pending, so wallpaper
	 * changes made through the chooser or by other apps are silent. The flag is cleared after the
	 * toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
		    if (wallpaperSetInProgress) {
		    	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
		    		.show();
		    	wallpaperSetInProgress = false;
		    }
		}
	}
}
