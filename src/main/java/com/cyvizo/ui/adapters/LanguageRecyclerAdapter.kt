/*
 * Language list whose rows show one of two icons, driven by an AsyncListDiffer that callers feed
 * through the public differ. Each full bind sets the name, icon, TV focusability, click listener
 * and divider. A bound selected row records a click on its own icon in onActivatedClick. A tap
 * reports the row's code, then runs that recorded click. When only the selection changes, the diff
 * yields an "update" payload, and the partial bind resubmits a copy of the current list.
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

import com.cyvizo.databinding.ItemRecyclerLanguageBinding
import com.cyvizo.dto.LanguageData
import com.cyvizo.extension.isTelevision

/**
 * Language list; the selected row gets activeIcon, every other row gets inactiveIcon. A tap hands
 * the row's language code on.
 */
class LanguageRecyclerAdapter(
    private val activeIcon: Drawable,
    private val inactiveIcon: Drawable,
    private val onLanguageClick: (String) -> Unit
) : RecyclerView.Adapter<LanguageRecyclerAdapter.LanguageViewHolder>() {

    /**
     * Public so callers can submit lists straight to it. Items count as the same only when they
     * are fully equal.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<LanguageData>() {
        override fun areItemsTheSame(oldItem: LanguageData, newItem: LanguageData): Boolean =
            oldItem == newItem

        // Only isSelected is compared, so a change elsewhere in an equal-by-identity item produces no
        // rebind.
        override fun areContentsTheSame(oldItem: LanguageData, newItem: LanguageData): Boolean =
            oldItem.isSelected == newItem.isSelected

        // Returns a bundle flagged "update" only when isSelected differs. Otherwise it returns
        // null, which makes RecyclerView do a full bind.
        override fun getChangePayload(oldItem: LanguageData, newItem: LanguageData): Any? {
            return Bundle().apply {
                if (oldItem.isSelected != newItem.isSelected) {
                    putBoolean("update", true)
                }
            }.takeIf { !it.isEmpty }
        }
    })

    /**
     * Holds performClick on the icon of the last bound selected row; it is never reset,
     * so it keeps pointing there until another such row binds. Starts as a no-op.
     */
    private var onActivatedClick: () -> Unit = {}

    class LanguageViewHolder(
        val binding: ItemRecyclerLanguageBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = differ.currentList[position]
        val binding = holder.binding

        binding.languageName.text = language.name

        if (language.isSelected) {
            binding.languageActivated.setImageDrawable(activeIcon)
            // The lambda keeps this holder's binding. If the holder is later recycled for an
            // unselected row, the call still clicks that view.
            onActivatedClick = { binding.languageActivated.performClick() }
        } else {
            binding.languageActivated.setImageDrawable(inactiveIcon)
        }

        binding.root.apply {
            isFocusableInTouchMode = isTelevision(context)
            // The listener is replaced on each bind, so a recycled holder reports the code of the
            // row it now shows.
            setOnClickListener {
                onLanguageClick(language.code)
                // Runs after onLanguageClick, so it clicks the icon saved by the most recent bind
                // of a selected row, which need not be this row.
                onActivatedClick()
            }
            // Every bind of position 0, rebinds included, asks for focus on that row.
            if (position == 0) {
                requestFocus()
            }
        }

        // The last row hides its divider. Other rows set it back to visible because holders are
        // reused.
        if (position == itemCount - 1) {
            binding.divider.visibility = View.INVISIBLE
        } else {
            binding.divider.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(
        holder: LanguageViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With an "update" payload no views are touched here.
        if (payloads.isNotEmpty()) {
            val b = payloads.first() as Bundle
            if (b.getBoolean("update")) {
                // The copy is needed because AsyncListDiffer ignores a list it is already showing,
                // judged by reference.
                val newList = ArrayList(differ.currentList)
                differ.submitList(newList, null)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(
            ItemRecyclerLanguageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
