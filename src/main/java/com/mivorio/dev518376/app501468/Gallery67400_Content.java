/*
 * Shows bundled asset images in a swipeable pager, one PhotoViewerFragment per entry of three
 * parallel resource arrays holding files, titles and captions. The options and context menus lead
 * to three actions: toggling captions on the live pages, sharing a private copy of the current
 * asset through a provider Uri, and setting the wallpaper once write permission is granted. The
 * wallpaper is set either by saving a copy to the public Pictures folder and offering it in an
 * ATTACH_DATA chooser, or by streaming the asset to WallpaperManager. A direct write sets
 * wallpaperPending, which the change receiver turns into a success toast. Caption visibility is
 * one activity-wide flag, saved with instance state and pushed into pages as they scroll or are
 * selected.
 */
package com.mivorio.dev518376.app501468;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67400_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int currentPosition = -1;
    private boolean restorePositionEnabled = true;
    /**
     * When DeviceCapabilities reports a restricted device, this stays false, which removes the
     * wallpaper menu items and makes both wallpaper paths do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
    private boolean shareEnabled = true;
    /**
     * While this is false, onCreateOptionsMenu drops the captions item, and a fresh start, with no
     * saved state, begins with captions hidden.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails.
     * WallpaperChangeReceiver clears it after showing the success toast, so only changes made here
     * produce that toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 in ensureWritePermission, the same code that onRequestPermissionsResult checks, so
     * a grant from the rationale dialog goes back to the wallpaper action.
     */
    private int storagePermissionRequestCode;
    /**
     * Only the starting value; onCreate overwrites it from saved state or captionsDefault before
     * any page is built.
     */
    private boolean captionsVisible = captionsDefault;
    private CaptionsManager captionsManager = null;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    private Uri saveImage(int position, boolean forWallpaper) {
        String filePath = getAssetPath(position);
        Uri contentUri = null;
        Uri fileUri = null;
        File outFile = null;
        if (filePath != "") {
            fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                String filename = fileUri.getLastPathSegment();
                // The extension is the text from the last dot on, so "cat.png" gives ".png".
                String ext = filename.substring(filename.lastIndexOf("."));
                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }
                File albumDir;
                // API 8 and above ask the platform for the public Pictures directory. Older builds
                // put together the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    albumDir = new File(folder, File.separator + "Funny Quotes Wallpapers");
                } else {
                    albumDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny Quotes Wallpapers");
                }
                // The result of mkdirs is not checked. If the folder can't be created, opening the
                // output file throws an IOException, which ends in the catch below and a null
                // result.
                if (!albumDir.exists()) {
                    albumDir.mkdirs();
                }
                String path = albumDir.getAbsolutePath();
                if (path != null) {
                    contentUri = Uri.parse(uniqueFilePath(path, filename, ext));
                    if (contentUri != null) {
                        outFile = new File(contentUri.getPath());
                    }
                }
                if (outFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; for a compressed asset it throws, and this method then returns
                        // null.
                        copyAssetToFile(getResources().getAssets().openFd(filePath), outFile);
                        // Asks the media scanner to index the new file so that it shows up in
                        // MediaStore and in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No Uri for a copy that is missing or partial.
                        contentUri = null;
                    }
                }
                return contentUri;
            }
        }
        return null;
    }

    /**
     * Looks up the MediaStore images row whose DATA column equals the file's absolute path and
     * returns EXTERNAL_CONTENT_URI with that row's _ID appended. The scan requested by saveImage
     * runs asynchronously, so the row may not exist yet. In that case, if the file exists, a row
     * holding only DATA is inserted and the insert's Uri is returned. Otherwise the result is
     * null.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        Cursor cursor;
        String imagePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID};
        String[] selectionArgs = {imagePath};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        cursor = cr.query(uri, projection, MediaStore.Images.Media.DATA + "=? ", selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(uri, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            return cr.insert(uri, values);
        }
        return null;
    }

    private static String uniqueFilePath(String parentDir, String filename, String extension) {
        File file;
        File candidate = new File(parentDir, filename + extension);
        int index = 0;
        while (true) {
            file = candidate;
            if (!file.exists()) {
                break;
            }
            index++;
            candidate = new File(parentDir, filename + index + extension);
        }
        return "file://" + parentDir + File.separator + file.getName();
    }

    /**
     * If write permission is already held, this sets the current page as wallpaper at once. If
     * not, it shows a rationale dialog whose OK button requests permission, or it requests
     * permission directly. In both cases onRequestPermissionsResult sets the wallpaper only if
     * permission is granted.
     */
    private void ensureWritePermission() {
        this.storagePermissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any other button closes the dialog without requesting.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery67400_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery67400_Content.this.storagePermissionRequestCode);
                        }
                    }
                });
                // Nothing more happens here; the wallpaper waits for the result of the permission
                // request.
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        setAsWallpaper(pager.getCurrentItem());
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener okClickListener) {
        // One listener serves both buttons and tells them apart by the which argument it receives.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okClickListener).setNegativeButton(android.R.string.cancel, okClickListener).create().show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Only request code 2 is handled here; any other code goes to the superclass. A denial, or
        // an empty result array from an interrupted request, does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        } else if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Copies the current asset into the app's private files directory under a name made of the
     * current milliseconds plus the asset's extension, for example <millis>.jpg. It wraps that
     * file's provider Uri in an ACTION_SEND intent. It returns null when sharing is off, the
     * position has no asset, or any step of the copy or the Uri lookup throws.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String filePath = getAssetPath(position);
            if (filePath != "") {
                String filename = System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("."));
                File shareFile = new File(getFilesDir(), filename);
                try {
                    // Both streams close on success and on failure.
                    try (InputStream inputStream = getAssets().open(filePath);
                         FileOutputStream fileOutputStream = new FileOutputStream(shareFile)) {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int numRead = inputStream.read(buffer, 0, 1024);
                            // read returns -1 at the end of the stream, which ends the copy; the
                            // copy goes in 1024-byte chunks.
                            if (numRead <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, numRead);
                        }
                    }
                    // The provider authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    // Lets the receiving app read the provider Uri.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    return share;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A null share intent is passed through, so callers must check the result before calling
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * The XML menu is trimmed by the feature flags, and the share action is then appended in code
     * with the R.id.share id that onOptionsItemSelected matches, always shown on the toolbar.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return activityHelper.checkParentReachable(this, "material");
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case returns true to consume the event; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                // The current page changes with animation, and the other live pages change
                // silently below.
                applyCaptionState(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    // Only fragments still held by the weak cache are updated. Pages created later
                    // take the new flag from getItem, which reads captionsVisible.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper always goes through the permission check before anything is
                // written.
                ensureWritePermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Offers the wallpaper and share items only when their flags allow, each under its own group
     * id.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Items are told apart by group id alone, since every item id is Menu.NONE.
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Dispatches on group id: Menu.FIRST sets the wallpaper and Menu.FIRST + 2 shares. Both check
     * their flag again, because the flag decides the action, not only whether the item is offered.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (wallpaperEnabled) {
                        ensureWritePermission();
                    }
                    return true;
                // Group Menu.FIRST + 1 is consumed without any action.
                case Menu.FIRST + 1:
                    return true;
                case Menu.FIRST + 2:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(currentItem);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
            }
        }
        // Any other group, or a current item of -1, falls through to the superclass.
        return super.onContextItemSelected(item);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; for example,
     * UnpinnedNoImage becomes PinnedNoImage. Any other style is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    /**
     * On API 9 and above, or when PermissionHelper prefers a chooser, this hands off to
     * setAsPicture. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserPreferred()) {
                setAsPicture(position);
                return;
            }
            String filePath = getAssetPath(position);
            if (filePath != "") {
                try {
                    // The flag is set before the write because the WALLPAPER_CHANGED broadcast
                    // that triggers the success toast may arrive after setStream returns.
                    wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets().open(filePath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackScreenAndEventInGoogleAnalytics("Photo", "Set as wallpaper", filePath);
                    AnalyticsTracker.trackScreenAndEventInFlurry("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    // Clearing the flag on failure keeps a later, unrelated wallpaper change from
                    // showing the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves a copy named wallpaper.*, resolves its MediaStore Uri and offers it in an ATTACH_DATA
     * chooser. If no activity can take it, PermissionHelper's fallback runs when available;
     * otherwise the wallpaper is written directly. A copy that can't be saved or resolved is
     * reported as a failure.
     */
    private void setAsPicture(int position) {
        Uri contentUri, savedUri;
        if (wallpaperEnabled) {
            String filePath = getAssetPath(position);
            // wallpaperEnabled is true on this branch, so the copy is saved as wallpaper.*. The
            // chooser opens only if both the save and the MediaStore lookup succeed.
            if (filePath != "" && (savedUri = saveImage(position, wallpaperEnabled)) != null
                    && (contentUri = findMediaStoreUri(this, new File(savedUri.getPath()))) != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(contentUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // Grants the receiving app read and write access to the MediaStore Uri it is
                // given.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                AnalyticsTracker.trackScreenAndEventInGoogleAnalytics("Photo", "Set picture as", filePath);
                AnalyticsTracker.trackScreenAndEventInFlurry("Photo", "Set picture as");
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (PermissionHelper.canHandleFallback()) {
                        PermissionHelper.handleFallback(this);
                    } else {
                        // No "set as" handler: set the wallpaper directly
                        try {
                            // Same direct write as in setAsWallpaper, with the same flag handling
                            // and failure toast.
                            try {
                                wallpaperPending = true;
                                try (InputStream stream = getResources().getAssets().open(filePath)) {
                                    WallpaperManager.getInstance(this).setStream(stream);
                                }
                                getActivityTitleForAnalytics();
                                AnalyticsTracker.trackScreenAndEventInGoogleAnalytics("Photo", "Set as wallpaper", filePath);
                                AnalyticsTracker.trackScreenAndEventInFlurry("Photo", "Set as wallpaper");
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException e2) {
                            // ignored
                        }
                    }
                }
            } else if (filePath != "") {
                // The failure toast appears only when the asset exists but saving or resolving it
                // failed; a position with no asset stays silent.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Positions outside 0 to count - 1 are ignored. For example, on the last page onPageScrolled
     * passes position + 1, which equals the count and is skipped. instantiateItem returns the
     * page's existing fragment or builds one through getItem, and it records the fragment in
     * fragmentCache.
     */
    private void applyCaptionState(int position, boolean state, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(state, animate);
            }
        }
    }

    /**
     * Copies through buffered streams with an 8192-byte buffer. On failure both streams are closed
     * and the original throwable is rethrown, unless closing itself throws, in which case that
     * IOException is thrown instead.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dst));
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                throw e3;
            }
            throw th;
        }
        try {
            // Closing the buffered output flushes its last bytes, so a write error can surface
            // here as well.
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Supplies the localized activity title that the base class and the analytics calls use for
     * this screen.
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67400_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Applies caption state to this page and the one after it, both without animation.
        applyCaptionState(position, captionsVisible, false);
        // On the last page, position + 1 is out of range and applyCaptionState ignores it.
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Drops the pager's cached page view before applying caption state to the selected page.
        pager.currentPageView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * The caption flag is settled before the adapter exists, so the first pages getItem builds
     * already use it. The wallpaper receiver registered here is unregistered in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery67400_activity_title);
        // Saved state defaults to true when the key is missing; a fresh start uses
        // captionsDefault.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        captionsManager = CaptionsManager.from(this);
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The margin is 16 dp; at density 2.0 that is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (restorePositionEnabled) {
            int startPosition = -1;
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // An "index_position" extra chooses the starting page; -1 means none was given and
                // the pager stays at page 0.
                startPosition = b.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                // false jumps straight to the page without a smooth scroll.
                pager.setCurrentItem(startPosition, false);
            }
        }
        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Loads the banner again into the same container that onCreate used.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Reads the same key as onCreate, defaulting to true when it is missing.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        if (outBundle != null) {
            // Stores the flag under the key that onCreate and onRestoreInstanceState read.
            outBundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. Wallpaper changes
     * that this activity did not flag are ignored.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds weak references keyed by position, so the captions toggle can reach live pages
         * without keeping destroyed fragments in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the weak reference when the pager destroys a page; the map entry itself stays.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentCache.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        /**
         * Replaces any older reference for the position with the fragment now in use.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> reference = fragmentCache.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentCache.put(position, new WeakReference<>((Fragment) fragment));
            }
            return fragment;
        }

        /**
         * Builds a page from the same index in the files, titles and captions arrays, so all three
         * need at least getCount() entries. The file path gets the asset folder prefix, and the
         * current caption flag is passed in.
         */
        public final Fragment getItem(int position) {
            Resources r = Gallery67400_Content.this.getResources();
            if (r != null) {
                String[] filePaths = r.getStringArray(R.array.Gallery67400_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery67400_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery67400_photo_captions);
                if (filePaths != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery67400/gallery_0/" + filePaths[position], titles[position], captions[position], captionsVisible, captionsManager);
                }
            }
            return null;
        }

        public final int getCount() {
            // The page count is the length of the files array alone.
            return Gallery67400_Content.this.getResources().getStringArray(R.array.Gallery67400_photo_files).length;
        }
    }

    /**
     * Returns the full asset path, for example "Gallery67400/gallery_0/cat.jpg" for an entry
     * "cat.jpg". It returns an empty string for an out-of-range position or a blank entry, and
     * callers skip their work on that result.
     */
    private String getAssetPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery67400_photo_files);
        if (position < 0 || position >= fileNames.length || "".equals(fileNames[position])) {
            return "";
        }
        return "Gallery67400/gallery_0/" + fileNames[position];
    }
}
