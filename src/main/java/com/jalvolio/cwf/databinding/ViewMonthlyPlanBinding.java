/*
 * Gives typed, non-null access to twenty-one views of the R.layout.view_monthly_plan tree, which
 * is rooted at a LinearLayout. The views are buttons, a checkbox, four RelativeLayout containers,
 * and TextViews for prices, texts and a month label. inflate builds the tree and passes its root
 * to bind, and bind also accepts a tree built elsewhere. bind resolves the ids one at a time in
 * constructor order, stops at the first miss and throws NullPointerException naming it, so a
 * returned binding has every field set. All fields are final, so a binding stays tied to the one
 * tree it was built from.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;

public final class ViewMonthlyPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buyPackagePopUpCancel;

  @NonNull
  public final RelativeLayout buyPackagePopUpCarWashContainer;

  @NonNull
  public final TextView buyPackagePopUpCarWashPrice;

  @NonNull
  public final TextView buyPackagePopUpCarWashText;

  @NonNull
  public final TextView buyPackagePopUpChangeCreditCard;

  @NonNull
  public final CheckBox buyPackagePopUpCheckbox;

  @NonNull
  public final MainButton buyPackagePopUpConfirmPayment;

  @NonNull
  public final RelativeLayout buyPackagePopUpDiscountContainer;

  @NonNull
  public final TextView buyPackagePopUpDiscountPrice;

  @NonNull
  public final TextView buyPackagePopUpDiscountText;

  @NonNull
  public final TextView buyPackagePopUpFeesAddDiscount;

  @NonNull
  public final RelativeLayout buyPackagePopUpFeesContainer;

  @NonNull
  public final TextView buyPackagePopUpFeesPrice;

  @NonNull
  public final TextView buyPackagePopUpFeesText;

  @NonNull
  public final TextView buyPackagePopUpPromocodeText;

  @NonNull
  public final RelativeLayout buyPackagePopUpTaxesContainer;

  @NonNull
  public final TextView buyPackagePopUpTaxesPrice;

  @NonNull
  public final TextView buyPackagePopUpTaxesText;

  @NonNull
  public final TextView buyPackagePopUpTermsCondText;

  @NonNull
  public final TextView buyPackagePopUpTotalPrice;

  @NonNull
  public final TextView monthlyPathPopUpMonthText;

  /**
   * There are twenty-two parameters: fourteen TextViews and four RelativeLayouts among them. The
   * compiler will not catch two swapped arguments of the same type, so the call in bind must pass
   * them in exactly this order.
   */
  private ViewMonthlyPlanBinding(@NonNull LinearLayout rootView,
      @NonNull Button buyPackagePopUpCancel,
      @NonNull RelativeLayout buyPackagePopUpCarWashContainer,
      @NonNull TextView buyPackagePopUpCarWashPrice, @NonNull TextView buyPackagePopUpCarWashText,
      @NonNull TextView buyPackagePopUpChangeCreditCard, @NonNull CheckBox buyPackagePopUpCheckbox,
      @NonNull MainButton buyPackagePopUpConfirmPayment,
      @NonNull RelativeLayout buyPackagePopUpDiscountContainer,
      @NonNull TextView buyPackagePopUpDiscountPrice, @NonNull TextView buyPackagePopUpDiscountText,
      @NonNull TextView buyPackagePopUpFeesAddDiscount,
      @NonNull RelativeLayout buyPackagePopUpFeesContainer,
      @NonNull TextView buyPackagePopUpFeesPrice, @NonNull TextView buyPackagePopUpFeesText,
      @NonNull TextView buyPackagePopUpPromocodeText,
      @NonNull RelativeLayout buyPackagePopUpTaxesContainer,
      @NonNull TextView buyPackagePopUpTaxesPrice, @NonNull TextView buyPackagePopUpTaxesText,
      @NonNull TextView buyPackagePopUpTermsCondText, @NonNull TextView buyPackagePopUpTotalPrice,
      @NonNull TextView monthlyPathPopUpMonthText) {
    this.rootView = rootView;
    this.buyPackagePopUpCancel = buyPackagePopUpCancel;
    this.buyPackagePopUpCarWashContainer = buyPackagePopUpCarWashContainer;
    this.buyPackagePopUpCarWashPrice = buyPackagePopUpCarWashPrice;
    this.buyPackagePopUpCarWashText = buyPackagePopUpCarWashText;
    this.buyPackagePopUpChangeCreditCard = buyPackagePopUpChangeCreditCard;
    this.buyPackagePopUpCheckbox = buyPackagePopUpCheckbox;
    this.buyPackagePopUpConfirmPayment = buyPackagePopUpConfirmPayment;
    this.buyPackagePopUpDiscountContainer = buyPackagePopUpDiscountContainer;
    this.buyPackagePopUpDiscountPrice = buyPackagePopUpDiscountPrice;
    this.buyPackagePopUpDiscountText = buyPackagePopUpDiscountText;
    this.buyPackagePopUpFeesAddDiscount = buyPackagePopUpFeesAddDiscount;
    this.buyPackagePopUpFeesContainer = buyPackagePopUpFeesContainer;
    this.buyPackagePopUpFeesPrice = buyPackagePopUpFeesPrice;
    this.buyPackagePopUpFeesText = buyPackagePopUpFeesText;
    this.buyPackagePopUpPromocodeText = buyPackagePopUpPromocodeText;
    this.buyPackagePopUpTaxesContainer = buyPackagePopUpTaxesContainer;
    this.buyPackagePopUpTaxesPrice = buyPackagePopUpTaxesPrice;
    this.buyPackagePopUpTaxesText = buyPackagePopUpTaxesText;
    this.buyPackagePopUpTermsCondText = buyPackagePopUpTermsCondText;
    this.buyPackagePopUpTotalPrice = buyPackagePopUpTotalPrice;
    this.monthlyPathPopUpMonthText = monthlyPathPopUpMonthText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonthlyPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the root is inflated without
    // container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonthlyPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because true would make inflate
    // return the parent, and the LinearLayout cast in bind would then apply to the wrong view. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_monthly_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonthlyPlanBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its id.
    int id;
    // Nothing is stored until the constructor runs. Views found before a break are dropped, and a
    // failed call leaves no partial binding behind.
    missingId: {
      id = com.coolwave.cwc.R.id.buyPackagePopUpCancel;
      Button buyPackagePopUpCancel = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpCancel == null) {
        break missingId;
      }

      id = R.id.buyPackagePopUpCarWashContainer;
      // A view with this id but of another class, for example a LinearLayout, is not treated as
      // missing. The generic result is cast on assignment and throws ClassCastException instead.
      RelativeLayout buyPackagePopUpCarWashContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpCarWashContainer == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpCarWashPrice;
      TextView buyPackagePopUpCarWashPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpCarWashPrice == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpCarWashText;
      TextView buyPackagePopUpCarWashText = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpCarWashText == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpChangeCreditCard;
      TextView buyPackagePopUpChangeCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpChangeCreditCard == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpCheckbox;
      // Example: if the first five views exist but the checkbox id is absent, the chain breaks
      // here with id left at the checkbox id, and the fifteen lookups after it never run.
      CheckBox buyPackagePopUpCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpCheckbox == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpConfirmPayment;
      // Assigning to MainButton casts the found view, so this id must belong to a MainButton or a
      // subclass of it.
      MainButton buyPackagePopUpConfirmPayment = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpConfirmPayment == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpDiscountContainer;
      RelativeLayout buyPackagePopUpDiscountContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpDiscountContainer == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpDiscountPrice;
      TextView buyPackagePopUpDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpDiscountPrice == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpDiscountText;
      TextView buyPackagePopUpDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpDiscountText == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpFeesAddDiscount;
      TextView buyPackagePopUpFeesAddDiscount = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpFeesAddDiscount == null) {
        break missingId;
      }

      id = R.id.buyPackagePopUpFeesContainer;
      // The fees container is the twelfth of twenty-one lookups. If it is missing, the error names
      // it even when later views such as the fees price would have been found.
      RelativeLayout buyPackagePopUpFeesContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpFeesContainer == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpFeesPrice;
      TextView buyPackagePopUpFeesPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpFeesPrice == null) {
        break missingId;
      }

      id = R.id.buyPackagePopUpFeesText;
      TextView buyPackagePopUpFeesText = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpFeesText == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpPromocodeText;
      TextView buyPackagePopUpPromocodeText = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpPromocodeText == null) {
        break missingId;
      }

      id = R.id.buyPackagePopUpTaxesContainer;
      RelativeLayout buyPackagePopUpTaxesContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpTaxesContainer == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpTaxesPrice;
      TextView buyPackagePopUpTaxesPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpTaxesPrice == null) {
        break missingId;
      }

      id = R.id.buyPackagePopUpTaxesText;
      TextView buyPackagePopUpTaxesText = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpTaxesText == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpTermsCondText;
      TextView buyPackagePopUpTermsCondText = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpTermsCondText == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.buyPackagePopUpTotalPrice;
      // This is the twentieth lookup. A miss here still throws, though nearly every view was
      // found, because the binding requires all of them.
      TextView buyPackagePopUpTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyPackagePopUpTotalPrice == null) {
        break missingId;
      }

      id = R.id.monthly_path_pop_up_month_text;
      // Last lookup. Only when it succeeds does control reach the constructor, so the code after
      // the block runs solely after a break.
      TextView monthlyPathPopUpMonthText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPathPopUpMonthText == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all twenty-one children resolve, so a layout
      // rooted in another class fails with ClassCastException rather than the missing-view error.
      return new ViewMonthlyPlanBinding((LinearLayout) rootView, buyPackagePopUpCancel,
          buyPackagePopUpCarWashContainer, buyPackagePopUpCarWashPrice, buyPackagePopUpCarWashText,
          buyPackagePopUpChangeCreditCard, buyPackagePopUpCheckbox, buyPackagePopUpConfirmPayment,
          buyPackagePopUpDiscountContainer, buyPackagePopUpDiscountPrice, buyPackagePopUpDiscountText,
          buyPackagePopUpFeesAddDiscount, buyPackagePopUpFeesContainer, buyPackagePopUpFeesPrice,
          buyPackagePopUpFeesText, buyPackagePopUpPromocodeText, buyPackagePopUpTaxesContainer,
          buyPackagePopUpTaxesPrice, buyPackagePopUpTaxesText, buyPackagePopUpTermsCondText,
          buyPackagePopUpTotalPrice, monthlyPathPopUpMonthText);
    }
    // getResourceName turns the numeric id into a package:type/entry string, for example one
    // ending in id/monthly_path_pop_up_month_text when the last lookup fails. An id absent from
    // these resources throws Resources.NotFoundException instead of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
