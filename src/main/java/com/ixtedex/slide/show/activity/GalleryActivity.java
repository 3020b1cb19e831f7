/*
 * Lets the user pick gallery photos and passes their file paths to EditorActivity. Once storage
 * permission is granted, the CustomPickPhotoView grid is set up and reports taps through
 * itemClick. itemClick copies each tapped photo into this activity's own photos list and adds a
 * removable thumbnail to the footer strip. The create button sends that list, not the grid's
 * selection, and after starting the editor it clears the list, the footer and the grid selection
 * together. Ad callbacks from the base activity fill the banner container and refresh native ads
 * inside the grid.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.ixtedex.slide.show.helpers.LoadingManagerNEW;

import java.util.ArrayList;

public class GalleryActivity  extends MasterAppCombatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter {
    /**
     * Selected photos in tap order. Each entry is also the tag of its footer thumbnail's close
     * button, which is how a removal finds the entry to drop.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    private CustomPickPhotoView gridGallery;

    private RelativeLayout adView;

    /**
     * Static, so it is shared across instances and reloaded on every onCreate.
     */
    public static Typeface typeface;
    private LinearLayout footer;
    private ImageView createVideo;


    /**
     * Needs setContentView to have run first, or every lookup returns null.
     */
    private void findViews() {
        adView= (RelativeLayout) findViewById(R.id.adView);
        footer = (LinearLayout) findViewById(R.id.footer);
        createVideo = (ImageView) findViewById(R.id.createVideo);
        gridGallery = (CustomPickPhotoView) findViewById(R.id.gridGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        findViews();
        LoadingManagerNEW.getInstance().onCreate(this);
        // The grid, the native ad settings and the create button are only set up after permission
        // is granted. A denial finishes the activity, so no other screen state is ever built
        // without storage access.
        checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 123,getString(R.string.permission_storage), getString(R.string.no_storage_permission), new IPermissionInterface() {
            @Override
            public void permissionAllowed() {
                if (gridGallery != null) {
                    gridGallery.setProgressSetter(GalleryActivity.this);
                    // The grid runs in multiple-pick mode and is given
                    // UIApplication.maxNumOfImages, the same limit itemClick enforces on the
                    // photos list.
                    gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, 0, 4,
                            PickConfig.MODE_MULTIP_PICK, UIApplication.maxNumOfImages, true, -1, 0, 0, 7, 2);

                    // Native ad colors and flags come from resources, so the look can change
                    // without touching this code.
                    NativeSettings settings = new NativeSettings(GalleryActivity.this);
                    settings.setNativeBgdColor(ContextCompat.getColor(GalleryActivity.this, R.color.native_ad_GalleryBgdColor));
                    settings.setNativeTitleColor(ContextCompat.getColor(GalleryActivity.this, R.color.native_ad_GalleryTitleColor));
                    settings.setNativeCtaTextColor(ContextCompat.getColor(GalleryActivity.this, R.color.native_ad_GalleryCtaTextColor));
                    settings.setNativeCtaBgdColor(ContextCompat.getColor(GalleryActivity.this, R.color.native_ad_GalleryCtaBgdColor));
                    settings.setNativeCtaStroke(getResources().getBoolean(R.bool.native_ad_GalleryCtaStroke));
                    settings.setNativeCtaStrokeColor(ContextCompat.getColor(GalleryActivity.this, R.color.native_ad_GalleryCtaStrokeColor));
                    settings.setNativeCtaRadius(getResources().getBoolean(R.bool.native_ad_GalleryCtaRadius));
                    gridGallery.setNativeSettings(settings);
                }
                setBackButtonId(getString(R.string.cms_app_exit));

                createVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores clicks that come within one second of the last accepted one. For
                        // example, after a click accepted at 5000 ms, a click at 5600 ms is
                        // dropped and one at 6100 ms goes through. Dropped clicks leave
                        // mLastClickTime unchanged.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // With no photos chosen, an alert is shown and nothing is started.
                        if (getSelectedImages().size() > 0){
                            Intent intent = new Intent(GalleryActivity.this, EditorActivity.class);
                            intent.putStringArrayListExtra("result", getSelectedImages() );
                            startActivity(intent);
                            // Resets the selection after the editor starts, so returning to this
                            // screen shows an empty footer and grid.
                            gridGallery.deselectAll();
                            photos.clear();
                            footer.removeAllViews();

                        }else{
                            new AlertDialog.Builder(GalleryActivity.this)
                                    .setTitle(getString(R.string.alert_title_alert))
                                    .setMessage(getString(R.string.no_images))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }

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
     * Elapsed-realtime time in milliseconds of the last accepted create-button click.
     */
    private long mLastClickTime = 0;


    /**
     * Builds a fresh list of paths in selection order each call. It is empty when nothing is
     * selected.
     */
    private ArrayList<String> getSelectedImages(){
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : photos){
            paths.add(photo.getPath());
        }
        return paths;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (gridGallery != null) {
            gridGallery.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Data and progress events from the grid need no handling on this screen.
     */
    @Override
    public void dataReady() {

    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    /**
     * Grid selection callbacks are ignored. Selection is tracked through itemClick instead.
     */
    @Override
    public void itemSelected(Object item) {

    }

    @Override
    public void itemDeselected(Object item) {

    }

    @Override
    public void itemNumOverflow(Object item) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title_alert))
                .setMessage(getString(R.string.too_many_images))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void itemMaxReached(Object item) {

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

    @Override
    public void optionsReady() {

    }

    @Override
    public void itemSingleClicked(Object item) {

    }

    @Override
    public void itemClick(Object item) {
        // Copies id, item type and path into a new Photo instead of storing the grid's own object.
        if (item instanceof  Photo){
            Photo photo = new Photo();
            photo.setId(((Photo) item).getId());
            photo.setItemType(((Photo) item).getItemType());
            photo.setPath(((Photo) item).getPath());
            // The limit is checked against this activity's own list. With maxNumOfImages at 12,
            // the thirteenth click shows the overflow alert and adds nothing.
            if (photos.size() < UIApplication.maxNumOfImages){
                photos.add(photo);
                addNewImageToList(photo);
            }else{
               itemNumOverflow(item);
            }
        }
    }

    /**
     * Each thumbnail is a square one 5.5th of the screen width. For example, a WIDTH of 1080 gives
     * 196 px, since 1080 / 5.5 is 196.36 and the cast truncates it. Each thumbnail gets 5 px
     * margins on every side.
     */
    private void addNewImageToList(Photo photo){

        View inflatedLayout= LayoutInflater.from(this).inflate(R.layout.item_selected_from_gallery, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (UIApplication.WIDTH / 5.5f),
                (int) (UIApplication.WIDTH / 5.5f));
        params.setMargins(5,5,5,5);
       footer.addView(inflatedLayout, params);
        ImageView imageView = (ImageView) inflatedLayout.findViewById(R.id.img);
        ImageView close_btn = (ImageView) inflatedLayout.findViewById(R.id.close_btn);
        Glide.with(this).load(photo.getPath()).into(imageView);
        close_btn.setImageResource(getRes("delete_icon"));
        // The tag links this close button to its entry in photos, so the click handler needs no
        // index.
        close_btn.setTag(photo);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Photo item = (Photo) v.getTag();
                // Matches the tagged object itself, so only this thumbnail's entry is removed,
                // even if the same image was picked twice.
                photos.remove(item);
                footer.removeView((View) v.getParent());
                footer.invalidate();
            }
        });
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // Native ads only refresh when the native_ad_Gallery resource flag is true.
        if (getResources().getBoolean(R.bool.native_ad_Gallery)) {
            gridGallery.refreshNativeAds(true, actionID);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gridGallery != null) {
            // While the activity is only going to the background, native ads are cleared when
            // CMSMain asks for it. When it is finishing, the grid is stopped instead.
            if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
                gridGallery.refreshNativeAds(false, null);
            }
            if (isFinishing()) {
                gridGallery.stop();

            }
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The actionID argument is not used. The banner is always looked up by the cms_banner
        // string. Any earlier banner view is replaced rather than stacked.
        ViewGroup view = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        if (view != null) {
            adView.removeAllViews();
            adView.addView(view);
            adView.requestFocus();
            adView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // Hides the banner area so it takes no space in the layout.
        if (adView != null){
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void nativeDidClick(String actionID) {
        if (gridGallery != null) {
            gridGallery.onNativeClick(actionID);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
