/*
 * Binds the redeem-wash layout to a CardView root and nine typed child views. These are the
 * active-plan container, the code divider, the expiry date, icon and info containers, a click-text
 * container, and three text fields for package count, expiry date and ticket package name. Both
 * inflate overloads end in bind, which checks the children one by one in declaration order and
 * throws on the first absent id, so a returned binding carries every reference. The fields are
 * final, so the binding keeps the views found at bind time.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;

public final class ViewRedeemWashNewUsedBinding implements ViewBinding {
  /**
   * Kept private and returned typed as CardView through getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout activePlanContainer;

  /**
   * Declared as a plain View, so any view type carrying this id satisfies the lookup, but callers
   * get no widget-specific methods on it.
   */
  @NonNull
  public final View viewCodeDivider;

  @NonNull
  public final LinearLayoutCompat viewCodeExpireDateContainer;

  @NonNull
  public final ImageView viewCodeExpireIcon;

  @NonNull
  public final LinearLayout viewCodeExpireInfoContainer;

  @NonNull
  public final ConstraintLayout viewRedeemWashClickTextContainer;

  @NonNull
  public final TextView viewRedeemWashPackagesCount;

  @NonNull
  public final TextView viewRedeemWashPackagesExpiryDate;

  @NonNull
  public final TextView viewRedeemWashTicketPackageName;

  /**
   * Called only from bind once all nine lookups have returned non-null views.
   */
  private ViewRedeemWashNewUsedBinding(@NonNull CardView rootView,
      @NonNull FrameLayout activePlanContainer, @NonNull View viewCodeDivider,
      @NonNull LinearLayoutCompat viewCodeExpireDateContainer, @NonNull ImageView viewCodeExpireIcon,
      @NonNull LinearLayout viewCodeExpireInfoContainer,
      @NonNull ConstraintLayout viewRedeemWashClickTextContainer,
      @NonNull TextView viewRedeemWashPackagesCount,
      @NonNull TextView viewRedeemWashPackagesExpiryDate,
      @NonNull TextView viewRedeemWashTicketPackageName) {
    this.rootView = rootView;
    this.activePlanContainer = activePlanContainer;
    this.viewCodeDivider = viewCodeDivider;
    this.viewCodeExpireDateContainer = viewCodeExpireDateContainer;
    this.viewCodeExpireIcon = viewCodeExpireIcon;
    this.viewCodeExpireInfoContainer = viewCodeExpireInfoContainer;
    this.viewRedeemWashClickTextContainer = viewRedeemWashClickTextContainer;
    this.viewRedeemWashPackagesCount = viewRedeemWashPackagesCount;
    this.viewRedeemWashPackagesExpiryDate = viewRedeemWashPackagesExpiryDate;
    this.viewRedeemWashTicketPackageName = viewRedeemWashTicketPackageName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRedeemWashNewUsedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRedeemWashNewUsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the returned view is this layout's root, not the
    // parent; attaching happens separately just below.
    View root = inflater.inflate(R.layout.view_redeem_wash_new_used, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRedeemWashNewUsedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so breaking out leaves it holding the id of the view that
    // was not found.
    missingId: {
      id = R.id.active_plan_container;
      FrameLayout activePlanContainer = ViewBindings.findChildViewById(rootView, id);
      if (activePlanContainer == null) {
        break missingId;
      }

      id = R.id.view_code_divider;
      View viewCodeDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeDivider == null) {
        break missingId;
      }

      id = R.id.view_code_expire_date_container;
      // The lookup is generic, so a view whose real class differs from the declared type is not
      // caught by the null check but fails with ClassCastException at this assignment.
      LinearLayoutCompat viewCodeExpireDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeExpireDateContainer == null) {
        break missingId;
      }

      id = R.id.view_code_expire_icon;
      ImageView viewCodeExpireIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeExpireIcon == null) {
        break missingId;
      }

      id = R.id.view_code_expire_info_container;
      LinearLayout viewCodeExpireInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeExpireInfoContainer == null) {
        break missingId;
      }

      // This id is camelCase while its neighbours are snake_case; the lookup only needs it to
      // match the layout's id exactly.
      id = R.id.viewRedeemWashClickTextContainer;
      ConstraintLayout viewRedeemWashClickTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewRedeemWashClickTextContainer == null) {
        break missingId;
      }

      id = R.id.view_redeem_wash_packages_count;
      TextView viewRedeemWashPackagesCount = ViewBindings.findChildViewById(rootView, id);
      if (viewRedeemWashPackagesCount == null) {
        break missingId;
      }

      id = R.id.view_redeem_wash_packages_expiry_date;
      TextView viewRedeemWashPackagesExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (viewRedeemWashPackagesExpiryDate == null) {
        break missingId;
      }

      id = R.id.view_redeem_wash_ticket_package_name;
      TextView viewRedeemWashTicketPackageName = ViewBindings.findChildViewById(rootView, id);
      if (viewRedeemWashTicketPackageName == null) {
        break missingId;
      }

      // Casting the root to CardView fails with ClassCastException if the layout's root is another
      // type.
      return new ViewRedeemWashNewUsedBinding((CardView) rootView, activePlanContainer, viewCodeDivider,
          viewCodeExpireDateContainer, viewCodeExpireIcon, viewCodeExpireInfoContainer,
          viewRedeemWashClickTextContainer, viewRedeemWashPackagesCount,
          viewRedeemWashPackagesExpiryDate, viewRedeemWashTicketPackageName);
    }
    // The resource name makes the exception message show the missing view's id name instead of a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
