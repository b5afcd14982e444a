/*
 * Tests of parts below the screens. They cover the asset content provider's query, open and
 * missing-file paths, and InterstitialHelperBase's audio receiver, driven through static fields.
 * They also check that Glide.clear reaches the request a ClearingTarget keeps in its
 * RequestHolder, that ElementPool shares and grows its slots, and that the index grid drops its
 * adapter when its screen is destroyed.
 */
package com.mivorio.dev518376.app501468;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.mivorio.dev518376.app501468.ScreenHelpers.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProvidersAndHelpersTest {
	/**
	 * Asset URIs are this authority followed by the asset path inside the app's assets.
	 */
	private static final String ASSET_URI = "content://com.mivorio.dev518376.app501468.provider.FileAssetProvider/";

	@Test
	public void assetProviderGivesThePhotosNameSizeAndBytes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		Uri photo = Uri.parse(ASSET_URI + PHOTO_DIR + "photo_0.jpg");
		byte[] bytes = asset(app, PHOTO_DIR + "photo_0.jpg");
		// A query with a null projection still returns DISPLAY_NAME and SIZE: the name is the last
		// path segment and the size is the asset's byte count.
		try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("photo_0.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertArrayEquals(bytes, read(resolver.openInputStream(photo)));
		assertArrayEquals(bytes, read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));

		Uri missing = Uri.parse(ASSET_URI + PHOTO_DIR + "missing.jpg");
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// For a missing asset, the FileNotFoundException message is the app's
			// unable_to_open_file string formatted with the URI.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	/** An intent that carries the audio player's state and item, both under the receiver's empty extra name. */
	private static Intent audioBroadcast(final AudioPlayerService.PlaybackState state, final AudioItem item) {
		// Each getter is overridden to return the given state or item whatever name is asked for.
		// LocalBroadcastManager hands this same object to the receiver, and the empty action
		// matches the receiver's IntentFilter("").
		return new Intent("") {
			@Override
			public String getStringExtra(String name) {
				return state.name();
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T extends android.os.Parcelable> T getParcelableExtra(String name) {
				return (T) item;
			}
		};
	}

	@Test
	public void audioReceiverStoresThePausedItemOnceAndIgnoresOtherStates() {
		// The receiver is wired by hand through InterstitialHelperBase's static fields, so no
		// screen has to run.
		InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
		InterstitialHelperBase.currentAudio = null;
		// currentAudio null with audioPending true is the waiting state that the receiver fills
		// in.
		InterstitialHelperBase.audioPending = true;

		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(audioBroadcast(AudioPlayerService.PlaybackState.Playing, new AudioItem()));
		// A Playing broadcast leaves both fields as they were.
		assertNull(InterstitialHelperBase.currentAudio);
		assertTrue(InterstitialHelperBase.audioPending);

		AudioItem paused = new AudioItem();
		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(audioBroadcast(AudioPlayerService.PlaybackState.Paused, paused));
		// A Paused broadcast stores its item and clears audioPending.
		assertSame(paused, InterstitialHelperBase.currentAudio);
		assertFalse(InterstitialHelperBase.audioPending);

		InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(audioBroadcast(AudioPlayerService.PlaybackState.Paused, new AudioItem()));
		// Once audioPending is false, a later Paused item is ignored.
		assertSame(paused, InterstitialHelperBase.currentAudio);
	}

	@Test
	public void glideClearsTheRequestThatTheHolderKeeps() {
		final List<String> calls = new ArrayList<>();
		// The dynamic proxy records the name of each method called on the request; methods
		// returning boolean answer false and all others null.
		Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(), new Class<?>[] {Request.class}, (proxy, method, args) -> {
			calls.add(method.getName());
			return method.getReturnType() == boolean.class ? false : null;
		});
		RequestHolder holder = new RequestHolder();
		holder.setRequest(request);

		Glide.clear(new ClearingTarget<Object>(holder));
		// Glide.clear reads the target's request, clears it and sets the target's request to null,
		// so one "clear" call and an empty holder show that ClearingTarget passes both through the
		// holder.
		assertEquals(java.util.Collections.singletonList("clear"), calls);
		assertNull(holder.getRequest());
	}

	private static final class CountingPool extends ElementPool<Integer> {
		private int created;
		private final List<Integer> released = new ArrayList<>();

		CountingPool() {
			super(2, 4);
		}

		@Override
		protected Integer createElement() {
			// Elements are numbered in creation order, so two different elements never compare
			// equal.
			return created++;
		}

		@Override
		protected void releaseElement(Integer element) {
			// Each released element is recorded so that the test can check which ones were
			// released and how many.
			released.add(element);
		}

		@Override
		protected Integer[] newArray(int capacity) {
			return new Integer[capacity];
		}
	}

	@Test
	public void elementPoolKeepsAnElementPerIndexAndGrowsByItsStep() {
		CountingPool pool = new CountingPool();
		// Ten indexes in a pool of minimum 2 share the four slots of one growth step.
		pool.ensureCapacity(0, 10);
		Integer first = pool.get(1);
		assertSame(first, pool.get(1));

		// Index 5 takes over slot 1: the element of index 1 is released and 5 gets a new one.
		Integer fifth = pool.get(5);
		assertNotEquals(first, fifth);
		assertEquals(java.util.Collections.singletonList(first), pool.released);
		assertSame(fifth, pool.get(5));

		// Grown by one step to eight slots, indexes 1 and 5 no longer share one.
		pool.ensureCapacity(6, 10);
		Integer again = pool.get(1);
		assertSame(fifth, pool.get(5));
		assertSame(again, pool.get(1));
		// Growing released nothing: only index 1's first element has ever been released.
		assertEquals(1, pool.released.size());
	}

	@Test
	public void indexGridDropsItsAdapterWhenTheScreenIsDestroyed() {
		ActivityController<Gallery67400> controller = Robolectric.buildActivity(Gallery67400.class).setup();
		// The cast shows that the layout's recycler is a DetachingRecyclerView.
		DetachingRecyclerView grid = (DetachingRecyclerView) controller.get().findViewById(R.id.recycler);
		assertNotNull(grid.getAdapter());
		controller.pause().stop().destroy();
		// After destroy the grid no longer holds its adapter.
		assertNull(grid.getAdapter());
	}
}
