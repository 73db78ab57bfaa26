/*
 * Shows one wash location's details in a two-page pager of plans and packages, and acts as the
 * view that WashDetailPresenter drives through WashDetailView callbacks. Those callbacks fill a
 * shared bottom sheet with descriptions, checkout forms, promo-code dialogs, wash codes or a
 * barcode scanner, and user actions there are passed back to the presenter. Several fields are
 * written by one callback and read by a later one: mDetails, mPackageInfo, mPlansBundle,
 * checkOutView, promoCode, mCameraPin, mShowDescription and isEnableBack. Most sheet builders do
 * nothing until wash details with packages have arrived. Purchase requests also come in over
 * EventBus, and results from the payment and confirm-wash screens return through onActivityResult.
 */
package com.jalvolio.cwf.ui.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager

import butterknife.BindArray
import butterknife.BindString
import butterknife.BindView
import butterknife.OnClick

import com.google.android.material.tabs.TabLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.jalvolio.cwf.R
import com.jalvolio.cwf.adapters.viewpager_adapters.PackagesPagerAdapters
import com.jalvolio.cwf.content.impl.local.DataRepository
import com.jalvolio.cwf.dialogs.ConfirmUseWashDialog
import com.jalvolio.cwf.dialogs.ConfirmationCodeDialog
import com.jalvolio.cwf.dialogs.DialogCallBack
import com.jalvolio.cwf.dialogs.ErrorOkDialog
import com.jalvolio.cwf.dialogs.InfoProgressTaskDialog
import com.jalvolio.cwf.dialogs.NearestWashDialog
import com.jalvolio.cwf.dialogs.PlanWithoutLocation
import com.jalvolio.cwf.dialogs.PromoCodeApplyDialog
import com.jalvolio.cwf.dialogs.YesNoDialog
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.enums.PinPadFourCodeStatusEnum
import com.jalvolio.cwf.enums.PromoCodeApplyDialogType
import com.jalvolio.cwf.enums.UserWashStatus
import com.jalvolio.cwf.enums.WashCheckOutType
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.PromoCodeApplyModel
import com.jalvolio.cwf.models.internal_models.SearchWashBundle
import com.jalvolio.cwf.models.internal_models.SendLoyaltyPointsAnimation
import com.jalvolio.cwf.models.internal_models.UpdateCardStatusModel
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.internal_models.WashDetailsPackageInfoInternal
import com.jalvolio.cwf.models.network_models.NWQrValidatorResponse
import com.jalvolio.cwf.models.network_models.NWTransactData
import com.jalvolio.cwf.models.network_models.TransactRequestModel
import com.jalvolio.cwf.models.network_models.UserPurchasePackage
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.ui.BaseActivity
import com.jalvolio.cwf.ui.custom_views.BottomSheetLayout
import com.jalvolio.cwf.ui.factory.WashDetailsActivityBinder
import com.jalvolio.cwf.ui.fragments.WashDetailPageFragment
import com.jalvolio.cwf.ui.listeners.ShowDescriptionMessage
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.ScrollMeterSize
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.WashDetailPresenter
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.WashDetailView
import com.jalvolio.cwf.util.Logger
import com.jalvolio.cwf.util.PermissionHelper
import com.jalvolio.cwf.util.SystemUtils
import com.jalvolio.cwf.util.ViewUtils
import com.jalvolio.cwf.util.api_interfaces.Api
import com.jalvolio.cwf.util.camera.CameraController
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException
import com.jalvolio.cwf.util.custom_exceptions.SynchronizedException
import com.jalvolio.cwf.util.custom_views.MainButton
import com.jalvolio.cwf.util.custom_views.PromoCodeInput
import com.jalvolio.cwf.util.custom_views.WashCheckOutView
import com.jalvolio.cwf.util.events.PurchaseSubscription
import com.jalvolio.cwf.util.events.RequestPurchasePackage
import com.jalvolio.cwf.util.trackers.LocationTracker
import com.jalvolio.cwf.util.validators.NonNullChecker
import com.jalvolio.cwf.util.validators.ValidateExpiredException

import javax.inject.Inject

import kotlin.jvm.JvmStatic

import moxy.presenter.InjectPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Besides the presenter's view contract, the activity answers the nearest-wash dialog (use code,
 * open another wash, use subscription) and the confirmation-code dialog, and it receives results
 * from the camera permission helper.
 */
class WashDetailActivity : BaseActivity(), ShowDescriptionMessage, WashDetailView, PermissionHelper.PermissionsChecker, NearestWashDialog.UseCodeListener, NearestWashDialog.OpenWashDetailListener, NearestWashDialog.UseSubscriptionListener, ConfirmationCodeDialog.ConfirmPressListener {

