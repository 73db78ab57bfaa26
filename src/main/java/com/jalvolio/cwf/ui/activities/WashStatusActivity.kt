package com.jalvolio.cwf.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalvolio.cwf.R

/**
 * A screen started for a result once a wash code was taken at the wash: a title, a message, the
 * caller's text when there is one, and for type 4 the note that a wash of the plan was used.
 * Done returns RESULT_OK, so the caller closes its code sheet.
 */
abstract class WashStatusActivity(private val titleRes: Int, private val messageRes: Int) : AppCompatActivity() {

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_TEXT = "text"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wash_status)
        findViewById<TextView>(R.id.wash_status_title).setText(titleRes)
        findViewById<TextView>(R.id.wash_status_message).setText(messageRes)
        show(R.id.wash_status_code, intent.getStringExtra(EXTRA_TEXT))
        if (intent.getIntExtra(EXTRA_TYPE, 2) == 4) {
            show(R.id.wash_status_line, getString(R.string.text_plan_wash_used))
        }
        findViewById<View>(R.id.wash_status_done).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun show(id: Int, text: String?) {
        if (!text.isNullOrEmpty()) {
            findViewById<TextView>(id).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
    }
}
