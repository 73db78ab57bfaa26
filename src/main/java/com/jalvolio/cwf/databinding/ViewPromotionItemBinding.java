/*
 * Inflates or wraps the promotion item layout and holds typed references to its seven child views
 * under a CardView root. Both inflate overloads end in bind. bind looks up each child by id in a
 * fixed order, then either builds the binding through the private constructor or throws, naming
 * the first id it could not find. Once built, the binding does not change, so callers read the
 * public fields directly and reach the whole item through getRoot.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;

public final class ViewPromotionItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout promotionBtn;

  @NonNull
  public final ImageView promotionBtnImage;

  @NonNull
  public final TextView promotionBtnText;

  @NonNull
  public final TextView promotionDescription;

  @NonNull
  public final TextView promotionName;

  @NonNull
  public final FrameLayout promotionTextContainer;

  /**
   * Reached only from bind, after every lookup has succeeded, so none of the fields is ever null.
   */
  private ViewPromotionItemBinding(@NonNull CardView rootView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout promotionBtn, @NonNull ImageView promotionBtnImage,
      @NonNull TextView promotionBtnText, @NonNull TextView promotionDescription,
      @NonNull TextView promotionName, @NonNull FrameLayout promotionTextContainer) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.promotionBtn = promotionBtn;
    this.promotionBtnImage = promotionBtnImage;
    this.promotionBtnText = promotionBtnText;
    this.promotionDescription = promotionDescription;
    this.promotionName = promotionName;
    this.promotionTextContainer = promotionTextContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPromotionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPromotionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so inflate returns the
    // layout's own root rather than the parent. The view is then added by hand below, and parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.view_promotion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPromotionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id pointing at exactly
    // the view that was null. Only reaching the return skips the error path after the block.
    missingId: {
      // The first six ids are read from another package's R class rather than the R imported here;
      // only the text container id below comes from the imported R.
      id = com.coolwave.cwc.R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promotionBtn;
      RelativeLayout promotionBtn = ViewBindings.findChildViewById(rootView, id);
      if (promotionBtn == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promotionBtnImage;
      ImageView promotionBtnImage = ViewBindings.findChildViewById(rootView, id);
      if (promotionBtnImage == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promotionBtnText;
      TextView promotionBtnText = ViewBindings.findChildViewById(rootView, id);
      if (promotionBtnText == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promotionDescription;
      TextView promotionDescription = ViewBindings.findChildViewById(rootView, id);
      if (promotionDescription == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.promotionName;
      TextView promotionName = ViewBindings.findChildViewById(rootView, id);
      if (promotionName == null) {
        break missingId;
      }

      id = R.id.promotionTextContainer;
      FrameLayout promotionTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (promotionTextContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; any other root type fails here with
      // ClassCastException even when all children are present.
      return new ViewPromotionItemBinding((CardView) rootView, progressBar, promotionBtn,
          promotionBtnImage, promotionBtnText, promotionDescription, promotionName,
          promotionTextContainer);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
