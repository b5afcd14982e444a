/*
 * Robolectric tests of the photo index screen. Each test starts the screen from the package's
 * launch intent after calling useLegacyMediaStore. The tests cover the thumbnail grid and the tap
 * that opens the pager at a position. They also cover the context menu's wallpaper flow: the
 * storage permission request, the rationale dialog, the copy to storage, the ATTACH_DATA chooser,
 * and setting the wallpaper directly when no app takes the photo. Sharing is checked through the
 * asset provider.
 */
package com.mivorio.dev518376.app501468;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mivorio.dev518376.app501468.ScreenHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
	private Application app;
	private ActivityController<Gallery67400> controller;
	private Gallery67400 activity;

	@Before
	public void startFromLauncher() {
		app = RuntimeEnvironment.getApplication();
		useLegacyMediaStore();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This asserts that the manifest's launch entry is Gallery67400, so every test runs the
		// screen a user opens first.
		assertEquals(Gallery67400.class.getName(), launcher.getComponent().getClassName());
		controller = Robolectric.buildActivity(Gallery67400.class, launcher).setup();
		activity = controller.get();
	}

	private RecyclerView.ViewHolder holder(int position) {
		// findViewHolderForAdapterPosition gives null for a position that has no bound holder. The
		// tests use only positions 0 to 2.
		return activity.recyclerView.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void gridShowsAThumbnailPerEntry() throws Exception {
		int count = app.getResources().getStringArray(R.array.Gallery67400_photo_index_files).length;
		assertEquals(count, activity.recyclerView.getAdapter().getItemCount());
		for (int i = 0; i < count; i++) {
			final ImageView thumbnail = (ImageView) holder(i).itemView.findViewById(R.id.thumbnail);
			// A null tag once the image has arrived matches ImageLoadTask, which clears the tag
			// when it sets the image it was loading.
			idleUntil(() -> thumbnail.getDrawable() != null);
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void tapOpensThePagerAtThatPosition() {
		holder(2).itemView.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery67400_Content.class.getName(), started.getComponent().getClassName());
		// index_position is the extra the pager screen is started with in PhotoPagerTest, where it
		// picks the first page shown.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
		// onContextItemSelected is called directly with an item that contextMenuItem builds for
		// the long-pressed view, so the menu itself is never shown.
		assertTrue(activity.onContextItemSelected(contextMenuItem(holder(1).itemView, R.string.photo_context_menu_wallpaper)));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// No file is copied until the permission is granted.
		assertFalse(wallpaperFile("wallpaper.jpg").exists());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The permission is granted in the shadow application before the result is delivered, so
		// the screen's own permission check passes when it resumes the flow.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

		// Position 1 holds photo_1.jpg, and the stored wallpaper file matches it byte for byte.
		assertArrayEquals(asset(app, PHOTO_DIR + "photo_1.jpg"), wallpaperBytes("wallpaper.jpg"));
		Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://media/external/images/media", attach.getData().toString().replaceAll("/\\d+$", ""));

		// A second wallpaper takes the next free name.
		activity.onContextItemSelected(contextMenuItem(holder(2).itemView, R.string.photo_context_menu_wallpaper));
		// The permission was already granted, so no request is made this time, and the copy is
		// named wallpaper1.jpg because wallpaper.jpg exists.
		assertArrayEquals(asset(app, PHOTO_DIR + "photo_2.jpg"), wallpaperBytes("wallpaper1.jpg"));
	}

	@Test
	public void rationaleDialogAsksForStorageOnOk() {
		// When the rationale flag is true, the screen shows its explanation dialog instead of
		// requesting the permission right away.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onContextItemSelected(contextMenuItem(holder(0).itemView, R.string.photo_context_menu_wallpaper));
		assertNull(shadowOf(activity).getLastRequestedPermission());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The main looper is idled so that anything the OK click posted runs before the request is
		// read.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoAppToTakeThePhotoTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities(true), startActivity throws ActivityNotFoundException for an intent
		// that nothing resolves, so the chooser cannot start and the screen sets the wallpaper
		// itself.
		shadowOf(app).checkActivities(true);
		activity.onContextItemSelected(contextMenuItem(holder(0).itemView, R.string.photo_context_menu_wallpaper));
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		// A second WALLPAPER_CHANGED broadcast must not add a toast; the count stays at one.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareOffersTheAssetProviderUriOfThePhoto() throws Exception {
		assertTrue(activity.onContextItemSelected(contextMenuItem(holder(2).itemView, R.string.photo_context_menu_share)));
		Intent send = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider authority followed by the asset path.
		assertEquals("content://com.mivorio.dev518376.app501468.provider.FileAssetProvider/" + PHOTO_DIR + "photo_2.jpg", stream.toString());
		// Reading the URI through the ContentResolver returns the asset's bytes, which shows the
		// provider serves the file itself.
		assertArrayEquals(asset(app, PHOTO_DIR + "photo_2.jpg"), read(app.getContentResolver().openInputStream(stream)));
	}
}
