package com.jalvolio.cwf.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

/**
 * Hosts the screen content (its one child from the layout) and shows one sheet view at a time at
 * the bottom, above a dimmed copy of the content. Back, or a tap on the dimmed area, goes to the
 * back-button listener when one is set, else closes the sheet. Closing the sheet tells the
 * dismissed listeners; putting another view into a showing sheet does not.
 */
class BottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun interface OnSheetDismissedListener {
        fun onDismissed(bottomSheetLayout: BottomSheetLayout)
    }

    fun interface OnSheetBackButtonListener {
        fun onSheetBackButton()
    }

    private val dismissedListeners = ArrayList<OnSheetDismissedListener>()
    private var backButtonListener: OnSheetBackButtonListener? = null

    private val dim = View(context).apply {
        setBackgroundColor(DIM_COLOR)
        isClickable = true
        setOnClickListener { onBack() }
    }

    private var sheetView: View? = null

    init {
        isFocusableInTouchMode = true
    }

    val isSheetShowing: Boolean
        get() = sheetView != null

    /** Shows [view] as the sheet, in place of the view shown so far. */
    fun showWithSheetView(view: View) {
        sheetView?.let { removeView(it) }
        if (dim.parent == null) {
            addView(dim, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        val params = view.layoutParams
        view.isClickable = true
        addView(view, LayoutParams(params?.width ?: LayoutParams.MATCH_PARENT, params?.height ?: LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        sheetView = view
        requestFocus()
    }

    fun dismissSheet() {
        val view = sheetView ?: return
        sheetView = null
        removeView(view)
        removeView(dim)
        dismissedListeners.toList().forEach { it.onDismissed(this) }
    }

    fun addOnSheetDismissedListener(listener: OnSheetDismissedListener) {
        dismissedListeners.add(listener)
    }

    fun setOnSheetBackButtonListener(listener: OnSheetBackButtonListener?) {
        backButtonListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && isSheetShowing) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBack()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun onBack() {
        backButtonListener?.onSheetBackButton() ?: dismissSheet()
    }

    private companion object {
        const val DIM_COLOR = 0x99000000.toInt()
    }
}
