/*
 * Builds the adapter delegates behind the app's plan lists and turns each list item into its row.
 * The manager takes the delegates in the order plan, location-forbidden, error, so each delegate's
 * index is its view type, and the first delegate whose check accepts an item decides how that item
 * shows. Each delegate inflates its own layout through the shared helper, and binding casts the
 * item to the type its check accepted. Clicks read the listener's planInfoListener at click time,
 * so when that listener is null a click does nothing.
 */
package com.jalvolio.cwf.util.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.ErrorPackagesModel
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.SearchWashBundle
import com.jalvolio.cwf.ui.listeners.UniversalListener
import com.jalvolio.cwf.util.ViewUtils

/**
 * The item kinds of the app's lists.
 */
object RecyclerDelegates {

    /**
     * Plans (PlansBundle), the location-forbidden card (SearchWashBundle placeholder) and error
     * items (ErrorPackagesModel); clicks go to the listener's plan-info listener.
     */
    @JvmStatic
    fun setCodesDelegateFactory(context: Context?, listener: UniversalListener): AdapterDelegatesManager =
        AdapterDelegatesManager(
            PlanDelegate(context, listener),
            LocationForbiddenDelegate(context, listener),
            ErrorDelegate(context)
        )

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; a null context falls
     * back to the parent's context.
     */
    private fun inflate(context: Context?, layout: Int, parent: ViewGroup): View =
        LayoutInflater.from(context ?: parent.context).inflate(layout, parent, false)

    /**
     * A subscribed plan (it has a renew date) offers its details and cancelling; any other plan
     * its details and buying it. While a cancel request runs the progress replaces the button.
     */
    private class PlanDelegate(private val context: Context?, private val listener: UniversalListener) : AdapterDelegate {

        // The views are looked up once per holder, so rebinding a recycled row does not search the
        // layout again.
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.plan_item_name)
            val renewDate: TextView = view.findViewById(R.id.plan_item_renew_date)
            val details: View = view.findViewById(R.id.plan_item_details)
            val progress: ProgressBar = view.findViewById(R.id.plan_item_progress)
            val action: Button = view.findViewById(R.id.plan_item_action)
        }

        override fun isForViewType(item: Any?): Boolean = item is PlansBundle

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            Holder(inflate(context, R.layout.view_subscribed_plan_item, parent))

        override fun onBindViewHolder(item: Any?, position: Int, holder: RecyclerView.ViewHolder) {
            val bundle = item as PlansBundle
            val plan = bundle.subscriptionPlan
            // A null plan, or a null or empty renewDate, counts as not subscribed; for example
            // renewDate "" gives the buy button.
            val subscribed = !plan?.renewDate.isNullOrEmpty()
            with(holder as Holder) {
                name.text = plan?.name.orEmpty()
                renewDate.visibility = if (subscribed) View.VISIBLE else View.GONE
                // The text is set even while the line is hidden; for a null plan the format
                // argument is null.
                renewDate.text = itemView.context.getString(R.string.text_plan_renews, plan?.renewDate)
                // loadingShown switches the progress and the button together, so exactly one of
                // the two is visible.
                progress.visibility = if (bundle.loadingShown) View.VISIBLE else View.GONE
                action.visibility = if (bundle.loadingShown) View.GONE else View.VISIBLE
                action.setText(if (subscribed) R.string.text_cancel_plan else R.string.text_buy_plan)
                details.setOnClickListener {
                    val planInfo = listener.planInfoListener ?: return@setOnClickListener
                    // bindingAdapterPosition is read at click time, so it follows moves made after
                    // binding; it is RecyclerView.NO_POSITION once the row has left the adapter.
                    if (subscribed) planInfo.showDescriptionUnsubscribe(bundle, bindingAdapterPosition)
                    else planInfo.showDescriptionPlanBuyPlan(bundle)
                }
                action.setOnClickListener {
                    val planInfo = listener.planInfoListener ?: return@setOnClickListener
                    if (subscribed) planInfo.unsubscribePlan(bundle, bindingAdapterPosition)
                    else planInfo.buyPlan(bundle)
                }
            }
        }
    }

    private class LocationForbiddenDelegate(private val context: Context?, private val listener: UniversalListener) : AdapterDelegate {

        /**
         * Only a SearchWashBundle with locationForbiddenFirstScreen set matches; any other
         * SearchWashBundle matches no delegate here, so the manager's require fails for it.
         */
        override fun isForViewType(item: Any?): Boolean =
            item is SearchWashBundle && item.locationForbiddenFirstScreen

        /**
         * Binding needs only itemView, so an anonymous holder is enough.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflate(context, R.layout.view_location_forbidden_item, parent)) {}

        override fun onBindViewHolder(item: Any?, position: Int, holder: RecyclerView.ViewHolder) {
            // The click listener is set again on each bind because holders are reused.
            holder.itemView.findViewById<View>(R.id.location_forbidden_settings)
                .setOnClickListener { listener.planInfoListener?.locationSettings() }
        }
    }

    private class ErrorDelegate(private val context: Context?) : AdapterDelegate {

        override fun isForViewType(item: Any?): Boolean = item is ErrorPackagesModel

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflate(context, R.layout.view_error_item, parent)) {}

        override fun onBindViewHolder(item: Any?, position: Int, holder: RecyclerView.ViewHolder) {
            // The layout's root view is cast to TextView, so view_error_item must have a TextView
            // as its root.
            ViewUtils.setErrorStyle(holder.itemView as TextView, (item as ErrorPackagesModel).errorMessage)
        }
    }
}
