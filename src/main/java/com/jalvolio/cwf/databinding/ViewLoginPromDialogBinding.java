/*
 * Holds typed references to four children of the R.layout.view_login_prom_dialog tree, whose root
 * is a ScrollView: a MainButton, description and title TextViews, and an ImageView. Both inflate
 * overloads end in bind, which also works on its own for a tree built elsewhere. bind succeeds
 * only when all four ids resolve. Otherwise it throws NullPointerException carrying the resource
 * name of the first missing id.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;

public final class ViewLoginPromDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MainButton promoDialogButton;

  @NonNull
  public final TextView promoDialogDescription;

  @NonNull
  public final TextView promoDialogTitle;

  @NonNull
  public final ImageView promoDialogTypeImage;

  private ViewLoginPromDialogBinding(@NonNull ScrollView rootView,
      @NonNull MainButton promoDialogButton, @NonNull TextView promoDialogDescription,
      @NonNull TextView promoDialogTitle, @NonNull ImageView promoDialogTypeImage) {
    this.rootView = rootView;
    this.promoDialogButton = promoDialogButton;
    this.promoDialogDescription = promoDialogDescription;
    this.promoDialogTitle = promoDialogTitle;
    this.promoDialogTypeImage = promoDialogTypeImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoginPromDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoginPromDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the new ScrollView, which bind
    // then casts. Adding to the parent happens only afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_login_prom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoginPromDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its id.
    int id;
    // The four lookups run in constructor parameter order. An early break skips the rest, so each
    // call reports at most one missing view.
    missingId: {
      id = com.coolwave.cwc.R.id.promoDialogButton;
      MainButton promoDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogButton == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promoDialogDescription;
      TextView promoDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogDescription == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promoDialogTitle;
      TextView promoDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogTitle == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promoDialogTypeImage;
      ImageView promoDialogTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogTypeImage == null) {
        break missingId;
      }

      // Throws ClassCastException when the tree's root is not a ScrollView, which can happen only
      // after all four children were found.
      return new ViewLoginPromDialogBinding((ScrollView) rootView, promoDialogButton,
          promoDialogDescription, promoDialogTitle, promoDialogTypeImage);
    }
    // Example: if the title is absent, id still holds the title's id, because the image lookup
    // that would overwrite it never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
