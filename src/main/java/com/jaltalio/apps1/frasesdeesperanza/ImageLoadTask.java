/*
 * A task is created for each request a caller makes through ImageCache.loadDrawable.
 * doInBackground opens the asset, decodes it and stores the result in the cache. onPostExecute
 * then runs on the main thread and applies the tag check before touching the view.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it on its ImageView
 * while the view's tag still names that asset (a recycled view may expect another one by then).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // Paths are relative to the assets folder; try-with-resources closes the stream on both
        // the success and the error path.
        try (InputStream in = imageView.getResources().getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            // The drawable is cached before returning, so it stays available even if the view has
            // since moved on to another path.
            ImageCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null makes onPostExecute leave the view untouched.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view tagged with path B while this task loaded path A is skipped, as
        // loadedPhotoIsNotShownOnAViewRecycledForAnother checks.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
