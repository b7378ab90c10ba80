/*
 * getLayoutStyle returns style 0 for any context.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.content.Context;

public final class LayoutHelper {

    public static int getLayoutStyle(Context context) {
        return 0;
    }
}