    companion object {
        /**
         * The intent extra keys below are read back in onCreate. PUT_LOCATION_ID is also read in
         * onNewIntent.
         */
        private const val EXTRA_SEARCH = "search extra"
        private const val PUT_TAB_POSITION = "put_tab_position"
        const val PUT_LOCATION_ID = "put_location_id"
        /**
         * Handed to PackagesPagerAdapters as its page count, together with mTabsNames as the tab
         * titles.
         */
        private const val PAGE_COUNT = 2
        /**
         * Request codes for startActivityForResult. onActivityResult branches on them together
         * with the literal codes 1010 and 1011.
         */
        private const val REQUEST_CODE_CONFIRM_WASH = 3
        private const val REQUEST_CODE_PAYMENT_INFO = 1

        /**
         * Each start overload adds at most one extra. A missing extra falls back to the defaults
         * in onCreate: no search bundle, tab 0 and no location id.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WashDetailActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, bundle: SearchWashBundle) {
            val intent = Intent(context, WashDetailActivity::class.java)
            intent.putExtra(EXTRA_SEARCH, bundle)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, tabPosition: Int) {
            val intent = Intent(context, WashDetailActivity::class.java)
            intent.putExtra(PUT_TAB_POSITION, tabPosition)
            context.startActivity(intent)
        }

        /**
         * Also used by openWashDetailActivity to open a different wash from the nearest-wash
         * dialog.
         */
        @JvmStatic
        fun start(context: Context, locationId: String) {
            val intent = Intent(context, WashDetailActivity::class.java)
            intent.putExtra(PUT_LOCATION_ID, locationId)
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var mApi: Api
    @Inject
    lateinit var mPref: Prefs
    @Inject
    lateinit var mLogger: Logger
    @Inject
    lateinit var mEventBus: EventBus
    /**
     * Injected as a ready Location and passed to the detail-sheet binder when the toolbar menu is
     * tapped.
     */
    @Inject
    lateinit var mUserLocation: Location
    @Inject
    lateinit var mLocationTracker: LocationTracker
    @Inject
    lateinit var mUserPurchasePackage: UserPurchasePackage
    @Inject
    lateinit var mDataRepository: DataRepository
    @Inject
    lateinit var mRepository: DataRepository

    @InjectPresenter
    lateinit var mPresenter: WashDetailPresenter

    @BindView(R.id.wash_detail_progress_container)
    lateinit var mProgressBarContainer: LinearLayout

    @BindView(R.id.wash_details_tab_layout)
    lateinit var mTabLayout: TabLayout
    @BindView(R.id.wash_details_view_pager)
    lateinit var mViewPager: ViewPager

    @BindView(R.id.wash_details_toolbar_wash_name)
    lateinit var mToolbarWashName: TextView

    @BindView(R.id.bottomsheet)
    lateinit var mBottomSheet: BottomSheetLayout

    /**
     * Tab titles for the pager, bound from a string array resource.
     */
    @BindArray(R.array.text_plans_packages)
    lateinit var mTabsNames: Array<String>
    @BindString(R.string.text_distance)
    lateinit var mKM: String
    @BindString(R.string.text_at)
    lateinit var mAtString: String
    @BindString(R.string.text_error_qr)
    lateinit var mWrongQR: String
    @BindString(R.string.text_wash_not_info)
    lateinit var mWashNotInfo: String
    @BindString(R.string.text_wash_soon_to_close)
    lateinit var mWashSoonToClose: String
    @BindString(R.string.text_wash_is_open)
    lateinit var mWashIsOpen: String
    @BindString(R.string.text_polish)
    lateinit var mPolish: String
    @BindString(R.string.text_not_parse_error)
    lateinit var mError: String
    @BindString(R.string.text_wash_is_closed)
    lateinit var mWashIsClosed: String
    @BindString(R.string.text_change_payment_card)
    lateinit var mChangeCardName: String
    @BindString(R.string.text_card_was_updated)
    lateinit var mCardUpdated: String
    @BindString(R.string.text_wash_my_car)
    lateinit var mRedeem: String
    @BindString(R.string.text_buy_plan)
    lateinit var mPlanBuy: String
    @BindString(R.string.text_monthly_plan_subscription_message)
    lateinit var mCardExplain: String
    @BindString(R.string.text_cancel_plan)
    lateinit var mPlanCancel: String
    @BindString(R.string.text_buy_package_btn)
    lateinit var mBuyPackageBtnText: String
    @BindString(R.string.text_scan_succsess_message)
    lateinit var mSuccessMessage: String
    @BindString(R.string.text_plans_far_wash)
    lateinit var mLocationIsFar: String
    @BindString(R.string.text_redeem_btn_popup)
    lateinit var mConfirmBtnText: String
    @BindString(R.string.text_plans_without_location)
    lateinit var mLocationIsOff: String
    @BindString(R.string.text_xtreme_pass)
    lateinit var mXremePass: String
    @BindString(R.string.text_user_used_all_washes_subscription)
    lateinit var mUsedWashesDEscription: String
    @BindString(R.string.text_wash_was_used)
    lateinit var mWashExpl: String
    @BindString(R.string.text_monthly_plan_un_subscribed)
    lateinit var mPlanWasStoped: String
    @BindString(R.string.text_monthly_plan_subscribed)
    lateinit var mSuccessSubscribed: String

    /**
     * Set to false by onMessageEvent when a purchase starts, and back to true by showError and
     * showBottomMessage. While it is false, the toolbar back button, the hardware back key and the
     * checkout sheets' back listener show InfoProgressTaskDialog instead of leaving.
     */
    private var isEnableBack = true
    private lateinit var mPagerAdapter: PackagesPagerAdapters

    /**
     * Holds hoursOfOperation.order from the last details. It is replaced only when days is
     * non-null, and it is what showWorkTime binds.
     */
    private var mItems: List<*> = emptyList<Any>()

    private var mSearchWashBundle: SearchWashBundle? = null
    private var mStartTabPosition: Int = 0
    private var mLocationId: String? = null

    /**
     * Created in initUi, resized on every details update and unbound in onDestroy.
     */
    private var mScrollMeterSize: ScrollMeterSize? = null

    /**
     * The latest wash details. A null value, or null packages, makes most sheet builders return
     * without showing anything.
     */
    private var mDetails: WashDetailsDataInternal? = null
    /**
     * The last package the user looked at, tried to buy or bought with points. It supplies the
     * package for EventBus purchases, the package id for promo checks and the name in
     * showBottomMessage.
     */
    private var mPackageInfo: WashDetailsPackageInfoInternal? = null
    /**
     * The last plan bundle. It is used for the subscribe call after request 1010, for promo checks
     * on subscription checkout and as a fallback product name.
     */
    private var mPlansBundle: PlansBundle? = null
    private var mPointsInfo: SendLoyaltyPointsAnimation? = null

    /**
     * Kept so that onPause can dismiss the dialog with state loss allowed and then drop the
     * reference.
     */
    private var mWashDialog: NearestWashDialog? = null

    /**
     * Created empty in onCreate; its latitude and longitude are copied from each details update.
     */
    private lateinit var mWashLocation: Location

    /**
     * Time on the elapsedRealtime clock of the last accepted openPaymentActivity call, used to
     * debounce it.
     */
    private var mLastTimeClicked: Long = 0L
    /**
     * The promo code applied at checkout. It is null when none is applied and is passed on as ""
     * when null.
     */
    private var promoCode: String? = null

    /**
     * Which scanner layout to build once the camera permission answer arrives. showBottomMessage
     * sets it only for CONTROLLER or ATTENDANT.
     */
    private var mCameraPin: LocationDisplayEnum? = null
    /**
     * The scanner currently shown in the sheet, or null. It is replaced by setCameraScreen and
     * cleared by recreateCameraView. Error dialogs pause and resume it.
     */
    private var mDecoratedBarcodeView: DecoratedBarcodeView? = null
    /**
     * Passed to ThankYouScreenActivity. It is true only after a purchase paid with points.
     */
    private var mBuyUsePoints = false
    /**
     * Copied from showBottomMessage. It selects mode 4 or 2 for the confirm-wash, busy, activated
     * and thank-you screens, and it is passed to every scanner binder.
     */
    private var mShowDescription = false


    private var updateCardStatusModel: UpdateCardStatusModel? = null
    private var infoProgressDialog: InfoProgressTaskDialog? = null
    /**
     * The checkout view most recently built for a package or a subscription. Its checkOutType
     * decides which package id a promo code is tested against.
     */
    private var checkOutView: WashCheckOutView? = null

    /**
     * Listeners registered from outside this file. onWashDetailsDataSuccess uses them instead of
     * the pager adapter when the right one is present.
     */
    private var mPlansDataListener: OnPlandsDataListener? = null
    private var onPackagesDataListener: OnPackagesDataListener? = null

    /**
     * Passing null unregisters, so later details go to the adapter unless the other listener
     * matches the start tab.
     */
    fun setPlansDataListener(listener: OnPlandsDataListener?) {
        mPlansDataListener = listener
    }

    fun setPackagesDataListener(listener: OnPackagesDataListener?) {
        onPackagesDataListener = listener
    }

    /**
     * Dependencies are injected before setContentView because the field setup right after it
     * already uses mEventBus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(TAG, "onCreate: ")
        component.inject(this)
        setContentView(R.layout.activity_wash_detail)
        // Undone in onDestroy.
        mEventBus.register(this)
        mWashLocation = Location("WashDetails")

        // Each extra is copied only when present, so a missing one leaves the field's default in
        // place.
        val bundleData = intent.getParcelableExtra<SearchWashBundle?>(EXTRA_SEARCH)
        bundleData?.let {
            mSearchWashBundle = bundleData
        }

        mStartTabPosition = intent.getIntExtra(PUT_TAB_POSITION, 0)

        val locationId = intent.getStringExtra(PUT_LOCATION_ID)
        locationId?.let {
            mLocationId = locationId
        }

        // The presenter is given the start tab and its first requests before initUi builds the
        // pager. processMessages runs last, once both are set up.
        initPresenter()
        initUi()

        mPresenter.processMessages()
    }

    /**
     * Forwards the message-queue step straight to the presenter.
     */
    override fun removeAndCheckNextMessage() {
        mPresenter.removeAndCheckNextMessage()
    }


    /**
     * Must run after mStartTabPosition has been read from the intent, because it hands that tab to
     * the presenter.
     */
    private fun initPresenter() {
        mPresenter.setTabPosition(mStartTabPosition)
        mPresenter.sandBoxSubscribe()
        mPresenter.getFirstNearestWashDialog()
    }

    /**
     * The adapter is built first because setupWithViewPager takes its tabs from the pager's
     * adapter.
     */
    private fun initUi() {
        mPagerAdapter = PackagesPagerAdapters(supportFragmentManager, PAGE_COUNT, mTabsNames)
        mViewPager.adapter = mPagerAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        mScrollMeterSize = ScrollMeterSize()
        mPointsInfo = SendLoyaltyPointsAnimation()

        // Whenever the sheet closes, by any route, the presenter stops the camera and any pop-up
        // message is cleared.
        mBottomSheet.addOnSheetDismissedListener {
            mPresenter.cameraOnStop()
            dismissPopUpMessage()
        }

        // The pager stays hidden behind the progress bar until details arrive or an error hides
        // it.
        showProgressBar()
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
    }

    /**
     * Replaces the location id with the one in the new intent, or with "" when that extra is
     * missing, so an id from the previous intent is never kept.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mLocationId = intent.getStringExtra(PUT_LOCATION_ID) ?: ""
    }

    /**
     * Every start asks the presenter again to build the details model from the stored bundle and
     * location id, refresh the user location, offer the nearest-wash dialog, restore the tab and
     * check for a code.
     */
    override fun onStart() {
        super.onStart()
        mPresenter.initWashDetailModel(mSearchWashBundle, mLocationId)
        mPresenter.requestMyLocation()
        mPresenter.showNearestWashDialog()
        mPresenter.initTabPosition()
        mPresenter.checkCode()
        // The camera permission is requested again only when a view with the forbid-error id is
        // attached at that moment, and request code 200 routes the answer to
        // onRequestPermissionsResult.
        if (findViewById<LinearLayout>(R.id.view_camera_forbid_error_container) != null) {
            PermissionHelper.requestPermissions(this, 200, this, Manifest.permission.CAMERA)
        }
    }

    /**
     * Restarts the camera through CameraController using whatever scanner is currently held, which
     * may be null.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(mPref.getCardMask())) {
            updateCardNumber(null)
        }
        CameraController.startCameraView(mDecoratedBarcodeView, mBottomSheet)
    }

    /**
     * The current page is handed to the presenter through the same setter that initPresenter uses,
     * and the camera is stopped while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        dismissInfoProgressDialog()
        dismissNearestWashDialog()
        mPresenter.setTabPosition(mViewPager.currentItem)
        CameraController.stopCamera(mDecoratedBarcodeView, mBottomSheet)
    }

    private fun dismissInfoProgressDialog() {
        infoProgressDialog?.dismiss()
    }

    /**
     * Screen brightness is reset before super.onStop, after which the presenter's nearest-wash
     * subscription is cleared.
     */
    override fun onStop() {
        ViewUtils.setLevelBrightness(this)
        super.onStop()
        mPresenter.clearNearestWashDisposable()
    }

    /**
     * Unregisters from EventBus (the counterpart of onCreate), releases the scroll meter and
     * closes the sheet together with any scanner in it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mEventBus.unregister(this)
        mScrollMeterSize?.unBind()
        dismissBottomSheet()
    }


    override fun setTabPosition(position: Int) {
        mViewPager.currentItem = position
    }

    /**
     * Routes the details to whatever is registered. If both listeners are set, both get the data.
     * Otherwise a listener gets it only when it matches the start tab. If neither applies, the
     * adapter gets the packages and the pages are shown. For example, with start tab PAGE_PLANS
     * and only the plans listener set, only that listener is called and showPages is not.
     */
    override fun onWashDetailsDataSuccess(details: WashDetailsDataInternal) {
        mDetails = details
        mToolbarWashName.text = details.name
        // mItems keeps its previous value when days is null.
        if (details.hoursOfOperation.days != null) {
            mItems = details.hoursOfOperation.order.toList()
        }
        mScrollMeterSize?.updateScreenSize()
        if (mPlansDataListener != null && onPackagesDataListener != null) {
            onPackagesDataListener!!.onDataReceived(details)
            mPlansDataListener!!.onDataReceived(details)
        } else if (mStartTabPosition == WashDetailPageFragment.PAGE_PLANS && mPlansDataListener != null) {
            mPlansDataListener!!.onDataReceived(details)
        } else if (mStartTabPosition == WashDetailPageFragment.PAGE_PACKAGES && onPackagesDataListener != null) {
            onPackagesDataListener!!.onDataReceived(details)
        } else {
            mPagerAdapter.setPackages(details)
            showPages()
        }

        // Keeps mWashLocation at the wash's coordinates for later location checks.
        mWashLocation.apply {
            latitude = details.lat
            longitude = details.lng
        }
    }

    /**
     * Re-enables back and hides the progress bar before choosing a reaction. A network error shows
     * the generic error, a SynchronizedException closes the screen, and anything else, including
     * null, shows the parse-error pop-up.
     */
    override fun showError(throwable: Throwable?) {
        stateBackButton(true)
        hideProgressBar()
        if (throwable is RXNetworkException) {
            showGenericError(throwable)
        } else if (throwable is SynchronizedException) {
            openWashActivity()
        } else {
            showPopUp(mError, true)
        }
    }

    /**
     * Any touch anywhere first dismisses the current pop-up message, then the touch is dispatched
     * as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dismissPopUpMessage()
        return super.dispatchTouchEvent(ev)
    }

    @OnClick(R.id.wash_details_toolbar_btn_back, R.id.wash_details_toolbar_menu)
    fun onClickButter(view: View) {
        // One handler serves both toolbar buttons and chooses its branch by view id.
        when (view.id) {
            R.id.wash_details_toolbar_menu -> {
                // While the detail sheet is open, back goes through dismissBottomSheet, which also
                // tears down the scanner and resets the subscription flag.
                mBottomSheet.setOnSheetBackButtonListener { dismissBottomSheet() }
                // Nothing opens before details have arrived.
                mDetails?.let {
                    WashDetailsActivityBinder.bindDetailView(
                            this,
                            mBottomSheet,
                            LayoutInflater.from(this).inflate(R.layout.view_call_dialog_new, mBottomSheet, false),
                            it,
                            mUserLocation,
                            mPresenter
                    )
                }
            }
            R.id.wash_details_toolbar_btn_back -> {
                // While a purchase is running, the info dialog is shown instead of leaving the
                // screen.
                if (isEnableBack) {
                    onGoBackPressed()
                } else {
                    infoProgressDialog = InfoProgressTaskDialog.getInstance()
                    infoProgressDialog?.show(supportFragmentManager, InfoProgressTaskDialog::class.java.canonicalName)
                }
            }
        }
    }

    /**
     * The package is stored even when no sheet is shown, so later promo checks and purchases use
     * it. A missing description is shown as "".
     */
    override fun showDescriptionPackage(packageInfo: WashDetailsPackageInfoInternal) {
        mPackageInfo = packageInfo
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
        // Details without packages mean no sheet is shown.
        if (mDetails?.packages != null) {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.view_wash_details_info_message, mBottomSheet, false)
            val name = packageInfo.name
            val description = packageInfo.description
            WashDetailsActivityBinder.bindDescriptionView(mBottomSheet, view, name, description
                    ?: "")
        }
    }

    /**
     * Same as showDescriptionPackage but for a plan: the plan's name and description are used,
     * with "" when missing.
     */
    override fun showDescriptionPlan(bundle: PlansBundle) {
        mPlansBundle = bundle
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
        if (mDetails?.packages != null) {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.view_wash_details_info_message, mBottomSheet, false)
            val name = bundle.subscriptionPlan?.name ?: ""
            val description = bundle.subscriptionPlan?.description
            WashDetailsActivityBinder.bindDescriptionView(mBottomSheet, view, name, description
                    ?: "")
        }
    }

