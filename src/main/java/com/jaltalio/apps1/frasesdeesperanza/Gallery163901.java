/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails, opens a tapped photo in a
 * detail screen, and offers share and set-as-wallpaper actions from a long-press menu. onCreate
 * sizes square thumbnails from the display, builds a PhotoAdapter whose view holders report clicks
 * back to this activity, and registers a receiver for wallpaper-change broadcasts. A wallpaper
 * request first passes a storage-write permission check, and pendingPosition carries the chosen
 * photo across the asynchronous permission callback. Setting a wallpaper either copies the asset
 * into the public Pictures folder and hands it to a "set as" chooser, or streams the asset
 * straight into WallpaperManager. In the direct case, wallpaperPending links the call to the
 * receiver's success toast.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery163901 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * Static, so the static nested view holder can read it when deciding whether to attach a
     * context menu. The static initializer below replaces the default from FeatureFlags once, when
     * the class loads.
     */
    private static boolean wallpaperEnabled = true;
    static { wallpaperEnabled = !FeatureFlags.isWallpaperDisabled(); }
    /**
     * Read by the view holder and by onContextItemSelected; this class never reassigns it.
     */
    private static boolean shareEnabled = true;

    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    int layoutStyle = -1; // undetermined until onCreate()
    /**
     * Static, so all instances of the activity share one helper; it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
    /**
     * Set to 2 before a permission request. The rationale dialog's OK button passes it on, so
     * onRequestPermissionsResult lands in its case 2.
     */
    int requestCode;

    /**
     * Holds the adapter position taken from the context menu item id. setWallpaper reads it either
     * at once or after the permission is granted.
     */
    private int pendingPosition; // position stored for use in the permission check callback
    private int pendingIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared on an IOException or when
     * WallpaperReceiver shows its toast.
     */
    private boolean wallpaperPending = false; // are we waiting for the system wallpaper change event right now?
    /**
     * An inner, non-static class, so it can read and clear wallpaperPending. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Stays 0 until onCreate derives it from the display; it is then passed to the adapter as the
     * square cell edge in pixels.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * Chooses the layout manager in onCreate and whether grid spacing is added.
     */
    private int layoutType = 1; // 0 = list, 1 = grid

    private Uri saveToPictures(int _position, boolean _asWallpaper)
    {
        String imagePath = getPhotoPath(_position);
        Uri saveUri = null;
        File saveFile = null;
        if(imagePath != "")
        {
            {
                Uri imageUri = Uri.parse(imagePath);
                if (imageUri != null)
                {
                    String fileName = imageUri.getLastPathSegment();
                    String fileNameOnly = fileName;
                    // The extension runs from the last dot to the end; "sunset.png" gives ".png".
                    String fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                    String folderName;
                    if(_asWallpaper)
                    {
                        if (fileName != null && !"".equals(fileName))
                        {
                            fileNameOnly = "wallpaper";
                            fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                        }
                        else
                        {
                            fileNameOnly = "wallpaper";
                            fileNameExt = ".jpg";
                        }
                    }
                    else
                    {
                        if (fileName == null || "".equals(fileName))
                        {
                            fileNameOnly = "image";
                            fileNameExt = ".jpg";
                        }
                    }
                    // From API 8 the system's public Pictures directory is used; older devices get
                    // the same path built by hand under the external storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        File root =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        folderName =  root + File.separator + "Frases de esperanza";
                    } else {
                        File root =  Environment.getExternalStorageDirectory();
                        folderName =  root + File.separator + "Pictures" + File.separator + "Frases de esperanza";
                    }
                    File saveFolder = new File(folderName);
                    // mkdirs also creates missing parent folders. If creation fails, the
                    // FileOutputStream in copyStream throws and the catch below handles it.
                    if(!saveFolder.exists())
                    {
                        saveFolder.mkdirs();
                    }
                    // create unique filename
                    String uniqueFilePath = uniqueFilePath(saveFolder.getAbsolutePath(), fileNameOnly, fileNameExt);
                    if (uniqueFilePath != null) {
                        saveUri = Uri.parse(uniqueFilePath);
                    }
                    if (saveUri != null) {
                        saveFile = new File(saveUri.getPath());
                    }
                    // save the file if we can
                    if (saveFile != null) {
                        try {
                            // AssetManager.openFd works only for assets stored uncompressed in the
                            // APK; for a compressed asset it throws an IOException, which is
                            // caught below.
                            AssetFileDescriptor sourceFile = getResources().getAssets().openFd(imagePath);
                            copyStream(sourceFile, saveFile);
                            // The scan broadcast asks the media scanner to index the new image, so
                            // gallery apps and MediaStore queries can find it.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Deletes the partly written file so a broken image is not left in
                            // Pictures.
                            saveFile.delete();
                        }
                    }
                }
            }
        }
        return saveUri;
    }

    /**
     * Looks up a file's MediaStore row by its absolute path (the DATA column) and returns a
     * content Uri built from the row id. If no row exists but the file does, it inserts a row
     * holding only the path and returns that Uri; otherwise it returns null. The insert covers the
     * case where the media scanner has not yet indexed a file saved just before this call.
     */
    private static Uri findMediaUri(Context context, File imagePath) {
        String filePath = imagePath.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            // _ID is the only projected column, so its index is 0; the id is read as an int and
            // appended to the images base Uri.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) cursor.close();
            if (imagePath.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String path, String fileName, String fileExt) {
        // manage file names here so we don't overwrite files
        boolean found = false;
        int count = 0;
        String fullFileName = fileName + fileExt;
        File saveFile = new File(path, fullFileName);
        while (!found)
        {
            if(!saveFile.exists())
            {
                found = true;
            }
            else
            {
                count += 1;
                fullFileName = fileName + count + fileExt;
                saveFile = new File(path, fullFileName);
            }
        }
        return "file://" + path + File.separator + fullFileName;
    }

    /**
     * Copies the whole asset stream into the output file in 8 KB chunks, closing both streams in
     * finally. An IOException from copying or closing is logged and rethrown, so saveToPictures
     * can delete the file.
     */
    private static void copyStream(AssetFileDescriptor input, File output) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and only the len bytes actually read are written,
            // so the last partial chunk is copied exactly.
            for (int len; (len = in.read(buffer)) != -1;) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                // Closing the buffered output stream flushes any bytes still buffered to the file.
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path by reading the photo_files array and adding the asset
     * folder prefix; entry "a.jpg" gives "Gallery163901/gallery_0/a.jpg". The adapter lists the
     * photo_index_files array, so a tapped position names the same photo here only if both arrays
     * share one order. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int _index)
    {
        String photoPath = "";
        String[] photoList = getResources().getStringArray(R.array.Gallery163901_photo_files);
        if (photoList[_index] != "")
        {
            photoPath = "Gallery163901/gallery_0/" + photoList[_index];
        }
        return photoPath;
    }

    /**
     * Runs the wallpaper action for a position once storage permission is granted, and does
     * nothing when wallpapers are disabled. From Gingerbread on, or when WallpaperHelper asks for
     * a chooser, it delegates to shareOrSetWallpaper; otherwise it streams the asset straight into
     * WallpaperManager.
     */
    private void setWallpaper(int _position)
    {
        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                shareOrSetWallpaper(_position);
            } else // set the wallpaper directly from the asset
            {
                String photoPath = getPhotoPath(_position);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows makes WallpaperReceiver show the success toast.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(ins);
                        ins.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clearing the flag on failure stops a later wallpaper change from
                        // elsewhere from showing a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }


    /**
     * Saves the photo to Pictures under the wallpaper name, resolves a MediaStore content Uri for
     * it, and starts an ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If
     * no activity can handle the chooser, WallpaperHelper's fallback is shown when it has one;
     * otherwise the asset is streamed into WallpaperManager as in setWallpaper. If no MediaStore
     * Uri can be found, nothing is started.
     */
    private void shareOrSetWallpaper(int _position)
    {
        if(wallpaperEnabled)
        {
            final String photoPath = getPhotoPath(_position);
            if (photoPath != "")
            {
                // wallpaperEnabled is true on this path, so the copy is saved under the
                // "wallpaper" base name.
                Uri publicUri = saveToPictures(_position, wallpaperEnabled);
                File publicFile = new File(publicUri.getPath());
                Uri mediaStoreUri = findMediaUri(this, publicFile);
                if (mediaStoreUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started with NEW_TASK, so the chosen app opens in its own
                    // task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        if(WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.showFallback(this);
                        }
                        else
                        {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream ins = getResources().getAssets().open(photoPath);
                                        WallpaperManager.getInstance(this).setStream(ins);
                                        ins.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                            catch (NullPointerException e2)
                            {

                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Supplies one thumbnail cell per entry of the photo_index_files array. Each bind creates an
     * ImageLoadTask for the asset path and asks the shared ImageCache for the drawable, which is
     * set at once if the cache returns it. View holders forward taps and context menus to the
     * listener, which here is the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private int thumbnailSize;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        /**
         * The thumbnails are read from this array under the same asset folder that getPhotoPath
         * uses with its own array.
         */
        int fileArrayId = R.array.Gallery163901_photo_index_files;
        private OnPhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            // The count is the length of the array read in the constructor and does not change for
            // the adapter's life.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
            if(photoHolder != null && photoHolder.thumbnail != null)
            {
                String photo = photoFiles[i];
                String relativePath = "Gallery163901/gallery_0/" + photo;
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, relativePath);
                // The tag records which asset path this recycled view was last bound to. It is
                // cleared when the cache returns a drawable at once, so a non-null tag remains
                // only when no drawable was returned.
                photoHolder.thumbnail.setTag(relativePath);
                BitmapDrawable loadDrawable = imageCache.loadDrawable(relativePath, task);
                if (loadDrawable != null)
                {
                    photoHolder.thumbnail.setImageDrawable(loadDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // The inflater comes from the parent's context and shadows the field of the same name.
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the layout
            View photoView = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(photoView, thumbnailSize, listener);
        }

        /**
         * Sizes its thumbnail to a square of the computed edge and forwards a tap to openDetail.
         * It builds the long-press menu whose item ids carry the cell's position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener)
            {
                super(itemView);
                this.listener = listener;

                // Set the OnClick listener
                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled; otherwise a long press shows no menu.
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Assign view widgets

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout
                    // is pending; it is passed on unchanged.
                    int position = getAdapterPosition(); // gets item position
                    listener.openDetail(position);
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition(); // gets item position
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(wallpaperEnabled) {
                    // The item id carries the adapter position and the group id names the action
                    // (1 wallpaper, 3 share); onContextItemSelected decodes both. A position of -1
                    // becomes item id -1, which that method hands to the superclass.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }


        }
    }



    /**
     * Finds the detail activity class by name at runtime and launches it with the tapped position
     * in the "index_position" extra. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void openDetail(int index)
    {
        Intent intent;
        Class<?> targetClass;
        try
        {
            targetClass = Class.forName("com.jaltalio.apps1.frasesdeesperanza.Gallery163901_Content");
            intent = new Intent(this, targetClass);
            // With CLEAR_TOP, if the detail activity is already in this task, the activities above
            // it are finished instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            IntentLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException e)
        {

        }
    }

    // Broadcast receiver; shows a confirmation once the wallpaper change event arrives
    final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread for every wallpaper change while registered. The flag check
         * keeps changes not started by this screen from producing a toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // if still waiting for wallpaper change, then show notification; otherwise ignore.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {

        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery163901_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isParentReachable()
    {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent activity class names come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }
    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Registers the wallpaper receiver for the activity's whole lifetime; onDestroy unregisters
     * it. It then sizes thumbnails from the display, picks the layout manager, attaches the
     * adapter and loads an ad.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Looks up the layout style only when no value has been set yet.
        if (layoutStyle == -1) {
            layoutStyle = LayoutHelper.getLayoutStyle(this);
        }

        setToolbarTitle(R.string.Gallery163901_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side and derives the column count from it.
            // On a 1000x1600 display: min(333, 533) = 333, 1000 / 333 = 3 columns, but 1000 /
            // 333.0 is about 3.003, so the count rises to 4 and the edge becomes 1000 / 4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up whenever integer division dropped a fraction, so cells
            // shrink slightly to fill the width instead of leaving a gap.
            if(columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount += 1;
            }
            // Recomputed so that columnCount cells span the display width, apart from the
            // integer-division remainder.
            thumbnailSize = display.getWidth() / columnCount;

            // layoutType is 1 here, giving a grid; case 0 and the default both give a
            // single-column list.
            switch(layoutType)
            {
                case 0:
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            this.photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // add spacing for grid style layout
            if(layoutType == 1)
            {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(photoAdapter);
        }



        // The ad is requested here and again in onDelayedAdLoad, both into the contentAdLayout
        // container.
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);

    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adContainer= findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Decodes the menu item set up by the view holder: the group id selects the action and the
     * item id is the adapter position. Group 1 sets a wallpaper behind a storage-write permission
     * check, group 3 shares the asset through a chooser, and group 2 is consumed with no action.
     * Any other group, or an item id of -1, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (item.getItemId() != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        int position = item.getItemId(); // gets item position
                        requestCode = 2;
                        // The position is stored before any permission request, so
                        // onRequestPermissionsResult knows which photo to use.
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // file write permission is required
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // explain to the user why the permission is needed

                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery163901.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        requestCode);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                                alertBuilder.setMessage(msg)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                        .create()
                                        .show();

                            } else {
                                // The literal 2 matches the case handled in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setWallpaper(pendingPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        int position = item.getItemId(); // gets item position
                        Intent intent;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            final String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The share Uri points at the asset path through the app's file
                                // asset content provider, so the image is shared without first
                                // being copied to storage.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.jaltalio.apps1.frasesdeesperanza.provider.FileAssetProvider/".concat(photoPath)));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles only request code 2 here, retrying setWallpaper with the position saved before the
     * request. A denial or a cancelled request shows nothing, and other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: { // write external file permission for wallpaper save
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
