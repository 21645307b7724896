/*
 * Lists server sort options with a name and a checked or unchecked icon for the activated one, and
 * passes the tapped ServerSortData to onItemClick. The public differ holds the list and matches
 * rows by type, and a change in activated yields an "update" payload. The three-argument
 * onBindViewHolder answers that payload by submitting differ.currentList again. It binds fully
 * through bindItem when payloads are empty.
 */
package com.cyvizo.ui.adapters

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.databinding.ItemRecyclerSortServerBinding
import com.cyvizo.dto.ServerSortData
import com.cyvizo.extension.isTelevision

class SortServerRecyclerAdapter(
    private val checkedIcon: Drawable,
    private val uncheckedIcon: Drawable,
    private val onItemClick: (ServerSortData) -> Unit
) : RecyclerView.Adapter<SortServerRecyclerAdapter.SortServerViewHolder>() {

    class SortServerViewHolder(
        val binding: ItemRecyclerSortServerBinding
    ) : RecyclerView.ViewHolder(binding.root)

    private val diffUtil = object : DiffUtil.ItemCallback<ServerSortData>() {
        override fun areItemsTheSame(oldItem: ServerSortData, newItem: ServerSortData): Boolean {
            return oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldItem: ServerSortData, newItem: ServerSortData): Boolean {
            return oldItem == newItem
        }

        /**
         * Returns a Bundle only when activated differs; null arrives as empty payloads and leads
         * to a full bind.
         */
        override fun getChangePayload(oldItem: ServerSortData, newItem: ServerSortData): Any? {
            val diff = Bundle()
            if (oldItem.activated != newItem.activated)
                diff.putBoolean("update", true)

            return if (diff.isEmpty) {
                null
            } else {
                diff
            }
        }
    }
    val differ = AsyncListDiffer(this, diffUtil)

    // Resets the currently activated row
    private var pendingAction: () -> Unit = {}

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    private fun bindItem(position: Int, holder: RecyclerView.ViewHolder) {
        holder as SortServerViewHolder
        val serverSortData = differ.currentList[position]

        holder.binding.apply {
            val isTv = isTelevision(root.context)

            container.isFocusableInTouchMode = isTv

            sortServerName.text = serverSortData.name

            // Besides setting checkedIcon, the activated row leaves in pendingAction a lambda that
            // sets its icon back to uncheckedIcon.
            if (serverSortData.activated) {
                sortServerActivated.setImageDrawable(checkedIcon)
                pendingAction = {
                    sortServerActivated.setImageDrawable(uncheckedIcon)
                }
            } else {
                sortServerActivated.setImageDrawable(uncheckedIcon)
            }

            // Each bind replaces the listener with one bound to this row's item.
            val clickListener = View.OnClickListener {
                onItemClick.invoke(serverSortData)
            }
            container.setOnClickListener(clickListener)

            // The last position hides its divider and all others show it; with 5 rows, only
            // position 4 is invisible. Both values are set because a recycled holder may still
            // carry a hidden divider.
            divider.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortServerViewHolder {
        return SortServerViewHolder(
            ItemRecyclerSortServerBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_sort_server, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: SortServerViewHolder, position: Int) {
        bindItem(position, holder)
    }

    override fun onBindViewHolder(holder: SortServerViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it is expected to be the Bundle from
            // getChangePayload.
            val diff = payloads.first() as Bundle
            if (diff.getBoolean("update"))
                differ.submitList(differ.currentList, null)
        } else {
            bindItem(position, holder)
        }
    }

}
