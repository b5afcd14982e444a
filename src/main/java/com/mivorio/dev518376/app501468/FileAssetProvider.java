/*
 * Serves files packaged in the app's assets through a content provider, where a URI's path without
 * its leading slash names the asset. openAssetFile and openTypedAssetFile return a descriptor from
 * the AssetManager captured in onCreate. query reports the asset's name, size and type in a
 * single-row cursor. Every URI is typed as JPEG, and insert, update and delete change nothing.
 */
package com.mivorio.dev518376.app501468;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set once in onCreate, which the platform calls before any request reaches the provider.
	 */
	private AssetManager assetManager;

	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String filePath = uri.getPath().substring(1);
		if (filePath == null)
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		try {
			// openFd works only on assets stored uncompressed, and any IOException is rethrown as
			// FileNotFoundException, as the provider contract expects.
			return assetManager.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String filePath = uri.getPath().substring(1);
		if (filePath == null)
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		try {
			return assetManager.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Opens the asset only to learn its length, then closes it at once; a failed open leaves
		// length at zero.
		String filePath = uri.getPath().substring(1);
		long length = 0;
		if (filePath != null) {
			try {
				AssetFileDescriptor assetInfo = assetManager.openFd(filePath);
				if (assetInfo != null) {
					length = assetInfo.getLength();

					try {
						assetInfo.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}

		String[] columnNames;
		// When the size is unknown (zero), the SIZE column is left out rather than reported as
		// zero.
		if (length == 0)
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		else
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		MatrixCursor cursor = new MatrixCursor(columnNames);

		Object[] values;
		// Values must line up with the chosen column order; the last path segment fills both the
		// display name and the data column.
		if (length == 0)
			values = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
		else
			values = new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() };

		cursor.addRow(values);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
