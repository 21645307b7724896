package com.cyvizo.ui.adapters

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.cyvizo.R
import com.cyvizo.databinding.ItemRecyclerGeofileBinding
import com.cyvizo.dto.GeoFileSearchCache
import com.cyvizo.ui.RoutingSettingsEditSearchActivity
import com.cyvizo.viewmodel.RoutingSettingsEditSearchViewModel

/**
 * Lists geo file search results and forwards the name of a tapped one through onItemClick;
 * activity and viewModel must be set for styling and refiltering to happen.
 */
class GeoFileSearchRecyclerAdapter(
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<GeoFileSearchRecyclerAdapter.GeoFileSearchViewHolder>() {

    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<GeoFileSearchCache>() {
        // Identity is whole-object equality while contents compare only isChecked, so an item
        // whose other fields change is treated as removed and reinserted.
        override fun areItemsTheSame(old: GeoFileSearchCache, new: GeoFileSearchCache): Boolean =
            old == new

        override fun areContentsTheSame(old: GeoFileSearchCache, new: GeoFileSearchCache): Boolean =
            old.isChecked == new.isChecked

        // The "update" flag is set only when isChecked differs; an empty bundle becomes null, which
        // makes RecyclerView do a full bind instead.
        override fun getChangePayload(oldItem: GeoFileSearchCache, newItem: GeoFileSearchCache): Any? {
            return Bundle().apply {
                if (oldItem.isChecked != newItem.isChecked) {
                    putBoolean("update", true)
                }
            }.takeIf { !it.isEmpty }
        }
    })

    class GeoFileSearchViewHolder(
        val binding: ItemRecyclerGeofileBinding
    ) : RecyclerView.ViewHolder(binding.root)

    var viewModel: RoutingSettingsEditSearchViewModel? = null
    var activity: RoutingSettingsEditSearchActivity? = null

    override fun getItemCount(): Int = differ.currentList.size

    fun submitList(list: List<GeoFileSearchCache>) = differ.submitList(list)

    override fun onBindViewHolder(holder: GeoFileSearchViewHolder, position: Int) {
        val search = differ.currentList[position]
        val binding = holder.binding

        binding.geoFileValueName.text = search.name

        styleItemText(binding.geoFileValueName, search.isChecked, search.isHeader)

        // Header rows are not clickable; the listener is cleared because a recycled
        // holder would otherwise keep the previous row's listener.
        if (!search.isHeader) {
            binding.geoFileValueName.setOnClickListener { onItemClick(search.name) }
        } else {
            binding.geoFileValueName.setOnClickListener(null)
        }

        // The last row hides its divider but keeps the space it takes.
        if (position == itemCount - 1) {
            binding.divider.visibility = View.INVISIBLE
        } else {
            binding.divider.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(
        holder: GeoFileSearchViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val itemSearch = differ.currentList[position]

        // Styling runs on every bind, so a payload-only bind still restyles the text.
        styleItemText(holder.binding.geoFileValueName, itemSearch.isChecked, itemSearch.isHeader)

        if (payloads.isNotEmpty()) {
            val b = payloads.first() as Bundle
            if (b.getBoolean("update")) {
                // A fresh ArrayList is submitted because AsyncListDiffer ignores a list that is
                // the same instance as its current one; without a view model the current items are
                // reused.
                val filteredResults = viewModel?.filterResults() ?: differ.currentList
                differ.submitList(ArrayList(filteredResults), null)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoFileSearchViewHolder {
        return GeoFileSearchViewHolder(
            ItemRecyclerGeofileBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    private fun styleItemText(view: TextView, isSelected: Boolean, isNotGeoFile: Boolean) {
        // Colours need a context, so without an activity the text keeps its current style.
        val activity = activity ?: return

        // These rows turn gray and plain whatever isSelected is.
        if (isNotGeoFile) {
            view.setTextColor(ContextCompat.getColor(activity, R.color.colorHintGray))
            view.setTypeface(null, Typeface.NORMAL)
        } else {
            if (isSelected) {
                view.setTextColor(ContextCompat.getColor(activity, R.color.colorGeoSelected))
                view.setTypeface(null, Typeface.BOLD)
            } else {
                view.setTextColor(ContextCompat.getColor(activity, R.color.colorTitleDialog))
                view.setTypeface(null, Typeface.NORMAL)
            }
        }
    }
}
