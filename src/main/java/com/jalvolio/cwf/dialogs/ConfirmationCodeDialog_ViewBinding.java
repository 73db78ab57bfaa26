/*
 * Connects the dialog's two click targets to its onConfirmClick and onCancelClick methods and
 * undoes that wiring on unbind. The constructor finds each required view in the source tree, keeps
 * it in a field, and sets a debouncing click listener that calls back into target. unbind clears
 * the listeners and references and may be called only once.
 */
package com.jalvolio.cwf.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvolio.cwf.R;

public class ConfirmationCodeDialog_ViewBinding implements Unbinder {
  private ConfirmationCodeDialog target;

  private View view7f0903ec;

  private View view7f0903eb;

  @UiThread
  public ConfirmationCodeDialog_ViewBinding(ConfirmationCodeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the method that needed it.
    view = Utils.findRequiredView(source, R.id.view_confirm_code_dialog_ok_btn, "method 'onConfirmClick'");
    view7f0903ec = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // re-enabled, so rapid taps do not call the target twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_confirm_code_dialog_no_view, "method 'onCancelClick'");
    view7f0903eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops the anonymous classes that refer to target, so the views no
    // longer hold the dialog.
    view7f0903ec.setOnClickListener(null);
    view7f0903ec = null;
    view7f0903eb.setOnClickListener(null);
    view7f0903eb = null;
  }
}