    /**
     * Toggled around purchases, and read by every back path in this activity.
     */
    override fun stateBackButton(isEnable: Boolean) {
        isEnableBack = isEnable
    }

    /**
     * Builds a single-wash checkout. The card shown is that of the first stored record for the
     * current user id, or "" when there is none. A null first record gives a null card.
     */
    override fun showBuyPopUpPackage(packageInfo: WashDetailsPackageInfoInternal) {
        mPackageInfo = packageInfo
        if (mDetails?.packages != null) {
            val country = mDetails?.country ?: ""
            val locationId = mDetails?.locationId ?: ""
            val userId = mPref.getUserId()
            val userCard = if (mDataRepository.getUser(userId).isNotEmpty()) {
                mDataRepository.getUser(userId)[0]?.userCard
            } else {
                ""
            }
            // The back listener reads isEnableBack each time it runs, so a purchase that starts
            // after the sheet opened still blocks closing it.
            mBottomSheet.setOnSheetBackButtonListener {
                if (isEnableBack) {
                    mBottomSheet.dismissSheet()
                } else {
                    infoProgressDialog = InfoProgressTaskDialog.getInstance()
                    infoProgressDialog?.show(supportFragmentManager, InfoProgressTaskDialog::class.java.canonicalName)
                }
            }
            // Kept in checkOutView so that card updates, discounts and the promo-code type check
            // reach this view.
            val view = WashCheckOutView(this, WashCheckOutType.SINGLE_WASH_CHECKOUT)
            checkOutView = view
            WashDetailsActivityBinder.bindPurchaseView(mBottomSheet, view, packageInfo, country, mPresenter, userCard, locationId)
            // A null argument leaves the stored mask and the view as they are.
            updateCardNumber(null)
        }
    }


