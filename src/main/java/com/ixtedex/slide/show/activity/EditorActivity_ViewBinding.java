/*
 * Binds the views of EditorActivity's layout to its fields and wires five edit buttons to one
 * click handler; unbind later undoes all of it. The constructor looks up each view by id in a
 * source view and throws if a required view is missing or has the wrong type. The five clickable
 * views are also kept in this object's own fields. unbind relies on those fields: it clears the
 * activity's view fields first and then detaches the click listeners from the stored views.
 */
package com.ixtedex.slide.show.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.customComponents.SquareRelativeLayout;
import com.ixtedex.slide.show.customComponents.SquareRelativeLayoutHeight;
import com.ixtedex.slide.show.customComponents.StickerTextArea;

public class EditorActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, which lets a second unbind call be
   * detected.
   */
  private EditorActivity target;

  /**
   * The five view fields keep the clickable views, so unbind can still remove their listeners
   * after the target's fields are nulled.
   */
  private View view2131230753;

  private View view2131230751;

  private View view2131230752;

  private View view2131230750;

  private View view2131230797;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set, or
   * the required lookups fail.
   */
  @UiThread
  public EditorActivity_ViewBinding(EditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted field text names the culprit in the error message.
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressContainer, "field 'progressContainer'", RelativeLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.shop = Utils.findRequiredViewAsType(source, R.id.shop, "field 'shop'", ImageView.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", ImageView.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SquareRelativeLayoutHeight.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", SquareImageView.class);
    target.playButtonContainer = Utils.findRequiredViewAsType(source, R.id.playButtonContainer, "field 'playButtonContainer'", SquareRelativeLayout.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.playPauseButton, "field 'playPauseButton'", ImageView.class);
    target.applyToAll = Utils.findRequiredViewAsType(source, R.id.applyToAll, "field 'applyToAll'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    // editContainer is bound as a plain View, so no cast is checked.
    target.editContainer = Utils.findRequiredView(source, R.id.editContainer, "field 'editContainer'");
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.random = Utils.findRequiredViewAsType(source, R.id.random, "field 'random'", ImageView.class);
    target.transitionsContainer = Utils.findRequiredViewAsType(source, R.id.transitionsContainer, "field 'transitionsContainer'", ImageView.class);
    target.transitionsList = Utils.findRequiredViewAsType(source, R.id.transitionsList, "field 'transitionsList'", RecyclerView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ImageView.class);
    target.footerList = Utils.findRequiredViewAsType(source, R.id.footerList, "field 'footerList'", RecyclerView.class);
    target.stickerTextArea = Utils.findRequiredViewAsType(source, R.id.stickerTextArea, "field 'stickerTextArea'", StickerTextArea.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    // Each of the five edit controls, from addText through crop, sends its click to
    // target.onItemFromEditClickListener, which must tell them apart by the view passed in. The
    // debouncing listener filters out rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.addText, "field 'addText' and method 'onItemFromEditClickListener'");
    target.addText = Utils.castView(view, R.id.addText, "field 'addText'", ImageView.class);
    view2131230753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFrame, "field 'addFrame' and method 'onItemFromEditClickListener'");
    target.addFrame = Utils.castView(view, R.id.addFrame, "field 'addFrame'", ImageView.class);
    view2131230751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addSticker, "field 'addSticker' and method 'onItemFromEditClickListener'");
    target.addSticker = Utils.castView(view, R.id.addSticker, "field 'addSticker'", ImageView.class);
    view2131230752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFilters, "field 'addFilters' and method 'onItemFromEditClickListener'");
    target.addFilters = Utils.castView(view, R.id.addFilters, "field 'addFilters'", ImageView.class);
    view2131230750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop, "field 'crop' and method 'onItemFromEditClickListener'");
    target.crop = Utils.castView(view, R.id.crop, "field 'crop'", ImageView.class);
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFromEditClickListener(p0);
      }
    });
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ImageView.class);
    target.watermark = Utils.findRequiredViewAsType(source, R.id.watermark, "field 'watermark'", ImageView.class);
  }

  /**
   * May be called only once; a second call throws because target is already null. It nulls every
   * bound field, so the activity no longer holds its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressContainer = null;
    target.adView = null;
    target.header = null;
    target.back = null;
    target.done = null;
    target.shop = null;
    target.music = null;
    target.settings = null;
    target.preview = null;
    target.frame = null;
    target.playButtonContainer = null;
    target.playPauseButton = null;
    target.applyToAll = null;
    target.delete = null;
    target.editContainer = null;
    target.edit = null;
    target.random = null;
    target.transitionsContainer = null;
    target.transitionsList = null;
    target.footer = null;
    target.footerList = null;
    target.stickerTextArea = null;
    target.background = null;
    target.addText = null;
    target.addFrame = null;
    target.addSticker = null;
    target.addFilters = null;
    target.crop = null;
    target.empty = null;
    target.watermark = null;

    // Listeners are removed through the stored view references, because the target's matching
    // fields were already set to null above. This stops the views from calling back into the
    // activity.
    view2131230753.setOnClickListener(null);
    view2131230753 = null;
    view2131230751.setOnClickListener(null);
    view2131230751 = null;
    view2131230752.setOnClickListener(null);
    view2131230752 = null;
    view2131230750.setOnClickListener(null);
    view2131230750 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
  }
}
