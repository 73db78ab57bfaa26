/*
 * Binds the my-account screen layout, exposing twenty-four typed views under a SwipeRefreshLayout
 * root: cards, icons, text views and containers. inflate builds the tree from the layout and
 * passes its root to bind. bind looks up twenty-three children by id in a fixed order and takes
 * the remaining field from the root itself. If any lookup fails, bind stops there and throws an
 * exception naming the missing id. Otherwise it hands every view to the private constructor, and
 * getRoot returns the refresh layout.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;

/**
 * The constructor is private and called only from bind, so a binding that exists always has all
 * twenty-four fields filled with views from one tree.
 */
public final class FragmentMyAccoutBinding implements ViewBinding {
  /**
   * The same object as fragmentMyAccountRefreshLayout, since bind sets both from rootView.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ImageView additionalInfoLeftIcon;

  @NonNull
  public final TextView additionalInfoText;

  @NonNull
  public final ImageView changePasswordLeftIcon;

  @NonNull
  public final CardView fragmentAdditionalInfo;

  @NonNull
  public final TextView fragmentCustomerId;

  @NonNull
  public final CardView fragmentMyAccountChangePassword;

  @NonNull
  public final LinearLayout fragmentMyAccountDelete;

  @NonNull
  public final CardView fragmentMyAccountLogOut;

  @NonNull
  public final CardView fragmentMyAccountPaymentInfo;

  @NonNull
  public final CardView fragmentMyAccountPromotionsOffers;

  /**
   * Refers to the root view, not a child, so this field and getRoot reach the same refresh layout.
   */
  @NonNull
  public final SwipeRefreshLayout fragmentMyAccountRefreshLayout;

  @NonNull
  public final CardView fragmentPointsInfo;

  @NonNull
  public final TextView fragmentProfileTitle;

  @NonNull
  public final ImageView logOutLeftIcon;

  @NonNull
  public final ImageView loyaltyPointsArrow;

  @NonNull
  public final TextView loyaltyPointsText;

  @NonNull
  public final TextView loyaltyPointsTittle;

  @NonNull
  public final ImageView paymentInfoLeftIcon;

  @NonNull
  public final TextView promoCount;

  @NonNull
  public final LinearLayout promoCountContainer;

  @NonNull
  public final TextView promotionText;

  @NonNull
  public final ImageView promotionsOffersLeftIcon;

  @NonNull
  public final TextView tvClearLogFile;

