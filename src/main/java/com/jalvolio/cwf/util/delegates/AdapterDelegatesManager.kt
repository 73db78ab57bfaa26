package com.jalvolio.cwf.util.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of list item: which items it shows, and how.
 */
interface AdapterDelegate {
    fun isForViewType(item: Any?): Boolean

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(item: Any?, position: Int, holder: RecyclerView.ViewHolder)
}

/**
 * Picks the delegate of each item; the view type is the index of the first delegate that takes
 * the item.
 */
class AdapterDelegatesManager(private vararg val delegates: AdapterDelegate) {

    fun getItemViewType(item: Any?): Int {
        val type = delegates.indexOfFirst { it.isForViewType(item) }
        require(type >= 0) { "No delegate for item $item" }
        return type
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].onCreateViewHolder(parent)

    fun onBindViewHolder(item: Any?, position: Int, holder: RecyclerView.ViewHolder) {
        delegates[holder.itemViewType].onBindViewHolder(item, position, holder)
    }
}
