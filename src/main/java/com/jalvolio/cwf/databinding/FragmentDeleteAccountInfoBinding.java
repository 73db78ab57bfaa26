/*
 * Binds the delete-account info layout, which has a LinearLayout root and a single required child,
 * the confirm MainButton. inflate builds the tree and calls bind. bind looks the button up by id
 * and wraps both views in a binding. If the button is absent, bind throws with the missing id's
 * resource name.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;

public final class FragmentDeleteAccountInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MainButton deleteAccountConfirmBtn;

  private FragmentDeleteAccountInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MainButton deleteAccountConfirmBtn) {
    this.rootView = rootView;
    this.deleteAccountConfirmBtn = deleteAccountConfirmBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps root as the layout's own root while still
    // using parent for layout params; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_delete_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountInfoBinding bind(@NonNull View rootView) {
    // With only one required view there is nothing to skip over, so the error is thrown inline
    // instead of through a labelled block.
    int id = R.id.deleteAccountConfirmBtn;
    MainButton deleteAccountConfirmBtn = ViewBindings.findChildViewById(rootView, id);
    if (deleteAccountConfirmBtn == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentDeleteAccountInfoBinding((LinearLayout) rootView, deleteAccountConfirmBtn);
  }
}
