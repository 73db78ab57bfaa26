/*
 * Shows the user's subscribed wash plans in a pull-to-refresh RecyclerView, built from a delegate
 * adapter. Plans are fetched through the presenter only when location access is granted and the
 * device location mode allows it. Otherwise a single placeholder item is shown that leads to
 * location settings. The presenter answers through the SubscribedPlansView callbacks, and item
 * clicks come back through PlansListener. The position of the last unsubscribe or description
 * click is kept in mAdapterPosition, which the EventBus handler and the cancel-progress callback
 * later use to find the affected entry in mSubscriptionList.
 */
package com.jalvolio.cwf.ui.fragments

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvolio.cwf.R
import com.jalvolio.cwf.adapters.DelegateAdapter
import com.jalvolio.cwf.databinding.FragmentWashDetailsServicesListBinding
import com.jalvolio.cwf.dialogs.CancelSubscriptionDialog
import com.jalvolio.cwf.models.internal_models.ErrorPackagesModel
import com.jalvolio.cwf.models.internal_models.PlansBundle
import com.jalvolio.cwf.models.internal_models.SearchWashBundle
import com.jalvolio.cwf.models.internal_models.WashDetailSubscription
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.ui.activities.CancelSubscriptionActivity
import com.jalvolio.cwf.ui.activities.WashActivity
import com.jalvolio.cwf.ui.listeners.IPlanInfoClickListener
import com.jalvolio.cwf.ui.listeners.IWashActivityView
import com.jalvolio.cwf.ui.listeners.ShowDescriptionMessage
import com.jalvolio.cwf.ui.listeners.UniversalListener
import com.jalvolio.cwf.ui.presenters.SubscribedPlansPresenter
import com.jalvolio.cwf.ui.presenters.views.SubscribedPlansView
import com.jalvolio.cwf.util.SystemUtils
import com.jalvolio.cwf.util.ViewUtils
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException
import com.jalvolio.cwf.util.delegates.RecyclerDelegates
import com.jalvolio.cwf.util.events.UnsubscribeFromCodes
import com.jalvolio.cwf.util.recycler_decorators.VerticalPositionsDecorator
import com.jalvolio.cwf.util.trackers.LocationTracker

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, so results, errors and cancel progress all arrive through the
 * overridden SubscribedPlansView methods below.
 */
class SubscribedPlansFragment : BaseFragment(), SubscribedPlansView {

    private val mSubscriptionsModels: MutableList<Any> = ArrayList()

    /**
     * The last non-empty list given to showSubscriptions, the placeholder list included;
     * position-based lookups index into it.
     */
    private var mSubscriptionList: List<*> = ArrayList<WashDetailSubscription>()

    lateinit var binding: FragmentWashDetailsServicesListBinding

    private lateinit var universalListener: UniversalListener

    @Inject
    lateinit var mPrefs: Prefs

    @Inject
    lateinit var mPresenter: SubscribedPlansPresenter

    lateinit var mErrorModel: ErrorPackagesModel

    @Inject
    lateinit var mEventBus: EventBus

    lateinit var mMainAdapter: DelegateAdapter

    /**
     * Set by the unsubscribe and description clicks, and 0 until the first such click.
     */
    private var mAdapterPosition: Int = 0

