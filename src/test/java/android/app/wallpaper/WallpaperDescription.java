/*
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and android-all 15 lacks it, so WallpaperManager could not load on SDK 35.
 * Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Must keep exactly this package and name, because the name is the only thing that has to resolve.
 */
public final class WallpaperDescription {
}
