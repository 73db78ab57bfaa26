package com.jalvolio.cwf.ui.presenters.views

/**
 * The subscribed-plans screen as its presenter drives it.
 */
interface SubscribedPlansView {

    /** The user's plans (PlansBundle items); an empty list means there are none. */
    fun showSubscriptions(subscriptions: List<*>)

    fun showError()

    /** Shows or hides the progress of the plan being cancelled. */
    fun updateCancelProgressState(loadingShow: Boolean)

    /** A cancel that failed: the server's message, or the generic error. */
    fun showCancelError(throwable: Throwable)
}
