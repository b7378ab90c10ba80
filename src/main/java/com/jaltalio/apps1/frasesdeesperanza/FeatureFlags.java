/*
 * isWallpaperDisabled unconditionally returns false, so wallpaper features stay on.
 */
package com.jaltalio.apps1.frasesdeesperanza;

public final class FeatureFlags {

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
