/*
 * Displays route profiles from an AsyncListDiffer, marking the repository's active profile with
 * the selected icon and showing a geo warning where the repository asks for one. Bound holders are
 * recorded by profile name so updateSelection can restyle icons, warnings and dividers across all
 * tracked rows at once. A change payload from the diff callback triggers that restyle instead of a
 * full bind.
 */
package com.cyvizo.feature.routing.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.HappApplication
import com.cyvizo.databinding.ItemRecyclerProfileBinding
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.extension.isTelevision
import unnamed.CacheClickListener

class ProfilesRecyclerAdapter(
    private val selectedIconRes: Int,
    private val defaultIconRes: Int,
    val onItemClick: (RouteSettingsCache) -> Unit,
) : RecyclerView.Adapter<ProfilesRecyclerAdapter.ProfilesRulesViewHolder>() {
    private val repository = HappApplication.instance.routeSettingsRepository
    private val differ = AsyncListDiffer(this, ProfilesRecyclerAdapterDiffUtil())
    /**
     * Replaced rather than edited by updateSelection, which keeps only names still present in the
     * list.
     */
    private var holdersByKey: MutableMap<String, ProfilesRulesViewHolder> = mutableMapOf()

    override fun getItemCount(): Int = differ.currentList.size

    fun submitList(list: List<RouteSettingsCache>) = differ.submitList(list)

    class ProfilesRulesViewHolder(val binding: ItemRecyclerProfileBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ProfilesRulesViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read, and it must be a Bundle. An update flag restyles every
        // tracked row through updateSelection, while an empty payload list falls back to the full
        // bind.
        if (payloads.isNotEmpty()) {
            val payload = payloads.first() as Bundle
            if (payload.getBoolean("update")) {
                val list = this.differ.currentList
                differ.submitList(list, null)
                updateSelection(list)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(
        holder: ProfilesRulesViewHolder,
        position: Int
    ) {
        val context = holder.binding.root.context
        // On television devices the edit and activate buttons become focusable in touch mode.
        val tv = context.isTelevision()
        val item = differ.currentList[position]
        holder.binding.profileName.text = item.name
        holder.binding.profileEdit.also {
            it.isFocusableInTouchMode = tv
            it.setOnClickListener(
                CacheClickListener(holder, 9, item)
            )
        }
        holder.binding.profileActivated.also {
            it.isFocusableInTouchMode = tv
            it.setOnClickListener(
                CacheClickListener(this, 10, item)
            )
            it.setImageResource(
                if(repository.getActiveProfileName() == item.name) selectedIconRes
                else defaultIconRes

            )
        }
        // Hides the divider under the final position. updateSelection below then makes dividers
        // visible on tracked rows and hides only the one furthest down.
        if(itemCount == position + 1) {
            holder.binding.divider.visibility = View.INVISIBLE
        }
        holder.binding.profileWarning.visibility = if(repository.shouldShowGeoWarning(item)) View.VISIBLE else View.GONE

        // Recorded by name so selection and warning icons can be restyled later without a rebind;
        // a recycled holder drops the name it showed before.
        holdersByKey.values.remove(holder)
        holdersByKey[item.name] = holder
        updateSelection(differ.currentList)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProfilesRulesViewHolder {
        val binding = ItemRecyclerProfileBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProfilesRulesViewHolder(binding)
    }

    /**
     * Example: tracked rows at positions 0, 1 and 2 all get a visible divider and fresh icons,
     * then the row at 2 loses its divider. Names no longer in the list drop out of the map.
     */
    private fun updateSelection(list: List<RouteSettingsCache>) {
        if (holdersByKey.isNotEmpty()) {
            val selectedName = repository.getActiveProfileName()
            val newMap: MutableMap<String, ProfilesRulesViewHolder> = mutableMapOf()
            // Seeded from the first entry, then raised to the highest bindingAdapterPosition seen
            // among names found in the list.
            var lastItem = holdersByKey.entries.first().let { Pair(it.key, it.value.bindingAdapterPosition) }
            holdersByKey.forEach { (key, holder) ->
                list.find { it.name == key }?.also { route ->
                    if(holder.bindingAdapterPosition > lastItem.second) {
                        lastItem = Pair(key, holder.bindingAdapterPosition)
                    }
                    holder.binding.let {
                        it.divider.visibility = View.VISIBLE
                        it.profileWarning.visibility = if(repository.shouldShowGeoWarning(route)) View.VISIBLE else View.GONE
                        newMap[key] = holder
                        it.profileActivated.setImageResource(
                            if(selectedName == route.name) selectedIconRes else defaultIconRes
                        )
                    }
                }
            }
            holdersByKey = newMap
            newMap[lastItem.first]?.binding?.divider?.visibility = View.INVISIBLE
        }
    }
}
