/*
 * Wraps the promo-code dialog layout in a binding whose public final fields point at its seven
 * child views, all found once in bind. Either inflate overload creates the tree and hands its root
 * to bind, and bind can also be called on a root the caller inflated already. A binding is
 * returned only when every lookup succeeds, so callers can use all fields without null checks.
 * Otherwise a NullPointerException carries the resource name of the first view not found.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;
import com.jalvolio.cwf.util.custom_views.PromoCodeInput;

/**
 * Holds typed references to the views of view_promo_code_applying_dialog, whose root is a
 * LinearLayout. All seven child views are required.
 */
public final class ViewPromoCodeApplyingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView promoCodeApplyDescriptionDF;

  @NonNull
  public final ImageView promoCodeApplyImageDF;

  @NonNull
  public final Button promoCodeApplyNoButtonDF;

  /**
   * This is a custom button type. findChildViewById's generic result is cast to MainButton on
   * assignment, so the view with this id must be a MainButton or bind throws ClassCastException.
   */
  @NonNull
  public final MainButton promoCodeApplyOkButtonDF;

  /**
   * The same cast rule applies here: the view with this id must be a PromoCodeInput, or bind fails
   * on assignment.
   */
  @NonNull
  public final PromoCodeInput promoCodeApplyPromoInputContainerDF;

  @NonNull
  public final TextView promoCodeApplyTitleDF;

  /**
   * This is a child LinearLayout with its own id, separate from rootView, which is the object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout promoCodeView;

  private ViewPromoCodeApplyingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView promoCodeApplyDescriptionDF, @NonNull ImageView promoCodeApplyImageDF,
      @NonNull Button promoCodeApplyNoButtonDF, @NonNull MainButton promoCodeApplyOkButtonDF,
      @NonNull PromoCodeInput promoCodeApplyPromoInputContainerDF,
      @NonNull TextView promoCodeApplyTitleDF, @NonNull LinearLayout promoCodeView) {
    this.rootView = rootView;
    this.promoCodeApplyDescriptionDF = promoCodeApplyDescriptionDF;
    this.promoCodeApplyImageDF = promoCodeApplyImageDF;
    this.promoCodeApplyNoButtonDF = promoCodeApplyNoButtonDF;
    this.promoCodeApplyOkButtonDF = promoCodeApplyOkButtonDF;
    this.promoCodeApplyPromoInputContainerDF = promoCodeApplyPromoInputContainerDF;
    this.promoCodeApplyTitleDF = promoCodeApplyTitleDF;
    this.promoCodeView = promoCodeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // getRoot returns the same view that was passed to bind, which is the view inflate adds to a
    // parent.
    return rootView;
  }

  @NonNull
  public static ViewPromoCodeApplyingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout_* attributes give it no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPromoCodeApplyingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; addView does it below. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.view_promo_code_applying_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPromoCodeApplyingDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its id.
    int id;
    missingId: {
      // Lookups follow the constructor's parameter order. id is overwritten before each lookup, so
      // at any break it names the view being searched for.
      id = R.id.promoCodeApplyDescriptionDF;
      TextView promoCodeApplyDescriptionDF = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeApplyDescriptionDF == null) {
        break missingId;
      }

      id = R.id.promoCodeApplyImageDF;
      ImageView promoCodeApplyImageDF = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeApplyImageDF == null) {
        break missingId;
      }

      id = R.id.promoCodeApplyNoButtonDF;
      Button promoCodeApplyNoButtonDF = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeApplyNoButtonDF == null) {
        break missingId;
      }

      id = R.id.promoCodeApplyOkButtonDF;
      MainButton promoCodeApplyOkButtonDF = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeApplyOkButtonDF == null) {
        break missingId;
      }

      id = R.id.promoCodeApplyPromoInputContainerDF;
      // A null result here breaks out even though the four views before it were found; none of
      // those partial lookups are kept.
      PromoCodeInput promoCodeApplyPromoInputContainerDF =
          ViewBindings.findChildViewById(rootView, id);
      if (promoCodeApplyPromoInputContainerDF == null) {
        break missingId;
      }

      id = R.id.promoCodeApplyTitleDF;
      TextView promoCodeApplyTitleDF = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeApplyTitleDF == null) {
        break missingId;
      }

      id = R.id.promoCodeView;
      LinearLayout promoCodeView = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewPromoCodeApplyingDialogBinding((LinearLayout) rootView,
          promoCodeApplyDescriptionDF, promoCodeApplyImageDF, promoCodeApplyNoButtonDF,
          promoCodeApplyOkButtonDF, promoCodeApplyPromoInputContainerDF, promoCodeApplyTitleDF,
          promoCodeView);
    }
    // id holds the first missing view's id. For example, if only the title is absent, the message
    // ends with id/promoCodeApplyTitleDF, because every earlier lookup succeeded and the last one
    // was never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
