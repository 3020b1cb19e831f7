/*
 * Lets the user pick several gallery photos to add to the slideshow and returns their file paths
 * to the caller. onCreate asks for storage permission; only once it is granted are the gallery
 * grid, its native-ad styling and the Done button set up. Taps on grid items reach itemClick,
 * which enforces the image cap, copies each Photo into the photos list and adds a removable footer
 * thumbnail; Done sends the paths from that list back with RESULT_OK. The other callbacks place
 * banner and native ads in this screen and pass permission results and native-ad clicks on to the
 * grid.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cms.CMSMain;
import com.gallery.PickConfig;
import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.NativeSettings;
import com.gallery.model.Photo;
import com.gallery.views.CustomPickPhotoView;
import com.ixtedex.slide.show.MasterAppCombatActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;

import java.util.ArrayList;

public class ChoosePhotoActivity extends MasterAppCombatActivity implements
        CustomPickPhotoView.IProgressSetter, ThumbPhotoAdapter.IItemsListener {

    /**
     * Only builds the explicit intent. The caller should start it for a result, because Done hands
     * the picked paths back through setResult.
     */
    public static Intent getActivityIntent(Context context) {
        return new Intent(context, ChoosePhotoActivity.class);
    }

    private RelativeLayout adView;
    private ImageView done;
    private LinearLayout footer;
    private CustomPickPhotoView gridGallery;
    /**
     * Photos picked on this screen, in tap order. Each entry is a copy made in itemClick and has
     * one footer thumbnail. Removing a thumbnail removes its entry, and Done reads the list and
     * then clears it.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    private void findViews() {
        adView = (RelativeLayout) findViewById(R.id.adView);
        done = (ImageView) findViewById(R.id.done);
        footer = (LinearLayout) findViewById(R.id.footer);
        gridGallery = (CustomPickPhotoView) findViewById(R.id.gridGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_image_activity);
        findViews();
        // The progress setter is registered before the permission check, so the grid's progress
        // callbacks reach this activity whatever the permission outcome.
        if (gridGallery != null) {
            gridGallery.setProgressSetter(this);
        }
        // All grid, ad and Done-button setup waits for storage permission. On denial the activity
        // finishes without calling setResult, so the caller gets the default canceled result.
        checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, getString(R.string.permission_storage),
                getString(R.string.no_storage_permission), new IPermissionInterface() {
            @Override
            public void permissionAllowed() {
                if (gridGallery != null) {
                    gridGallery.setProgressSetter(ChoosePhotoActivity.this);
                }
                // Puts the grid in multiple-pick mode, with UIApplication.maxNumOfImages as the
                // selection cap; the other arguments are passed as fixed values.
                gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, 0, 4,
                        PickConfig.MODE_MULTIP_PICK, UIApplication.maxNumOfImages, true, -1, 0, 0, 7, 2);

                // The native-ad colours, CTA stroke and radius flags come from resources and are
                // handed to the grid, which displays the ads.
                NativeSettings nativeSetting = new NativeSettings(ChoosePhotoActivity.this);
                nativeSetting.setNativeBgdColor(ContextCompat.getColor(ChoosePhotoActivity.this, R.color.native_ad_GalleryBgdColor));
                nativeSetting.setNativeTitleColor(ContextCompat.getColor(ChoosePhotoActivity.this, R.color.native_ad_GalleryTitleColor));
                nativeSetting.setNativeCtaTextColor(ContextCompat.getColor(ChoosePhotoActivity.this, R.color.native_ad_GalleryCtaTextColor));
                nativeSetting.setNativeCtaBgdColor(ContextCompat.getColor(ChoosePhotoActivity.this, R.color.native_ad_GalleryCtaBgdColor));
                nativeSetting.setNativeCtaStroke(getResources().getBoolean(R.bool.native_ad_GalleryCtaStroke));
                nativeSetting.setNativeCtaStrokeColor(ContextCompat.getColor(ChoosePhotoActivity.this, R.color.native_ad_GalleryCtaStrokeColor));
                nativeSetting.setNativeCtaRadius(getResources().getBoolean(R.bool.native_ad_GalleryCtaRadius));
                gridGallery.setNativeSettings(nativeSetting);

                setBackButtonId(getString(R.string.cms_back));

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 1000 ms of the last accepted tap are dropped. For example, a
                        // tap at 5000 ms is accepted, a tap at 5600 ms is ignored, and a tap at
                        // 6100 ms is accepted.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // Reuses the launching intent as the result intent and adds the path list
                        // under "result".
                        Intent data = getIntent();
                        // The paths are collected before the selection, the photos list and the
                        // footer are cleared on the next lines. Swapping that order would return
                        // an empty list.
                        data.putStringArrayListExtra("result", getSelectedImages());
                        gridGallery.deselectAll();
                        photos.clear();
                        footer.removeAllViews();
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void permissionDenied() {
                finish();
            }
        });
    }

    /**
     * Maps each picked Photo to its path and keeps tap order. Returns an empty list when nothing
     * was picked.
     */
    private ArrayList<String> getSelectedImages() {
        ArrayList<String> result = new ArrayList<>();
        for (Photo photo : photos) {
            result.add(photo.getPath());
        }
        return result;
    }

    /**
     * Forwards permission results to the grid, so it can handle requests that it made itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (gridGallery != null) {
            gridGallery.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gridGallery != null) {
            // Only while the activity is not finishing, and CMSMain asks for it, are native ads
            // refreshed with false. Only when it is finishing is the grid stopped.
            if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
                gridGallery.refreshNativeAds(false, null);
            }
            if (isFinishing()) {
                gridGallery.stop();
            }
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionId) {
        super.takeoverADdisplayedForActionID(actionId);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);
    }

    /**
     * The native ad is shown in the grid only when the native_ad_Gallery resource flag is true.
     */
    @Override
    public void nativeAvaiableForActionID(String actionId) {
        if (getResources().getBoolean(R.bool.native_ad_Gallery)) {
            gridGallery.refreshNativeAds(true, actionId);
        }
    }

    @Override
    public void nativeDidClick(String actionId) {
        if (gridGallery != null) {
            gridGallery.onNativeClick(actionId);
        }
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionId) {

    }

    @Override
    public void videoRewardedForActionID(String actionId) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionId) {

    }

    /**
     * A banner returned for this screen's action replaces whatever adView held. If none is
     * returned, adView is left unchanged.
     */
    @Override
    public void bannerAvaiableForActionID(String actionId) {
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if (banner != null) {
            adView.removeAllViews();
            adView.addView(banner);
            adView.requestFocus();
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionId) {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Elapsed-realtime milliseconds of the last accepted Done tap. It stays 0 until the first tap.
     */
    private long mLastClickTime = 0;

    @Override
    public void itemSingleClicked(Object item) {

    }

    @Override
    public void itemClick(Object item) {
        // Counts only the ImagePreview elements already in the shared Slideshow; other element
        // types do not use up the cap.
        int num = 0;
        for (SlideshowElement element: Slideshow.getInstance().elements){
            if (element instanceof ImagePreview){
                num ++;
            }
        }
        // The cap counts images already in the slideshow plus those picked here, so the limit
        // applies to the final slideshow. With a cap of 12 and 9 ImagePreview elements, only 3
        // more picks are accepted; the fourth tap shows the alert.
        if (num + photos.size() < UIApplication.maxNumOfImages){
            // Items that are not a Photo are ignored silently. A Photo gets a new instance holding
            // its id, item type and path, so the list does not hold the grid's own objects.
            if (item instanceof Photo) {
                Photo photo = new Photo();
                photo.setId(((Photo) item).getId());
                photo.setItemType(((Photo) item).getItemType());
                photo.setPath(((Photo) item).getPath());
                photos.add(photo);
                addNewImageToList(photo);
            }
        } else {
            // The same alert is shown here and in itemNumOverflow.
            new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title_alert))
                    .setMessage(getString(R.string.too_many_images)).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Adds one thumbnail per picked photo to the footer. Its close button removes both the
     * thumbnail and the matching entry in photos.
     */
    private void addNewImageToList(Photo photo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_selected_from_gallery, null);

        // Each thumbnail is a square of screen width / 5.5, truncated to int. For example, a width
        // of 1080 gives 196.36, which becomes 196 px, with a 5 px margin on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (UIApplication.WIDTH / 5.5f),
                (int) (UIApplication.WIDTH / 5.5f));
        params.setMargins(5, 5, 5, 5);

        footer.addView(view, params);

        ImageView image = (ImageView) view.findViewById(R.id.img);
        ImageView close = (ImageView) view.findViewById(R.id.close_btn);

        Glide.with(this).load(photo.getPath()).into(image);
        close.setImageResource(getRes("delete_icon"));
        // The Photo is stored as the button's tag, so the click listener knows which list entry to
        // remove.
        close.setTag(photo);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Photo tag = (Photo) v.getTag();
                photos.remove(tag);
                // Removing v.getParent() works only while close_btn is a direct child of the
                // inflated item root. Otherwise the wrong view, or no view, is removed.
                footer.removeView((View) v.getParent());
                footer.invalidate();
            }
        });
    }

    @Override
    public void itemSelected(Object item) {

    }

    @Override
    public void itemDeselected(Object item) {

    }

    @Override
    public void itemMaxReached(Object item) {

    }

    /**
     * Handles the grid's own overflow report with the same too-many-images alert that itemClick
     * uses for its cap.
     */
    @Override
    public void itemNumOverflow(Object item) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title_alert))
                .setMessage(getString(R.string.too_many_images)).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    @Override
    public void optionsReady() {

    }

    @Override
    public void dataReady() {

    }

    @Override
    public void allSelected() {

    }

    @Override
    public void allSelectedFromGallery() {

    }

    @Override
    public void allSelectedFromResources() {

    }
}
