/*
 * Looks up the six views of KeyboardActivity by id and assigns them to its fields, then sets those
 * fields back to null on unbind. Binding must run after the activity's layout is set, because each
 * lookup requires the view to exist.
 */
package com.ixtedex.slide.show.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.customComponents.MyTextView;
import com.ixtedex.slide.show.customComponents.SquareImageView;

public class KeyboardActivity_ViewBinding implements Unbinder {
  private KeyboardActivity target;

  @UiThread
  public KeyboardActivity_ViewBinding(KeyboardActivity target) {
    // With no source view given, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KeyboardActivity_ViewBinding(KeyboardActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has a different type. The description
    // string names the field in the error.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    target.keyboardController = Utils.findRequiredViewAsType(source, R.id.keyboardController, "field 'keyboardController'", KeyboardController.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SquareImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", MyTextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyboardActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.keyboardController = null;
    target.preview = null;
    target.editText = null;
    target.back = null;
    target.check = null;
  }
}
