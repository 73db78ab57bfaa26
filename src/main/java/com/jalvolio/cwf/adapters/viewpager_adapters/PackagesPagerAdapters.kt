package com.jalvolio.cwf.adapters.viewpager_adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalvolio.cwf.models.internal_models.WashDetailsDataInternal
import com.jalvolio.cwf.ui.fragments.WashDetailPageFragment

/**
 * The pages of the wash detail screen: the packages (tab 0) and the plans (tab 1), titled by
 * [titles]. The wash set here goes to the pages made so far and to those made later.
 */
class PackagesPagerAdapters(
    fm: FragmentManager,
    private val count: Int,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var mDetails: WashDetailsDataInternal? = null
    private val mPages = HashMap<Int, WashDetailPageFragment>()

    override fun getItem(position: Int): Fragment = WashDetailPageFragment.newInstance(position)

    override fun getCount(): Int = count

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position)
        if (page is WashDetailPageFragment) {
            mPages[position] = page
            mDetails?.let { page.setDetails(it) }
        }
        return page
    }

    fun setPackages(details: WashDetailsDataInternal) {
        mDetails = details
        mPages.values.forEach { it.setDetails(details) }
    }
}
