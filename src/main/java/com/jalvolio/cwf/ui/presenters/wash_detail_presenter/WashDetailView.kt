package com.jalvolio.cwf.ui.presenters.wash_detail_presenter

import com.jalvolio.cwf.dialogs.NearestWashDialog
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.jalvolio.cwf.enums.PinPadFourCodeStatusEnum
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.PromoCodeApplyModel
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.internal_models.WashDetailsPackageInfoInternal
import com.jalvolio.cwf.models.network_models.NWQrValidatorResponse
import com.jalvolio.cwf.models.network_models.NWTransactData
import com.jalvolio.cwf.util.custom_views.MainButton
import com.jalvolio.cwf.util.custom_views.PromoCodeInput

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

/**
 * The wash detail screen as WashDetailPresenter drives it. What the screen shows (the wash, the
 * tab, progress) is replayed to a re-created screen; dialogs, pop-ups and navigation run once.
 */
interface WashDetailView : MvpView {

    /** A server notice; flag true marks an error. Implemented by BaseActivity. */
    @OneExecution
    fun showPopUp(message: String, flag: Boolean)

    /** The notice on screen was dismissed: the next one may be shown. */
    @Skip
    fun removeAndCheckNextMessage()

    @AddToEndSingle
    fun setTabPosition(position: Int)

    /** The tab the loaded details are routed to first. */
    @AddToEndSingle
    fun setCurrentPage(position: Int)

    @AddToEndSingle
    fun onWashDetailsDataSuccess(details: WashDetailsDataInternal)

    @OneExecution
    fun showError(throwable: Throwable?)

    /** False while a purchase or a code request runs: back is then refused. */
    @AddToEndSingle
    fun stateBackButton(isEnable: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = PROGRESS)
    fun showProgressBar()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = PROGRESS)
    fun hideProgressBar()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = PROGRESS)
    fun showPages()

    @OneExecution
    fun showDescriptionPackage(packageInfo: WashDetailsPackageInfoInternal)

    @OneExecution
    fun showBuyPopUpPackage(packageInfo: WashDetailsPackageInfoInternal)

    @OneExecution
    fun showChangePassPopUp(bundle: PlansBundle)

    @OneExecution
    fun showChangeSubscriptionPopUp(bundle: PlansBundle)

    @OneExecution
    fun showUnsubscribeMessage(bundle: PlansBundle)

    @OneExecution
    fun redeemWashPlan(bundle: PlansBundle)

    @OneExecution
    fun showRedeemWashPlan(bundle: PlansBundle)

    @OneExecution
    fun buyPackageUsePoints(packageInfo: WashDetailsPackageInfoInternal, isEnoughPoints: Boolean)

    @OneExecution
    fun openBuyPackageThankYouScreen(data: NWTransactData, wash: WashDetailsPackageInfoInternal, userPoints: Int, pinPadType: LocationDisplayEnum)

    @OneExecution
    fun openBuyUsePointsPackageThankYouScreen(data: NWTransactData, wash: WashDetailsPackageInfoInternal, userPoints: Int, pinPadType: LocationDisplayEnum)

    /** Asks whether to use the code now. */
    @OneExecution
    fun showConfirmDialog(code: String?)

    @OneExecution
    fun openPaymentActivity(flag: Int, bundle: PlansBundle?)

    @OneExecution
    fun startPaymentInfoActivity(cardStatus: Int)

    @OneExecution
    fun onChangeCreditCartClick(cardStatus: Int)

    @OneExecution
    fun dismissBottomSheet()

    @OneExecution
    fun thankYouScreenOpen(carWashName: String?)

    @OneExecution
    fun startThankYouScreen()

    /** Leaves the screen. */
    @OneExecution
    fun openWashActivity()

    @OneExecution
    fun showLocationOffDialog()

    /** All washes of the plan for this period are used. */
    @OneExecution
    fun showDescriptionDialog()

    @OneExecution
    fun showLocationFarDialog()

    @OneExecution
    fun showWorkTime()

    @OneExecution
    fun openInBrowser(address: String)

    @OneExecution
    fun openInPhoneBook(number: String)

    @OneExecution
    fun requestCameraPermission()

    @OneExecution
    fun cameraScanResultPinPadOne(result: String)

    @OneExecution
    fun cameraScanResultPinPadFour(result: String)

    @OneExecution
    fun setScanErrorMessagePinOne(flag: Boolean)

    @OneExecution
    fun showCloseScanDialog()

    @OneExecution
    fun openDiscountPopUp()

    @OneExecution
    fun openValidationPopUp(promoCodeApplyModel: PromoCodeApplyModel)

    @OneExecution
    fun changeDiscountPopUp(promoCodeApplyModel: PromoCodeApplyModel)

    @OneExecution
    fun promoCodeNewState(state: PromoCodeInput.PromoCodeState?)

    @OneExecution
    fun setButtonDialogState(state: ButtonStateEnum)

    /** Also lets touches through again, or blocks them while state is STATE_PROGRESS. */
    @OneExecution
    fun setButtonState(state: ButtonStateEnum?, button: MainButton?)

    @OneExecution
    fun enableUserTouch()

    /** Shows how to use the code at the wash: as text, QR or barcode, or by scanning its QR. */
    @OneExecution
    fun showBottomMessage(pinPadType: LocationDisplayEnum?, showSubscription: Boolean, code: String?, productName: String?)

    /** The reply to a scanned controller (pin pad one) QR. */
    @OneExecution
    fun onSuccess(request: NWQrValidatorResponse)

    @OneExecution
    fun onSuccessPinPadFour(request: NWQrValidatorResponse, scanResult: String)

    @OneExecution
    fun onError(throwable: Throwable)

    @OneExecution
    fun openConfirmWashActivity(codeStatus: PinPadFourCodeStatusEnum, result: String)

    @OneExecution
    fun openNearestWashDialog(dialog: NearestWashDialog)

    companion object {
        const val PROGRESS = "progress"
    }
}
