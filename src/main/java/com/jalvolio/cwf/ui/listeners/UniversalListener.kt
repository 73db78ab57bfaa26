package com.jalvolio.cwf.ui.listeners

/**
 * Holds the click listeners that the recycler delegates hand their item clicks to.
 */
class UniversalListener {

    var planInfoListener: IPlanInfoClickListener? = null
        private set

    fun bindPlanInfo(listener: IPlanInfoClickListener) {
        planInfoListener = listener
    }
}
