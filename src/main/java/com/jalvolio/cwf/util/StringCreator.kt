package com.jalvolio.cwf.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

object StringCreator {

    /**
     * Makes the first occurrence of boldPart inside fullText bold in span, which holds fullText.
     * Nothing changes when fullText does not contain boldPart.
     */
    @JvmStatic
    fun setBoldText(span: SpannableString, fullText: String, boldPart: String) {
        val start = fullText.indexOf(boldPart)
        if (start < 0) return
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            start + boldPart.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
