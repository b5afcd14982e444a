/*
 * Shows a grid of photos bundled as app assets and offers open, set-as-wallpaper and share actions
 * for each one. Tapping a cell calls onIndexSelected, which opens the content activity at that
 * position. Long-pressing a cell opens a context menu whose item id is the adapter position and
 * whose group id is the action; onContextItemSelected turns that into a share chooser, or into a
 * storage-permission check that ends in applyWallpaper, either directly or through
 * onRequestPermissionsResult. The wallpaper path either copies the asset to public storage and
 * offers a "set as" chooser, or streams it straight to WallpaperManager. The wallpaperPending flag
 * is shared with a receiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev518376.app501468;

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

public class Gallery67400 extends MivorioActivity implements IndexCallback {
	/**
	 * Computed once when the class loads and shared by every instance; false whenever
	 * DeviceCapabilities.isRestricted() returns true. The view holder reads it to decide which
	 * menu entries to add, and the wallpaper methods read it to decide whether to act at all.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
	/**
	 * Always true here, so the share menu entry is always added and the share branch always runs.
	 */
	private static boolean shareEnabled = true;

	/**
	 * One helper shared by all instances, used only by isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper parentHelper = new MivorioActivity.ActivityHelper();

	PhotoGridAdapter adapter;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * The request code and photo position are kept across the asynchronous permission request so
	 * that onRequestPermissionsResult can apply the right photo.
	 */
	int pendingRequestCode;
	private int pendingItemId;

	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it once.
	 */
	int themeId = -1;
	private int lastPosition = -1;
	/**
	 * Set just before a wallpaper stream is written and cleared when writing fails or when the
	 * receiver has shown its success toast.
	 */
	private boolean wallpaperPending = false;

	final private BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * The first two are derived from the display in onCreate. A layoutType of 1 selects the grid;
	 * any other value falls back to a vertical list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	private Uri exportPhotoToStorage(int itemId, boolean asWallpaper) {
		String assetPath = getPhotoAssetPath(itemId);
		Uri fileUri = null;
		File outputFile = null;

		// An empty path means the photo array has an empty entry, so there is nothing to export
		// and null is returned.
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetFilename = assetUri.getLastPathSegment();

				// Default the file extension to the same as what the
				// image already uses.
				String assetFileExtension = assetFilename.substring(assetFilename
                        .lastIndexOf("."));

				// But if it's a wallpaper, force the name regardless of
				// the underlying file.
				String destFileName;
				String destFileExtension;
				
				// Wallpaper copies always use the base name "wallpaper" with the source extension,
				// so "x.png" becomes wallpaper.png, then wallpaper1.png on the next export.
				if (asWallpaper) {
					if (assetFilename != null && !"".equals(assetFilename)) {
						destFileExtension = assetFilename
								.substring(assetFilename.lastIndexOf("."));
						destFileName = "wallpaper";
					} else {
						destFileName = "wallpaper";
						destFileExtension = ".jpg";
					}
				} else {
					if (assetFilename == null || "".equals(assetFilename)) {
						destFileName = "image";
						destFileExtension = ".jpg";
					} else {
						destFileName = assetFilename;
						destFileExtension = assetFileExtension;
					}
				}
				
				File tempDir;

				// API 8 and later use the platform's public Pictures directory; older builds
				// assemble the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					tempDir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Funny Quotes Wallpapers");
				} else {
					File sdCard = Environment.getExternalStorageDirectory();
					tempDir = new File(sdCard.getPath()
							+ File.separator + "Pictures"
							+ File.separator + "Funny Quotes Wallpapers");
				}

				// The result of mkdirs is not checked; if the folder cannot be created, opening
				// the output stream throws, and the catch below returns null.
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
				
				String destDirectory = tempDir.getAbsolutePath();
				String fileAsString = null;

				if (destDirectory != null) {
					fileAsString = Gallery67400.uniqueFileName(destDirectory, destFileName, destFileExtension);
				}

				if (fileAsString != null) {
					fileUri = Uri.parse(fileAsString);
					if (fileUri != null) {
						outputFile = new File(fileUri.getPath());
					}
				}

				if (outputFile != null) {
					try {
						AssetFileDescriptor srcFile = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(srcFile, outputFile);
						// Asks the system to index the new file so that gallery and wallpaper apps
						// can see it.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(scanIntent);
					} catch (IOException exception) {
						exception.printStackTrace();
						// No Uri for a copy that is missing or partial.
						fileUri = null;
					}
				}
			}
		}

		return fileUri;
	}

	/**
	 * Attempts to retrieve the content URI for a file on disk if it is already
	 * in the media store index. If not, a new row is inserted.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		Uri mediaUri = null;

		String path = file.getAbsolutePath();
		String[] projection = { MediaStore.Images.Media._ID };
		// Matches the DATA column exactly against the absolute path. A hit yields a content URI
		// built from the row's _ID; for example, id 42 gives the external images URI followed by
		// "/42".
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { path };
		String sortOrder = null;

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);

		if (cursor != null && cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int id = cursor.getInt(idColumn);
			mediaUri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		} else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			mediaUri = context
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
		}

		// The cursor is closed on both the found and the inserted path before returning.
		if (cursor != null) {
			cursor.close();
		}
		return mediaUri;
	}

	private static String uniqueFileName(String destDirectory, String destFileName, String destFileExtension) {
		File destFile = new File(destDirectory, destFileName + destFileExtension);
		
		int i = 0;
		while (destFile.exists()) {
			destFile = new File(destDirectory, destFileName + ++i + destFileExtension);
		}

		return "file://" + destDirectory + File.separator + destFile.getName();
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. IOExceptions are logged and rethrown so that
	 * exportPhotoToStorage can discard the Uri.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcFile, File dstFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(srcFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			while (true) {
				int len = in.read(buffer);
				if (len == -1) {
					break;
				}
				out.write(buffer, 0, len);
			}
		} catch (IOException exception) {
			exception.printStackTrace();
			throw exception;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}
	}

	/**
	 * Indexes the photo_files string array, so a position past its end throws
	 * ArrayIndexOutOfBoundsException. An empty entry yields "", which every caller checks before
	 * using the path.
	 */
	private String getPhotoAssetPath(int photoIndex) {
		String relativeAssetPath = "";

		String[] photoFiles = getResources().getStringArray(R.array.Gallery67400_photo_files);

		if (!"".equals(photoFiles[photoIndex])) {
			relativeAssetPath = "Gallery67400/gallery_0/" + photoFiles[photoIndex];
		}

		return relativeAssetPath;
	}

	/**
	 * On API 9 and later, or when PermissionHelper prefers the chooser, this delegates to
	 * setPhotoAs. Otherwise it streams the asset straight into WallpaperManager.
	 */
	private void applyWallpaper(int itemId) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserPreferred()) {
				setPhotoAs(itemId);
			} else {
				String photoPath = getPhotoAssetPath(itemId);
				if (photoPath != "") {
					try {
						// Raised before setStream, so the broadcast that follows a successful
						// change finds it set and shows the success toast.
						wallpaperPending = true;
						try (InputStream fileStream = this.getResources().getAssets().open(photoPath)) {
							WallpaperManager.getInstance(this).setStream(fileStream);
						}
						getActivityTitleForAnalytics();
						AnalyticsTracker.trackScreenAndEventInGoogleAnalytics("Photo", "Set as wallpaper", photoPath);
						AnalyticsTracker.trackScreenAndEventInFlurry("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports a copy, resolves its media store URI, then offers an ACTION_ATTACH_DATA chooser so
	 * the user can pick the app that sets the picture. Because of the guard, asWallpaper is always
	 * true here, so the copy is named "wallpaper".
	 */
	private void setPhotoAs(int itemId) {
		if (wallpaperEnabled) {
			String photoPath = getPhotoAssetPath(itemId);
			if (photoPath != "") {
				// Make a copy of the file in shared space so the recipient can access it.
				Uri sharedStorageUri = exportPhotoToStorage(itemId, wallpaperEnabled);

				File permanentFile = sharedStorageUri != null ? new File(sharedStorageUri.getPath()) : null;

				// The chooser needs a media store content URI rather than a file path, so the
				// exported file is looked up or indexed first. A failed export has no file to look up.
				Uri mediaUri = permanentFile != null ? findOrInsertMediaUri(this, permanentFile) : null;

				if (mediaUri != null) {
					// Create a chooser to select a photo editing app (allow user to choose every time)
					Intent photoIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					photoIntent.setDataAndType(mediaUri, "image/*");
					photoIntent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the content URI without holding storage
					// permission itself.
					photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					String instructions = getString(R.string.set_as_chooser_title);
					Intent chooser = Intent.createChooser(photoIntent, instructions);
					// Starts the chooser in a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					AnalyticsTracker.trackScreenAndEventInGoogleAnalytics("Photo", "Set picture as", photoPath);
					AnalyticsTracker.trackScreenAndEventInFlurry("Photo", "Set picture as");

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						if (PermissionHelper.canHandleFallback()) {
							PermissionHelper.handleFallback(this);
						} else {
							try {
								if (photoPath != "") {
									try {
										wallpaperPending = true;
										try (InputStream fileStream = this.getResources().getAssets().open(photoPath)) {
											WallpaperManager.getInstance(this).setStream(fileStream);
										}
										getActivityTitleForAnalytics();
										AnalyticsTracker.trackScreenAndEventInGoogleAnalytics("Photo", "Set as wallpaper", photoPath);
										AnalyticsTracker.trackScreenAndEventInFlurry("Photo", "Set as wallpaper");
									} catch (IOException ioE) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException exception) {
							}
						}
					}
				} else {
					// Reached when the export or the media store lookup failed, so there is no URI
					// to offer.
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

    /**
     * The target activity is resolved by name at run time; if the class is absent the tap does
     * nothing. CLEAR_TOP reuses an existing instance in the back stack, and the tapped position
     * goes in the "index_position" extra.
     */
    @Override
    public final void onIndexSelected(int position)
    {
        // This method is called when a new gallery image is selected
        // from the index gallery.

        try
        {
            Class<?> targetClass = Class.forName("com.mivorio.dev518376.app501468.Gallery67400_Content");
            Intent intent = new Intent(this, targetClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            IntentLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

	/**
	 * Gets every wallpaper-change broadcast while registered, whichever app made the change, but
	 * shows a toast only when this activity started one. Clearing the flag limits it to one toast
	 * per request.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		// Show a "Wallpaper set successfully" message on success.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery67400_activity_title);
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
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.checkParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from a string resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position set by the view holder's menu. A value of -1 means
		// the holder had no position, so the event is left to the superclass.
		int itemId = item.getItemId();

		if (itemId == -1) {
			return super.onContextItemSelected(item);
		}

		// Group ids come from the view holder's context menu: Menu.FIRST is wallpaper and
		// Menu.FIRST + 2 is share.
		switch (item.getGroupId()) {
			case Menu.FIRST:
				if (wallpaperEnabled) {
					// The request code 2 must match both the literal used in requestPermissions
					// below and the case in onRequestPermissionsResult, or the grant is never
					// acted on.
					pendingRequestCode = 2;
					pendingItemId = itemId;
					// Do the export to storage/set wallpaper inside the permission request callback.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Shows a rationale dialog first; only OK requests the permission, so
						// Cancel leaves the wallpaper unset.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String fileSaveRationale = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener okCancelListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery67400.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this)
									.setMessage(fileSaveRationale)
									.setPositiveButton(android.R.string.ok, okCancelListener)
									.setNegativeButton(android.R.string.cancel, okCancelListener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						// Permission is already granted, so the wallpaper is applied at once
						// without a round trip.
						applyWallpaper(pendingItemId);
					}

					return true;
				} else {
					// With wallpaper disabled this breaks out of the switch and still returns
					// true, so the event is consumed.
					break;
				}
			// The view holder never adds an item in this group; selecting one would just return
			// true.
			case Menu.FIRST + 1:
				break;
			case Menu.FIRST + 2:
				if (shareEnabled) {
					Intent shareIntent = null;

					if (shareEnabled) {
						Intent photoIntent = new Intent(Intent.ACTION_SEND);
						photoIntent.setType("image/jpeg");

						String photoPath = getPhotoAssetPath(itemId);
						if (photoPath != "") {
							// Shares through a content URI on the app's asset provider, so no copy
							// to storage and no permission are needed, for example
							// ".../FileAssetProvider/Gallery67400/gallery_0/x.jpg".
							photoIntent.putExtra(Intent.EXTRA_STREAM, Uri
									.parse("content://com.mivorio.dev518376.app501468.provider.FileAssetProvider/"
											.concat(photoPath)));

							String instructions = getString(R.string.share_using);
							shareIntent = Intent.createChooser(photoIntent,
									instructions);
						}
					}

					// No chooser is started for an empty asset entry, but the event is still
					// reported as handled.
					if (shareIntent != null) {
						startActivity(shareIntent);
					}

					return true;
				} else {
					break;
				}
			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			themeId = ThemeHelper.resolveTheme(this);
		}

        setToolbarTitle(R.string.Gallery67400_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Worked example: a 1000×1800 display gives min(333, 600) = 333, then 1000 / 333 = 3
			// columns. Since 3 < 3.003 this rounds up to 4, and the final thumbnail is 1000 / 4 =
			// 250 px, so the columns fill the width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// layoutType is 1 unless changed, so the grid manager is used with the computed column
			// count.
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

			adapter = new PhotoGridAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		// The banner is loaded at creation and again when onDelayedAdLoad runs.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBannerAd(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBannerAd(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// A cancelled request yields empty arrays, so the length check comes before index 0 is
			// read. pendingItemId was stored before the request was made.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout; without the
		// recycler, no grid is built.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * One cell per entry of the index-files array. Thumbnails are served from the shared
	 * ImageCache, and the click listener passed in is handed to every view holder.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;

        String[] photoFiles;
        /**
         * This array differs from photo_files, which the activity uses for export and share; a
         * cell's position is used as an index into both.
         */
        int photoFilesArrayId = R.array.Gallery67400_photo_index_files;
		Resources resources;

		private IndexCallback itemClickListener;
		private int thumbnailSize;
		private ImageCache imageCache = null;

		public PhotoGridAdapter(Context context, int thumbnailSize, IndexCallback itemClickListener) {
			inflater = LayoutInflater.from(context);

			imageCache = ImageCache.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);

			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/*
* Replace the contents of a view (invoked by the layout manager)
*/
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				String photoPath = "Gallery67400/gallery_0/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, photoPath);
				// The tag records which asset path the view is waiting for. It is cleared when a
				// cached drawable is set at once; on a miss the tag and the current image are left
				// as they are.
				photoViewHolder.thumbnail.setTag(photoPath);

				BitmapDrawable cachedImage = imageCache.getCachedDrawable(photoPath, task);
				if (cachedImage != null) {
					photoViewHolder.thumbnail.setImageDrawable(cachedImage);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		/*
* Create new views (invoked by the layout manager)
*/
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// the view holder sets the thumbnail's size
			return new PhotoViewHolder(v, thumbnailSize, itemClickListener);
		}

		/**
		 * ViewHolder for a RecyclerView item.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IndexCallback clickListener;

			/**
			 * Every cell is clickable, but the long-press menu is attached only if wallpaper or
			 * share is enabled. The thumbnail is forced to a square of thumbnailSize.
			 */
			public PhotoViewHolder(View v, int thumbnailSize, IndexCallback itemClickListener) {
                super(v);
                clickListener = itemClickListener;
                v.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be -1 when the holder is not bound, and that value is
					// passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onIndexSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id and the group encodes the action;
				// onContextItemSelected reads both.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(
                            Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper
                    );
                }

                if (shareEnabled) {
                    menu.add(
                            Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share
                    );
                }
			}
		}
	}
}
