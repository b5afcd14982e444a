package com.mivorio.dev518376.app501468;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * What the screen tests share: waiting for work off the main thread, a view's context menu, and
 * the files that the wallpaper and share jobs write.
 */
final class ScreenHelpers {
	static final String PHOTO_DIR = "Gallery67400/gallery_0/";

	/** Runs the main looper until the condition holds, as images decode off the main thread. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** The item with that title of the context menu that a long press on the view opens. */
	static MenuItem contextMenuItem(View view, int titleResId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		view.createContextMenu(menu);
		String title = view.getContext().getString(titleResId);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no context menu item " + title);
	}

	static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	static byte[] asset(Context context, String path) throws IOException {
		return read(context.getAssets().open(path));
	}

	static File wallpaperFile(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Funny Quotes Wallpapers/" + name);
	}

	static byte[] wallpaperBytes(String name) throws IOException {
		return read(new FileInputStream(wallpaperFile(name)));
	}

	/** The intent that a chooser offers, after checking that it is a chooser. */
	static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * MediaStore as devices of the app's target SDK keep it, with rows found and added by file
	 * path; Robolectric's own refuses the file path that such apps give.
	 */
	static void useLegacyMediaStore() {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			private final List<String> paths = new ArrayList<>();

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
				if (paths.contains(selectionArgs[0])) {
					cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
				}
				return cursor;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				paths.add(values.getAsString(MediaStore.Images.Media.DATA));
				return ContentUris.withAppendedId(uri, paths.size());
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
				return 0;
			}
		});
	}
}
