/*
 * Fills and wires the views that the wash detail screen puts into its BottomSheetLayout. Each
 * public method sets texts or images from the given data and points buttons at WashDetailPresenter
 * calls. It ends by showing the view in the sheet, which replaces the sheet view shown before. The
 * object keeps no state of its own. The one value handed between methods, the opening hours, is
 * stored as a tag on the sheet by bindDetailView and read by bindWashSchedule. The code, scanner
 * and camera-error sheets set a back-button listener on the sheet, and that listener stays until
 * another of these methods sets a new one.
 */
package com.jalvolio.cwf.ui.factory

import android.app.Activity
import android.content.Context
import android.location.Location
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.internal_models.WashDetailsPackageInfoInternal
import com.jalvolio.cwf.models.network_models.TransactRequestModel
import com.jalvolio.cwf.ui.custom_views.BottomSheetLayout
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.WashDetailPresenter
import com.jalvolio.cwf.util.LocationUtils
import com.jalvolio.cwf.util.ViewUtils
import com.jalvolio.cwf.util.camera.CameraController
import com.jalvolio.cwf.util.custom_views.MainButton
import com.jalvolio.cwf.util.custom_views.WashCheckOutView
import com.jalvolio.cwf.util.trackers.DistanceCalculator
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale

/**
 * Fills the views the wash detail screen shows in its bottom sheet, wires their buttons to the
 * presenter and shows them in the sheet. The ids of each layout start with the layout's name.
 */
object WashDetailsActivityBinder {

    /** PaymentInfoActivity card statuses: change the card of a package / plan checkout. */
    private const val CHANGE_CARD_PACKAGE = 1002
    private const val CHANGE_CARD_PLAN = 1005

    /**
     * The wash's card: name, address, distance from the user (when the user's position is
     * known), and its phone, website and opening hours.
     */
    fun bindDetailView(activity: Activity, sheet: BottomSheetLayout, view: View, details: WashDetailsDataInternal,
                       userLocation: Location, presenter: WashDetailPresenter) {
        view.findViewById<TextView>(R.id.view_call_dialog_new_name).text = details.name
        view.findViewById<TextView>(R.id.view_call_dialog_new_address).text = details.address
        val distance = view.findViewById<TextView>(R.id.view_call_dialog_new_distance)
        // LocationUtils.empty decides whether the user's position is known; when it is not, the
        // distance line is hidden instead of showing a distance from an empty location.
        if (LocationUtils.empty(userLocation)) {
            distance.visibility = View.GONE
        } else {
            // The Location exists only to hold the wash's coordinates for the distance
            // calculation; its provider name has no other use here.
            val wash = Location("wash").apply { latitude = details.lat; longitude = details.lng }
            // The pattern gives one decimal and at least one integer digit: 12.345 km becomes
            // "12.3" and 0.04 km becomes "0.0".
            val km = DecimalFormat("##0.0").format(DistanceCalculator.calculateDistanceKM(userLocation, wash))
            distance.text = DistanceCalculator.setCarWashDistance(km, activity.getString(R.string.text_distance))
        }
        // Hidden when the phone is null or blank; otherwise a tap hands the phone to the
        // presenter.
        clickOrGone(view.findViewById(R.id.view_call_dialog_new_call_btn), details.phone) { presenter.openInPhoneBook(it) }
        val website = view.findViewById<TextView>(R.id.view_call_dialog_new_website)
        website.text = details.website
        clickOrGone(website, details.website) { presenter.openInBrowser(it) }
        // The schedule sheet gets only the day names, so the hours wait on the sheet for it.
        val days = details.hoursOfOperation.days
        // A keyed setTag needs an app resource id, so the list's own id serves as the key. A null
        // days map stores null and so replaces hours left by an earlier wash.
        sheet.setTag(R.id.view_hours_operations_list, days)
        val hours = view.findViewById<View>(R.id.view_call_dialog_new_hours_btn)
        // With no hours the button is hidden; otherwise a tap asks the presenter for the schedule.
        if (days == null) hours.visibility = View.GONE else hours.setOnClickListener { presenter.showWorkTime() }
        view.findViewById<View>(R.id.view_call_dialog_new_close_btn).setOnClickListener { presenter.dismissBottomSheet() }
        sheet.showWithSheetView(view)
    }

