package com.jalvolio.cwf.util.camera

import android.view.View
import com.jalvolio.cwf.ui.custom_views.BottomSheetLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/** Runs the QR scanner only while the bottom sheet shows it; a missing scanner is ignored. */
object CameraController {

    @JvmStatic
    fun startCameraView(view: DecoratedBarcodeView?, sheet: BottomSheetLayout) {
        if (view != null && sheet.isSheetShowing && isInside(view, sheet)) {
            view.resume()
        }
    }

    /** Pauses the scanner whether or not the sheet still shows it, so the camera is released. */
    @JvmStatic
    fun stopCamera(view: DecoratedBarcodeView?, sheet: BottomSheetLayout) {
        view?.pause()
    }

    private fun isInside(view: View, sheet: BottomSheetLayout): Boolean {
        var parent = view.parent
        while (parent != null && parent !== sheet) {
            parent = parent.parent
        }
        return parent === sheet
    }
}
