/*
 * Covers redeeming a wash code on WashDetailActivity against the backend state set up by
 * BackendTest. It checks how a code is displayed for each display type and how camera permission
 * is asked for. It also checks scans verified through the qrTrigger route, the backend's refusals,
 * attendant confirmation, plan washes limited by location and washes left, and closing the scan.
 * The helpers open a wash by location id, hand a code straight to the activity with useCode, and
 * feed the scanner a decoded result through its private callback, so no camera frames are needed.
 * Tests edit the backend's JSON state before acting and read results from sheet views, dialogs
 * found by tag, the repository and the next started activity.
 */
package com.jalvolio.cwf.ui.activities

import android.Manifest.permission.CAMERA
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.R
import com.jalvolio.cwf.dialogs.ConfirmationCodeDialog
import com.jalvolio.cwf.dialogs.PlanWithoutLocation
import com.jalvolio.cwf.dialogs.YesNoDialog
import com.jalvolio.cwf.enums.LocationDisplayEnum
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.util.ReflectionHelpers

/** Using a wash code on the wash detail screen, against the backend stand-in; the camera is Robolectric's. */
class WashCodeRedeemTest : BackendTest() {

    /**
     * Kept so that tests can drive lifecycle steps such as coming back from another screen.
     */
    private lateinit var screen: ActivityController<WashDetailActivity>
    private lateinit var activity: WashDetailActivity

    @Before
    fun cameraAllowed() {
        // A camera with id 0 and the CAMERA grant let the scanner views open a camera. The
        // permission test revokes the grant partway through.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
    }

    private fun open(locationId: String) {
        screen = Robolectric.buildActivity(WashDetailActivity::class.java, Intent().putExtra(WashDetailActivity.PUT_LOCATION_ID, locationId)).setup()
        activity = screen.get()
        // The toolbar name appears only after the screen's asynchronous load, so waiting for it
        // means the wash and its data are ready.
        waitFor { activity.mToolbarWashName.text.isNotEmpty() }
    }

