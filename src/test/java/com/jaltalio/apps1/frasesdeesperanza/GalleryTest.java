/*
 * Robolectric tests that drive Gallery163901 and its detail screen as a user would, by tapping,
 * long-pressing and choosing dialog items. Results are checked against the packaged assets: grid
 * size and span count, image loading and the tag check, Up navigation, sharing through
 * FileAssetProvider, saving into Pictures, setting the wallpaper, and the permission flow. Every
 * test starts from a fresh gallery set up in openGallery. Helpers map an adapter position to its
 * tile, asset path, bytes or decoded bitmap, and idleUntil waits for background loads by pumping
 * the main looper. NATIVE graphics mode makes decoding and sameAs compare real pixels.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The exact array the gallery is expected to request, and the one fed back to
     * onRequestPermissionsResult.
     */
    private static final String[] WRITE_ONLY = { WRITE };

    private Gallery163901 gallery;
    private File pictures;

    @Before
    public void openGallery() {
        gallery = Robolectric.setupActivity(Gallery163901.class);
        // Replaces Robolectric's MediaStore provider, so an insert keeps the saved file's path and
        // a query can find it again.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        // The folder where wallpapers are expected to be saved; tests check which files appear
        // there, or that it does not exist at all.
        pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Frases de esperanza");
    }

    @Test
    public void galleryShowsEachPhotoAsASquareTileInComputedColumns() throws Exception {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery163901_photo_index_files).length,
                grid.getAdapter().getItemCount());
        Display display = gallery.getWindowManager().getDefaultDisplay();
        // Expected tile size is the smaller of a third of the width and a third of the height.
        // Example: 320x470 px gives min(106, 156) = 106, and ceil(320 / 106.0) = 4 columns.
        int size = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        assertEquals((int) Math.ceil((double) display.getWidth() / size),
                ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(gallery.getString(R.string.Gallery163901_activity_title), gallery.getSupportActionBar().getTitle());

        ImageView thumbnail = tile(1).findViewById(R.id.thumbnail);
        // Thumbnails load on an AsyncTask thread, so the test polls instead of checking at once.
        idleUntil(() -> thumbnail.getDrawable() != null);
        // sameAs compares size and every pixel, so the thumbnail must hold the full decode of the
        // asset, not a scaled copy.
        assertTrue(bitmapOf(thumbnail).sameAs(decodedAsset(1)));
    }

    @Test
    public void loadedPhotoIsNotShownOnAViewRecycledForAnother() throws Exception {
        ImageView view = new ImageView(gallery);
        view.setTag(path(2));
        // get() waits for doInBackground, but onPostExecute is posted to the main looper, so
        // idle() runs it before the assertion. The tag path(2) differs from the task's path(1), so
        // the view must stay empty.
        new ImageLoadTask(view, path(1)).execute().get();
        idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOpensThatPhotoFullWidth() throws Exception {
        // Position 2 rather than 0 shows that the extra carries the tapped position and not
        // getIntExtra's default.
        tile(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery163901_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        // The detail is built from the very intent the gallery started, so its extras are the real
        // ones.
        Gallery163901_Content detail = Robolectric.buildActivity(Gallery163901_Content.class, started).setup().get();
        ImageView photo = detail.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        assertTrue(bitmapOf(photo).sameAs(decodedAsset(2)));
    }

    @Test
    public void upLeadsFromDetailToGalleryWhichHasNoUp() {
        // The gallery must show no Up arrow while the detail must. Up from the detail has to start
        // Gallery163901 and finish the detail.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Intent open = new Intent(gallery, Gallery163901_Content.class).putExtra("index_position", 0);
        Gallery163901_Content detail = Robolectric.buildActivity(Gallery163901_Content.class, open).setup().get();
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem goes through onOptionsItemSelected with android.R.id.home.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(Gallery163901.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void sharedPhotoIsServedByTheAssetProvider() throws Exception {
        // In these tests, dialog item 1 must open the share chooser and item 0 must save a
        // wallpaper.
        AlertDialog menu = longPress(1);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        shadowOf(menu).clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Provider authority plus asset path, which FileAssetProvider maps back by dropping the
        // leading slash.
        assertEquals("content://com.jaltalio.apps1.frasesdeesperanza.provider.FileAssetProvider/" + path(1),
                stream.toString());
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            // Reading through the ContentResolver goes through openAssetFile, so the bytes must
            // equal the asset exactly.
            assertArrayEquals(assetBytes(1), in.readAllBytes());
        }
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        assertThrows(FileNotFoundException.class, () -> gallery.getContentResolver()
                .openInputStream(Uri.withAppendedPath(stream, "../missing.jpg")));
    }

    @Test
    public void wallpaperIsSavedToPicturesAndOfferedToSetAs() throws Exception {
        // Granted beforehand, so no rationale dialog or request gets in the way.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        shadowOf(longPress(0)).clickOnItem(0);

        // The first save is "wallpaper.jpg"; the second save, below, must not overwrite it and
        // gets "wallpaper1.jpg".
        assertArrayEquals(assetBytes(0), Files.readAllBytes(new File(pictures, "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a MediaStore content URI, which LegacyMediaStore.insert hands back.
        assertEquals("image/*", attach.getType());
        assertEquals("content", attach.getData().getScheme());
        assertEquals("media", attach.getData().getAuthority());

        shadowOf(longPress(2)).clickOnItem(0);
        assertArrayEquals(assetBytes(2), Files.readAllBytes(new File(pictures, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetFromTheAsset() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Makes startActivity fail for intents that no registered activity resolves, so the
        // gallery must set the wallpaper through WallpaperManager itself.
        shadowOf(gallery.getApplication()).checkActivities(true);
        shadowOf(longPress(3)).clickOnItem(0);

        // The shadow keeps the bitmap given to WallpaperManager, which is compared pixel by pixel
        // with asset 3.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decodedAsset(3)));
        // The success toast is expected only after ACTION_WALLPAPER_CHANGED, so the test sends
        // that broadcast itself and idles to deliver it.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionIsAskedForWithRationaleOrAtOnce() {
        // With a rationale due, choosing the item first shows an explanation dialog; it is a
        // support-library AlertDialog, not the framework one.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(longPress(1)).clickOnItem(0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Declining must request nothing and save nothing.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        assertFalse(pictures.exists());

        // On the second try, the positive button must request WRITE with request code 2.
        shadowOf(longPress(1)).clickOnItem(0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(WRITE_ONLY, asked.requestedPermissions);

        // Without a rationale, the request goes out at once; assertNotSame proves that a new
        // request was made.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        shadowOf(longPress(1)).clickOnItem(0);
        assertNotSame(asked, shadowOf(gallery).getLastRequestedPermission());
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void onlyAGrantedAnswerSetsTheWallpaper() throws Exception {
        shadowOf(longPress(2)).clickOnItem(0);
        // Empty arrays, which Android delivers when a request is interrupted, and a denial must
        // both leave Pictures missing.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        gallery.onRequestPermissionsResult(2, WRITE_ONLY, new int[] { PackageManager.PERMISSION_DENIED });
        assertFalse(pictures.exists());

        // The grant must carry out the pending save for the position last chosen, 2.
        gallery.onRequestPermissionsResult(2, WRITE_ONLY, new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(assetBytes(2), Files.readAllBytes(new File(pictures, "wallpaper.jpg").toPath()));
    }

    private View tile(int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for tiles not laid out, so every position
        // used must be visible on the test display.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog longPress(int position) {
        tile(position).performLongClick();
        // getLatestDialog returns the dialog the long click has just shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String path(int position) {
        // Must build paths the same way Gallery163901_Content does.
        return "Gallery163901/gallery_0/" + gallery.getResources().getStringArray(R.array.Gallery163901_photo_files)[position];
    }

    private byte[] assetBytes(int position) throws IOException {
        try (InputStream in = gallery.getAssets().open(path(position))) {
            return in.readAllBytes();
        }
    }

    private Bitmap decodedAsset(int position) throws IOException {
        byte[] bytes = assetBytes(position);
        // Decoded without options, so sameAs checks that the views hold the full-size image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // The cast assumes a BitmapDrawable, which is what ImageLoadTask sets.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void idle() {
        // Runs everything posted to the main looper, such as onPostExecute callbacks and broadcast
        // delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly, so the
        // next assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * The device's MediaStore as an app that targets API 28 sees it: a row keeps the _data path
     * it is given (Robolectric's own fake refuses that path, as newer targets do).
     */
    public static class LegacyMediaStore extends ContentProvider {

        /**
         * The row id for paths.get(i) is i + 1, which keeps insert and query in agreement.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (paths.contains(selectionArgs[0])) {
                // Only one value is added, so the projection must name exactly one column.
                rows.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The first insert returns the given URI with "/1" appended, the second with "/2", and
            // so on.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
