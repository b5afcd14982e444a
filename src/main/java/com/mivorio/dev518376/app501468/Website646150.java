/*
 * An activity that hosts a WebView. It shows either a bundled asset page named by an intent extra
 * or a configured start URL, with JavaScript, storage and cookies enabled. For each navigation,
 * WebClient decides whether the WebView loads the URL or hands it to another app (dialer, SMS,
 * mail, maps, store, video or an outside browser). It also records the last handled URL so that a
 * later about:blank navigation can replay it. Page start and finish switch the loading flag and
 * the refresh action view. A load error on the current page blanks the view and offers a retry
 * while the activity is resumed. ChromeClient grants geolocation to a page only once the runtime
 * location permissions are held, and it routes the answer through onRequestPermissionsResult with
 * request code 1.
 */
package com.mivorio.dev518376.app501468;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646150 extends MivorioActivity {

	WebView webView;
	/**
	 * -1 means the theme has not been resolved yet. onCreate resolves it once.
	 */
	int themeId = -1;
	private int savedIndex = -1;
	/**
	 * The last page started other than about:blank. Refresh and retry load this URL, so they
	 * return to the real page and not the blank page shown after an error.
	 */
	private String currentUrl;
	/**
	 * When true, SMS links are not launched directly, and most other links go to an outside app
	 * unless UriHelper says they stay in the app.
	 */
	private boolean openExternally = false;
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * True between onResume and onPause. showOfflineDialog checks it so that no dialog is built
	 * while the activity is in the background.
	 */
	private boolean resumed;
	MenuItem refreshMenuItem;

	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();
	/**
	 * The geolocation callback and origin are held here while a permission prompt or rationale
	 * dialog is open. onRequestPermissionsResult answers and clears them.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	// Returns false if the page path contains a parent-folder segment.
	private static boolean isPagePathInsideAssets(String page) {
		// Decoding comes first, so an encoded "%2E%2E/x" becomes "../x" and is rejected. Splitting
		// on both slash kinds also catches "a\..\b", and the trim catches " .. ".
		String decoded = Uri.decode(page);
		for (String segment : decoded.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}

	// Calls a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			Method method;
			try {
				// The method is looked up by name at run time. A missing method or a failed call
				// leaves the WebView as it is.
				method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	protected final void startRefreshAnimation() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website646150_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.checkParentReachable(this, "material");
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeId == -1) {
			themeId = ThemeHelper.resolveTheme(this);
		}

		setToolbarTitle(R.string.Website646150_activity_title);

		// onPause, onResume and onPageFinished all call CookieSyncManager.getInstance, so the
		// instance must be created here first.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new WebClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance();
		CookieManager.setAcceptFileSchemeCookies(true);
		// Mixed content mode and third-party cookie settings only exist from API 21, so they are
		// set only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Enable zoom controls if enabled.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);

		// Enable zoom out to fit the page.
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// The download is offered to an app that can view the URL with its MIME type. If
				// no such app exists, DeviceCapabilities.openUrl is used instead.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Context context = webView.getContext();
					DeviceCapabilities.openUrl(context, url);
				}
			}
		});

		// Stays "" when there is no intent, which leads to the restore or default-URL branch.
		String extraPage = "";

		Intent intent = getIntent();
		if (intent != null) {
			extraPage = intent.getStringExtra("com.mivorio.dev518376.app501468.NAVIGATION_PAGE");
		}

		// A path that climbs out of the asset folder is treated as if no page had been requested.
		if (extraPage != null && !isPagePathInsideAssets(extraPage)) {
			extraPage = null;
		}

		// Saved state is restored only when no page was requested. An explicit page always wins
		// over the saved history.
		if (extraPage == null || extraPage.equals("")) {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				String webviewContentUri = getString(R.string.Website646150_webview_content);
				webView.loadUrl(webviewContentUri);
			}
		} else {
			String webviewContentUri = "file:///android_asset/Website646150" + extraPage;
			webView.loadUrl(webviewContentUri);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		refreshMenuItem = menu.findItem(R.id.refresh);
		// A page can start loading before the menu exists. The loading flag lets the refresh
		// animation start as soon as the item is available.
		if (loading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and leaves the activity only when there is
		// nothing left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// currentUrl is preferred because after an error the view holds about:blank, and
				// reload would only reload that blank page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes, or results that arrive with no pending prompt, go to the
		// superclass.
		if (requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		boolean granted = false;
		// An empty result array counts as denied. Otherwise every entry must be granted.
		if (grantResults.length > 0) {
			granted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}
		// The third argument is false, so the decision is not remembered for the origin. Clearing
		// both fields stops a later result from answering the same prompt again.
		pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Pairs with restoreState in onCreate, which runs when no page extra is given.
			webView.saveState(outState);
		}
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
		setContentView(R.layout.webview_main);
	}

	final class ChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Example: an estimated 5 MB raises the quota to 10 MB. This handler never refuses the
			// request.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				boolean needLocationPermission = false;

				// Both fine and coarse location must be held. If either is missing, the page's
				// answer waits on a permission request.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Website646150.this,
							Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						|| android.support.v4.content.ContextCompat.checkSelfPermission(Website646150.this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					needLocationPermission = true;
				}

				if (!needLocationPermission) {
					callback.invoke(origin, true, false);
				} else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					// When Android advises explaining the request, OK leads to the system request,
					// while Cancel or dismissing the dialog denies the page.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website646150.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Website646150.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message =getString(R.string.location_permission_request);
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									break;
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Website646150.this, locationPermissions, 1);
									break;
								}
							}
						};
						DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646150.this).setMessage(message)
								.setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
						builder.setOnCancelListener(onCancelListener);
						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(Website646150.this, locationPermissions, 1);
					}
				}
			} else {
				// With geolocation turned off, every origin is denied at once.
				callback.invoke(origin, false, false);
			}
		}
	}

	final class WebClient extends WebViewClient {
		/**
		 * The last URL that handleUrl or a launch helper dealt with. The about:blank branch of
		 * handleUrl replays it.
		 */
		String lastUrl = "";

		private void showOfflineDialog(final WebView view, final String url) {
			// Only a failure of the current page counts. Errors for other URLs, such as
			// subresources, are ignored.
			if (currentUrl != null && currentUrl.equals(url)) {
				view.loadUrl("about:blank");
				// The dialog needs a foreground activity, so nothing is shown while paused or
				// finishing, and the blank page stays.
				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646150.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}

		private boolean startActivityForUri(Uri uri, String scheme) {
			// lastUrl is set before the launch, so a later about:blank navigation can re-dispatch
			// this URI even if the launch fails.
			lastUrl = uri.toString();
			boolean showToast = false;
			try {
				Intent intent = DeviceCapabilities.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				showToast = true;
			}

			if (showToast) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		/**
		 * Returns true when the navigation is consumed, so the WebView does not load it, and false
		 * to let the WebView load it. The checks run in order: app URIs, then the fixed schemes,
		 * then external opening, then about:blank replay.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			int stringToLoadResourceId = -1;

			if (UriHelper.isAppUri(uri)) {
				if (!DeviceCapabilities.handleAppUri(Website646150.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}

			if ("tel".equals(scheme)) {
				startIntentActivity(Intent.ACTION_DIAL,
						UriIntentFactory.decorate(UriHelper.getDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			// When openExternally is true, SMS links skip this branch and fall through to the
			// external-opening branch below.
			if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				startActivityForUri(UriIntentFactory.decorate(uri, 5432), scheme);
				return true;
			}
			if ("mailto".equals(scheme)) {
				startIntentActivity(Intent.ACTION_VIEW,
						UriIntentFactory.decorate(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			if ("geo".equals(scheme)) {
				startIntentActivity(Intent.ACTION_VIEW,
						UriIntentFactory.decorate(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			if ("market".equals(scheme)) {
				startIntentActivity(Intent.ACTION_VIEW,
						UriIntentFactory.decorate(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			if ("vnd.youtube".equals(scheme)) {
				startIntentActivity(Intent.ACTION_VIEW,
						UriIntentFactory.decorate(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			// URLs that UriHelper keeps in the app load in the WebView. Any other URL is converted
			// and opened outside. If anything throws, the code below shows a failure toast using
			// the best display URL available.
			if (openExternally) {
				Uri intentUri = null;
				try {
					if (UriHelper.shouldStayInApp(uri)) {
						lastUrl = url;
						return false;
					}

					intentUri = UriIntentFactory.toExternalUri(uri);
					url = intentUri.toString();
					try {
						DeviceCapabilities.openUrl(view.getContext(), url);
					} catch (ActivityNotFoundException e) {
						stringToLoadResourceId = R.string.no_app_found_to_open_url;
						Toast.makeText(getApplicationContext(), stringToLoadResourceId, Toast.LENGTH_SHORT).show();
					}

					lastUrl = url;
					return true;
				} catch (Exception e) {
				}

				stringToLoadResourceId = R.string.failed_to_open_url;
				if (UriHelper.shouldStayInApp(uri)) {
					Toast.makeText(getApplicationContext(), getString(stringToLoadResourceId, UriHelper.shortenForDisplay(UriHelper.getDisplayUrl(uri))),
							Toast.LENGTH_SHORT).show();
					lastUrl = url;
					return true;
				}
				if (intentUri != null) {
					Toast.makeText(getApplicationContext(), getString(stringToLoadResourceId, UriHelper.getDisplayUrl(intentUri)),
							Toast.LENGTH_SHORT).show();
					lastUrl = url;
					return true;
				}
				Toast.makeText(getApplicationContext(), getString(stringToLoadResourceId, UriHelper.getDisplayUrl(uri)),
						Toast.LENGTH_SHORT).show();
				lastUrl = url;
				return true;
			}

			// The webkit asset URL loads normally and leaves lastUrl unchanged.
			if (!"file:///android_asset/webkit/".equals(url)) {
				String lastScheme;

				// Example: if lastUrl is "tel:123", the scheme matches, so the URI is dispatched
				// again and the dialer opens. If lastUrl is an https page, that page is loaded
				// instead of the blank one.
				if ("about:blank".equalsIgnoreCase(url)) {
					Uri lastUri = Uri.parse(lastUrl);
					boolean useVirtualUri = false;
					if (lastUri != null) {
						lastScheme = lastUri.getScheme();
						if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme)
								|| "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme)||"smsto".equals(lastScheme)) {
							useVirtualUri = true;
						}
					}
					if (useVirtualUri) {
						handleUrl(view, lastUri);
					} else {
						view.loadUrl(lastUrl);
					}
					return true;
				}
				lastUrl = url;
				return false;
			}
			return false;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or empty URLs are consumed, so the WebView never tries to load them.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}

			return handleUrl(view, Uri.parse(url));
		}

		private boolean startIntentActivity(String action, Uri uri, int errorResId) {
			lastUrl = uri.toString();
			boolean showToast = false;
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				showToast = true;
			}

			// Passing 0 as errorResId suppresses the toast, but the method still returns false.
			if (showToast && errorResId != 0) {
				Toast.makeText(getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		@Override
		public final void onLoadResource(WebView view, String url) {
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Clears the loading flag and collapses the refresh action view that onPageStarted
			// expanded.
			loading = false;
			if (refreshMenuItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
			}
			CookieSyncManager.getInstance().sync();

			// Clearing history here keeps the back key from landing on the blank page left after
			// an error.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {

			// about:blank is never recorded as the current page, so refresh and retry still reach
			// the real page.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			startRefreshAnimation();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showOfflineDialog(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			showOfflineDialog(view, request.getUrl().toString());
		}

		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// The crashed WebView is destroyed and the field is set to null, which the other
			// methods check for. Returning true tells Android the crash was handled, so the app
			// process is not killed.
			if(webView!=null)
			{
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
}
