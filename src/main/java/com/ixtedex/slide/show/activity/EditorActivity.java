/*
 * Runs the slideshow editor. It turns picked photo paths into the shared Slideshow singleton's
 * element list, where images and transitions alternate, and plays a looping preview in a square
 * view. The user can crop, filter, frame, add stickers or text, delete, reorder and change
 * transitions; most of these open full-screen dialogs that pause playback, and most dismiss
 * listeners resume it. Done draws the frame, stickers and watermark into one 1024x1024 overlay and
 * burns it into a copy of every image. It then fills the Slideshow lists that the render service
 * reads, and starts that service. A broadcast receiver tracks the render's progress, completion
 * and failure and opens FinishActivity, deferring it until onResume if the activity is in the
 * background. State is shared through the Slideshow and Constants singletons and the static
 * indexes currentSelected and LAST_SELECTED.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixtedex.slide.show.MasterActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.adapters.FramesAdapter;
import com.ixtedex.slide.show.adapters.SlideshowAdapter;
import com.ixtedex.slide.show.adapters.StickersAdapter;
import com.ixtedex.slide.show.adapters.TransitionsAdapter;
import com.ixtedex.slide.show.customComponents.RenderHelper;
import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.customComponents.SquareImageViewMinValue;
import com.ixtedex.slide.show.customComponents.SquareRelativeLayout;
import com.ixtedex.slide.show.customComponents.SquareRelativeLayoutHeight;
import com.ixtedex.slide.show.customComponents.StickerTextArea;
import com.ixtedex.slide.show.customComponents.WrapContentLinearLayoutManager;
import com.ixtedex.slide.show.dialogs.CropDialog;
import com.ixtedex.slide.show.dialogs.CropImageDialog;
import com.ixtedex.slide.show.dialogs.DeleteDialog;
import com.ixtedex.slide.show.dialogs.FilterDialog;
import com.ixtedex.slide.show.dialogs.FrameDialog;
import com.ixtedex.slide.show.dialogs.MusicDialog;
import com.ixtedex.slide.show.dialogs.SettingsDialog;
import com.ixtedex.slide.show.dialogs.StickersDialog;
import com.ixtedex.slide.show.dialogs.WarningDialog;
import com.ixtedex.slide.show.helpers.AsyncHelper;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.helpers.DragAndDrop.SimpleItemTouchHelperCallback;
import com.ixtedex.slide.show.helpers.ExifUtil;
import com.ixtedex.slide.show.helpers.IOnAsyncTaskListener;
import com.ixtedex.slide.show.helpers.ImageHelper;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.transitions.BookOpenBottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.BookOpenLeftToRightTransition;
import com.ixtedex.slide.show.models.transitions.BookOpenRightToLeftTransition;
import com.ixtedex.slide.show.models.transitions.BookOpenTopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.BottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.CircleTransition;
import com.ixtedex.slide.show.models.transitions.DiamondTransition;
import com.ixtedex.slide.show.models.transitions.DoubleBottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.DoubleLeftToRightTransition;
import com.ixtedex.slide.show.models.transitions.DoubleRightToLeftTransition;
import com.ixtedex.slide.show.models.transitions.DoubleTopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.FadeInTransition;
import com.ixtedex.slide.show.models.transitions.HeartTransition;
import com.ixtedex.slide.show.models.transitions.HexagonTransition;
import com.ixtedex.slide.show.models.transitions.HorizontalGridTransition;
import com.ixtedex.slide.show.models.transitions.LeftToRightTransition;
import com.ixtedex.slide.show.models.transitions.RightToLeftTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOffTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOnTransition;
import com.ixtedex.slide.show.models.transitions.SkipTransition;
import com.ixtedex.slide.show.models.transitions.SquareTransition;
import com.ixtedex.slide.show.models.transitions.StarTransition;
import com.ixtedex.slide.show.models.transitions.SunTransition;
import com.ixtedex.slide.show.models.transitions.TopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.TriangleTransition;
import com.ixtedex.slide.show.models.transitions.VerticalGridTransition;
import com.ixtedex.slide.show.services.RenderService;
import com.ixtedex.slide.show.services.RenderServiceOld;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static com.ixtedex.slide.show.adapters.SlideshowAdapter.currentSelected;

/**
 * As a Slideshow.ISlideshowListener it receives preview-stopped and slide-changed callbacks. As a
 * sticker and frame click listener it receives the picks made inside StickersDialog and
 * FrameDialog.
 */
