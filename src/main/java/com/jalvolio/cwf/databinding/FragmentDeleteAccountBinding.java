/*
 * Binds the delete-account layout, whose ConstraintLayout root contains a body text, a cancel
 * Button, a confirm MainButton and a LinearLayout under the id button. inflate builds the tree and
 * passes its root to bind. bind finds the four children by id and constructs the binding, or
 * throws with the full resource name of the first missing id.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;

public final class FragmentDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout; bind casts the view found under R.id.button to that class, so a
   * different widget there throws ClassCastException.
   */
  @NonNull
  public final LinearLayout button;

  @NonNull
  public final TextView deleteAccountBodyText;

  @NonNull
  public final Button deleteAccountCancelBtn;

  @NonNull
  public final MainButton deleteAccountConfirmBtn;

  private FragmentDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout button, @NonNull TextView deleteAccountBodyText,
      @NonNull Button deleteAccountCancelBtn, @NonNull MainButton deleteAccountConfirmBtn) {
    this.rootView = rootView;
    this.button = button;
    this.deleteAccountBodyText = deleteAccountBodyText;
    this.deleteAccountCancelBtn = deleteAccountCancelBtn;
    this.deleteAccountConfirmBtn = deleteAccountConfirmBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated layout itself; parent only shapes its
    // layout params. A null parent combined with attachToParent true throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.fragment_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first one to return null breaks out with id holding that
    // view's id.
    missingId: {
      id = R.id.button;
      LinearLayout button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.deleteAccountBodyText;
      TextView deleteAccountBodyText = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountBodyText == null) {
        break missingId;
      }

      id = R.id.deleteAccountCancelBtn;
      Button deleteAccountCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountCancelBtn == null) {
        break missingId;
      }

      id = R.id.deleteAccountConfirmBtn;
      MainButton deleteAccountConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountConfirmBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new FragmentDeleteAccountBinding((ConstraintLayout) rootView, button,
          deleteAccountBodyText, deleteAccountCancelBtn, deleteAccountConfirmBtn);
    }
    // For example, if deleteAccountCancelBtn is missing, the lookups for button and
    // deleteAccountBodyText have passed, and the exception message ends with that view's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