    /**
     * Builds a subscription checkout. Unlike the package version it does not need details to be
     * present. With a null bundle the view is still created and stored but not bound.
     */
    override fun showBuyPopUpPlan(bundle: PlansBundle?) {
        mPlansBundle = bundle
        mBottomSheet.setOnSheetBackButtonListener {
            if (isEnableBack) {
                mBottomSheet.dismissSheet()
            } else {
                infoProgressDialog = InfoProgressTaskDialog.getInstance()
                infoProgressDialog?.show(supportFragmentManager, InfoProgressTaskDialog::class.java.canonicalName)
            }
        }

        val userId = mPref.getUserId()
        val userCard = if (mDataRepository.getUser(userId).isNotEmpty()) {
            mDataRepository.getUser(userId)[0]?.userCard
        } else {
            ""
        }
        val view = WashCheckOutView(this, WashCheckOutType.SUBSCRIPTION_CHECKOUT)
        checkOutView = view
        bundle?.let {
            WashDetailsActivityBinder.bindMonthlyPassSubscribeView(mBottomSheet, view, bundle, mPresenter, userCard)
        }
        updateCardNumber(null)
    }

    /**
     * The promo code typed in the last checkout view, or "", is carried into the change-pass
     * sheet.
     */
    override fun showChangePassPopUp(bundle: PlansBundle) {
        mPlansBundle = bundle
        mBottomSheet.setOnSheetBackButtonListener {
            if (isEnableBack) {
                mBottomSheet.dismissSheet()
            } else {
                infoProgressDialog = InfoProgressTaskDialog.getInstance()
                infoProgressDialog?.show(supportFragmentManager, InfoProgressTaskDialog::class.java.canonicalName)
            }
        }
        val view = LayoutInflater.from(this)
                .inflate(R.layout.view_change_pass, mBottomSheet, false)
        // Reads from whatever checkout view was built last, which may belong to an earlier package
        // checkout.
        val promoCodeStr = checkOutView?.promoCode ?: ""
        WashDetailsActivityBinder.bindChangePassView(bundle, mBottomSheet, view, mPresenter, promoCodeStr)
    }