public class EditorActivity extends MasterActivity implements Slideshow.ISlideshowListener, StickersAdapter.IOnStickerClickListener, FramesAdapter.IOnFramesClickListener {
    /**
     * STICKER and IMAGE are the two values LAST_SELECTED takes; the Delete button uses them to
     * choose between removing the newest sticker and removing the current slide.
     */
    public static final int STICKER = 0;
    public static final int IMAGE = 1;
    @BindView(R.id.playPauseButton)
    ImageView playPauseButton;
    @BindView(R.id.preview)
    SquareRelativeLayoutHeight preview;
    @BindView(R.id.transitionsContainer)
    ImageView transitionsContainer;
    @BindView(R.id.transitionsList)
    RecyclerView transitionsList;
    @BindView(R.id.applyToAll)
    ImageView applyToAll;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.music)
    ImageView music;
    @BindView(R.id.settings)
    ImageView settings;
    @BindView(R.id.stickerTextArea)
    StickerTextArea stickerTextArea;
    @BindView(R.id.frame)
    SquareImageView frame;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.progressContainer)
    RelativeLayout progressContainer;
    @BindView(R.id.watermark)
    ImageView watermark;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.addText)
    ImageView addText;
    @BindView(R.id.addFilters)
    ImageView addFilters;
    @BindView(R.id.crop)
    ImageView crop;
    @BindView(R.id.addFrame)
    ImageView addFrame;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.adView)
    RelativeLayout adView;
    @BindView(R.id.done)
    ImageView done;
    @BindView(R.id.editContainer)
    View editContainer;
    @BindView(R.id.footerList)
    RecyclerView footerList;
    @BindView(R.id.shop)
    ImageView shop;
    @BindView(R.id.random)
    ImageView random;
    @BindView(R.id.addSticker)
    ImageView addSticker;
    @BindView(R.id.playButtonContainer)
    SquareRelativeLayout playButtonContainer;
    @BindView(R.id.empty)
    ImageView empty;
    @BindView(R.id.footer)
    public ImageView footer;
    @BindView(R.id.header)
    ImageView header;
    /**
     * Static, so it outlives this instance. In this class it is only ever set to IMAGE, in
     * onFirstInit and after the last sticker is deleted; the Delete button and the delete dialog
     * both read it.
     */
    public static int LAST_SELECTED = IMAGE;
    /**
     * Set when ACTION_DONE arrives while the activity is not in the foreground; onResume clears it
     * and opens FinishActivity with the saved path.
     */
    public boolean shouldOpenFinishActivity = false;
    /**
     * True from the moment the render service is started until a done or error broadcast arrives
     * or the user cancels in onBackPressed. While it is true, Back asks for confirmation instead
     * of leaving.
     */
    public boolean renderInProgress = false;
    CropDialog cropDialog;
    CropImageDialog cropImageDialog;
    /**
     * Rebuilt on every Done press with the three render actions that the receiver handles.
     */
    IntentFilter filter;
    /**
     * Output path from the ACTION_DONE broadcast, kept so a deferred FinishActivity launch in
     * onResume can still use it.
     */
    String path;
    MusicDialog musicDialog;
    /**
     * Created only when a render is started. Being non-null is what makes onBackPressed check
     * renderInProgress; the render-cancel branch sets it back to null.
     */
    RenderHelper mRenderHelper;
    TransitionsAdapter mTransitionsAdapter;
    SlideshowAdapter mSlideshowAdapter;
    /**
     * Slideshow index of the transition whose list was opened last. showTransitions uses it to
     * tell a second tap on the same transition, which closes the list, from a tap on another
     * transition. Random uses it to keep the adapter's highlight in step.
     */
    int lastClickedPosition;
    SettingsDialog settingsDialog;
    FilterDialog filterDialog;
    FrameDialog frameDialog;
    DeleteDialog deleteDialog;
    StickersDialog stickersDialog;
    /**
     * Built in onFirstInit's onStart and added to the preview layout. Slideshow.start,
     * playOnlyTransition and refreshPreview all draw into it, so it must exist before any of them
     * runs.
     */
    private SquareImageViewMinValue imagePreview;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Registered both globally and with LocalBroadcastManager when Done is pressed, so the render
     * service's broadcasts arrive whichever way they are sent. onDestroy unregisters it from both
     * and sets it to null.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action cannot match any case, so it is dropped here before
            // the switch.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // The percentage is passed through unchanged. A broadcast missing the "progress"
                // extra yields -1.
                case "com.slideshow.creator.ACTION_PROGRESS":
                    if (mRenderHelper != null)
                        mRenderHelper.updateProgress(intent.getIntExtra("progress", -1));
                    Log.i("ACTION", intent.getIntExtra("progress", -1) + "");
                    break;
                case "com.slideshow.creator.ACTION_DONE":
                    renderInProgress = false;
                    Log.i("ACTION", "com.slideshow.creator.ACTION_DONE");
                    if (mRenderHelper != null)
                        mRenderHelper.updateFinished();
                    // The path is saved to a field because, if the activity is paused,
                    // FinishActivity is opened later from onResume.
                    path = intent.getStringExtra("path");
                    Constants.getInstance().mEditorActivity = EditorActivity.this;
                    // isActivityActive is true only between onResume and onPause. Starting
                    // FinishActivity from the background is avoided, and the launch is deferred
                    // through shouldOpenFinishActivity instead.
                    if (isActivityActive) {
                        // All of the app's notifications are cleared before the result screen
                        // opens.
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (notificationManager != null)
                            notificationManager.cancelAll();

                        startActivity(FinishActivity.getIntent(EditorActivity.this, path));
                    } else {
                        shouldOpenFinishActivity = true;
                    }
                    break;
                case "com.slideshow.creator.ACTION_ERROR":
                    // A failed render resets the same state as a finished one, but only shows a
                    // toast; path and FinishActivity are not touched.
                    renderInProgress = false;
                    if (mRenderHelper != null)
                        mRenderHelper.updateFinished();
                    Toast.makeText(EditorActivity.this, getString(R.string.render_failed), Toast.LENGTH_SHORT).show();
                    Log.i("ACTION", intent.getIntExtra("progress", -1) + "");
                    break;
            }
        }
    };
    /**
     * Bound by ButterKnife to the five edit-panel buttons. Crop, filters and the selected-slide
     * cases read SlideshowAdapter.currentSelected, which must index an ImagePreview for the casts
     * to succeed. Sticker and text are capped together by StickerTextArea.MAX_IMAGES.
     */
    @OnClick({R.id.crop, R.id.addFilters, R.id.addFrame, R.id.addText, R.id.addSticker})
    public void onItemFromEditClickListener(View view) {
        switch (view.getId()) {
            case R.id.crop:
                ImagePreview preview = (ImagePreview) Slideshow.getInstance().elements.get(currentSelected);
                cropImageDialog = new CropImageDialog(EditorActivity.this, preview);
                if (cropImageDialog.getWindow() != null) {
                    cropImageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    cropImageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                cropImageDialog.show();
                // The listener is attached after show(), which works because dismissal only
                // happens later on user action. On dismiss it redraws the possibly cropped slide,
                // refreshes the footer thumbnails and resumes playback.
                cropImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshPreview(currentSelected);
                        mSlideshowAdapter.notifyDataSetChanged();
                        playVideo();
                    }
                });
                pauseVideo();
                break;
            case R.id.addFilters:
                // nativeBitmap is the decoded source image. It becomes null after onStop recycles
                // it when finishing, and in that case the button does nothing.
                final Bitmap nativeBitmap = ((ImagePreview) Slideshow.getInstance().elements.get(currentSelected)).nativeBitmap;
                if (nativeBitmap != null) {
                    // The filter previews work on a 20% copy, for example a 1000x800 source
                    // becomes 200x160, so that trying out filters stays cheap.
                    Bitmap bitmap = Bitmap.createScaledBitmap(nativeBitmap, (int) (nativeBitmap.getWidth() * 0.2f), (int) (nativeBitmap.getHeight() * 0.2f), true);
                    filterDialog = new FilterDialog(EditorActivity.this, bitmap);
                    if (filterDialog.getWindow() != null) {
                        filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        filterDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    filterDialog.show();
                    filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            FilterDialog filterDialog = (FilterDialog) dialog;
                            // A null selectedFilter means the dialog closed without a choice.
                            // Nothing is applied, and no playVideo call is made on this path.
                            if (filterDialog.selectedFilter != null) {
                                final GPUImageFilter filter = filterDialog.selectedFilter;
                                WarningDialog warningDialog = new WarningDialog(EditorActivity.this, WarningDialog.FILTER);
                                if (warningDialog.getWindow() != null) {
                                    warningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    warningDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                }
                                warningDialog.show();
                                warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The warning dialog's myType selects the scope. 1
                                        // re-filters every ImagePreview in the slideshow, 2 only
                                        // the selected one, and any other value applies nothing.
                                        int myType = ((WarningDialog) dialog).myType;

                                        switch (myType) {
                                            case 1:
                                                new AsyncHelper(new IOnAsyncTaskListener() {
                                                    @Override
                                                    public void onStart() {
                                                        progressContainer.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void inProgress() {
                                                        // Each image gets its own GPUImage, but all of them
                                                        // share the single chosen filter instance.
                                                        // Transition elements are skipped by the instanceof
                                                        // check.
                                                        for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                                                            if (Slideshow.getInstance().elements.get(i) instanceof ImagePreview) {
                                                                GPUImage gpuImage = new GPUImage(EditorActivity.this);
                                                                gpuImage.setFilter(filter);
                                                                ImagePreview preview = (ImagePreview) Slideshow.getInstance().elements.get(i);
                                                                preview.gpuImage = gpuImage;
                                                                // The return value is discarded here; refreshPreview
                                                                // and notifyDataSetChanged in onFinish then redraw
                                                                // the preview and the thumbnails.
                                                                preview.generateSquareBitmap(preview.getBitmapWithFilterApplied(), getApplicationContext());
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        refreshPreview(currentSelected);
                                                        progressContainer.setVisibility(View.GONE);
                                                        mSlideshowAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                break;
                                            case 2:
                                                new AsyncHelper(new IOnAsyncTaskListener() {
                                                    @Override
                                                    public void onStart() {
                                                        progressContainer.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void inProgress() {
                                                        GPUImage gpuImage = new GPUImage(EditorActivity.this);
                                                        gpuImage.setFilter(filter);
                                                        ImagePreview preview = (ImagePreview) Slideshow.getInstance().elements.get(currentSelected);
                                                        preview.gpuImage = gpuImage;
                                                        preview.generateSquareBitmap(preview.getBitmapWithFilterApplied(), getApplicationContext());
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        progressContainer.setVisibility(View.GONE);
                                                        refreshPreview(currentSelected);
                                                        mSlideshowAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                break;

                                        }
                                    }
                                });

                            }
                        }
                    });
                    pauseVideo();
                }
                break;
            case R.id.addFrame:
                // The picked frame comes back through onFrameClick, which dismisses this dialog,
                // so the listener here only has to resume playback.
                frameDialog = new FrameDialog(EditorActivity.this);
                if (frameDialog.getWindow() != null) {
                    frameDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    frameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                frameDialog.show();
                frameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        playVideo();
                    }
                });
                pauseVideo();
                break;
            case R.id.addSticker:
                // Stickers and text items share one cap, which getNumOfImages compares against
                // MAX_IMAGES.
                if (stickerTextArea.getNumOfImages() < StickerTextArea.MAX_IMAGES) {
                    stickersDialog = new StickersDialog(EditorActivity.this);
                    if (stickersDialog.getWindow() != null) {
                        stickersDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        stickersDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    stickersDialog.show();
                    stickersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playVideo();
                        }
                    });
                    pauseVideo();
                } else {
                    Toast.makeText(EditorActivity.this, getString(R.string.max_stickers), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.addText:
                if (stickerTextArea.getNumOfImages() < StickerTextArea.MAX_IMAGES) {
                    // Request code 28 is handled in onActivityResult, which reads the rendered
                    // text bitmap and its options from the Constants singleton.
                    startActivityForResult(KeyboardActivity.getIntent(EditorActivity.this), 28);
                } else
                    Toast.makeText(EditorActivity.this, getString(R.string.max_stickers), Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Only binds views, wires listeners and sets up the two horizontal lists here. The slideshow
     * content, the footer adapter and the preview view are built in onFirstInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);
        ButterKnife.bind(this);
        setOnClickListeners();

        // The footer uses WrapContentLinearLayoutManager while the transitions list uses a plain
        // LinearLayoutManager.
        transitionsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        footerList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        initDrawable();
        // The watermark view is hidden or given its image by the hasWatermark resource flag. The
        // watermark burned into the render comes separately from UIApplication.drawWatermark in
        // createOverAllImage.
        if (!getResources().getBoolean(R.bool.hasWatermark))
            watermark.setVisibility(View.GONE);
        else
            watermark.setImageResource(getRes("watermark"));
    }

    public void initDrawable() {
        playPauseButton.setImageResource(getRes("play_btn"));
    }

    /**
     * Maps a transition index to a new transition instance. The same numbering is used by
     * TransitionsAdapter positions, by indexOfTransition in setTransitionAdapter and by the random
     * picks bounded by TRANSITION_COUNT, so reordering these cases changes what every stored index
     * means. Indexes 0 to 25 have their own class; any other value, such as 30 or -1, falls
     * through to a FadeInTransition, the same class as index 4. Every call returns a fresh object,
     * so slides never share a transition instance.
     */
    public static Transition getTransition(int pos) {
        switch (pos) {
            case 0:
                return new CircleTransition();
            case 1:
                return new DiamondTransition();
            case 2:
                return new TopToBottomTransition();
            case 3:
                return new DoubleTopToBottomTransition();
            case 4:
                return new FadeInTransition();
            case 5:
                return new HeartTransition();
            case 6:
                return new HexagonTransition();
            case 7:
                return new RightToLeftTransition();
            case 8:
                return new DoubleRightToLeftTransition();
            case 9:
                return new LeftToRightTransition();
            case 10:
                return new DoubleLeftToRightTransition();
            case 11:
                return new SkipTransition();
            case 12:
                return new SquareTransition();
            case 13:
                return new StarTransition();
            case 14:
                return new SunTransition();
            case 15:
                return new TriangleTransition();
            case 16:
                return new BottomToTopTransition();
            case 17:
                return new DoubleBottomToTopTransition();
            case 18:
                return new ScaleOffTransition();
            case 19:
                return new ScaleOnTransition();
            case 20:
                return new BookOpenBottomToTopTransition();
            case 21:
                return new BookOpenLeftToRightTransition();
            case 22:
                return new BookOpenRightToLeftTransition();
            case 23:
                return new BookOpenTopToBottomTransition();
            case 24:
                return new VerticalGridTransition();
            case 25:
                return new HorizontalGridTransition();
        }

        return new FadeInTransition();
    }

    /**
     * Every top-bar and footer button except the transitions strip goes through mOnClickListener.
     */
    private void setOnClickListeners() {
        // The empty listener makes the progress overlay clickable, so while it is visible it
        // consumes taps that would otherwise reach the controls behind it.
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        back.setOnClickListener(mOnClickListener);
        settings.setOnClickListener(mOnClickListener);
        music.setOnClickListener(mOnClickListener);
        playPauseButton.setOnClickListener(mOnClickListener);
        applyToAll.setOnClickListener(mOnClickListener);
        random.setOnClickListener(mOnClickListener);
        edit.setOnClickListener(mOnClickListener);
        delete.setOnClickListener(mOnClickListener);
        done.setOnClickListener(mOnClickListener);
        // Tapping the open transitions strip slides it back down through hideTransition.
        transitionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTransition();
            }
        });
    }

    /**
     * A single listener for the buttons wired in setOnClickListeners, dispatching on view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.done:
                    filter = new IntentFilter();
                    filter.addAction("com.slideshow.creator.ACTION_PROGRESS");
                    filter.addAction("com.slideshow.creator.ACTION_DONE");
                    filter.addAction("com.slideshow.creator.ACTION_ERROR");
                    // A second Done replaces the first registration instead of adding another.
                    try {
                        unregisterReceiver(receiver);
                    } catch (IllegalArgumentException ignored) {
                    }
                    // The local registration is dropped as well before both are added again.
                    LocalBroadcastManager.getInstance(EditorActivity.this).unregisterReceiver(receiver);
                    registerReceiver(receiver, filter);
                    LocalBroadcastManager.getInstance(EditorActivity.this).registerReceiver(receiver, filter);

                    // Rendering only goes ahead once write access to external storage is granted,
                    // because the output folder lives there. Denial does nothing.
                    checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 100, getString(R.string.permission_storage), getString(R.string.permission_storage_save_settings), new IPermissionInterface() {
                        @Override
                        public void permissionAllowed() {
                            new AsyncHelper(new IOnAsyncTaskListener() {
                                @Override
                                public void onStart() {
                                    // The overlay is drawn from the live frame and sticker views
                                    // here, before inProgress, because every copy made in
                                    // inProgress needs overAllImage.
                                    progressContainer.setVisibility(View.VISIBLE);
                                    createOverAllImage();
                                }

                                @Override
                                public void inProgress() {
                                    // The whole folder named after the app at the root of external
                                    // storage is deleted recursively before each render.
                                    File fileN = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UIApplication.getApplicationName(getApplicationContext()) + File.separator);
                                    DeleteRecursive(fileN);


                                    // Both lists are cleared first so that pressing Done again
                                    // does not append a second set of slides.
                                    Slideshow.getInstance().bitmapsToSave.clear();
                                    Slideshow.getInstance().mTransitions.clear();

                                    // The alternating element list is split in order. For example
                                    // [A, T1, B, T2, C] gives bitmapsToSave [A', B', C'] and
                                    // mTransitions [T1, T2], where A' is a mutable copy of A with
                                    // the overlay drawn on it. The copy keeps each ImagePreview's
                                    // own bitmap free of the overlay.
                                    for (SlideshowElement elem : Slideshow.getInstance().elements) {
                                        if (elem instanceof ImagePreview)
                                            Slideshow.getInstance().bitmapsToSave.add(concatenateOverAllBitmapToSlideshowImage(((ImagePreview) elem).bitmap.copy(((ImagePreview) elem).bitmap.getConfig(), true)));
                                        else {
                                            Slideshow.getInstance().mTransitions.add((Transition) elem);
                                        }
                                    }
                                    // When hasLastSlide is set, a closing image from the
                                    // last_frame resource gets the same overlay and is appended
                                    // after the last slide; no transition is added to mTransitions
                                    // for it.
                                    if(getResources().getBoolean(R.bool.hasLastSlide)) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourcesHelper.getRes("last_frame", getApplicationContext()));
                                        Slideshow.getInstance().bitmapsToSave.add(concatenateOverAllBitmapToSlideshowImage(bitmap.copy(bitmap.getConfig(), true)));
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // RenderHelper wraps the renderHelper view and is what the
                                    // receiver updates. From Android O the service is started
                                    // through RenderService.startService; older versions use
                                    // RenderServiceOld with a plain startService.
                                    progressContainer.setVisibility(View.GONE);

                                    mRenderHelper = new RenderHelper(findViewById(R.id.renderHelper));
                                    renderInProgress = true;
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                        RenderService.startService(EditorActivity.this);
                                    }else{
                                        startService(RenderServiceOld.getIntent(EditorActivity.this));
                                    }

                                    showNative();
                                }
                            });
                        }

                        @Override
                        public void permissionDenied() {

                        }
                    });
                    break;
                case R.id.music:
                    // Unlike the other dialogs, this one is shown before its window is set to full
                    // screen, and the layout change is applied to the already showing window.
                    musicDialog = new MusicDialog(EditorActivity.this);


                    musicDialog.show();
                    musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playVideo();
                        }
                    });
                    if (musicDialog.getWindow() != null) {
                        musicDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        musicDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    pauseVideo();
                    break;
                case R.id.edit:
                    if (editContainer.getVisibility() == View.VISIBLE) {
                        editContainer.setVisibility(View.GONE);
                    } else {
                        editContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.playPauseButton:
                    // Play and pause follow Slideshow's isPlaying flag, so the button stays right
                    // even after the preview stops itself.
                    if (!Slideshow.getInstance().isPlaying)
                        playVideo();
                    else
                        pauseVideo();
                    break;
                case R.id.delete:
                    switch (LAST_SELECTED) {
                        // Only the newest sticker can be deleted, and only when one exists; the
                        // dialog shows its bitmap for confirmation.
                        case STICKER:
                            if (stickerTextArea.getLastImage() != null)
                                showDeleteDialog(stickerTextArea.getLastImage().bitmap);
                            break;
                        case IMAGE:
                            pauseVideo();
                            // A slideshow with a single element refuses the delete with a toast.
                            // With alternating elements, a size above 1 means there are at least
                            // two images.
                            if (Slideshow.getInstance().elements.size() > 1) {
                                // When currentSelected points at a transition, no dialog is shown
                                // and the preview stays paused.
                                if (Slideshow.getInstance().elements.get(currentSelected) instanceof ImagePreview) {
                                    showDeleteDialog(((ImagePreview) Slideshow.getInstance().elements.get(currentSelected)).bitmap);
                                    if (!Slideshow.getInstance().isPlaying)
                                        refreshPreview(currentSelected);
                                }
                            } else {
                                Toast.makeText(EditorActivity.this, getString(R.string.no_images_editor), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                // Copies the transition type highlighted in the open list into every transition
                // slot. A new instance is made for each slot, with the slideshow's current
                // transition duration. It does nothing until a transitions list has been opened
                // once, because mTransitionsAdapter is created there.
                case R.id.applyToAll:
                    if (mTransitionsAdapter == null)
                        break;
                    for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                        if (Slideshow.getInstance().elements.get(i) instanceof Transition) {
                            Transition newTransition = getTransition(mTransitionsAdapter.currentPosition);
                            newTransition.duration = Slideshow.getInstance().getTransitionDuration();
                            Slideshow.getInstance().elements.set(i, newTransition);
                        }
                    }
                    mSlideshowAdapter.notifyDataSetChanged();
                    mTransitionsAdapter.notifyDataSetChanged();
                    transitionsList.invalidate();
                    break;
                case R.id.settings:
                    settingsDialog = new SettingsDialog(EditorActivity.this);
                    if (settingsDialog.getWindow() != null) {
                        settingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        settingsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    settingsDialog.show();
                    settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            playVideo();
                        }
                    });

                    pauseVideo();
                    break;
                // Each transition slot gets its own random index in [0, TRANSITION_COUNT), for
                // example [T1, T2] might become indexes 7 and 19. If a slot is the one whose list
                // is open, the adapter's highlighted position is moved to the new pick.
                case R.id.random:
                    if (mTransitionsAdapter == null)
                        break;
                    for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                        if (Slideshow.getInstance().elements.get(i) instanceof Transition) {
                            int rand = new Random().nextInt(TransitionsAdapter.TRANSITION_COUNT);
                            Transition newTransition = getTransition(rand);
                            newTransition.duration = Slideshow.getInstance().getTransitionDuration();
                            Slideshow.getInstance().elements.set(i, newTransition);
                            if (lastClickedPosition == i)
                                mTransitionsAdapter.currentPosition = rand;
                        }
                    }
                    mSlideshowAdapter.notifyDataSetChanged();
                    mTransitionsAdapter.notifyDataSetChanged();
                    transitionsList.invalidate();
                    break;
            }
        }
    };

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. A view that has not been
     * laid out, with width or height 0, yields null. The view is laid out again at its own size
     * before drawing.
     */
    public Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = null;
        if (w > 0 && h > 0) {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            v.layout(0, 0, v.getWidth(), v.getHeight());
            v.draw(c);
        }
        return bmp;
    }

    /**
     * Builds the 1024x1024 overlay shared by every rendered slide. The drawing order sets the
     * stacking: frame first, then stickers and text, then the watermark on top. Each view is
     * stretched to fill the full square, and both views need to have been laid out.
     */
    private void createOverAllImage() {
        Slideshow.getInstance().overAllImage = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(Slideshow.getInstance().overAllImage);

        mCanvas.drawBitmap(loadBitmapFromView(frame), null, new RectF(0, 0, 1024, 1024), null);
        mCanvas.drawBitmap(loadBitmapFromView(stickerTextArea), null, new RectF(0, 0, 1024, 1024), null);
        UIApplication.drawWatermark(mCanvas);
    }

    /**
     * Draws the overlay onto the given bitmap in place and returns that same bitmap. A Canvas
     * needs a mutable bitmap, which is why callers pass copy(config, true). The overlay fills the
     * fixed 0..1024 rectangle from the origin, so it matches the slide exactly only when the slide
     * is 1024 pixels square.
     */
    private Bitmap concatenateOverAllBitmapToSlideshowImage(Bitmap background) {
        Canvas mCanvas = new Canvas(background);
        mCanvas.drawBitmap(Slideshow.getInstance().overAllImage, null, new RectF(0, 0, 1024, 1024), null);
        return background;
    }

    /**
     * Deletes depth-first, because File.delete only removes a directory once it is empty. The
     * results of delete are not checked.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();

    }


    /**
     * The music file is set again from Constants before each play, so a track picked in
     * MusicDialog is used when playback resumes.
     */
    private void playVideo() {
        Slideshow.getInstance().start(imagePreview);
        onStartAnimationPlayButton();
        MusicController.getInstance().setMusicFile(Constants.getInstance().currentMusic);
        MusicController.getInstance().playSong();
    }

    /**
     * Stops slide playback, returns the play button to its resting place and pauses the music;
     * every dialog opener calls this.
     */
    private void pauseVideo() {
        Slideshow.getInstance().stop();
        onStopAnimationPlayButton();
        MusicController.getInstance().pauseMusic();
    }

    /**
     * Nothing is deleted until the dialog closes with isDeleted set. The branch is chosen by
     * LAST_SELECTED at dismiss time, not at the time the dialog opened.
     */
    private void showDeleteDialog(Bitmap bitmap) {
        deleteDialog = new DeleteDialog(EditorActivity.this, bitmap);
        if (deleteDialog.getWindow() != null) {
            deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            deleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        deleteDialog.show();
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((DeleteDialog) dialog).isDeleted) {
                    switch (LAST_SELECTED) {
                        case STICKER:
                            if (stickerTextArea.getLastImage() != null) {
                                stickerTextArea.removeLastImage();
                                stickerTextArea.invalidate();
                            }
                            // Once no stickers are left, Delete goes back to acting on slides.
                            if (stickerTextArea.getNumOfImages() <= 0)
                                LAST_SELECTED = IMAGE;
                            break;
                        case IMAGE:
                            // The image is recycled and removed, then one neighbouring transition
                            // goes too, so images and transitions keep alternating. With [A, T1,
                            // B, T2, C] and B at 2, the list becomes [A, T1, T2, C] and then T1 at
                            // 1 is removed, giving [A, T2, C]. Deleting A at 0 takes the else
                            // branch: [T1, B, T2, C] loses T1 at 0.
                            Slideshow.getInstance().elements.get(currentSelected).recycle();
                            Slideshow.getInstance().elements.remove(currentSelected);
                            if ((currentSelected - 1) > 0) {
                                if (Slideshow.getInstance().elements.get(currentSelected - 1) instanceof Transition) {
                                    Slideshow.getInstance().elements.remove(currentSelected - 1);
                                }
                            } else {
                                if (currentSelected < Slideshow.getInstance().elements.size())
                                    if (Slideshow.getInstance().elements.get(currentSelected) instanceof Transition) {
                                        Slideshow.getInstance().elements.remove(currentSelected);
                                    }
                            }
                            // The selection is clamped when it ran past the end. For example,
                            // deleting C at 4 from [A, T1, B, T2, C] leaves [A, T1, B], and
                            // currentSelected becomes 2.
                            if (currentSelected >= Slideshow.getInstance().elements.size()) {
                                currentSelected = Slideshow.getInstance().elements.size() - 1;
                                if (currentSelected < 0)
                                    currentSelected = 0;
                            }
                            refreshPreview(currentSelected);
                            mSlideshowAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
        pauseVideo();
    }

    /**
     * Request code 29 returns the new paths to onActivityResult, which appends them to the
     * slideshow.
     */
    public void addNewImage() {
        startActivityForResult(ChoosePhotoActivity.getActivityIntent(EditorActivity.this), 29);
        closeTransitionsList();
    }

    /**
     * Rebuilds the square, filtered bitmap for the element at pos and shows it. Any exception is
     * swallowed; for example, a transition at pos fails the cast, and the preview keeps its last
     * image.
     */
    private void refreshPreview(int pos) {
        try {
            ImagePreview preview = (ImagePreview) Slideshow.getInstance().elements.get(pos);
            imagePreview.setImageBitmap(preview.generateSquareBitmap(preview.getBitmapWithFilterApplied(), getApplicationContext()));
        } catch (Exception ignored) {

        }
    }

    /**
     * Over 300 ms the play button slides to the view's 0,0 corner and shrinks to 60%; its icon
     * becomes the pause image.
     */
    public void onStartAnimationPlayButton() {
        ObjectAnimator move1 = ObjectAnimator.ofFloat(playPauseButton, "X", 0);
        ObjectAnimator move2 = ObjectAnimator.ofFloat(playPauseButton, "Y", 0);
        ObjectAnimator move3 = ObjectAnimator.ofFloat(playPauseButton, "ScaleX", 0.6f);
        ObjectAnimator move4 = ObjectAnimator.ofFloat(playPauseButton, "ScaleY", 0.6f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(move1, move2, move3, move4);
        animatorSet.setDuration(300);
        animatorSet.start();
        playPauseButton.setImageResource(getRes("pause_btn"));
    }

    /**
     * Home position of the play button, captured in onFirstInit's onFinish before the first play
     * animation moves it. Until then both are 0.
     */
    int startX, startY;

    /**
     * Reverses the start animation: back to startX and startY at full scale, showing the play
     * icon.
     */
    public void onStopAnimationPlayButton() {
        ObjectAnimator move1 = ObjectAnimator.ofFloat(playPauseButton, "X", startX);
        ObjectAnimator move2 = ObjectAnimator.ofFloat(playPauseButton, "Y", startY);
        ObjectAnimator move3 = ObjectAnimator.ofFloat(playPauseButton, "ScaleX", 1f);
        ObjectAnimator move4 = ObjectAnimator.ofFloat(playPauseButton, "ScaleY", 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(move1, move2, move3, move4);
        animatorSet.setDuration(300);
        animatorSet.start();
        playPauseButton.setImageResource(getRes("play_btn"));
    }

    /**
     * Called by the Slideshow when its preview stops on its own. The button and music are reset
     * here, but Slideshow.stop is not called again.
     */
    @Override
    public void onPreviewStopped() {
        onStopAnimationPlayButton();
        MusicController.getInstance().pauseMusic();
    }

    /**
     * Highlights the playing slide in the footer. It is skipped before onFirstInit creates the
     * adapter, and adapter errors are swallowed.
     */
    @Override
    public void onSlideChanged(final int id) {
        try {
            if (mSlideshowAdapter != null)
            mSlideshowAdapter.setSelection(id);
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes at most one of the filter, frame and stickers dialogs, checked in that order because
     * of the else-if chain. The settings dialog is checked separately.
     */
    @Override
    public void cmsStarted() {
        super.cmsStarted();
        if (filterDialog != null && filterDialog.isShowing())
            filterDialog.dismiss();
        else if (frameDialog != null && frameDialog.isShowing()) {
            frameDialog.dismiss();
        } else if (stickersDialog != null && stickersDialog.isShowing()) {
            stickersDialog.dismiss();
        }
        if (settingsDialog != null && settingsDialog.isShowing())
            settingsDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when the activity is really finishing are the decoded source bitmaps released.
        // Setting nativeBitmap to null afterwards is what makes the filter button do nothing for
        // that image.
        if (isFinishing()) {
            if (Slideshow.getInstance().elements != null && Slideshow.getInstance().elements.size() > 0) {
                for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                    if (Slideshow.getInstance().elements.get(i) instanceof ImagePreview) {
                        ImagePreview preview = (ImagePreview) Slideshow.getInstance().elements.get(i);
                        if (preview != null && preview.nativeBitmap != null) {
                            if (!preview.nativeBitmap.isRecycled())
                                preview.nativeBitmap.recycle();
                            preview.nativeBitmap = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles three request codes: 27 brings a picked audio file, 28 a finished text item and 29
     * extra photos. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 27 && resultCode == RESULT_OK) {
            // Get the Uri of the selected file
            Uri uri = data.getData();
            // A non-content URI is used through its path as is; a content URI is resolved below
            // through the media store.
            String path = uri != null ? uri.getPath() : null;
            if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // A media-store answer: the song's file is in its DATA column.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
                // An empty or failed query leaves path null, and then no song is added.
                path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
                if (cursor != null)
                    cursor.close();
            }
            if (path != null) {
                File file = new File(path);
                CroppedMusic newItem = new CroppedMusic();
                newItem.originalPath = file.getPath();
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(newItem.originalPath);
                // The duration metadata is a millisecond string; a missing value is stored as 0.
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                newItem.duration = duration != null ? Long.parseLong(duration) : 0;
                newItem.artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // With a title the name is "title - artist"; without one it is "Song" followed by
                // the current time in milliseconds, which keeps untitled songs apart.
                if (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) != null)
                    newItem.name = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) + " - " + newItem.artist;
                else
                    newItem.name = "Song" + Calendar.getInstance().getTimeInMillis();
                try {
                    mmr.release();
                } catch (java.io.IOException ignored) {
                }

                // After cropping, the music dialog is refreshed if it is still open so that the
                // new song shows in its list.
                cropDialog = new CropDialog(EditorActivity.this, newItem);
                cropDialog.show();
                cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if (musicDialog != null && musicDialog.isShowing())
                            musicDialog.refresh();
                    }
                });
            }
        } else if (requestCode == 28 && resultCode == RESULT_OK) {
            // KeyboardActivity leaves the options and the rendered text bitmap in Constants. The
            // bitmap goes into the sticker area at the stored position, through the same addImage
            // used for stickers but with 2 instead of 1.
            if (Constants.getInstance().mTextOptions != null) {
                final KeyboardController.TextOptions mOptions = Constants.getInstance().mTextOptions;

                if (Constants.getInstance().currentTextBitmap != null) {
                    stickerTextArea.addImage(Constants.getInstance().currentTextBitmap, 2, mOptions.mPosition);
                }
            }
        } else if (requestCode == 29 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // "result" holds the chosen file paths; an empty or missing list returns before any
            // progress UI appears.
            final ArrayList<String> newImages = data.getExtras().getStringArrayList("result");
            if (newImages == null || newImages.size() <= 0)
                return;
            new AsyncHelper(new IOnAsyncTaskListener() {
                @Override
                public void onStart() {
                    progressContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void inProgress() {
                    // Each new photo is appended as a transition followed by the image, so the
                    // list keeps alternating after the existing last image: [A, T1, B] plus p and
                    // q gives [A, T1, B, Tx, P, Ty, Q]. A photo that fails to decode adds neither
                    // element.
                    for (int i = 0; i < newImages.size(); i++) {
                        ImagePreview preview = new ImagePreview();
                        preview.duration = Slideshow.getInstance().getImageDuration();
                        preview.path = newImages.get(i);
                        // Photos are decoded at a sampled size of 200 * (scale + 0.5) per side,
                        // for example 500 when scale is 2, and then turned upright from their EXIF
                        // data.
                        preview.nativeBitmap = ExifUtil.rotateBitmap(newImages.get(i), ImageHelper.decodeSampledBitmapFromResource(
                                newImages.get(i), (int) (200 * (UIApplication.scale + 0.5f)), (int) (200 * (UIApplication.scale + 0.5f))));
                        if (preview.nativeBitmap != null) {
                            preview.generateSquareBitmap(preview.nativeBitmap, getApplicationContext());
                            Slideshow.getInstance().elements.add(getTransition(new Random().nextInt(TransitionsAdapter.TRANSITION_COUNT)));
                            Slideshow.getInstance().elements.add(preview);
                        }
                    }
                    // Here the count covers every element, transitions included.
                    Slideshow.getInstance().elementsCount = Slideshow.getInstance().elements.size();
                }

                @Override
                public void onFinish() {
                    progressContainer.setVisibility(View.GONE);
                    // The preview shows the still-selected slide, not the newly added ones.
                    refreshPreview(currentSelected);
                    mSlideshowAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds the editor's content once. onStart adds the preview image view, inProgress fills the
     * slideshow from the launching intent, and onFinish creates the footer adapter,
     * drag-to-reorder and edit panel layout, then starts playback.
     */
    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        new AsyncHelper(new IOnAsyncTaskListener() {
            @Override
            public void onStart() {
                progressContainer.setVisibility(View.VISIBLE);
                imagePreview = new SquareImageViewMinValue(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imagePreview.setLayoutParams(params);
                preview.addView(imagePreview);
            }

            @Override
            public void inProgress() {
                ArrayList<String> newImages = getIntent().getStringArrayListExtra("result");

                // The existing elements are cleared only when the intent carries paths; otherwise
                // whatever the Slideshow singleton already holds is kept.
                if (newImages != null && newImages.size() > 0) {
                    Slideshow.getInstance().elements.clear();
                    // Set to the number of paths before decoding, so photos that fail to decode
                    // are still counted.
                    Slideshow.getInstance().elementsCount = newImages.size();

                    for (int i = 0; i < newImages.size(); i++) {
                        ImagePreview preview = new ImagePreview();
                        preview.duration = Slideshow.getInstance().getImageDuration();
                        preview.path = newImages.get(i);
                        preview.nativeBitmap = ExifUtil.rotateBitmap(newImages.get(i), ImageHelper.decodeSampledBitmapFromResource(
                                newImages.get(i), (int) (200 * (UIApplication.scale + 0.5f)), (int) (200 * (UIApplication.scale + 0.5f))));
                        if (preview.nativeBitmap != null) {
                            preview.generateSquareBitmap(preview.nativeBitmap, getApplicationContext());
                            Slideshow.getInstance().elements.add(preview);
                            // Each image is followed by a random transition, and the trailing one
                            // is removed below: three paths give [A, T, B, T, C, T] and then [A,
                            // T, B, T, C].
                            Slideshow.getInstance().elements.add(getTransition(new Random().nextInt(TransitionsAdapter.TRANSITION_COUNT)));
                        }
                    }
                    if (!Slideshow.getInstance().elements.isEmpty())
                        Slideshow.getInstance().elements.remove(Slideshow.getInstance().elements.size() - 1);
                }
            }

            @Override
            public void onFinish() {
                currentSelected = 0;
                LAST_SELECTED = IMAGE;
                // Thumbnail size is 80% of the footer list's height, so the footer must already be
                // laid out here.
                mSlideshowAdapter = new SlideshowAdapter(EditorActivity.this, (int) (footerList.getHeight() * 0.8f));
                footerList.setAdapter(mSlideshowAdapter);

                // Lets the user drag footer items to reorder the slideshow through the adapter.
                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(mSlideshowAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(footerList);

                // The spacer and the edit panel's bottom padding are both half the edit button's
                // height.
                empty.getLayoutParams().height = edit.getHeight() / 2;

                editContainer.setPadding(0, 0, 0, edit.getHeight() / 2);
                editContainer.setVisibility(View.GONE);

                try {
                    // Crop and filters are shown only when their resource flags are set; a missing
                    // flag leaves the views as they are.
                    crop.setVisibility(getResources().getBoolean(R.bool.hasCrop) ? View.VISIBLE : View.GONE);
                    addFilters.setVisibility(getResources().getBoolean(R.bool.hasFilters) ? View.VISIBLE : View.GONE);
                } catch (Exception ignored) {

                }

                // The sticker area's laid-out size is stored on it for later use by that view.
                stickerTextArea.myWidth = stickerTextArea.getWidth();
                stickerTextArea.myHeight = stickerTextArea.getHeight();

                progressContainer.setVisibility(View.GONE);
                if (Slideshow.getInstance().elements.isEmpty()) {
                    // none of the photos could be read: a slideshow needs at least one
                    Toast.makeText(EditorActivity.this, getString(R.string.no_images_editor), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The first element is always an image after the build above, so it can be shown
                // before playback begins.
                imagePreview.setImageBitmap(((ImagePreview) Slideshow.getInstance().elements.get(0)).bitmap);
                // The button's position is read before playVideo runs its animation, which moves
                // it.
                startX = (int) playPauseButton.getX();
                startY = (int) playPauseButton.getY();
                playVideo();
            }
        });
    }

    /**
     * position is the slideshow index of a tapped transition. The list counts as closed when its
     * container sits at the footer's Y. A closed list opens and plays the transition; an open list
     * tapped again on the same transition closes without playing; an open list tapped on another
     * transition switches to it and plays.
     */
    public void showTransitions(int position) {
        pauseVideo();
        refreshPreview(currentSelected);
        if (transitionsContainer.getY() == footer.getY()) {
            openTransitionsList();
            setTransitionAdapter(position, true);
        } else {
            if (position == lastClickedPosition) {
                closeTransitionsList();
                setTransitionAdapter(position, false);

            } else {
                setTransitionAdapter(position, true);
            }
        }
        lastClickedPosition = position;
    }

    /**
     * Over 250 ms the strip's top moves to just above the footer, with applyToAll and random
     * stacked directly above it.
     */
    private void openTransitionsList() {
        ObjectAnimator move1 = ObjectAnimator.ofFloat(transitionsContainer, "Y", footer.getY() - transitionsContainer.getHeight());
        ObjectAnimator move2 = ObjectAnimator.ofFloat(transitionsList, "Y", footer.getY() - transitionsContainer.getHeight());
        ObjectAnimator move3 = ObjectAnimator.ofFloat(applyToAll, "Y", footer.getY() - transitionsContainer.getHeight() - applyToAll.getHeight());
        ObjectAnimator move4 = ObjectAnimator.ofFloat(random, "Y", footer.getY() - transitionsContainer.getHeight() - random.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(move1, move2, move3, move4);
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    /**
     * The container returns to the footer's Y, so showTransitions sees the list as closed. The
     * list and both buttons move to UIApplication.HEIGHT.
     */
    private void closeTransitionsList() {
        ObjectAnimator move1 = ObjectAnimator.ofFloat(transitionsContainer, "Y", footer.getY());
        ObjectAnimator move2 = ObjectAnimator.ofFloat(transitionsList, "Y", UIApplication.HEIGHT);
        ObjectAnimator move3 = ObjectAnimator.ofFloat(applyToAll, "Y", UIApplication.HEIGHT);
        ObjectAnimator move4 = ObjectAnimator.ofFloat(random, "Y", UIApplication.HEIGHT);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(move1, move2, move3, move4);
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    /**
     * While playing, the preview is not redrawn, because playback draws into it.
     */
    public void onImageFromSlideshowAdapterClicked(int position) {

        if (!Slideshow.getInstance().isPlaying)
            refreshPreview(position);
        closeTransitionsList();
    }

    /**
     * The adapter starts with the transition's current type highlighted. A pick replaces the
     * element at the same slot with a new instance of that type and the current transition
     * duration, then previews only that transition. playAnimation false sets up the list without
     * any preview.
     */
    private void setTransitionAdapter(final int positionInSlideshow, boolean playAnimation) {
        mTransitionsAdapter = new TransitionsAdapter(this, ((Transition) Slideshow.getInstance().elements.get(positionInSlideshow)).indexOfTransition, new TransitionsAdapter.ListViewClickListener() {
            @Override
            public void listViewClickListener(View view, int position) {
                Transition newTransition = getTransition(position);
                newTransition.duration = Slideshow.getInstance().getTransitionDuration();
                Slideshow.getInstance().elements.set(positionInSlideshow, newTransition);
                onStartAnimationPlayButton();
                Slideshow.getInstance().playOnlyTransition(newTransition, imagePreview);
                mSlideshowAdapter.notifyDataSetChanged();
            }
        });
        transitionsList.setAdapter(mTransitionsAdapter);
        if (playAnimation) {
            onStartAnimationPlayButton();
            Slideshow.getInstance().playOnlyTransition(((Transition) Slideshow.getInstance().elements.get(positionInSlideshow)), imagePreview);
        }
    }

    /**
     * Over 500 ms only the container and list return to the footer's Y; applyToAll and random keep
     * their positions. The next showTransitions call still sees the list as closed.
     */
    private void hideTransition() {
        ObjectAnimator move1 = ObjectAnimator.ofFloat(transitionsContainer, "Y", footer.getY());
        ObjectAnimator move2 = ObjectAnimator.ofFloat(transitionsList, "Y", footer.getY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(move1, move2);
        animatorSet.setDuration(500);
        animatorSet.start();
    }


    /**
     * Acts only while the stickers dialog is open. Sticker resources start at 1, so position 0
     * adds sticker_1.
     */
    @Override
    public void onStickerClick(int position) {
        if (stickersDialog != null && stickersDialog.isShowing()) {
            stickersDialog.dismiss();

            int drawable = ResourcesHelper.getRes("sticker_" + (position + 1), getApplicationContext());
            stickerTextArea.addImage(drawable, 1, null);
        }
    }

    /**
     * Position 0 removes the frame, because resource 0 clears the image. Any other position n
     * loads frame_n, for example 3 gives frame_3.
     */
    @Override
    public void onFrameClick(int position) {
        if (frameDialog != null && frameDialog.isShowing()) {
            frameDialog.dismiss();
            if (position == 0)
                frame.setImageResource(0);
            else {
                int id = ResourcesHelper.getRes("frame_" + position, getApplicationContext());
                frame.setImageResource(id);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        // The singleton is given this activity again on every resume.
        Slideshow.getInstance().setInstance(this);
        // Completes a render that finished while the activity was in the background, once, by
        // clearing the flag before opening the result screen.
        if (shouldOpenFinishActivity) {
            shouldOpenFinishActivity = false;

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancelAll();

            startActivity(FinishActivity.getIntent(EditorActivity.this, path));
        }
    }

    @Override
    public void onPause() {
        // Playback and music are paused before the activity leaves the foreground. When finishing,
        // the shared slideshow is cleared so a later editor starts empty.
        pauseVideo();
        super.onPause();
        isActivityActive = false;
        if (isFinishing())
            Slideshow.getInstance().clearSlideshow();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered from both the local and the global broadcast paths. The
        // global call may throw if Done was never pressed, and that is ignored. Setting the field
        // to null keeps a second pass from trying again.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
        try{
            // A NoClassDefFoundError while loading RenderService is ignored.
            stopService(RenderService.getIntent(this));
        }catch (NoClassDefFoundError ignored){

        }
        super.onDestroy();
    }



    /**
     * Back shows a confirmation only when a render was started and is still running. Confirming
     * cancels the render and stays in the editor; it does not leave the activity. Otherwise Back
     * pauses playback and leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (mRenderHelper != null) {
            if (renderInProgress) {
                new AlertDialog.Builder(EditorActivity.this).setMessage(getString(R.string.video_cancel_info))
                        .setPositiveButton(R.string.go_back, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {

                                try {
                                    // Both service variants are stopped and the receiver is
                                    // removed from both paths, with each step guarded on its own
                                    // so that one failure does not skip the rest.
                                    stopService(RenderService.getIntent(EditorActivity.this));
                                    unregisterReceiver(receiver);
                                } catch (NoClassDefFoundError ignored) {
                                    Log.i("", "");
                                }
                                try {
                                    stopService(RenderServiceOld.getIntent(EditorActivity.this));
                                } catch (NoClassDefFoundError ignored) {

                                } catch (Exception e) {
                                }
                                try {
                                    LocalBroadcastManager.getInstance(EditorActivity.this).unregisterReceiver(receiver);
                                } catch (Exception e) {
                                    Log.i("", "");
                                }
                                // A plain broadcast with the action "stop" goes out for any
                                // receiver that listens for it.
                                Intent clearNotificationIntent = new Intent();
                                clearNotificationIntent.setAction("stop");
                                sendBroadcast(clearNotificationIntent);
                                mRenderHelper.updateFinished();
                                mRenderHelper = null;
                                renderInProgress = false;
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            } else {
                pauseVideo();
                super.onBackPressed();
            }
        } else {
            pauseVideo();
            super.onBackPressed();
        }
    }

    /**
     * True between onResume and onPause; the receiver reads it to decide whether it may open
     * FinishActivity right away.
     */
    boolean isActivityActive = false;

    /**
     * Shown after rendering starts, and only when the native_ad_PopUp flag is set. The wrapper
     * view type follows the ad's network: a Facebook NativeAdLayout, an AdMob UnifiedNativeAdView,
     * or a plain RelativeLayout for any other ad. If no ad, inflater or container is available,
     * nothing is shown.
     */
    void showNative() {
        if (getResources().getBoolean(R.bool.native_ad_PopUp)) {

            final RelativeLayout nativeContainerMainR = (RelativeLayout) findViewById(R.id.nativeContainerR);
            final CMSAd mNativeAd = CMSMain.getNativeAdForActionID(EditorActivity.this, getString(R.string.cms_native));

            if (mNativeAd != null) {
                final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater == null || nativeContainerMainR == null) {
                    return;
                }
                // Any earlier ad in the container is removed first, so pressing Done again shows
                // one ad, not two.
                nativeContainerMainR.removeAllViews();
                View inflatedLayout = inflater.inflate(R.layout.native_ad_item, null);
                ViewGroup nativeAdViewWrapper;

                if (mNativeAd instanceof CMSAdFacebook) {
                    nativeAdViewWrapper = new NativeAdLayout(EditorActivity.this);
                } else if (mNativeAd instanceof CMSAdAdmob) {
                    nativeAdViewWrapper = new UnifiedNativeAdView(EditorActivity.this);
                } else {
                    nativeAdViewWrapper = new RelativeLayout(EditorActivity.this);
                }
                nativeAdViewWrapper.addView(inflatedLayout);

                RelativeLayout mediaContainer = (RelativeLayout) nativeAdViewWrapper.findViewById(R.id.mediaContainer);
                TextView title = (TextView) nativeAdViewWrapper.findViewById(R.id.nativeTitle);
                TextView callToAction = (TextView) nativeAdViewWrapper.findViewById(R.id.nativeCTA);
                RelativeLayout adLabelContainerView = (RelativeLayout) nativeAdViewWrapper.findViewById(R.id.nativeAdLabelContainer);
                RelativeLayout mustIncludeContainerView = (RelativeLayout) nativeAdViewWrapper.findViewById(R.id.nativeMustIncludeContainer);



                // The call-to-action background is a rectangle with optional 5 dp rounded corners
                // and an optional 3 dp stroke. Its colours come from resources.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                if (getResources().getBoolean(R.bool.native_ad_PopUpSingleCtaRadius)) {
                    float cornerRadius = CMSHelperFunctions.convertDpToPixel(5, EditorActivity.this);
                    drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                }
                drawable.setColor(ContextCompat.getColor(EditorActivity.this, R.color.native_ad_PopUpCtaBgdColor));
                if (getResources().getBoolean(R.bool.native_ad_PopUpCtaStroke)) {
                    int mStrokeSize = (int) CMSHelperFunctions.convertDpToPixel(3, EditorActivity.this);
                    int color = ContextCompat.getColor(EditorActivity.this, R.color.native_ad_PopUpCtaStrokeColor);
                    drawable.setStroke(mStrokeSize, color);
                }
                callToAction.setBackground(drawable);
                callToAction.setTextColor(ContextCompat.getColor(EditorActivity.this, R.color.native_ad_PopUpCtaTextColor));
                title.setTextColor(ContextCompat.getColor(EditorActivity.this, R.color.native_ad_PopUpTitleColor));
                nativeAdViewWrapper.setBackgroundColor(ContextCompat.getColor(EditorActivity.this, R.color.native_ad_PopUpBgdColor));

                // Only the title, call-to-action and media area are passed as clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(title);
                clickableViews.add(callToAction);
                clickableViews.add(mediaContainer);

                mNativeAd.prepareNativeAdView(EditorActivity.this, nativeAdViewWrapper, null,
                        mediaContainer, title, callToAction, adLabelContainerView, mustIncludeContainerView,
                        clickableViews);

                nativeContainerMainR.addView(nativeAdViewWrapper);

                // The ad is reported as used once it has been added to the screen.
                CMSMain.nativeAdUsed(EditorActivity.this, mNativeAd.getAdID());
            }
        }
    }
}