    /** One row per day in [items] order, with the hours the detail view left on the sheet. */
    fun bindWashSchedule(context: Context, sheet: BottomSheetLayout, view: View, items: List<*>) {
        // A missing tag, or one that is not a map, gives null hours, so each row then shows only
        // the day name.
        val hours = sheet.getTag(R.id.view_hours_operations_list) as? Map<*, *>
        val list = view.findViewById<LinearLayout>(R.id.view_hours_operations_list)
        // Rows are appended to whatever the list already holds, so a view that is shown again
        // keeps its earlier rows.
        items.forEach { day ->
            val row = TextView(context, null, 0, R.style.Text)
            // listOfNotNull drops a null day or missing hours: a day "Mon" with hours "9-17" gives
            // "Mon   9-17", and with no entry just "Mon".
            row.text = listOfNotNull(day, hours?.get(day)).joinToString("   ")
            list.addView(row)
        }
        // Close dismisses the sheet directly, which notifies the sheet's dismissed listeners,
        // instead of going through the presenter.
        view.findViewById<View>(R.id.view_hours_operations_close_btn).setOnClickListener { sheet.dismissSheet() }
        sheet.showWithSheetView(view)
    }

    fun bindDescriptionView(sheet: BottomSheetLayout, view: View, name: String?, description: String) {
        view.findViewById<TextView>(R.id.view_wash_details_info_message_title).text = name
        view.findViewById<TextView>(R.id.view_wash_details_info_message_description).text = description
        view.findViewById<View>(R.id.view_wash_details_info_message_close_btn).setOnClickListener { sheet.dismissSheet() }
        sheet.showWithSheetView(view)
    }

    fun bindPurchaseView(sheet: BottomSheetLayout, view: WashCheckOutView, packageInfo: WashDetailsPackageInfoInternal,
                         country: String, presenter: WashDetailPresenter, userCard: String?, locationId: String) {
        // An empty language plus the country code selects that country's currency, so "US" gives
        // USD. An unsupported code makes getInstance throw, and runCatching turns that into a null
        // currency for showProduct.
        val currency = runCatching { Currency.getInstance(Locale("", country)) }.getOrNull()
        view.showProduct(packageInfo.name, packageInfo.price, currency, userCard)
        bindCheckOut(sheet, view, presenter, CHANGE_CARD_PACKAGE) {
            // The submit button and the promo code are read when the user taps, not when the view
            // is bound; a null promo code becomes an empty string.
            presenter.buyPackage(packageInfo, locationId, view.submitButton(), view.promoCode.orEmpty())
        }
    }

    fun bindMonthlyPassSubscribeView(sheet: BottomSheetLayout, view: WashCheckOutView, bundle: PlansBundle,
                                     presenter: WashDetailPresenter, userCard: String?) {
        // The plan passes no currency, and missing package info makes both the price and the taxes
        // 0.0.
        view.showProduct(bundle.subscriptionPlan?.name, bundle.packageInfoInternal?.price ?: 0.0, null, userCard,
                bundle.packageInfoInternal?.taxes ?: 0.0)
        bindCheckOut(sheet, view, presenter, CHANGE_CARD_PLAN) {
            presenter.subscribe(bundle, view.submitButton(), view.promoCode.orEmpty())
        }
    }

    /**
     * Shared by the package and plan checkouts. cardStatus tells changeCreditCard which checkout's
     * card to change, and cancel dismisses the sheet directly.
     */
    private fun bindCheckOut(sheet: BottomSheetLayout, view: WashCheckOutView, presenter: WashDetailPresenter,
                             cardStatus: Int, submit: () -> Unit) {
        view.setOnCheckOutClickListeners(
                submit = submit,
                discount = { presenter.discountClick(view.promoCode) },
                changeCard = { presenter.changeCreditCard(cardStatus) },
                cancel = { sheet.dismissSheet() }
        )
        sheet.showWithSheetView(view)
    }

    /** The user already has another plan at this wash: replace it with [bundle]'s plan? */
    fun bindChangePassView(bundle: PlansBundle, sheet: BottomSheetLayout, view: View, presenter: WashDetailPresenter, promoCode: String) {
        // Without a plan name, the title keeps the layout's own text.
        bundle.subscriptionPlan?.name?.let { view.findViewById<TextView>(R.id.view_change_pass_title).text = it }
        val confirm = view.findViewById<MainButton>(R.id.view_change_pass_confirm_btn)
        // The button itself goes to the presenter together with the promo code captured when this
        // view was bound.
        confirm.setOnClickListener { presenter.confirmChangePlan(bundle, confirm, promoCode) }
        view.findViewById<View>(R.id.view_change_pass_cancel_btn).setOnClickListener { sheet.dismissSheet() }
        sheet.showWithSheetView(view)
    }

