/*
 * Detail screen that turns the tapped position into an asset path, tags its ImageView with that
 * path and asks ImageCache for it. A cached photo is shown at once; otherwise ImageLoadTask fills
 * the view in later. Up goes to the first class in activity_000_classes other than this one.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo of Gallery163901_photo_files at the position in "index_position". */
public class Gallery163901_Content extends AndromoActivity {

    /**
     * Static and shared by all instances; the helper keeps no state.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery163901_activity_title);

        // A missing extra means position 0; a position past the end of the array throws
        // ArrayIndexOutOfBoundsException on the next line.
        int position = getIntent().getIntExtra("index_position", 0);
        // For a file name "a.jpg" this gives "Gallery163901/gallery_0/a.jpg", the same form the
        // tests build.
        String path = "Gallery163901/gallery_0/" + getResources().getStringArray(R.array.Gallery163901_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before loading, because ImageLoadTask only shows its result while
        // the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadTask(photo, path));
        // Null means a load task was started and will set the image itself.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setContentView() {
        // The photo_detail layout must contain R.id.toolbar for the base onCreate and R.id.photo
        // for this onCreate.
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery163901_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isDetailActivity() { return true; }
}
