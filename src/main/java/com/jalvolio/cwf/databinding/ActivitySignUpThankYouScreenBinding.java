/*
 * Wraps the views of the sign-up thank-you screen layout in typed final fields, so callers reach
 * them without repeated id lookups. The two inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind looks up each of the thirteen required children by id.
 * If all are found, it hands them and the root to the private constructor. Otherwise it throws,
 * naming the first id it could not find. getRoot returns the NestedScrollView at the top of the
 * tree.
 */
package com.jalvolio.cwf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvolio.cwf.R;
import com.jalvolio.cwf.util.custom_views.MainButton;

/**
 * The constructor is private, so instances come only from bind, and every public field refers to a
 * view that bind actually found in the tree.
 */
public final class ActivitySignUpThankYouScreenBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose covariant return type gives callers the
   * NestedScrollView without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * MainButton is the app's own button view. bind assigns the found view to a MainButton variable,
   * so a layout that gives this id to another widget class fails with ClassCastException.
   */
  @NonNull
  public final MainButton activitySignUpThankYouScreenContinueBtn;

  @NonNull
  public final TextView activitySignUpThankYouScreenEmail;

  @NonNull
  public final ImageView activitySignUpThankYouScreenIcon;

  @NonNull
  public final LinearLayout activitySignUpThankYouScreenItemFirst;

  @NonNull
  public final LinearLayout activitySignUpThankYouScreenItemSecond;

  @NonNull
  public final LinearLayout activitySignUpThankYouScreenItemThird;

  @NonNull
  public final TextView activitySignUpThankYouScreenLink;

  @NonNull
  public final ProgressBar activitySignUpThankYouScreenProgressBar;

  @NonNull
  public final TextView activitySignUpThankYouScreenResendEmail;

  @NonNull
  public final TextView activitySignUpThankYouScreenTextFirst;

  @NonNull
  public final TextView activitySignUpThankYouScreenTextSecond;

  @NonNull
  public final TextView activitySignUpThankYouScreenTitle;

  @NonNull
  public final TextView activitySignUpThankYouScreenVerification;

  /**
   * Only stores the views bind already found and does no checks of its own, so the non-null
   * promise on each field rests on bind being its only caller.
   */
  private ActivitySignUpThankYouScreenBinding(@NonNull NestedScrollView rootView,
      @NonNull MainButton activitySignUpThankYouScreenContinueBtn,
      @NonNull TextView activitySignUpThankYouScreenEmail,
      @NonNull ImageView activitySignUpThankYouScreenIcon,
      @NonNull LinearLayout activitySignUpThankYouScreenItemFirst,
      @NonNull LinearLayout activitySignUpThankYouScreenItemSecond,
      @NonNull LinearLayout activitySignUpThankYouScreenItemThird,
      @NonNull TextView activitySignUpThankYouScreenLink,
      @NonNull ProgressBar activitySignUpThankYouScreenProgressBar,
      @NonNull TextView activitySignUpThankYouScreenResendEmail,
      @NonNull TextView activitySignUpThankYouScreenTextFirst,
      @NonNull TextView activitySignUpThankYouScreenTextSecond,
      @NonNull TextView activitySignUpThankYouScreenTitle,
      @NonNull TextView activitySignUpThankYouScreenVerification) {
    this.rootView = rootView;
    this.activitySignUpThankYouScreenContinueBtn = activitySignUpThankYouScreenContinueBtn;
    this.activitySignUpThankYouScreenEmail = activitySignUpThankYouScreenEmail;
    this.activitySignUpThankYouScreenIcon = activitySignUpThankYouScreenIcon;
    this.activitySignUpThankYouScreenItemFirst = activitySignUpThankYouScreenItemFirst;
    this.activitySignUpThankYouScreenItemSecond = activitySignUpThankYouScreenItemSecond;
    this.activitySignUpThankYouScreenItemThird = activitySignUpThankYouScreenItemThird;
    this.activitySignUpThankYouScreenLink = activitySignUpThankYouScreenLink;
    this.activitySignUpThankYouScreenProgressBar = activitySignUpThankYouScreenProgressBar;
    this.activitySignUpThankYouScreenResendEmail = activitySignUpThankYouScreenResendEmail;
    this.activitySignUpThankYouScreenTextFirst = activitySignUpThankYouScreenTextFirst;
    this.activitySignUpThankYouScreenTextSecond = activitySignUpThankYouScreenTextSecond;
    this.activitySignUpThankYouScreenTitle = activitySignUpThankYouScreenTitle;
    this.activitySignUpThankYouScreenVerification = activitySignUpThankYouScreenVerification;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpThankYouScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and root-level layout attributes that need a parent
    // container to become layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpThankYouScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout's own root rather
    // than parent; passing parent still lets the inflater build layout params suited to that
    // container.
    View root = inflater.inflate(R.layout.activity_sign_up_thank_you_screen, parent, false);
    // Calling with attachToParent true and a null parent reaches addView on null and throws
    // NullPointerException, so callers asking for attachment must supply a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the thirteen children in a fixed order, and each failed lookup leaves id set to the
   * view that was missing.
   */
  @NonNull
  public static ActivitySignUpThankYouScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, skipping
    // the constructor; only a complete set of found views reaches the return.
    missingId: {
      id = com.coolwave.cwc.R.id.activity_sign_up_thank_you_screen_continue_btn;
      // findChildViewById searches the descendants of rootView, and its generic result is cast on
      // assignment, so a view with this id but another class throws ClassCastException here rather
      // than returning null.
      MainButton activitySignUpThankYouScreenContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenContinueBtn == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.activity_sign_up_thank_you_screen_email;
      TextView activitySignUpThankYouScreenEmail = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenEmail == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_icon;
      ImageView activitySignUpThankYouScreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenIcon == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_item_first;
      LinearLayout activitySignUpThankYouScreenItemFirst = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenItemFirst == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_item_second;
      LinearLayout activitySignUpThankYouScreenItemSecond = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenItemSecond == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_item_third;
      LinearLayout activitySignUpThankYouScreenItemThird = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenItemThird == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_link;
      TextView activitySignUpThankYouScreenLink = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenLink == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.activity_sign_up_thank_you_screen_progress_bar;
      ProgressBar activitySignUpThankYouScreenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenProgressBar == null) {
        break missingId;
      }

      id = com.coolwave.cwc.R.id.activity_sign_up_thank_you_screen_resend_email;
      TextView activitySignUpThankYouScreenResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenResendEmail == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_text_first;
      TextView activitySignUpThankYouScreenTextFirst = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenTextFirst == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_text_second;
      TextView activitySignUpThankYouScreenTextSecond = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenTextSecond == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_title;
      TextView activitySignUpThankYouScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenTitle == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_thank_you_screen_verification;
      TextView activitySignUpThankYouScreenVerification = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpThankYouScreenVerification == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a NestedScrollView; binding a tree with any other
      // root type throws ClassCastException at this point.
      return new ActivitySignUpThankYouScreenBinding((NestedScrollView) rootView,
          activitySignUpThankYouScreenContinueBtn, activitySignUpThankYouScreenEmail,
          activitySignUpThankYouScreenIcon, activitySignUpThankYouScreenItemFirst,
          activitySignUpThankYouScreenItemSecond, activitySignUpThankYouScreenItemThird,
          activitySignUpThankYouScreenLink, activitySignUpThankYouScreenProgressBar,
          activitySignUpThankYouScreenResendEmail, activitySignUpThankYouScreenTextFirst,
          activitySignUpThankYouScreenTextSecond, activitySignUpThankYouScreenTitle,
          activitySignUpThankYouScreenVerification);
    }
    // Reached only through a break, so id holds the first view in lookup order that was missing.
    // For example, if the email TextView is absent, the button lookup has passed and the message
    // carries the resource name of activity_sign_up_thank_you_screen_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
