/*
 * Each page registers itself with the host activity in onAttach as its packages or plans data
 * listener, chosen by the page argument, and unregisters in onDetach. Incoming details are cached
 * in mDetails. setDetails draws them at once only while a view exists; otherwise onViewCreated
 * draws the cache, so data may arrive before or after the view. showItems rebuilds the list from
 * scratch each time. Row clicks reach the host activity or its presenter through lambdas that look
 * the host up when clicked.
 */
package com.jalvolio.cwf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.jalvolio.cwf.R
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.models.internal_models.WashDetailsPackageInfoInternal
import com.jalvolio.cwf.ui.activities.WashDetailActivity
import java.text.NumberFormat

/**
 * A page of the wash detail screen: the wash's packages (page 0) or its plans (page 1). While
 * attached it takes the loaded wash from its host through the host's data listener; the pager
 * adapter hands it the wash too when the page is created later. Each item opens its description
 * in the host's sheet, and buys it (a package with a points value also with points); a plan the
 * user has is used instead ("Wash my car").
 */
class WashDetailPageFragment : Fragment() {

    companion object {
        const val PAGE_PACKAGES = 0
        const val PAGE_PLANS = 1
        private const val PAGE = "page"

        @JvmStatic
        fun newInstance(page: Int): WashDetailPageFragment =
            WashDetailPageFragment().apply { arguments = bundleOf(PAGE to page) }
    }

    /**
     * The last wash received, kept so that a view created after the data arrived can still show
     * it.
     */
    private var mDetails: WashDetailsDataInternal? = null

    private val mPackagesListener = object : WashDetailActivity.OnPackagesDataListener {
        override fun onDataReceived(model: WashDetailsDataInternal?) {
            // The packages listener accepts null; a null model leaves the current details as they
            // are.
            model?.let { setDetails(it) }
        }
    }

    private val mPlansListener = object : WashDetailActivity.OnPlandsDataListener {
        override fun onDataReceived(model: WashDetailsDataInternal) {
            setDetails(model)
        }
    }

    /**
     * Read from the arguments on each access; requireArguments throws when there are none, and a
     * missing key gives 0, the packages page.
     */
    private val page: Int
        get() = requireArguments().getInt(PAGE)

    private val host: WashDetailActivity?
        get() = activity as? WashDetailActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? WashDetailActivity)?.let {
            // Any page value other than 0 is treated as the plans page.
            if (page == PAGE_PACKAGES) it.setPackagesDataListener(mPackagesListener) else it.setPlansDataListener(mPlansListener)
        }
    }

    override fun onDetach() {
        host?.let {
            // Passes null for this page's listener, undoing what onAttach registered.
            if (page == PAGE_PACKAGES) it.setPackagesDataListener(null) else it.setPlansDataListener(null)
        }
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_wash_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mDetails?.let { showItems(it) }
    }

    fun setDetails(details: WashDetailsDataInternal) {
        mDetails = details
        // Before the view is created, or after it is destroyed, only the cache is updated and
        // onViewCreated draws it later.
        if (view != null) {
            showItems(details)
        }
    }

    private fun showItems(details: WashDetailsDataInternal) {
        val items: LinearLayout = requireView().findViewById(R.id.wash_page_items)
        // The empty-state label is a child of the item container, so it is looked up before
        // removeAllViews and added back first; this keeps it above the rows and makes repeated
        // calls replace the rows instead of appending.
        val empty = items.findViewById<TextView>(R.id.wash_page_empty)
        items.removeAllViews()
        items.addView(empty)
        if (page == PAGE_PACKAGES) {
            details.packages.orEmpty().forEach { items.addView(packageItem(items, it)) }
            empty.setText(R.string.text_wash_no_packages)
            // A null list and an empty list both show the label; for example, 3 packages give 3
            // rows and a hidden label.
            empty.visibility = if (details.packages.isNullOrEmpty()) View.VISIBLE else View.GONE
        } else {
            details.plans.orEmpty().forEach { items.addView(planItem(items, it)) }
            empty.setText(R.string.text_wash_no_plans)
            empty.visibility = if (details.plans.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun packageItem(parent: ViewGroup, info: WashDetailsPackageInfoInternal): View =
        item(parent, info.name, price(info.price), getString(R.string.text_buy_package_btn),
            { host?.showDescriptionPackage(info) }, { host?.showBuyPopUpPackage(info) }).apply {
            // The points button appears only for a package linked to a loyalty program that earns
            // more than 0 points; otherwise it keeps the layout's default visibility.
            if (info.loyaltyData != null && info.pointsEarned > 0) {
                findViewById<View>(R.id.wash_page_item_points).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { host?.mPresenter?.buyWithPoints(info) }
                }
            }
        }

    private fun planItem(parent: ViewGroup, bundle: PlansBundle): View {
        val renewDate = bundle.subscriptionPlan?.renewDate.orEmpty()
        // A non-empty renewal date marks a plan the user already has: its row shows the renewal
        // and uses the plan. Any other plan shows its price and buys it.
        return if (renewDate.isNotEmpty()) {
            item(parent, bundle.subscriptionPlan?.name, getString(R.string.text_plan_renews, renewDate), getString(R.string.text_wash_my_car),
                { host?.showDescriptionPlan(bundle) }, { host?.redeemWashPlan(bundle) })
        } else {
            // A plan without package info is priced at 0.0.
            item(parent, bundle.subscriptionPlan?.name, price(bundle.packageInfoInternal?.price ?: 0.0), getString(R.string.text_buy_plan),
                { host?.showDescriptionPlan(bundle) }, { host?.showBuyPopUpPlan(bundle) })
        }
    }

    private fun item(parent: ViewGroup, name: String?, info: String, action: String, onDetails: () -> Unit, onAction: () -> Unit): View {
        // Inflated against the parent for its layout params but not attached; the caller adds it.
        val view = layoutInflater.inflate(R.layout.view_wash_page_item, parent, false)
        view.findViewById<TextView>(R.id.wash_page_item_name).text = name.orEmpty()
        view.findViewById<TextView>(R.id.wash_page_item_info).text = info
        view.findViewById<View>(R.id.wash_page_item_details).setOnClickListener { onDetails() }
        view.findViewById<TextView>(R.id.wash_page_item_action).apply {
            text = action
            setOnClickListener { onAction() }
        }
        return view
    }

    /**
     * Uses the currency of the device's default locale; for example, 9.5 becomes $9.50 under a US
     * locale.
     */
    private fun price(value: Double): String = NumberFormat.getCurrencyInstance().format(value)
}
