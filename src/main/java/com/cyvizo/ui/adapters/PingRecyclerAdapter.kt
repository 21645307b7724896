/*
 * Shows ping types as rows with a name and a checked or unchecked icon for the activated state,
 * and passes the tapped PingTypeData to onItemClick. The public differ holds the list and matches
 * rows by type. When a matched row's activated flag changes, the diff callback adds an "update"
 * payload. The three-argument onBindViewHolder handles that payload by submitting
 * differ.currentList again, and binds the row fully when no payload arrives.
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
import com.cyvizo.databinding.ItemRecyclerPingBinding
import com.cyvizo.dto.PingTypeData
import com.cyvizo.extension.isTelevision

class PingRecyclerAdapter(
    private val checkedIcon: Drawable,
    private val uncheckedIcon: Drawable,
    private val onItemClick: (PingTypeData) -> Unit
) : RecyclerView.Adapter<PingRecyclerAdapter.PingViewHolder>() {

    class PingViewHolder(
        val binding: ItemRecyclerPingBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Rows match by type. getChangePayload returns a Bundle only when activated differs and null
     * otherwise; null arrives as empty payloads.
     */
    private val diffUtil = object : DiffUtil.ItemCallback<PingTypeData>() {
        override fun areItemsTheSame(oldItem: PingTypeData, newItem: PingTypeData): Boolean {
            return oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldItem: PingTypeData, newItem: PingTypeData): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: PingTypeData, newItem: PingTypeData): Any? {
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
        holder as PingViewHolder
        val pingTypeData = differ.currentList[position]

        holder.binding.apply {
            val isTv = isTelevision(root.context)

            container.isFocusableInTouchMode = isTv

            pingName.text = pingTypeData.name

            // The activated row shows checkedIcon and stores in pendingAction a lambda that sets
            // its icon back to uncheckedIcon; other rows just show uncheckedIcon.
            if (pingTypeData.activated) {
                pingActivated.setImageDrawable(checkedIcon)
                pendingAction = {
                    pingActivated.setImageDrawable(uncheckedIcon)
                }
            } else {
                pingActivated.setImageDrawable(uncheckedIcon)
            }

            // The listener captures this bind's item, so a recycled holder reports the row it now
            // shows.
            val clickListener = View.OnClickListener {
                onItemClick.invoke(pingTypeData)
            }
            container.setOnClickListener(clickListener)

            // The first row requests focus every time it is bound. With a single row, its divider
            // is not hidden; a recycled row shows its divider again.
            divider.visibility = View.VISIBLE
            if (position == 0) {
                container.requestFocus()
            } else if (position == itemCount - 1) {
                divider.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PingViewHolder {
        return PingViewHolder(
            ItemRecyclerPingBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_ping, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: PingViewHolder, position: Int) {
        bindItem(position, holder)
    }

    override fun onBindViewHolder(holder: PingViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // payloads.first() is cast straight to Bundle, so every payload this adapter receives
            // is expected to be the Bundle from getChangePayload.
            val diff = payloads.first() as Bundle
            if (diff.getBoolean("update"))
                // Passing null as the commit callback means nothing runs after the list is
                // committed.
                differ.submitList(differ.currentList, null)
        } else {
            bindItem(position, holder)
        }
    }

}