    fun bindBuyUsePointsView(sheet: BottomSheetLayout, view: View, packageInfo: WashDetailsPackageInfoInternal,
                             buttonText: String, presenter: WashDetailPresenter, locationId: String) {
        view.findViewById<TextView>(R.id.view_buy_use_points_popup_description).text = packageInfo.name
        val confirm = view.findViewById<MainButton>(R.id.view_buy_use_points_popup_confirm_btn)
        confirm.text = buttonText
        confirm.setOnClickListener {
            // A points purchase uses the POINTS sale type with usePoints true and an empty promo
            // code, and passes the confirm button along.
            presenter.purchasePackage(packageInfo, TransactRequestModel.SaleType.POINTS.type, locationId, confirm, "", usePoints = true)
        }
        view.findViewById<View>(R.id.view_buy_use_points_popup_cancel_btn).setOnClickListener { sheet.dismissSheet() }
        sheet.showWithSheetView(view)
    }

    // Wash codes (pin pad DIGITS, QR, BARCODE): closing keeps the code; done (it was used) drops it.

    fun showTextCodeView(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, details: WashDetailsDataInternal?,
                         name: String, showSubscription: Boolean, code: String?) {
        // ViewUtils builds the title from details, which may be null, and from the product name.
        view.findViewById<TextView>(R.id.view_text_qr_code_title).text =
                ViewUtils.createCameraDescriptionPurchased(details, view.context, name)
        describe(view.findViewById(R.id.view_text_qr_code_description), null, showSubscription)
        view.findViewById<TextView>(R.id.view_text_qr_code_code).text = code
        showSheet(presenter, sheet, view, R.id.view_text_qr_code_close_btn, R.id.view_text_qr_code_done_btn) { presenter.codeUsed() }
    }

    /** The code as a QR image for the wash's reader ([washId], the wash it was bought for, is not in it). */
    fun showImageCodeView(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, description: String,
                          showSubscription: Boolean, washId: String, code: String?) {
        describe(view.findViewById(R.id.view_image_qr_code_description), description, showSubscription)
        // A height ratio of 1 makes the QR image square.
        codeImage(view.findViewById(R.id.view_image_qr_code_image), code, BarcodeFormat.QR_CODE, 1)
        view.findViewById<TextView>(R.id.view_image_qr_code_code).text = code
        (view.context as? Activity)?.let { fullBrightness(it) }
        showSheet(presenter, sheet, view, R.id.view_image_qr_code_close_btn, R.id.view_image_qr_code_done_btn) { presenter.codeUsed() }
    }

    fun showImageBarcodeView(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, details: WashDetailsDataInternal?,
                             name: String, showSubscription: Boolean, code: String?, activity: Activity) {
        view.findViewById<TextView>(R.id.view_barcode_title).text = ViewUtils.createCameraDescriptionPurchased(details, activity, name)
        describe(view.findViewById(R.id.view_barcode_description), null, showSubscription)
        // A ratio of 2 makes the CODE_128 image half as tall as it is wide, so 600 wide gives 300
        // tall.
        codeImage(view.findViewById(R.id.view_barcode_image), code, BarcodeFormat.CODE_128, 2)
        view.findViewById<TextView>(R.id.view_barcode_code).text = code
        fullBrightness(activity)
        showSheet(presenter, sheet, view, R.id.view_barcode_close_btn, R.id.view_barcode_done_btn) { presenter.codeUsed() }
    }

    /** Close and back drop the sheet; the button [actionId] runs [action]. */
    private fun showSheet(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, closeId: Int, actionId: Int,
                          action: () -> Unit) {
        // Close and back both go through presenter.dismissBottomSheet rather than dismissing the
        // sheet directly.
        view.findViewById<View>(closeId).setOnClickListener { presenter.dismissBottomSheet() }
        view.findViewById<View>(actionId).setOnClickListener { action() }
        // This replaces any earlier back listener and stays on the sheet after this view is gone.
        sheet.setOnSheetBackButtonListener { presenter.dismissBottomSheet() }
        sheet.showWithSheetView(view)
    }

    /** [code] drawn as [format] as wide as the image and 1/[heightRatio] as tall; no code, no image. */
    private fun codeImage(image: ImageView, code: String?, format: BarcodeFormat, heightRatio: Int) {
        // A null or empty code hides only the image; the code text view beside it is still set by
        // the caller.
        if (code.isNullOrEmpty()) {
            image.visibility = View.GONE
            return
        }
        val width = image.layoutParams.width
        // Uses the width set in the layout params for both dimensions: a width of 600 with ratio 2
        // encodes a 600 by 300 bitmap.
        image.setImageBitmap(BarcodeEncoder().encodeBitmap(code, format, width, width / heightRatio))
    }

    /** A code on the screen is read by the wash's scanner, so the screen is made fully bright. */
    private fun fullBrightness(activity: Activity) {
        val window = activity.window
        // The changed attributes take effect only when they are assigned back to the window, which
        // is why the copy is set again.
        window.attributes = window.attributes.apply {
            screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        }
    }