    companion object {

        private const val BUNDLE_EXTRA_PURCHASES_PLANS = "User purchases plans"

        /**
         * The list is copied into an ArrayList because putParcelableArrayList accepts only
         * ArrayList.
         */
        fun newInstance(subscriptions: List<WashDetailSubscription>): SubscribedPlansFragment =
            SubscribedPlansFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(BUNDLE_EXTRA_PURCHASES_PLANS, ArrayList(subscriptions))
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to container; the binding root becomes the fragment's view.
        binding = FragmentWashDetailsServicesListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must come first, because mEventBus and mPresenter are lateinit and would throw
        // if used before it.
        component.inject(this)

        mEventBus.register(this)

        mPresenter.bindView(this)

        universalListener = UniversalListener()
        universalListener.bindPlanInfo(PlansListener())
        mMainAdapter = DelegateAdapter()
        // The factory receives universalListener, which is how row clicks reach PlansListener.
        mMainAdapter.setDelegatesManager(RecyclerDelegates.setCodesDelegateFactory(context, universalListener))
        with(binding) {
            washServicesRecycler.adapter = mMainAdapter
            washServicesRecycler.layoutManager = LinearLayoutManager(context)
            washServicesRecycler.addItemDecoration(VerticalPositionsDecorator(30))
            // A swipe re-requests plans; refreshSwipe stops the spinner when the result or error
            // arrives.
            washRefreshLayout.setOnRefreshListener { mPresenter.getSubsctiptionPlans() }
            washRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a permission or location setting changed while away is picked
        // up and the list is reloaded.
        checkLocationPermissions()
    }

    override fun showSubscriptions(subscriptions: List<*>) {
        // An empty result only shows the error text; the adapter and mSubscriptionList keep their
        // previous contents.
        if (subscriptions.isEmpty()) {
            showError()
            return
        }

        binding.syncNoDataText.visibility = View.GONE
        refreshSwipe()
        // Stored so the click position can later be mapped back to an entry.
        mSubscriptionList = subscriptions
        mMainAdapter.setData(subscriptions)
    }

    /**
     * Check location permissions before to get the getAllPlans from server
     */


    private fun checkLocationPermissions() {
        // Shown while loading; hidden again on the placeholder path, and later hidden by
        // showSubscriptions or restyled by showError.
        binding.syncNoDataText.visibility = View.VISIBLE
        // Since && binds tighter than ||, the placeholder is shown when neither fine nor coarse
        // access is granted, or when location is off or sensors-only. For example, coarse granted
        // with high-accuracy mode goes on to fetch.
        if (checkSelfPermission(
                requireContext(),
                ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                requireContext(),
                ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            LocationTracker.getLocationMode(requireContext()) == Settings.Secure.LOCATION_MODE_OFF ||
            LocationTracker.getLocationMode(requireContext()) == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
            binding.syncNoDataText.visibility = View.GONE
            showForbiddenScreen()
        } else {
            mPresenter.getSubsctiptionPlans()
        }
    }

    /**
     * The placeholder goes through showSubscriptions like real data, so it passes the empty check
     * and replaces the adapter contents.
     */
    private fun showForbiddenScreen() {
        val list = ArrayList<Any>()
        val noLocationPlan = SearchWashBundle()
        noLocationPlan.locationForbiddenFirstScreen = true
        noLocationPlan.codesForbidden = true
        list.add(noLocationPlan)
        showSubscriptions(list)
    }

    /**
     * Stops any swipe spinner first so the screen does not stay in a refreshing state behind the
     * error text.
     */
    override fun showError() {
        refreshSwipe()
        ViewUtils.setErrorStyle(
            binding.syncNoDataText,
            getString(R.string.text_wash_no_plans)
        )
    }

    /**
     * Each cast assumes the host activity implements the named interface; if it does not, the
     * click throws ClassCastException.
     */
    private inner class PlansListener : IPlanInfoClickListener {
        override fun showDescriptionPlanBuyPlan(plansBundle: PlansBundle) {
            (requireActivity() as ShowDescriptionMessage).showDescriptionPlan(plansBundle)
        }

        override fun showDescriptionUnsubscribe(plansBundle: PlansBundle, position: Int) {
            (requireActivity() as IWashActivityView).showPlanDescription(plansBundle)
            // Recorded so a later cancel event can locate this row.
            mAdapterPosition = position
        }

        override fun redeemWashPlan(bundle: PlansBundle) {
        }

        override fun buyPlan(plansBundle: PlansBundle) {
            (requireActivity() as ShowDescriptionMessage).showBuyPopUpPlan(plansBundle)
        }

        /**
         * Opens the cancel dialog, then records the row the cancel flow refers to.
         */
        override fun unsubscribePlan(plansBundle: PlansBundle, position: Int) {
            cancelPlan(plansBundle)
            mAdapterPosition = position
        }

        override fun redeemWashShowPopUp(bundle: PlansBundle) {

        }

        override fun locationSettings() {
            openLocationSettings()
        }
    }

    private fun cancelPlan(bundle: PlansBundle) {
        showUnsubscribeDialog(bundle)
    }

    /**
     * Two steps: the dialog offers either cancelling, which opens the confirmation screen, or
     * contacting support through the plan's URL.
     */
    private fun showUnsubscribeDialog(plansBundle: PlansBundle) {
        CancelSubscriptionDialog.newInstance()
            .setSubscriptionListener(object : CancelSubscriptionDialog.CancelSubscriptionListener {
                override fun onCancelSubscription() {
                    showUnsubscribeConfirmDialog(plansBundle)
                }

                override fun onContactSupport() {
                    openInBrowser(plansBundle.url)
                }

            })
            .show(childFragmentManager, CancelSubscriptionDialog.TAG)
    }

    /**
     * A missing subscriptionPlan or field is passed on as an empty string rather than null.
     */
    private fun showUnsubscribeConfirmDialog(plansBundle: PlansBundle) {
        // Started from the host activity, so the result arrives in the activity's onActivityResult
        // with request code REQUEST_CODE_CANCEL_SUBSCRIPTION, not in this fragment.
        requireActivity().startActivityForResult(
            CancelSubscriptionActivity.start(
                context = requireContext(),
                packageId = plansBundle.subscriptionPlan?.packageId.orEmpty(),
                renewDate = plansBundle.subscriptionPlan?.renewDate.orEmpty()
            ), WashActivity.REQUEST_CODE_CANCEL_SUBSCRIPTION
        )
    }

    /**
     * The toast appears only for swipe-started loads; loads started from onResume never set
     * isRefreshing, so they stay silent.
     */
    private fun refreshSwipe() {
        if (binding.washRefreshLayout.isRefreshing) {
            binding.washRefreshLayout.isRefreshing = false
            showSuccessDataUpdateToast()
        }
    }

    /**
     * Null or empty addresses are ignored, so the support option does nothing without a URL.
     */
    private fun openInBrowser(address: String?) {
        if (!address.isNullOrEmpty()) {
            SystemUtils.openInBrowser(context, address)
        }
    }

    /**
     * Unregistering mirrors the registration in onViewCreated. EventBus rejects a second register
     * of the same subscriber, which would happen when the view is recreated.
     */
    override fun onDestroyView() {
        mEventBus.unregister(this)
        mPresenter.unbindView()
        super.onDestroyView()
    }


    /**
     * Delivered on the main thread because the handler touches the adapter. The cancelled plan is
     * the one at the position recorded by the last unsubscribe or description click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteSubscribeFromListener(codes: UnsubscribeFromCodes) {
            // The entry is read from mSubscriptionList at the recorded position and removed from
            // the adapter by value, not by index.
            mErrorModel = ErrorPackagesModel()
            mErrorModel.errorMessage = getString(R.string.text_wash_no_plans)
            mSubscriptionsModels.add(mErrorModel)
            mMainAdapter.removePosition(mSubscriptionList[mAdapterPosition]!!)
    }

    override fun updateCancelProgressState(loadingShow: Boolean) {
        // The loading flag is changed on the stored bundle in place, and only that row is rebound
        // so it can show or hide its progress.
        val bundle: PlansBundle = mSubscriptionList[mAdapterPosition] as PlansBundle
        bundle.loadingShown = loadingShow
        mMainAdapter.notifyItemChanged(mAdapterPosition)
    }

    override fun showCancelError(throwable: Throwable) {
        // The server's message is shown when the failure is an RXNetworkException; any other
        // throwable falls back to a generic parse-error string.
        val message = (throwable as? RXNetworkException)?.errorMessage ?: getString(R.string.text_not_parse_error)
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Supplies the layout resource id that BaseFragment asks for.
     */
    override fun getFragmentLayout(): Int = R.layout.fragment_wash_details_services_list
}
