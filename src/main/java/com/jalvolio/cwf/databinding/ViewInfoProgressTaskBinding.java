/*
 * Gives typed access to five views in the R.layout.view_info_progress_task tree: a name TextView,
 * a MainButton, and a description, image and title. inflate creates the tree, optionally adds it
 * to a parent, and then delegates to bind. bind finds the five children in field order and either
 * returns a fully populated binding or throws NullPointerException naming the first id it cannot
 * find.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;

public final class ViewInfoProgressTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final MainButton viewConfirm;

  @NonNull
  public final TextView viewConfirmCodeDialogDescription;

  @NonNull
  public final ImageView viewConfirmCodeDialogImage;

  @NonNull
  public final TextView viewConfirmCodeDialogTitle;

  private ViewInfoProgressTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvName, @NonNull MainButton viewConfirm,
      @NonNull TextView viewConfirmCodeDialogDescription,
      @NonNull ImageView viewConfirmCodeDialogImage,
      @NonNull TextView viewConfirmCodeDialogTitle) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.viewConfirm = viewConfirm;
    this.viewConfirmCodeDialogDescription = viewConfirmCodeDialogDescription;
    this.viewConfirmCodeDialogImage = viewConfirmCodeDialogImage;
    this.viewConfirmCodeDialogTitle = viewConfirmCodeDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInfoProgressTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInfoProgressTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false and the view is added by hand afterwards, so bind always
    // receives the new root rather than the parent. A true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.view_info_progress_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInfoProgressTaskBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its id.
    int id;
    // Every break is preceded by an assignment to id, so after the block id names exactly the view
    // that was absent.
    missingId: {
      id = com.coolwave.cwc.R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.viewConfirm;
      // findChildViewById is generic, so its result is cast to MainButton on assignment. A view
      // with this id but of another class throws ClassCastException here instead of being reported
      // as missing.
      MainButton viewConfirm = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirm == null) {
        break missingId;
      }

      id = R.id.view_confirm_code_dialog_description;
      TextView viewConfirmCodeDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirmCodeDialogDescription == null) {
        break missingId;
      }

      id = R.id.view_confirm_code_dialog_image;
      ImageView viewConfirmCodeDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirmCodeDialogImage == null) {
        break missingId;
      }

      id = R.id.view_confirm_code_dialog_title;
      TextView viewConfirmCodeDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirmCodeDialogTitle == null) {
        break missingId;
      }

      // Three of these arguments are TextViews, so swapping two of them still compiles but points
      // a field at the wrong view.
      return new ViewInfoProgressTaskBinding((ConstraintLayout) rootView, tvName, viewConfirm,
          viewConfirmCodeDialogDescription, viewConfirmCodeDialogImage, viewConfirmCodeDialogTitle);
    }
    // Example: if only the image is absent, tvName, viewConfirm and the description are found, id
    // stays at R.id.view_confirm_code_dialog_image, and the title is never looked up. An id
    // unknown to these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
