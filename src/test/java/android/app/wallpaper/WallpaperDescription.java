package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and the
 * SDK 35 jar lacks it, so WallpaperManager would fail to load. This empty class lets it load; the
 * methods that take it are never called at SDK 35.
 */
public final class WallpaperDescription {
}
