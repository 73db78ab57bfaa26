/*
 * Connects a WashDetailActivity to its layout. The constructor looks up five views by id and
 * stores them in the activity's fields. It also hooks two toolbar views to the activity's
 * onClickButter and loads a string array and many strings from resources into the activity's
 * fields. unbind undoes only the view part: it clears the five view fields and both click
 * listeners, while the strings stay set. The constructor has to run after the activity's layout is
 * in place, and unbind may run only once.
 */
package com.jalvolio.cwf.ui.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jalvolio.cwf.R;
import com.jalvolio.cwf.ui.custom_views.BottomSheetLayout;

/**
 * Binds the screen's views and click handlers; ButterKnife.bind(activity) finds it by name.
 */
public class WashDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as the already-cleared check.
   */
  private WashDetailActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View view7f090144;

  private View view7f090145;

  @UiThread
  public WashDetailActivity_ViewBinding(WashDetailActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content must
    // already be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WashDetailActivity_ViewBinding(final WashDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mProgressBarContainer = Utils.findRequiredViewAsType(source, R.id.wash_detail_progress_container, "field 'mProgressBarContainer'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.wash_details_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.wash_details_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mToolbarWashName = Utils.findRequiredViewAsType(source, R.id.wash_details_toolbar_wash_name, "field 'mToolbarWashName'", TextView.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'mBottomSheet'", BottomSheetLayout.class);
    // Both toolbar views call the same onClickButter, which gets the tapped view and so can tell
    // them apart.
    view = Utils.findRequiredView(source, R.id.wash_details_toolbar_btn_back, "method 'onClickButter'");
    view7f090144 = view;
    // DebouncingOnClickListener lets one click through and drops clicks that arrive before it is
    // ready again, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wash_details_toolbar_menu, "method 'onClickButter'");
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButter(p0);
      }
    });

    // Resources come from the source view's context, which is the activity itself when the
    // one-argument constructor is used; the values are read once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    // mTabsNames receives a whole string array for the tab titles; every field after it is a
    // single string.
    target.mTabsNames = res.getStringArray(R.array.text_plans_packages);
    target.mKM = res.getString(R.string.text_distance);
    target.mAtString = res.getString(R.string.text_at);
    target.mWrongQR = res.getString(R.string.text_error_qr);
    target.mWashNotInfo = res.getString(R.string.text_wash_not_info);
    target.mWashSoonToClose = res.getString(R.string.text_wash_soon_to_close);
    target.mWashIsOpen = res.getString(R.string.text_wash_is_open);
    target.mPolish = res.getString(R.string.text_polish);
    target.mError = res.getString(R.string.text_not_parse_error);
    target.mWashIsClosed = res.getString(R.string.text_wash_is_closed);
    target.mChangeCardName = res.getString(R.string.text_change_payment_card);
    target.mCardUpdated = res.getString(R.string.text_card_was_updated);
    target.mRedeem = res.getString(R.string.text_wash_my_car);
    target.mPlanBuy = res.getString(R.string.text_buy_plan);
    target.mCardExplain = res.getString(R.string.text_monthly_plan_subscription_message);
    target.mPlanCancel = res.getString(R.string.text_cancel_plan);
    target.mBuyPackageBtnText = res.getString(R.string.text_buy_package_btn);
    target.mSuccessMessage = res.getString(R.string.text_scan_succsess_message);
    target.mLocationIsFar = res.getString(R.string.text_plans_far_wash);
    target.mConfirmBtnText = res.getString(R.string.text_redeem_btn_popup);
    target.mLocationIsOff = res.getString(R.string.text_plans_without_location);
    target.mXremePass = res.getString(R.string.text_xtreme_pass);
    target.mUsedWashesDEscription = res.getString(R.string.text_user_used_all_washes_subscription);
    target.mWashExpl = res.getString(R.string.text_wash_was_used);
    target.mPlanWasStoped = res.getString(R.string.text_monthly_plan_un_subscribed);
    target.mSuccessSubscribed = res.getString(R.string.text_monthly_plan_subscribed);
  }

  @Override
  @CallSuper
  public void unbind() {
    WashDetailActivity target = this.target;
    // A second unbind throws instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled; the strings loaded in the constructor remain on the
    // activity.
    target.mProgressBarContainer = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mToolbarWashName = null;
    target.mBottomSheet = null;

    // Dropping the listeners means the views no longer refer to the target through them.
    view7f090144.setOnClickListener(null);
    view7f090144 = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
  }
}