    /**
     * Texts of the TextViews that views() returns and that are currently shown, from the whole
     * window unless another root is passed.
     */
    private fun texts(view: View = activity.window.decorView) = views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Null when no fragment has the tag or its dialog is not an AlertDialog, which lets the tests
     * use it as a wait condition.
     */
    private fun dialog(tag: String) = (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog

    /**
     * Returns a bottom sheet view only while it is shown, so a non-null result tells which display
     * the sheet currently holds.
     */
    private fun sheet(id: Int): View? = activity.mBottomSheet.findViewById<View>(id)?.takeIf { it.isShown }

    private fun click(id: Int) {
        sheet(id)!!.performClick()
        idle()
    }

    /**
     * Walks nested objects of the backend state by key, so state("user", "data") is the "data"
     * object inside "user". Tests add properties to the returned object, and later backend replies
     * reflect those edits.
     */
    private fun state(vararg path: String) = path.fold(backend.state()) { o, key -> o.getAsJsonObject(key) }

    /**
     * The presenter's private mCode field. Tests expect it to be null once the code has been
     * dropped.
     */
    private fun code() = ReflectionHelpers.getField<String?>(activity.mPresenter, "mCode")

    private fun use(type: LocationDisplayEnum) {
        // The same code, "482913", and the same other arguments each time; only the display type
        // varies.
        activity.useCode("482913", type, "tr-seed", "Basic")
        idle()
    }

    /** What the camera's decoder hands the scanner [id] when it reads [text]. */
    private fun scan(id: Int, text: String) =
        ReflectionHelpers.getField<BarcodeCallback>((sheet(id) as DecoratedBarcodeView).barcodeView, "callback")
            .barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))

    private fun next(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept at the moment
        // it first appears.
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun codeIsShownTheWayTheWashTakesIt() {
        open("loc-riverside")
        // Each display type changes what the sheet holds. Digits show the code as text, QR and
        // barcode show images, controller opens the pin-one scanner, and attendant opens the
        // pin-four scanner.
        use(LocationDisplayEnum.DIGITS)
        assertEquals("482913", (sheet(R.id.view_text_qr_code_code) as TextView).text.toString())
        use(LocationDisplayEnum.QR)
        assertNotNull(sheet(R.id.view_image_qr_code_image))
        use(LocationDisplayEnum.BARCODE)
        assertNotNull(sheet(R.id.view_barcode_image))
        use(LocationDisplayEnum.CONTROLLER)
        assertNotNull(sheet(R.id.view_camera_qr_scan_pin_one_scanner))
        use(LocationDisplayEnum.ATTENDANT)
        assertNotNull(sheet(R.id.view_camera_qr_scan_pin_four_scanner))

        // refused: the error views, whose button asks again, or opens the app settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA)
        // With the grant revoked, using either camera type requests CAMERA. Answering denied with
        // request code 200 leaves a forbid view; the pin-one one is shown because controller was
        // used last.
        for (type in listOf(LocationDisplayEnum.ATTENDANT, LocationDisplayEnum.CONTROLLER)) {
            use(type)
            assertEquals(listOf(CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
            activity.onRequestPermissionsResult(200, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        assertNotNull(sheet(R.id.view_camera_forbid_pin1_description))
        // While a rationale may be shown, the allow button asks again with request code 200. Once
        // it may not, the button opens the app details settings instead.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        click(R.id.view_camera_forbid_pin1_allow_btn)
        assertEquals(200, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        click(R.id.view_camera_forbid_pin1_allow_btn)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun scannedControllerQrIsCheckedAtTheBackend() {
        // Makes the first seeded code valid at downtown so that the controller flow can succeed
        // there.
        backend.state().getAsJsonArray("codes")[0].asJsonObject.getAsJsonArray("locations").add("loc-downtown")
        open("loc-downtown")
        val pinOne = R.id.view_camera_qr_scan_pin_one_scanner
        use(LocationDisplayEnum.CONTROLLER)
        // Kept to watch the camera. It stays open after the QR error text, is released while the
        // refusal dialog is up, and opens again after OK.
        val camera = (sheet(pinOne) as DecoratedBarcodeView).barcodeView // paused on each scan
        // Waits until the user's codes are stored, so the counts checked after each scan compare
        // against a loaded list.
        waitFor { repo.getUserCodes("user-1").isNotEmpty() }
        // A one-off reply of type "qr" to a controller scan shows the QR error text, and the
        // stored code is kept.
        backend.respondOnce("/transactions/qrTrigger", "{\"data\": {\"code\": \"activated\", \"qrType\": \"qr\"}}")
        scan(pinOne, "QR-2")
        waitFor { texts().contains(activity.getString(R.string.text_error_qr)) }
        assertNotNull(camera.cameraInstance)
        assertEquals(1, repo.getUserCodes("user-1").size) // a QR of another type keeps the code

        // With no canned reply the scan activates the wash and the code leaves storage. A "queued"
        // reply leads to the busy screen instead.
        scan(pinOne, "QR-1")
        assertEquals(WashActivatedActivity::class.java.name, next().component!!.className)
        assertTrue(repo.getUserCodes("user-1").isEmpty())
        backend.respondOnce("/transactions/qrTrigger", "{\"data\": {\"code\": \"queued\", \"qrType\": \"controller\"}}")
        scan(pinOne, "QR-1")
        assertEquals(WashBusyActivity::class.java.name, next().component!!.className)

        // A 409 reply whose error is "Used" is shown as the sentence for a used code, followed by
        // "at" and the notice text.
        backend.respondOnce("/transactions/qrTrigger", 409, "{\"errors\": [\"Used\"], \"notices\": [\"Sparkle Wash Downtown 10:31\"]}")
        scan(pinOne, "QR-1")
        waitFor { dialog(YesNoDialog.TAG) != null }
        assertEquals("This code was already used at Sparkle Wash Downtown 10:31", shadowOf(dialog(YesNoDialog.TAG)).message.toString())
        assertNull(camera.cameraInstance)
        dialog(YesNoDialog.TAG)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick() // OK
        idle()
        assertNotNull(camera.cameraInstance)
    }

    /** The message shown when the backend refuses [code] scanned at the wash's controller. */
    private fun refusal(code: String): String {
        activity.useCode(code, LocationDisplayEnum.CONTROLLER, "tr-seed", "Basic")
        idle()
        scan(R.id.view_camera_qr_scan_pin_one_scanner, "QR-1")
        waitFor { dialog(YesNoDialog.TAG) != null }
        val message = shadowOf(dialog(YesNoDialog.TAG)).message.toString()
        // Each refusal is dismissed with OK before returning, so the next call finds a new dialog
        // under the same tag.
        dialog(YesNoDialog.TAG)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return message
    }

    @Test
    fun backendTakesOnlyTheUsersValidCodeAtItsWashAndOnlyOnce() {
        // The code is changed one condition at a time. First an unknown code, then the real code
        // not enabled at downtown. Then it is enabled but owned by user-2, which is reported like
        // an unknown code. Finally it is the user's own with expire set to 1, which counts as
        // expired, while 0 does not.
        val code = backend.state().getAsJsonArray("codes")[0].asJsonObject
        open("loc-downtown")
        assertEquals("Unknown code", refusal("000000"))
        assertEquals("This code is not valid at this wash", refusal("482913"))
        code.getAsJsonArray("locations").add("loc-downtown")
        code.addProperty("userId", "user-2")
        assertEquals("Unknown code", refusal("482913"))
        code.addProperty("userId", "user-1")
        code.addProperty("expire", 1)
        assertEquals("This code has expired", refusal("482913"))

        code.addProperty("expire", 0)
        use(LocationDisplayEnum.CONTROLLER)
        scan(R.id.view_camera_qr_scan_pin_one_scanner, "QR-1")
        assertEquals(WashActivatedActivity::class.java.name, next().component!!.className)
        // A successful scan marks the code used at the backend, so the same code is refused
        // afterwards.
        assertTrue(repo.getCodes().blockingGet().data.codeList!!.single().used)
        assertEquals("This code was already used", refusal("482913"))
    }

    @Test
    fun attendantScanOfABoughtCodeIsConfirmedThenTheCodeIsCleared() {
        // Hilltop takes codes through an attendant and billing succeeds, so buying the first
        // package ends on the thank-you screen.
        state("displays").addProperty("loc-hilltop", "attendant")
        backend.setBillingPaid(true)
        open("loc-hilltop")
        views(activity.mViewPager).first { it.id == R.id.wash_page_item_action }.performClick()
        activity.findViewById<View>(com.coolwave.cwc.R.id.buyPackagePopUpConfirmPayment).performClick()
        assertEquals(ThankYouScreenActivity::class.java.name, next().component!!.className)

        // Coming back from the thank-you screen shows the confirmation code dialog; its OK button
        // leads to the attendant scanner.
        screen.pause().stop().restart().resume() // back from the thank-you screen
        idle()
        (activity.supportFragmentManager.findFragmentByTag(ConfirmationCodeDialog.TAG) as DialogFragment)
            .dialog!!.findViewById<View>(R.id.view_confirm_code_dialog_ok_btn).performClick()
        idle()
        scan(R.id.view_camera_qr_scan_pin_four_scanner, "ATTENDANT-7")
        val started = next()
        // Robolectric records started activities without launching them, so the confirm screen is
        // built from the captured intent. Its result is then fed back to the wash screen, which
        // closes the sheet and drops the code.
        val confirm = Robolectric.buildActivity(ConfirmWashActivity::class.java, started).setup().get()
        assertTrue(texts(confirm.window.decorView).containsAll(listOf(confirm.getString(R.string.text_code_verified), "ATTENDANT-7")))
        confirm.findViewById<View>(R.id.wash_status_done).performClick()

        shadowOf(activity).receiveResult(started, shadowOf(confirm).resultCode, null)
        assertFalse(activity.mBottomSheet.isSheetShowing)
        assertNull(code())
    }

    /** "Wash my car" on the plan, confirmed; the message of why the plan cannot be used, if any. */
    private fun washWithPlan(): String? {
        // Page 1 is the plans page. The plan's action button is found through the parent of its
        // title text.
        activity.mViewPager.currentItem = 1
        idle()
        (views(activity.mViewPager).first { it is TextView && it.text == "Unlimited Deluxe" }.parent as View)
            .findViewById<View>(R.id.wash_page_item_action).performClick()
        idle()
        dialog("ConfirmUseWashDialog")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // This dialog is looked up in the framework fragment manager. It is dismissed here so that
        // the next call starts without it; null means the plan was not refused locally.
        @Suppress("DEPRECATION")
        val reason = activity.fragmentManager.findFragmentByTag(PlanWithoutLocation.TAG) as? android.app.DialogFragment
        return reason?.let { shadowOf(it.dialog as AlertDialog).message.toString().also { _ -> it.dismiss() } }
    }

    @Test
    fun planWashIsRedeemedOnlyNearTheWashWithWashesLeft() {
        // Dating the plan's one history entry to now counts a wash as used today. The geolocation
        // area limits the plan's sale to around its centre.
        state("user", "data", "subscriptionSales", "pkg-unlimited").getAsJsonArray("history")[0].asJsonObject.addProperty("timeStamp", System.currentTimeMillis())
        val area = JsonObject().apply { addProperty("lat", 39.7817); addProperty("lng", -89.6501); addProperty("radius", 5000) }
        state("locations", "loc-downtown", "details", "subscriptionSales", "sale-unlimited").add("geolocation", area)
        open("loc-downtown")

        // Three refusals in order. With location mode off, the no-location message appears. A
        // device point about 12 km from the area centre gets the far-wash message. A point about
        // 110 m away passes the location check but hits the limit of washes used.
        assertEquals(activity.getString(R.string.text_plans_without_location), washWithPlan())
        Settings.Secure.putInt(activity.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        activity.mUserLocation.apply { latitude = 39.6770; longitude = -89.7043 }
        assertEquals(activity.getString(R.string.text_plans_far_wash), washWithPlan())
        activity.mUserLocation.apply { latitude = 39.7810; longitude = -89.6510 }
        assertEquals(activity.getString(R.string.text_user_used_all_washes_subscription), washWithPlan())

        // the next day: the backend's code of the plan, for the wash's controller
        repo.insertOrUpdateUser(repo.getAllSubscribes("user-1").first()!!.copy(day = 1))
        // With the stored subscription's day set to 1, the plan wash goes through. The backend
        // issues a plan code for the controller, shown with the plan wash label, and adds a second
        // history entry.
        assertNull(washWithPlan())
        waitFor { sheet(R.id.view_camera_qr_scan_pin_one_scanner) != null }
        assertTrue(texts(activity.mBottomSheet).any { it.endsWith(activity.getString(R.string.text_plan_wash_code)) })
        val plan = state("user", "data", "subscriptionSales", "pkg-unlimited")
        assertEquals(2, plan.getAsJsonArray("history").size()) // the plan's wash, counted at the next user sync
        scan(R.id.view_camera_qr_scan_pin_one_scanner, "QR-1")
        assertEquals(WashActivatedActivity::class.java.name, next().component!!.className)

        // A cancelled plan passes the local checks, and the text shown afterwards reports the
        // cancellation.
        plan.addProperty("cancelled", true)
        assertNull(washWithPlan())
        waitFor { texts().contains("This plan was cancelled") }
    }

    @Test
    fun closingTheScanAsksAndDropsTheCodeWhileDoneThanksForTheWash() {
        open("loc-downtown")
        use(LocationDisplayEnum.CONTROLLER)
        // Closing the scan asks first. No keeps the sheet open, the back key asks the same
        // question, and yes closes the sheet and drops the code.
        click(R.id.view_camera_qr_scan_pin_one_close_btn)
        dialog(YesNoDialog.TAG)!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.mBottomSheet.isSheetShowing)
        activity.mBottomSheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertEquals(activity.getString(R.string.close_scan_dialog_title), shadowOf(dialog(YesNoDialog.TAG)).title.toString())
        dialog(YesNoDialog.TAG)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(activity.mBottomSheet.isSheetShowing)
        assertNull(code())

        use(LocationDisplayEnum.DIGITS)
        // For digits, the done button closes the sheet without asking, drops the code and starts
        // the thank-you screen.
        click(R.id.view_text_qr_code_done_btn)
        assertFalse(activity.mBottomSheet.isSheetShowing)
        assertNull(code())
        val thanks = Robolectric.buildActivity(ThankYouScreenActivity::class.java, next()).setup().get()
        assertTrue(texts(thanks.window.decorView).contains(activity.getString(R.string.text_enjoy_wash)))
    }
}
