/*
 * Holds the list behind a RecyclerView and hands each step to an AdapterDelegatesManager: the
 * manager picks a view type per item, creates the holder for that type and binds the item at a
 * position. The manager must be set before the list is first laid out, and setData or
 * removePosition change the items and notify the view.
 */
package com.jalvolio.cwf.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvolio.cwf.util.delegates.AdapterDelegatesManager

/**
 * A list of mixed items, each shown by the delegate the manager picks for it.
 */
class DelegateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be set through setDelegatesManager before the RecyclerView first asks for a view type,
     * or the first access throws UninitializedPropertyAccessException.
     */
    private lateinit var mDelegatesManager: AdapterDelegatesManager

    private val mItems: MutableList<Any?> = ArrayList()

    fun setDelegatesManager(manager: AdapterDelegatesManager) {
        mDelegatesManager = manager
    }

    /**
     * The items are copied into mItems, so later changes to the caller's list show up only after
     * another setData.
     */
    fun setData(items: List<*>) {
        mItems.clear()
        mItems.addAll(items)
        notifyDataSetChanged()
    }

    /** Removes the item equal to [item], if the list holds one. */
    fun removePosition(item: Any) {
        // indexOf matches by equals and returns the first match, so only one of several equal
        // items is removed.
        val position = mItems.indexOf(item)
        if (position >= 0) {
            mItems.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun getItemCount(): Int = mItems.size

    override fun getItemViewType(position: Int): Int = mDelegatesManager.getItemViewType(mItems[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        mDelegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        mDelegatesManager.onBindViewHolder(mItems[position], position, holder)
    }
}
