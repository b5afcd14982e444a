/*
 * Tests the Website646150 screen under Robolectric. Each test starts it through its launcher
 * entry, optionally with a page extra, and then calls the callbacks of the WebView's client,
 * chrome client and download listener, its menu and its back key directly. The checks are on the
 * URL last loaded, the next started intent, toasts and dialogs. Calling start again replaces the
 * activity, view and client fields, so later checks in the same test see the new screen.
 */
package com.mivorio.dev518376.app501468;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
	/**
	 * Loaded when the page extra is null, and also when it names a path outside the asset folder.
	 */
	private static final String DEFAULT_PAGE = "file:///android_asset/Website646150/index.html";

	private Application app;
	private Website646150 activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void startFromItsLauncherEntry() {
		start(null);
	}

	/**
	 * Looks up the app's launcher activities for the one whose class is Website646150, so the
	 * manifest must list that screen as a launcher entry. A null page still puts the extra, with a
	 * null value.
	 */
	private void start(String page) {
		app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Intent intent = null;
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			if (entry.activityInfo.name.equals(Website646150.class.getName())) {
				intent = new Intent(launcher).setClassName(app, entry.activityInfo.name);
			}
		}
		intent.putExtra("com.mivorio.dev518376.app501468.NAVIGATION_PAGE", page);
		activity = Robolectric.buildActivity(Website646150.class, intent).setup().get();
		// Idles the main looper so that work posted during setup runs before the view and client
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		webView = (WebView) activity.findViewById(R.id.webView1);
		client = shadowOf(webView).getWebViewClient();
	}

	/**
	 * The shadow records the last URL passed to loadUrl, not what a real renderer shows.
	 */
	private String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * Asserts that the client takes over the URL, with the URL as the failure message, then pops
	 * the next started intent, which is null if nothing was started.
	 */
	private Intent routed(String url) {
		assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loadsTheDefaultPageOrTheAssetPageThatTheExtraNames() {
		// For example, "/about.html" is appended to the asset folder, but "/../x.html" would climb
		// out of it and falls back to the default page.
		assertEquals(DEFAULT_PAGE, lastUrl());
		start("/about.html");
		assertEquals("file:///android_asset/Website646150/about.html", lastUrl());
		start("/../x.html");
		assertEquals(DEFAULT_PAGE, lastUrl());
	}

	@Test
	public void linksGoToTheAppThatTakesThem() {
		Intent dial = routed("tel:+15550100");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+15550100", dial.getDataString());
		assertEquals(Intent.ACTION_SENDTO, routed("sms:+15550100").getAction());
		for (String url : new String[] {"mailto:hello@example.com", "geo:0,0?q=London", "market://details?id=x", "vnd.youtube:abc"}) {
			Intent view = routed(url);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		// about:blank replays the last link.
		assertEquals("vnd.youtube:abc", routed("about:blank").getDataString());

		// Plain web links are left for the WebView to load itself, so no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/page"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void appLinksOpenTheScreenTheyName() {
		// The host of a mivorio link names the screen class to open; an unknown host starts
		// nothing and shows a toast with the URL.
		assertEquals(Gallery67400.class.getName(), routed("mivorio://Gallery67400").getComponent().getClassName());
		assertNull(routed("mivorio://Nothing"));
		assertEquals(app.getString(R.string.failed_to_open_url, "mivorio://Nothing"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshReloadsTheCurrentPageWithItsAnimationWhileLoading() {
		String page = "file:///android_asset/Website646150/about.html";
		// onPageStarted expands the refresh item's action view and onPageFinished collapses it.
		client.onPageStarted(webView, page, null);
		assertTrue(activity.refreshMenuItem.isActionViewExpanded());
		client.onPageFinished(webView, page);
		assertFalse(activity.refreshMenuItem.isActionViewExpanded());

		// Refresh reloads the page that onPageStarted last reported, here about.html, not the
		// about:blank loaded after it.
		webView.loadUrl("about:blank");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		assertEquals(page, lastUrl());
	}

	@Test
	public void anErrorOfTheCurrentPageOffersToRetry() {
		client.onPageStarted(webView, DEFAULT_PAGE, null);
		// The failing URL is not the current page, so no retry dialog appears.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://example.com/image.png");
		assertNull(ShadowDialog.getLatestDialog());

		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", DEFAULT_PAGE);
		assertEquals("about:blank", lastUrl());
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that work posted by the button click runs before the URL is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DEFAULT_PAGE, lastUrl());
	}

	@Test
	public void backStepsThroughHistoryDownloadsGoToAViewerAndLocationIsRefused() {
		// With history available, back calls goBack once and the key is consumed.
		shadowOf(webView).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		shadowOf(webView).getDownloadListener().onDownloadStart("http://example.com/a.pdf", "agent", "", "application/pdf", 10);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("application/pdf", download.getType());

		final List<Boolean> answers = new ArrayList<>();
		// The prompt is answered once, with allow false.
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(allow);
			}
		});
		assertEquals(java.util.Collections.singletonList(false), answers);

		// Once the renderer is gone there is no history to step through: back goes to the screen.
		client.onRenderProcessGone(webView, null);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}
}