    /**
     * Shows the plan's name and description in the info layout, under the same details-present
     * rule as the other description sheets.
     */
    override fun showUnsubscribeMessage(bundle: PlansBundle) {
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
        mPlansBundle = bundle
        if (mDetails?.packages != null) {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.view_wash_details_info_message, mBottomSheet, false)
            val name = bundle.subscriptionPlan?.name ?: ""
            val description = bundle.subscriptionPlan?.description
            WashDetailsActivityBinder.bindDescriptionView(mBottomSheet, view, name, description
                    ?: "")
        }
    }

    /**
     * Asks for confirmation before redeeming. Only the confirm callback reaches the presenter.
     */
    override fun redeemWashPlan(bundle: PlansBundle) {
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
        mPlansBundle = bundle
        val dialog = ConfirmUseWashDialog.newInstance(bundle.packageInfoInternal?.name
                ?: "")
        dialog.setConfirmListener(object : ConfirmUseWashDialog.ConfirmUseWashListener {
            override fun onConfirmWash() {
                // The package name inside the plan bundle identifies what to redeem, and "" is
                // sent when it is absent.
                mPresenter.redeemSubscriptionCode(bundle.packageInfoInternal?.name ?: "")
            }

        })
        dialog.show(supportFragmentManager, "ConfirmUseWashDialog")
    }

    /**
     * While back is disabled, the back key shows the info dialog and returns false without calling
     * super, so the default back handling never sees this press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isEnableBack) {
            infoProgressDialog = InfoProgressTaskDialog.getInstance()
            infoProgressDialog?.show(supportFragmentManager, InfoProgressTaskDialog::class.java.canonicalName)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Like showDescriptionPlan, but the name and description come from the bundle's package info
     * instead of its subscription plan.
     */
    override fun showRedeemWashPlan(bundle: PlansBundle) {
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
        mPlansBundle = bundle
        if (mDetails?.packages != null) {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.view_wash_details_info_message, mBottomSheet, false)
            val name = bundle.packageInfoInternal?.name ?: ""
            val description = bundle.packageInfoInternal?.description
            WashDetailsActivityBinder.bindDescriptionView(mBottomSheet, view, name, description
                    ?: "")
        }
    }

    /**
     * Shows the pay-with-points sheet. Its back listener replaces the plain dismiss set on the
     * first line whenever details with packages exist, and mConfirmBtnText labels the confirm
     * button.
     */
    override fun buyPackageUsePoints(packageInfo: WashDetailsPackageInfoInternal, isEnoughPoints: Boolean) {
        mBottomSheet.setOnSheetBackButtonListener { mBottomSheet.dismissSheet() }
        mPackageInfo = packageInfo
        if (mDetails?.packages != null) {
            mBottomSheet.setOnSheetBackButtonListener {
                if (isEnableBack) {
                    mBottomSheet.dismissSheet()
                } else {
                    infoProgressDialog = InfoProgressTaskDialog.getInstance()
                    infoProgressDialog?.show(supportFragmentManager, InfoProgressTaskDialog::class.java.canonicalName)
                }
            }
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.view_buy_use_points_popup, mBottomSheet, false)
            val locationId = mDetails?.locationId ?: ""

            WashDetailsActivityBinder.bindBuyUsePointsView(mBottomSheet, view, packageInfo, mConfirmBtnText, mPresenter, locationId)
            updateCardNumber(null)
        }
    }

    /**
     * Runs on the main thread when a RequestPurchasePackage event is posted. It shows the progress
     * bar and blocks back before buying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RequestPurchasePackage) {
        showProgressBar()
        stateBackButton(false)
        // A direct sale of the last selected package, with the applied promo code or "". No
        // purchase call is made when no package has been selected.
        mPackageInfo?.let {
            val saleType = TransactRequestModel.SaleType.DIRECT.type
            val locationId = mDetails?.locationId ?: ""
            mPresenter.purchasePackage(it, saleType, locationId, null, promoCode ?: "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventPlan(event: PurchaseSubscription) {

    }

    /**
     * Fills the shared points object and opens the thank-you screen in mode 1 with plusPoints
     * true.
     */
    override fun openBuyPackageThankYouScreen(data: NWTransactData, wash: WashDetailsPackageInfoInternal, userPoints: Int, pinPadType: LocationDisplayEnum) {
        if (mPointsInfo != null) {
            var suffix = ""
            var prefix = ""
            mPointsInfo?.minusPoints = wash.pointsEarned
            mPointsInfo?.plusPoints = true
            mPointsInfo?.userPoints = userPoints
            mPointsInfo?.washName = wash.name
            wash.loyaltyData?.let {
                // A prefix or suffix is taken only for loyalty type "custom" after trimming, and
                // each only when its show flag equals 1. For example, type " custom " with
                // showPrefix 1 and showSuffix 0 gives the stored prefix and suffix "".
                if (it.type.trim { c -> c <= ' ' } == "custom") {
                    if (it.showPrefix == 1) {
                        prefix = it.prefix
                    }
                    if (it.showSuffix == 1) {
                        suffix = it.suffix
                    }
                }
            }
            mPointsInfo?.suffix = suffix
            mPointsInfo?.prefix = prefix
            mBuyUsePoints = false
            // The points object is passed only when the package has loyalty data; otherwise the
            // thank-you screen gets null.
            ThankYouScreenActivity.start(this, data.code, mPointsInfo?.takeIf { wash.loyaltyData != null }, 1, mBuyUsePoints)
        }
    }

    /**
     * Same as the direct-purchase screen, except that plusPoints is false, mBuyUsePoints is true
     * and the points object is always passed.
     */
    override fun openBuyUsePointsPackageThankYouScreen(data: NWTransactData, wash: WashDetailsPackageInfoInternal, userPoints: Int, pinPadType: LocationDisplayEnum) {
        showPages()
        if (mPointsInfo != null) {
            var suffix = ""
            var prefix = ""
            mPointsInfo?.minusPoints = wash.pointsEarned
            mPointsInfo?.plusPoints = false
            mPointsInfo?.userPoints = userPoints
            mPointsInfo?.washName = wash.name
            mBuyUsePoints = true
            wash.loyaltyData?.let {
                if (it.type.trim { c -> c <= ' ' } == "custom") {
                    if (it.showPrefix == 1) {
                        prefix = it.prefix
                    }
                    if (it.showSuffix == 1) {
                        suffix = it.suffix
                    }
                }
            }
            mPointsInfo?.suffix = suffix
            mPointsInfo?.prefix = prefix
            ThankYouScreenActivity.start(this, data.code, mPointsInfo, 1, mBuyUsePoints)
        }
    }

    /**
     * Shows the code in ConfirmationCodeDialog. Confirming it comes back through
     * onConfirmCodeDialog.
     */
    override fun showConfirmDialog(code: String?) {
        val dialog = ConfirmationCodeDialog.newInstance(code)
        dialog.show(supportFragmentManager, ConfirmationCodeDialog.TAG)
    }

    /**
     * The bundle is stored before the debounce, so it is kept even when the tap is ignored.
     */
    override fun openPaymentActivity(flag: Int, bundle: PlansBundle?) {
        bundle?.let {
            mPlansBundle = bundle
        }
        val currentTime = SystemClock.elapsedRealtime()
        // ignore repeated taps within one second
        if (currentTime - mLastTimeClicked < 1000L) {
            return
        }
        // Only accepted taps move the timestamp. Taps at 5000 ms and then 5600 ms open the screen
        // once. A third tap at 6100 ms is 1100 ms after the first and opens it again.
        mLastTimeClicked = SystemClock.elapsedRealtime()
        PaymentInfoActivity.startWithResult(this, flag)
    }

    /**
     * Closes the sheet, drops the scanner and tells the presenter that subscription mode is off.
     * Brightness is reset both before and after.
     */
    override fun dismissBottomSheet() {
        ViewUtils.setLevelBrightness(this)
        recreateCameraView()
        mPresenter.setSubscriptionFlag(false)
        ViewUtils.setLevelBrightness(this)
    }

    /**
     * Stops the camera before dropping the reference so that the sheet is closed without an active
     * scanner, and setCameraScreen then builds a new one.
     */
    private fun recreateCameraView() {
        CameraController.stopCamera(mDecoratedBarcodeView, mBottomSheet)
        mDecoratedBarcodeView = null
        mBottomSheet.dismissSheet()
    }

    /**
     * A non-null mask is saved in preferences first and then shown. Null does nothing.
     */
    private fun updateCardNumber(cardUpdated: String?) {
        cardUpdated?.let {
            mPref.setCardMask(it)
            changeCardView(it)
        }
    }

    /**
     * An empty mask hides the card number in updateCardStatusModel when that model exists. A mask
     * such as "**** 1234" becomes the mask text of the current checkout view.
     */
    private fun changeCardView(cardUpdated: String) {
        if (updateCardStatusModel != null || cardUpdated.isNotEmpty()) {
            if (cardUpdated.isEmpty()) {
                updateCardStatusModel?.cardNumber?.visibility = View.GONE
            } else {
                checkOutView?.cardMask()?.text = cardUpdated
            }
        }
    }

    /**
     * Opens the thank-you screen in mode 3, closes the sheet and switches both the pager and the
     * presenter to the plans page.
     */
    override fun thankYouScreenOpen(carWashName: String?) {
        showPages()
        ThankYouScreenActivity.start(this, 3, carWashName)
        dismissBottomSheet()
        mViewPager.currentItem = WashDetailPageFragment.PAGE_PLANS
        mPresenter.setTabPosition(WashDetailPageFragment.PAGE_PLANS)
    }

    override fun showChangeSubscriptionPopUp(bundle: PlansBundle) {
        showChangePassPopUp(bundle)
    }

    /**
     * When the fragment back stack is empty, WashActivity is started (arguments 5 and false)
     * before this screen finishes. Otherwise this screen only finishes.
     */
    fun onGoBackPressed() {
        if (checkIfWashActivityIsAlive()) {
            WashActivity.start(this, 5, false)
            finish()
        } else {
            finish()
        }
    }


    override fun openWashActivity() {
        finish()
    }

    private fun checkIfWashActivityIsAlive(): Boolean {
        return supportFragmentManager.backStackEntryCount == 0
    }

    /**
     * The three PlanWithoutLocation dialogs differ only in the message passed under the
     * "subscription behavior" argument: location off, location far, or all washes used.
     */
    override fun showLocationOffDialog() {
        val dialog = PlanWithoutLocation()
        val bundle = Bundle()
        bundle.putString("subscription behavior", mLocationIsOff)
        dialog.arguments = bundle
        dialog.show(fragmentManager, PlanWithoutLocation.TAG)
    }

    override fun showDescriptionDialog() {
        val dialog = PlanWithoutLocation()
        val bundle = Bundle()
        bundle.putString("subscription behavior", mUsedWashesDEscription)
        dialog.arguments = bundle
        dialog.show(fragmentManager, PlanWithoutLocation.TAG)
    }


    override fun showLocationFarDialog() {
        val dialog = PlanWithoutLocation()
        val bundle = Bundle()
        bundle.putString("subscription behavior", mLocationIsFar)
        dialog.arguments = bundle
        dialog.show(fragmentManager, PlanWithoutLocation.TAG)
    }

    /**
     * Binds the hours layout from mItems, which is empty until details with non-null days have
     * arrived.
     */
    override fun showWorkTime() {
        val view = LayoutInflater.from(this)
                .inflate(R.layout.view_hours_operations, mBottomSheet, false)
        WashDetailsActivityBinder.bindWashSchedule(this, mBottomSheet, view, mItems)
    }

    /**
     * Asks for confirmation first. Declining does nothing.
     */
    override fun onChangeCreditCartClick(cardStatus: Int) {
        val message = getString(R.string.card_change_confirmation_message)
        val title = getString(R.string.information)
        val yesNoDialog = YesNoDialog.newInstance(message, title)
        yesNoDialog.setCallBack(object : DialogCallBack {
            override fun agree() {
                startPaymentInfoActivity(cardStatus)
            }

            override fun disagree() {

            }
        }).show(supportFragmentManager, YesNoDialog.TAG)
    }

    /**
     * Passes the card status, and the result returns under REQUEST_CODE_PAYMENT_INFO.
     */
    override fun startPaymentInfoActivity(cardStatus: Int) {
        val intent = Intent(this, PaymentInfoActivity::class.java)
        intent.putExtra(PaymentInfoActivity.EXTRA_CARD_STATUS, cardStatus)
        startActivityForResult(intent, REQUEST_CODE_PAYMENT_INFO)
    }

    /**
     * Handles results from payment, confirm-wash and the flows using the literal codes 1010 and
     * 1011.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e(TAG, "onActivityResult: ")
        // A cancelled result returns here, before any branch runs and before
        // super.onActivityResult.
        if (resultCode == RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_PAYMENT_INFO -> {
                // The payment screen returns the new mask under EXTRA_PUT_CARD and a card
                // removal under "delete card".
                updateCardNumber(data?.getStringExtra(PaymentInfoActivity.EXTRA_PUT_CARD))
                // A result with "delete card" set to true hides the mask in the checkout view, and
                // this runs after any new mask from the same result has been applied.
                data?.let {
                    if (it.getBooleanExtra("delete card", false)) {
                        checkOutView?.cardMaskGone()
                    }
                }
            }
            REQUEST_CODE_CONFIRM_WASH -> {
                dismissBottomSheet()
                mPresenter.updateCode(null)
            }
            // Subscribes the stored plan with subscription sale type, the current checkout's
            // submit button and the applied promo code, and passes true as the last argument.
            1010 -> {
                if (mPlansBundle != null) {
                    mPlansBundle?.let {
                        val saleType = TransactRequestModel.SaleType.SUBSCRIPTION.type
                        val locationId = mDetails?.locationId ?: ""
                        mPresenter.subscribePlan(it, saleType, locationId, checkOutView?.submitButton(), promoCode
                                ?: "", true)
                    }
                }
            }
            // Puts the checkout submit button in its progress state, and through setButtonState
            // also applies the matching window-interaction state.
            1011 -> {
                checkOutView?.submitButton()?.setButtonState(ButtonStateEnum.STATE_PROGRESS)
                setButtonState(ButtonStateEnum.STATE_PROGRESS, checkOutView?.submitButton())
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun openInBrowser(address: String) {
        SystemUtils.openInBrowser(this, address)
    }

    override fun openInPhoneBook(number: String) {
        SystemUtils.openPhoneBook(this, number)
    }

    /**
     * When Android says a rationale should be shown, the permission is requested again under code
     * 200. Otherwise the app settings screen is opened with code 1000.
     */
    override fun requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(this, 200, this, Manifest.permission.CAMERA)
        } else {
            SystemUtils.openAppSettings(this, 1000)
        }
    }

    /**
     * Only request code 200 is handled. All permissions granted builds the scanner; otherwise the
     * forbid screen for the same mCameraPin is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val grantResult = PermissionHelper.isAllPermissionsGranted(grantResults)
        if (requestCode == 200 && grantResult) {
            setCameraScreen()
        } else if (requestCode == 200 && !grantResult) {
            setForbidCameraScreen()
        }
    }

    override fun cameraScanResultPinPadOne(result: String) {
        mPresenter.setScanResultPinPadOne(result)
    }

    /**
     * The scanner is paused before the result goes to the presenter, which prevents repeated scans
     * while it is being checked.
     */
    override fun cameraScanResultPinPadFour(result: String) {
        mDecoratedBarcodeView?.pause()
        mPresenter.setScanResultPinFour(result)
    }

    /**
     * The entered code is tested against the single-wash package when the current checkout is a
     * single-wash one, and against the subscription plan's package otherwise. A missing id is sent
     * as "".
     */
    override fun openDiscountPopUp() {
        promoCodeApplyDialog = PromoCodeApplyDialog.newInstance(PromoCodeApplyModel(PromoCodeApplyDialogType.CODE_INPUT)).setCheckPromoCodeListener(
                object : PromoCodeApplyDialog.CheckPromoCodeListener {
                    override fun checkPromoCode(promoCode: String) {
                        if (checkOutView?.checkOutType == WashCheckOutType.SINGLE_WASH_CHECKOUT) {
                            mPresenter.testPromoCode(promoCode, mPackageInfo?.packageId ?: "")
                        } else {
                            mPresenter.testPromoCode(promoCode, mPlansBundle?.subscriptionPlan?.packageId ?: "")
                        }
                    }
                })
        promoCodeApplyDialog?.show(supportFragmentManager, "PromoCode Apply Dialog")
    }

    /**
     * The promo dialog currently in use. Each new dialog replaces it, and button-state updates are
     * sent to it.
     */
    private var promoCodeApplyDialog: PromoCodeApplyDialog? = null

    /**
     * After dismissing the current dialog, a validation dialog replaces it only if the old
     * instance still reports a non-null dialog. When there was no earlier dialog, nothing is
     * shown.
     */
    override fun openValidationPopUp(promoCodeApplyModel: PromoCodeApplyModel) {
        promoCodeApplyDialog?.dismiss()
        if (promoCodeApplyDialog?.dialog != null) {
            promoCodeApplyDialog = PromoCodeApplyDialog.newInstance(promoCodeApplyModel).setApplyPromoCodeListener(
                    object : PromoCodeApplyDialog.ApplyPromoCodeListener {
                        override fun applyPromoCode() {
                            applyDiscount(promoCodeApplyModel)
                        }

                    }
            )
            promoCodeApplyDialog?.show(supportFragmentManager, "PromoCode Apply Dialog")
        }
    }

    /**
     * Reopens the promo dialog for an applied code. The dialog can test a new code by the same
     * checkout-type rule or remove the current one.
     */
    override fun changeDiscountPopUp(promoCodeApplyModel: PromoCodeApplyModel) {
        promoCodeApplyDialog = PromoCodeApplyDialog.newInstance(promoCodeApplyModel).setCheckPromoCodeListener(
                object : PromoCodeApplyDialog.CheckPromoCodeListener {
                    override fun checkPromoCode(promoCode: String) {
                        if (checkOutView?.checkOutType == WashCheckOutType.SINGLE_WASH_CHECKOUT) {
                            mPresenter.testPromoCode(promoCode, mPackageInfo?.packageId ?: "")
                        } else {
                            mPresenter.testPromoCode(promoCode, mPlansBundle?.subscriptionPlan?.packageId ?: "")
                        }
                    }
                }
        ).setRemovePromoCodeListener(object : PromoCodeApplyDialog.RemovePromoCodeListener {
            // Removing the code clears promoCode, so later purchases and subscriptions send "".
            override fun removePromoCode() {
                promoCode = null
                checkOutView?.removeDiscount()
                promoCodeApplyDialog?.dismiss()
            }
        })
        promoCodeApplyDialog?.show(supportFragmentManager, "PromoCode Apply Dialog")
    }

    /**
     * On subscription checkout, a discount with persistence above 0 is first shown again as
     * FIXED_TERM_INFO. Applying from that dialog calls this method again, and because the type now
     * matches, the else branch stores the code. For example, persistence 3 leads to two dialogs,
     * while persistence 0 or a single-wash checkout applies at once.
     */
    private fun applyDiscount(promoCodeApplyModel: PromoCodeApplyModel) {
        if (checkOutView?.checkOutType == WashCheckOutType.SUBSCRIPTION_CHECKOUT
                && promoCodeApplyModel.type != PromoCodeApplyDialogType.FIXED_TERM_INFO
                && promoCodeApplyModel.persistence > 0) {
            promoCodeApplyDialog?.dismiss()
            promoCodeApplyModel.type = PromoCodeApplyDialogType.FIXED_TERM_INFO
            promoCodeApplyDialog = PromoCodeApplyDialog.newInstance(promoCodeApplyModel).setApplyPromoCodeListener(object 
                : PromoCodeApplyDialog.ApplyPromoCodeListener {
                override fun applyPromoCode() {
                    applyDiscount(promoCodeApplyModel)
                }
            })
            promoCodeApplyDialog?.show(supportFragmentManager, "PromoCode Apply Dialog")
        } else {
            // The model's title is stored as the promo code to send with purchases.
            promoCode = promoCodeApplyModel.title
            checkOutView?.applyDiscount(promoCodeApplyModel)
            promoCodeApplyDialog?.dismiss()
        }
    }


    /**
     * A null state is ignored; any other state goes to the open promo dialog, if there is one.
     */
    override fun promoCodeNewState(state: PromoCodeInput.PromoCodeState?) {
        state?.let {
            promoCodeApplyDialog?.promoCodeNewState(state)
        }
    }

    /**
     * Passes mode 4 to ConfirmWashActivity when the description is shown and 2 otherwise. The
     * result returns under REQUEST_CODE_CONFIRM_WASH.
     */
    override fun openConfirmWashActivity(codeStatus: PinPadFourCodeStatusEnum, result: String) {
        if (mShowDescription) {
            startActivityForResult(
                    ConfirmWashActivity.start(this, 4, mShowDescription, result, codeStatus),
                    REQUEST_CODE_CONFIRM_WASH
            )
        } else {
            startActivityForResult(
                    ConfirmWashActivity.start(this, 2, mShowDescription, result, codeStatus),
                    REQUEST_CODE_CONFIRM_WASH
            )
        }
    }

    /**
     * Returns at once when the response has no data.
     */
    fun openControllerNextActivity(response: NWQrValidatorResponse, showDescription: Boolean, context: Context) {
        val responseQR = response.data ?: return
        val code = responseQR.code
        var intent: Intent? = null
        // A QUEUED status opens the busy screen and ACTIVATED opens the activated screen, each in
        // mode 4 or 2 like the confirm screen. Any other status starts nothing.
        if (UserWashStatus.QUEUED.type == code) {
            intent = if (showDescription) {
                WashBusyActivity.createWashBusyActivity(context, 4, "")
            } else {
                WashBusyActivity.createWashBusyActivity(context, 2, "")
            }
        } else if (UserWashStatus.ACTIVATED.type == code) {
            intent = if (showDescription) {
                WashActivatedActivity.createWashActivatedActivity(context, 4, "")
            } else {
                WashActivatedActivity.createWashActivatedActivity(context, 2, "")
            }
        }

        // Started for a result under REQUEST_CODE_CONFIRM_WASH, so coming back closes the sheet
        // and clears the presenter's code.
        intent?.let {
            startActivityForResult(it, REQUEST_CODE_CONFIRM_WASH)
        }
    }

    /**
     * A verified pin-pad-four code goes on to the confirm-wash screen with the scanned text.
     */
    override fun onSuccessPinPadFour(request: NWQrValidatorResponse, scanResult: String) {
        openConfirmWashActivity(PinPadFourCodeStatusEnum.CODE_VERIFIED, scanResult)
    }

    /**
     * Only a true flag shows the wrong-QR message.
     */
    override fun setScanErrorMessagePinOne(flag: Boolean) {
        if (flag) {
            showErrorDialog(mWrongQR)
        }
    }

    /**
     * Needs a scanner. With mDecoratedBarcodeView null, no dialog appears. The scanner is paused
     * while the dialog is open and resumed only when OK is pressed.
     */
    private fun showErrorDialog(message: String) {
        mDecoratedBarcodeView?.let {
            it.pause()
            ErrorOkDialog.newInstance(message).setCallBack(object : DialogCallBack {
                override fun agree() {
                    mDecoratedBarcodeView?.resume()
                }

                override fun disagree() {

                }
            }).show(supportFragmentManager, YesNoDialog.TAG)
        }
    }

    /**
     * Called back by PermissionHelper when the camera permission is already granted, and shows the
     * same scanner as a granted result.
     */
    override fun permissionsGranted(permission: String) {
        if (permission == Manifest.permission.CAMERA) {
            setCameraScreen()
        }
    }

    /**
     * Changes which listener onWashDetailsDataSuccess picks on the next details update.
     */
    override fun setCurrentPage(position: Int) {
        mStartTabPosition = position
    }

    /**
     * Closes the sheet, then opens the thank-you screen in mode 4 or 2 by mShowDescription.
     */
    override fun startThankYouScreen() {
        dismissBottomSheet()
        if (mShowDescription) {
            ThankYouScreenActivity.start(this, 4, "")
        } else {
            ThankYouScreenActivity.start(this, 2, "")
        }
    }

    /**
     * Passes the confirmed code to the presenter.
     */
    override fun onConfirmCodeDialog(code: String) {
        mPresenter.confirmCodeEvent(code)
    }

    /**
     * Re-enables back and clears the info dialog before showing how to use a wash code.
     */
    override fun showBottomMessage(pinPadType: LocationDisplayEnum?, showSubscription: Boolean, code: String?, productName: String?) {
        stateBackButton(true)
        dismissInfoProgressDialog()
        mShowDescription = showSubscription
        // The product name is the first available of: productName, the selected package's name,
        // the plan's package name, the wash name. For example, with productName null and a package
        // selected, the package name is used even if a plan bundle is also set.
        val name = when {
            productName != null -> productName
            mPackageInfo != null -> mPackageInfo?.name ?: ""
            mPlansBundle != null -> mPlansBundle?.packageInfoInternal?.name ?: ""
            else -> mDetails?.name ?: ""
        }
        // DIGITS, QR and BARCODE bind their views at once. CONTROLLER and ATTENDANT only record
        // mCameraPin and ask for the camera, and the scanner is built later by setCameraScreen
        // once permission is granted.
        when (pinPadType) {
            LocationDisplayEnum.CONTROLLER -> {
                mCameraPin = pinPadType
                PermissionHelper.requestPermissions(this, 200, this, Manifest.permission.CAMERA)
            }
            LocationDisplayEnum.DIGITS -> {
                WashDetailsActivityBinder.showTextCodeView(mPresenter, mBottomSheet, LayoutInflater.from(this)
                        .inflate(R.layout.view_text_qr_code, mBottomSheet, false), mDetails, name, showSubscription, code)
            }
            LocationDisplayEnum.ATTENDANT -> {
                mCameraPin = pinPadType
                PermissionHelper.requestPermissions(this, 200, this, Manifest.permission.CAMERA)
            }
            LocationDisplayEnum.QR -> {
                WashDetailsActivityBinder.showImageCodeView(mPresenter, mBottomSheet, LayoutInflater.from(this)
                        .inflate(R.layout.view_image_qr_code, mBottomSheet, false), ViewUtils.createCameraDescriptionPurchased(mDetails, this, name), showSubscription, mPref.getWashId(), code)
            }
            LocationDisplayEnum.BARCODE -> {
                WashDetailsActivityBinder.showImageBarcodeView(mPresenter, mBottomSheet,LayoutInflater.from(this)
                                .inflate(R.layout.view_barcode, mBottomSheet, false),mDetails,name,
                        showSubscription,code,this)
            }
            null -> {}
        }
    }

    /**
     * show Camera View
     */
    private fun setCameraScreen() {
        // Starts the camera on the scanner held before this call, which may be null, and then
        // replaces it with a new scanner for the recorded pin-pad type. For CONTROLLER the
        // description names the selected package or, failing that, the plan's package. ATTENDANT
        // uses the stored wash address.
        CameraController.startCameraView(mDecoratedBarcodeView, mBottomSheet)
        if (mCameraPin == LocationDisplayEnum.CONTROLLER) {
            mDecoratedBarcodeView = WashDetailsActivityBinder.showCameraViewPinPadOne(
                    mPresenter,
                    mBottomSheet,
                    layoutInflater.inflate(R.layout.view_camera_qr_scan_pin_one, mBottomSheet, false),
                    ViewUtils.createCameraDescriptionPurchased(
                            mDetails,
                            this,
                            if (mPackageInfo != null) mPackageInfo?.name
                                    ?: "" else mPlansBundle?.packageInfoInternal?.name ?: ""
                    ),
                    mShowDescription
            )

        } else if (mCameraPin == LocationDisplayEnum.ATTENDANT) {
            mDecoratedBarcodeView = WashDetailsActivityBinder.showCameraViewPinPadFour(
                    mPresenter,
                    mBottomSheet,
                    layoutInflater.inflate(R.layout.view_camera_qr_scan_pin_four, mBottomSheet, false),
                    mPref.getWashAddress(),
                    mShowDescription
            )
        }
    }

    /**
     * The permission-denied counterpart of setCameraScreen: it shows an error layout for the same
     * pin-pad type with the same description inputs and builds no scanner.
     */
    private fun setForbidCameraScreen() {
        if (mCameraPin == LocationDisplayEnum.CONTROLLER) {
            WashDetailsActivityBinder.showCameraErrorViewPinOne(
                    mPresenter,
                    mBottomSheet,
                    LayoutInflater.from(this)
                            .inflate(R.layout.view_camera_forbid_pin1, mBottomSheet, false),
                    ViewUtils.createCameraDescriptionPurchased(
                            mDetails,
                            this,
                            if (mPackageInfo != null) mPackageInfo?.name
                                    ?: "" else mPlansBundle?.packageInfoInternal?.name ?: ""
                    ),
                    mShowDescription
            )
        } else if (mCameraPin == LocationDisplayEnum.ATTENDANT) {
            WashDetailsActivityBinder.showCameraErrorViewPinFour(
                    mPresenter,
                    mBottomSheet,
                    LayoutInflater.from(this)
                            .inflate(R.layout.view_camera_forbid_pin4, mBottomSheet, false),
                    mPref.getWashAddress(),
                    mShowDescription
            )
        }
    }


    /**
     * Only a response whose qrType equals the CONTROLLER display type moves on. Anything else
     * shows the wrong-QR pop-up and restarts the camera.
     */
    override fun onSuccess(request: NWQrValidatorResponse) {
        val controll = request.data
        if (controll != null && LocationDisplayEnum.CONTROLLER.displayType == controll.qrType) {
            openControllerNextActivity(request, mShowDescription, this)
        } else {
            showPopUp(mWrongQR, true)
            CameraController.startCameraView(mDecoratedBarcodeView, mBottomSheet)
        }
    }

    /**
     * Network errors get a message built by ValidateExpiredException from the wash-used and "at"
     * strings, shown in the scanner's error dialog. Other errors show the generic pop-up and
     * resume scanning.
     */
    override fun onError(throwable: Throwable) {
        if (throwable is RXNetworkException) {
            showErrorDialog(ValidateExpiredException.validateException(
                    mWashExpl,
                    mAtString,
                    throwable
            ))
        } else {
            showPopUp(mError, true)
            mDecoratedBarcodeView?.resume()
        }
    }

    /**
     * Confirming closes the sheet, clears the presenter's code and resets brightness. Declining
     * keeps the scan open.
     */
    override fun showCloseScanDialog() {
        YesNoDialog.newInstance(R.string.close_scan_dialog_title, R.string.close_scan_dialog_message)
                .setCallBack(object : DialogCallBack {
                    override fun agree() {
                        dismissBottomSheet()
                        mPresenter.updateCode(null)
                        ViewUtils.setLevelBrightness(this@WashDetailActivity)
                    }

                    override fun disagree() {

                    }
                }).show(supportFragmentManager, YesNoDialog.TAG)
    }

    /**
     * Asks the presenter for the subscription code.
     */
    override fun useSubscriptionCode() {
        mPresenter.getSubscriptionCode()
    }


    /**
     * Choosing the wash already shown only switches to the first page. Any other location starts a
     * new detail screen.
     */
    override fun openWashDetail(locationId: String) {
        if (locationId == mDetails?.locationId) {
            if (mViewPager.currentItem != 0) {
                mViewPager.currentItem = 0
            }
        } else
            openWashDetailActivity(locationId)
    }

    /**
     * Forwards the chosen code, pin-pad type, transaction and product name to the presenter's
     * washCar.
     */
    override fun useCode(washCode: String, pinpadType: LocationDisplayEnum, transactionId: String, productName: String) {
        mPresenter.washCar(washCode, pinpadType, transactionId, productName)
    }

    /**
     * Not shown while the sheet is open. An earlier dialog with the same tag that belongs to this
     * activity is dismissed first, so only one is on screen.
     */
    override fun openNearestWashDialog(dialog: NearestWashDialog) {
        if (mBottomSheet.isSheetShowing) return
        val fragment = supportFragmentManager.findFragmentByTag(NearestWashDialog.TAG)
        if (fragment != null && fragment.activity === this && fragment is NearestWashDialog) fragment.dismiss()
        mWashDialog = dialog
        dialog.show(supportFragmentManager, NearestWashDialog.TAG)
    }

    private fun openWashDetailActivity(locationId: String) {
        start(this, locationId)
    }

    /**
     * INVISIBLE keeps the container's space in the layout. The pager's visibility is left as it
     * is.
     */
    override fun hideProgressBar() {
        mProgressBarContainer.visibility = View.INVISIBLE
    }

    /**
     * Applies the state only while a promo dialog exists. STATE_FINISH also clears
     * FLAG_NOT_TOUCHABLE from the window so the user can touch again.
     */
    override fun setButtonDialogState(state: ButtonStateEnum) {
        promoCodeApplyDialog?.let {
            SystemUtils.allowUserInteraction(state, window)
            if (state == ButtonStateEnum.STATE_FINISH) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            it.setButtonState(state)
        }

    }

    /**
     * Window interaction follows the state even when the button is null. Only the button update is
     * skipped.
     */
    override fun setButtonState(state: ButtonStateEnum?, button: MainButton?) {
        SystemUtils.allowUserInteraction(state, window)
        if (!NonNullChecker.checkNotNull(button)) return
        button?.setButtonState(state)
    }

    override fun enableUserTouch() {
        SystemUtils.enableUserTouch(window)
    }

    /**
     * The pager is GONE while loading and comes back through showPages.
     */
    override fun showProgressBar() {
        mViewPager.visibility = View.GONE
        mProgressBarContainer.visibility = View.VISIBLE
    }

    /**
     * Shows the pager and hides the progress bar.
     */
    override fun showPages() {
        mProgressBarContainer.visibility = View.INVISIBLE
        mViewPager.visibility = View.VISIBLE
    }

    /**
     * Dismissing with state loss allowed lets this run from onPause after the instance state may
     * have been saved.
     */
    private fun dismissNearestWashDialog() {
        if (mWashDialog != null) {
            mWashDialog?.dismissAllowingStateLoss();
            mWashDialog = null
        }
    }

    /**
     * Receives non-null details, either together with the packages listener or alone when the
     * start tab is PAGE_PLANS.
     */
    interface OnPlandsDataListener {
        fun onDataReceived(model: WashDetailsDataInternal)
    }


    /**
     * Declared with a nullable model, though onWashDetailsDataSuccess always passes the details it
     * received.
     */
    interface OnPackagesDataListener {
        fun onDataReceived(model: WashDetailsDataInternal?)
    }

}
