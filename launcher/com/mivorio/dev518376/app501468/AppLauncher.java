/*
 * Runs each launcher activity of the app's own package under Robolectric with native graphics, one
 * after another in a single test. launch finds the activities, drives each one to resumed and lets
 * background work settle. It then hands the window's decor view to print, which walks it depth
 * first with growing indentation, and to savePicture, which renders it to a PNG file. Nothing is
 * shared between the activities but the application and the main looper.
 */
package com.mivorio.dev518376.app501468;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: launches each activity that the manifest marks
 * MAIN/LAUNCHER, prints what its screen shows and saves a picture of it to target/screens.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's own activities, so other installed launchers
		// are never started.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
			String name = launcher.activityInfo.name;
			// asSubclass throws ClassCastException if the manifest names a class that is not an
			// Activity, which stops the run.
			Class<? extends Activity> screen = Class.forName(name).asSubclass(Activity.class);
			// setup() takes the activity through create, start, resume and visible, so the decor
			// view is laid out and has a size before it is drawn. The copied intent names the
			// activity, as a launcher's would.
			Activity activity = Robolectric.buildActivity(screen, new Intent(main).setClassName(app, name)).setup().get();
			// Lets the images that load off the main thread arrive.
			for (int i = 0; i < 50; i++) {
				// Fifty rounds of idling and 20 ms sleeps give background work about a second in
				// all; each idle() runs whatever has been posted to the main looper so far.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}

			System.out.println("== " + name + " (" + activity.getTitle() + ")");
			View screenView = activity.getWindow().getDecorView();
			// Printing starts two spaces in, and each level of nesting adds two more.
			print(screenView, "  ");
			System.out.println("  picture: " + savePicture(screenView, screen.getSimpleName()));
		}
	}

	private static void print(View view, String indent) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		// A TextView with empty text matches none of the later branches, so it prints no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + name + ": \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView) {
			System.out.println(indent + name + (((ImageView) view).getDrawable() != null ? ": shows an image" : ": empty"));
		} else if (view instanceof WebView) {
			System.out.println(indent + name + ": " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof RecyclerView) {
			System.out.println(indent + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
		} else if (view instanceof ViewPager) {
			System.out.println(indent + name + ": page " + ((ViewPager) view).getCurrentItem());
		}
		// Children are visited whether or not the group printed a line of its own, so plain
		// layouts only add indentation.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String savePicture(View view, String name) throws Exception {
		// The bitmap takes the view's laid-out size. A zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the file is named after the
		// activity's simple class name, so a later run overwrites it.
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
