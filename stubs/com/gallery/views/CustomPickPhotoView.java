/*
 * Replacement for the photo-picker library's grid view (com.gallery), written from the app's calls:
 * a grid of the device's photos from MediaStore, newest first, queried on a background thread and
 * shown with ThumbPhotoAdapter. The library's native-ad rows never appear: no ad ever exists here.
 */
package com.gallery.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.NativeSettings;
import com.gallery.model.Photo;

import java.util.ArrayList;

public class CustomPickPhotoView extends FrameLayout {
    public enum TYPE {GALLERY_WITH_IMAGES}

    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();

        void dataReady();
    }

    private final RecyclerView recyclerView;
    private ThumbPhotoAdapter adapter;
    private IProgressSetter progressSetter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Counts the loads started; a finished load shows its photos only if no newer load or stop came since. */
    private int loadNumber;
    private boolean loading;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Shows the device's photos in spanCount columns; every tap goes to the hosting activity, which
     * keeps its own picks and cap. The other arguments tune parts of the library (resource images,
     * pick rules, native-ad rows) that this replacement does not have.
     */
    public void setup(TYPE type, ArrayList<String> resources, int a, int spanCount, int pickMode,
                      int maxPick, boolean b, int c, int d, int e, int f, int g) {
        adapter = new ThumbPhotoAdapter((ThumbPhotoAdapter.IItemsListener) getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        final int number = ++loadNumber;
        if (!loading && progressSetter != null) {
            progressSetter.startProgressBar();
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Photo> photos = queryPhotos();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (number != loadNumber) {
                            return;
                        }
                        loading = false;
                        adapter.setPhotos(photos);
                        if (progressSetter != null) {
                            progressSetter.stopProgressBar();
                            progressSetter.dataReady();
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<Photo> queryPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.setId(cursor.getLong(idColumn));
                photo.setPath(cursor.getString(dataColumn));
                photos.add(photo);
            }
        } finally {
            cursor.close();
        }
        return photos;
    }

    /** No native ad ever exists here, so there is no ad row to style, show, remove or click. */
    public void setNativeSettings(NativeSettings settings) {
    }

    public void refreshNativeAds(boolean show, String actionID) {
    }

    public void onNativeClick(String actionID) {
    }

    public void deselectAll() {
        if (adapter != null) {
            adapter.deselectAll();
        }
    }

    /** Reloads on a granted storage permission, unless a load (such as setup's) is already running. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (adapter == null || loading) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if ((Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]))
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                load();
                return;
            }
        }
    }

    public void stop() {
        loadNumber++;
        if (loading) {
            loading = false;
            if (progressSetter != null) {
                progressSetter.stopProgressBar();
            }
        }
    }
}
