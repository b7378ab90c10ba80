/*
 * Stand-in for the ad network, an outside service that is not rebuilt here: it loads no ad and
 * puts a plain placeholder banner into the container that the screen gives it.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout container) {
        if (container == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Anuncio");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setGravity(Gravity.CENTER);
        banner.setHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
        container.removeAllViews();
        container.addView(banner);
    }
}
