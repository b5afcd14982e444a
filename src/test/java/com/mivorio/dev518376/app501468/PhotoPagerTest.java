/*
 * Robolectric tests of the photo pager screen, started with index_position 1 just as the index
 * starts it, and destroyed after each test. page() gets a page's fragment through the adapter's
 * instantiateItem and returns its view. The tests cover the first page shown with its title and
 * hidden caption, swiping and recreation, sharing through the FileProvider, setting the wallpaper
 * from the context menu, and the up arrow.
 */
package com.mivorio.dev518376.app501468;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.mivorio.dev518376.app501468.ScreenHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
	private Application app;
	private ActivityController<Gallery67400_Content> controller;

	@Before
	public void startAsTheIndexStartsIt() {
		app = RuntimeEnvironment.getApplication();
		useLegacyMediaStore();
		Intent intent = new Intent(app, Gallery67400_Content.class).putExtra("index_position", 1);
		controller = Robolectric.buildActivity(Gallery67400_Content.class, intent).setup();
	}

	/** Ends the screen, and with it the photo loads that Glide, shared by the tests, still runs. */
	@After
	public void destroy() {
		controller.pause().stop().destroy();
	}

	private View page(int position) {
		Gallery67400_Content activity = controller.get();
		// The cast needs the adapter to return PhotoViewerFragment pages, and getView is null
		// until that page's view has been created.
		return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
	}

	private String title(int position) {
		return ((TextView) page(position).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void showsTheSelectedPhotoWithItsTitleAndCaptionHidden() throws Exception {
		// The starting page comes from the index_position extra.
		assertEquals(1, controller.get().pager.getCurrentItem());
		final ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
		idleUntil(() -> photo.getDrawable() != null);
		assertEquals(app.getResources().getStringArray(R.array.Gallery67400_photo_titles)[1], title(1));
		TextView caption = (TextView) page(1).findViewById(R.id.caption);
		assertEquals(app.getResources().getStringArray(R.array.Gallery67400_photo_captions)[1], caption.getText().toString());
		// The caption starts hidden because the fragment applies its stored state without
		// animation, which leaves it GONE.
		assertEquals(View.GONE, caption.getVisibility());
	}

	@Test
	public void swipingShowsTheNextPageAndRecreationKeepsCaptionsHidden() {
		controller.get().pager.setCurrentItem(2);
		// Idling lets the page change settle, so the page at position 2 exists before its title is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(app.getResources().getStringArray(R.array.Gallery67400_photo_titles)[2], title(2));

		// recreate rebuilds the activity from saved state. The pager returns to page 2, and the
		// restored fragment reads its hidden caption state from its arguments.
		controller.recreate();
		assertEquals(2, controller.get().pager.getCurrentItem());
		assertEquals(View.GONE, page(2).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void shareOffersACopyThroughTheAppsFileProvider() throws Exception {
		// clickMenuItem returns true only when the screen handled the item.
		assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.share));
		Intent send = chosen(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Unlike the index screen's share, which offers the asset provider's URI, this share
		// offers a copy under the FileProvider authority. Its bytes still match photo_1.jpg, the
		// photo on the shown page.
		assertEquals("com.mivorio.dev518376.app501468.provider", stream.getAuthority());
		assertArrayEquals(asset(app, PHOTO_DIR + "photo_1.jpg"), read(app.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void contextMenuSetsTheShownPhotoAsWallpaper() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The permission is granted up front, so no request is made and the copy happens at once.
		controller.get().onContextItemSelected(contextMenuItem(page(1), R.string.photo_context_menu_wallpaper));
		assertArrayEquals(asset(app, PHOTO_DIR + "photo_1.jpg"), wallpaperBytes("wallpaper.jpg"));
		assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(controller.get()).getNextStartedActivity()).getAction());
	}

	@Test
	public void upReturnsToTheHomeScreen() {
		// MivorioActivity handles the home item: it starts the first parent class with
		// FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen.
		assertTrue(shadowOf(controller.get()).clickMenuItem(android.R.id.home));
		Intent home = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Gallery67400.class.getName(), home.getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}
}