  /**
   * Declared as AppCompatTextView while the other text fields use TextView, so the view under
   * R.id.tvShareFile must be an AppCompatTextView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvShareFile;

  /**
   * Several neighbouring parameters share a type, such as the runs of ImageView, CardView and
   * TextView, so swapping two arguments in the call from bind would still compile and would assign
   * views to the wrong fields.
   */
  private FragmentMyAccoutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ImageView additionalInfoLeftIcon, @NonNull TextView additionalInfoText,
      @NonNull ImageView changePasswordLeftIcon, @NonNull CardView fragmentAdditionalInfo,
      @NonNull TextView fragmentCustomerId, @NonNull CardView fragmentMyAccountChangePassword,
      @NonNull LinearLayout fragmentMyAccountDelete, @NonNull CardView fragmentMyAccountLogOut,
      @NonNull CardView fragmentMyAccountPaymentInfo,
      @NonNull CardView fragmentMyAccountPromotionsOffers,
      @NonNull SwipeRefreshLayout fragmentMyAccountRefreshLayout,
      @NonNull CardView fragmentPointsInfo, @NonNull TextView fragmentProfileTitle,
      @NonNull ImageView logOutLeftIcon, @NonNull ImageView loyaltyPointsArrow,
      @NonNull TextView loyaltyPointsText, @NonNull TextView loyaltyPointsTittle,
      @NonNull ImageView paymentInfoLeftIcon, @NonNull TextView promoCount,
      @NonNull LinearLayout promoCountContainer, @NonNull TextView promotionText,
      @NonNull ImageView promotionsOffersLeftIcon, @NonNull TextView tvClearLogFile,
      @NonNull AppCompatTextView tvShareFile) {
    this.rootView = rootView;
    this.additionalInfoLeftIcon = additionalInfoLeftIcon;
    this.additionalInfoText = additionalInfoText;
    this.changePasswordLeftIcon = changePasswordLeftIcon;
    this.fragmentAdditionalInfo = fragmentAdditionalInfo;
    this.fragmentCustomerId = fragmentCustomerId;
    this.fragmentMyAccountChangePassword = fragmentMyAccountChangePassword;
    this.fragmentMyAccountDelete = fragmentMyAccountDelete;
    this.fragmentMyAccountLogOut = fragmentMyAccountLogOut;
    this.fragmentMyAccountPaymentInfo = fragmentMyAccountPaymentInfo;
    this.fragmentMyAccountPromotionsOffers = fragmentMyAccountPromotionsOffers;
    this.fragmentMyAccountRefreshLayout = fragmentMyAccountRefreshLayout;
    this.fragmentPointsInfo = fragmentPointsInfo;
    this.fragmentProfileTitle = fragmentProfileTitle;
    this.logOutLeftIcon = logOutLeftIcon;
    this.loyaltyPointsArrow = loyaltyPointsArrow;
    this.loyaltyPointsText = loyaltyPointsText;
    this.loyaltyPointsTittle = loyaltyPointsTittle;
    this.paymentInfoLeftIcon = paymentInfoLeftIcon;
    this.promoCount = promoCount;
    this.promoCountContainer = promoCountContainer;
    this.promotionText = promotionText;
    this.promotionsOffersLeftIcon = promotionsOffersLeftIcon;
    this.tvClearLogFile = tvClearLogFile;
    this.tvShareFile = tvShareFile;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyAccoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyAccoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is this layout's SwipeRefreshLayout, not parent; with
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_my_accout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the twenty-three child ids in field order and reports only the first that is missing,
   * so a layout lacking several views reveals them one failure at a time.
   */
  @NonNull
  public static FragmentMyAccoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out of this block, skipping the constructor call, with id left at
    // the failing view's id.
    missingId: {
      id = R.id.additionalInfoLeftIcon;
      // findChildViewById searches only below rootView, and its generic result is cast on
      // assignment, so a wrong widget class under this id throws ClassCastException instead of
      // breaking out.
      ImageView additionalInfoLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoLeftIcon == null) {
        break missingId;
      }

      id = R.id.additionalInfoText;
      TextView additionalInfoText = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoText == null) {
        break missingId;
      }

      id = R.id.change_password_left_icon;
      ImageView changePasswordLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordLeftIcon == null) {
        break missingId;
      }

      id = R.id.fragment_additional_info;
      CardView fragmentAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.fragment_customer_id;
      TextView fragmentCustomerId = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCustomerId == null) {
        break missingId;
      }

      id = R.id.fragment_my_account_change_password;
      CardView fragmentMyAccountChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyAccountChangePassword == null) {
        break missingId;
      }

      id = R.id.fragment_my_account_delete;
      LinearLayout fragmentMyAccountDelete = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyAccountDelete == null) {
        break missingId;
      }

      id = R.id.fragment_my_account_log_out;
      CardView fragmentMyAccountLogOut = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyAccountLogOut == null) {
        break missingId;
      }

      id = R.id.fragment_my_account_payment_info;
      CardView fragmentMyAccountPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyAccountPaymentInfo == null) {
        break missingId;
      }

      id = R.id.fragment_my_account_promotions_offers;
      CardView fragmentMyAccountPromotionsOffers = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMyAccountPromotionsOffers == null) {
        break missingId;
      }

      // The refresh layout is the root itself, which a search of rootView's children would not
      // return. It is therefore taken by casting rootView and needs no null check, and a root of
      // another type throws ClassCastException here.
      SwipeRefreshLayout fragmentMyAccountRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.fragmentPointsInfo;
      CardView fragmentPointsInfo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPointsInfo == null) {
        break missingId;
      }

      id = R.id.fragmentProfileTitle;
      TextView fragmentProfileTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProfileTitle == null) {
        break missingId;
      }

      id = R.id.log_out_left_icon;
      ImageView logOutLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (logOutLeftIcon == null) {
        break missingId;
      }

      id = R.id.loyaltyPointsArrow;
      ImageView loyaltyPointsArrow = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyPointsArrow == null) {
        break missingId;
      }

      id = R.id.loyaltyPointsText;
      TextView loyaltyPointsText = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyPointsText == null) {
        break missingId;
      }

      id = R.id.loyaltyPointsTittle;
      TextView loyaltyPointsTittle = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyPointsTittle == null) {
        break missingId;
      }

      id = R.id.payment_info_left_icon;
      ImageView paymentInfoLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoLeftIcon == null) {
        break missingId;
      }

      id = R.id.promoCount;
      TextView promoCount = ViewBindings.findChildViewById(rootView, id);
      if (promoCount == null) {
        break missingId;
      }

      id = R.id.promoCountContainer;
      LinearLayout promoCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoCountContainer == null) {
        break missingId;
      }

      id = R.id.promotionText;
      TextView promotionText = ViewBindings.findChildViewById(rootView, id);
      if (promotionText == null) {
        break missingId;
      }

      id = R.id.promotions_offers_left_icon;
      ImageView promotionsOffersLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (promotionsOffersLeftIcon == null) {
        break missingId;
      }

      id = R.id.tvClearLogFile;
      TextView tvClearLogFile = ViewBindings.findChildViewById(rootView, id);
      if (tvClearLogFile == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every field has a view and control cannot reach
      // the error path.
      id = R.id.tvShareFile;
      AppCompatTextView tvShareFile = ViewBindings.findChildViewById(rootView, id);
      if (tvShareFile == null) {
        break missingId;
      }

      // rootView appears twice in effect, once cast as the root and once as the already-cast
      // fragmentMyAccountRefreshLayout, so both fields hold the same view.
      return new FragmentMyAccoutBinding((SwipeRefreshLayout) rootView, additionalInfoLeftIcon,
          additionalInfoText, changePasswordLeftIcon, fragmentAdditionalInfo, fragmentCustomerId,
          fragmentMyAccountChangePassword, fragmentMyAccountDelete, fragmentMyAccountLogOut,
          fragmentMyAccountPaymentInfo, fragmentMyAccountPromotionsOffers,
          fragmentMyAccountRefreshLayout, fragmentPointsInfo, fragmentProfileTitle, logOutLeftIcon,
          loyaltyPointsArrow, loyaltyPointsText, loyaltyPointsTittle, paymentInfoLeftIcon,
          promoCount, promoCountContainer, promotionText, promotionsOffersLeftIcon, tvClearLogFile,
          tvShareFile);
    }
    // Reached only through a break. For example, if the layout lacks promoCount, the lookups
    // through paymentInfoLeftIcon have passed and id holds R.id.promoCount. The message then ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
