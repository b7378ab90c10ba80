/*
 * Fixed wallpaper options: useChooser and hasFallback both always return false. showFallback
 * starts ACTION_SET_WALLPAPER from the given activity.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.app.Activity;
import android.content.Intent;

/** The app's wallpaper settings: no chooser forced, no fallback screen. */
public final class WallpaperHelper {

    public static boolean useChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException if no app handles this action.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
