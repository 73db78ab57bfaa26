package com.jalvolio.cwf.util.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jalvolio.cwf.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Promo-code field that keeps the validation state of the code it holds and publishes it through
 * getPromoCodeState. The state starts as INITIAL; while its text tracking is on, every edit sets
 * it back to INITIAL because the edited code has not been checked yet. A rejected code shows its
 * reason under the field.
 */
class PromoCodeInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class PromoCodeState {
        INITIAL,
        VALID,
        INVALID,
        NOT_APPLICABLE,
        NOT_APPLICABLE_FOR_PURCHASE
    }

    private val promoInput: EditText
    private val stateText: TextView
    private val state = BehaviorSubject.createDefault(PromoCodeState.INITIAL)
    private var textChangesDisposable: Disposable? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_promo_code_input, this, true)
        promoInput = findViewById(R.id.promoInput)
        stateText = findViewById(R.id.promoInputStateText)
        textChangesSubscribe()
    }

    /** The field's text: the current text on subscribe, then every change (main thread only). */
    val textChanges: InitialValueObservable<CharSequence>
        get() = RxTextView.textChanges(promoInput)

    /** The typed code without surrounding blanks. */
    val promoCode: String
        get() = promoInput.text.toString().trim()

    /** The current state on subscribe, then every state set. */
    fun getPromoCodeState(): Observable<PromoCodeState> = state.hide()

    fun setCurrentState(newState: PromoCodeState) {
        val message = when (newState) {
            PromoCodeState.INVALID -> R.string.promo_code_invalid_text
            PromoCodeState.NOT_APPLICABLE -> R.string.promo_code_not_applicable_text
            PromoCodeState.NOT_APPLICABLE_FOR_PURCHASE ->
                R.string.promo_code_not_applicable_for_purchase_text
            PromoCodeState.INITIAL, PromoCodeState.VALID -> null
        }
        if (message == null) {
            stateText.visibility = View.GONE
        } else {
            stateText.setText(message)
            stateText.visibility = View.VISIBLE
        }
        state.onNext(newState)
    }

    /** Turns the text tracking on (again); it is on from the start. */
    fun textChangesSubscribe() {
        textChangesDisposable?.dispose()
        textChangesDisposable = textChanges.skipInitialValue()
            .subscribe { setCurrentState(PromoCodeState.INITIAL) }
    }

    /** Turns the text tracking off, so edits keep the current state. */
    fun textChangesUnsubscribe() {
        textChangesDisposable?.dispose()
        textChangesDisposable = null
    }
}