    // QR scanner (pin pad CONTROLLER = one, ATTENDANT = four): closing asks first, and drops the code.

    fun showCameraViewPinPadOne(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, description: String,
                                showDescription: Boolean): DecoratedBarcodeView? {
        // The caller's description goes above the layout's instruction, and the plan note below it
        // when showDescription is set.
        describe(view.findViewById(R.id.view_camera_qr_scan_pin_one_description), description, showDescription)
        val scanner = view.findViewById<DecoratedBarcodeView>(R.id.view_camera_qr_scan_pin_one_scanner)
        // Scanning pauses on a result; the screen resumes it when the code was not accepted.
        scanner.decodeContinuous { result ->
            scanner.pause()
            // An absent result text becomes empty before it reaches the presenter.
            presenter.cameraScanResultPinPadOne(result.text.orEmpty())
        }
        return showScanner(presenter, sheet, view, scanner, R.id.view_camera_qr_scan_pin_one_close_btn)
    }

    /** The screen pauses scanning itself when the attendant's QR is read. */
    fun showCameraViewPinPadFour(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, washAddress: String,
                                 showDescription: Boolean): DecoratedBarcodeView? {
        view.findViewById<TextView>(R.id.view_camera_qr_scan_pin_four_address).text = washAddress
        describe(view.findViewById(R.id.view_camera_qr_scan_pin_four_description), null, showDescription)
        val scanner = view.findViewById<DecoratedBarcodeView>(R.id.view_camera_qr_scan_pin_four_scanner)
        // Each result is passed on while decoding continues; unlike the pin-one scanner, this
        // callback does not pause.
        scanner.decodeContinuous { result -> presenter.cameraScanResultPinPadFour(result.text.orEmpty()) }
        return showScanner(presenter, sheet, view, scanner, R.id.view_camera_qr_scan_pin_four_close_btn)
    }

    private fun showScanner(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View,
                            scanner: DecoratedBarcodeView, closeId: Int): DecoratedBarcodeView {
        // Only QR codes are decoded, so other barcodes in view give no result.
        scanner.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        // Close and back ask the presenter to confirm instead of dismissing at once.
        view.findViewById<View>(closeId).setOnClickListener { presenter.showCloseScanDialog() }
        sheet.setOnSheetBackButtonListener { presenter.showCloseScanDialog() }
        sheet.showWithSheetView(view)
        // The camera starts only once the view is in the sheet. The scanner is returned so the
        // caller can pause or resume it.
        CameraController.startCameraView(scanner, sheet)
        return scanner
    }

    // Camera refused: the user may allow it (again) or close.

    fun showCameraErrorViewPinOne(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, description: String,
                                  showDescription: Boolean) {
        describe(view.findViewById(R.id.view_camera_forbid_pin1_description), description, showDescription)
        // Allow asks for camera permission again, while close and back dismiss through the
        // presenter.
        showSheet(presenter, sheet, view, R.id.view_camera_forbid_pin1_close_btn, R.id.view_camera_forbid_pin1_allow_btn) { presenter.requestCameraPermission() }
    }

    fun showCameraErrorViewPinFour(presenter: WashDetailPresenter, sheet: BottomSheetLayout, view: View, washAddress: String,
                                   showDescription: Boolean) {
        view.findViewById<TextView>(R.id.view_camera_forbid_pin4_address).text = washAddress
        // The pin-four variant shows the wash address and leaves the layout's description as it
        // is.
        showSheet(presenter, sheet, view, R.id.view_camera_forbid_pin4_close_btn, R.id.view_camera_forbid_pin4_allow_btn) { presenter.requestCameraPermission() }
    }

    /**
     * [textView] keeps the layout's instruction; [first] goes above it, and for a plan's wash
     * ([plan]) a note that the wash counts against the plan goes below.
     */
    private fun describe(textView: TextView, first: String?, plan: Boolean) {
        val note = if (plan) textView.context.getString(R.string.text_plan_wash_code) else null
        // Null and blank parts are dropped and the rest joined with newlines. A first text, the
        // instruction and plan true give three lines; first null with plan false leaves only the
        // instruction.
        textView.text = listOf(first, textView.text?.toString(), note).filterNot { it.isNullOrBlank() }.joinToString("\n")
    }

    private fun clickOrGone(button: View, value: String?, action: (String) -> Unit) {
        // isNullOrBlank also hides the button for a value made only of whitespace.
        if (value.isNullOrBlank()) {
            button.visibility = View.GONE
        } else {
            // value is a parameter, so it is smart-cast to non-null inside the listener.
            button.setOnClickListener { action(value) }
        }
    }
}
