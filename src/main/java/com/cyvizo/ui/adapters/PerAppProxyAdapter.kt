/*
 * Lists apps by icon, package name and name, with a check box for the selection state, and sends
 * the tapped AppInfo to onItemClick. Lists reach the adapter through the public differ, which
 * matches rows by package name. When a matched row's selected value changes, the diff callback
 * attaches a "select" payload, so the three-argument onBindViewHolder updates only the check box.
 * A change without that payload gets a full bind through bindItem.
 */
package com.cyvizo.ui.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.databinding.ItemRecyclerPerAppProxyBinding
import com.cyvizo.dto.AppInfo
import com.cyvizo.extension.isTelevision

class PerAppProxyAdapter(private val onItemClick: (AppInfo) -> Unit) :
    RecyclerView.Adapter<PerAppProxyAdapter.PerAppProxyViewHolder>() {

    class PerAppProxyViewHolder(
        val binding: ItemRecyclerPerAppProxyBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Package name is the identity key, so two AppInfo entries with the same package name count as
     * one item for diffing.
     */
    private val diffUtil = object : DiffUtil.ItemCallback<AppInfo>() {
        override fun areItemsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
            return oldItem.packageName == newItem.packageName
        }

        override fun areContentsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
            return oldItem == newItem
        }

        /**
         * Only a selected change yields a payload. Any other difference returns null, which
         * arrives as empty payloads and triggers a full bind.
         */
        override fun getChangePayload(oldItem: AppInfo, newItem: AppInfo): Any? {
            val diff = Bundle()
            if (oldItem.selected != newItem.selected) {
                diff.putBoolean("select", true)
            }
            return if (diff.isEmpty) {
                null
            } else {
                diff
            }
        }
    }
    /**
     * Callers submit lists here; binding always reads differ.currentList, so positions refer to
     * the last committed list.
     */
    val differ = AsyncListDiffer(this, diffUtil)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    private fun bindItem(position: Int, holder: RecyclerView.ViewHolder) {
        holder as PerAppProxyViewHolder
        val appInfo = differ.currentList[position]

        holder.binding.apply {
            val isTv = isTelevision(root.context)

            icon.setImageDrawable(appInfo.appIcon)
            // Only selected 1 shows as checked; every other value shows unchecked.
            checkBox.isChecked = appInfo.selected == 1

            packageNameText.text = appInfo.packageName
            // System apps are marked with a leading asterisk
            val appName = if (appInfo.isSystemApp) {
                String.format("* %1s", appInfo.appName)
            } else {
                appInfo.appName
            }
            nameText.text = appName

            container.isFocusableInTouchMode = isTv

            // Both the container and the row's root view get a listener, and both pass the same
            // appInfo to onItemClick.
            val checkClickListener = View.OnClickListener {
                onItemClick.invoke(appInfo)
            }
            container.setOnClickListener(checkClickListener)
            val otherClickListener = View.OnClickListener {
                onItemClick.invoke(appInfo)
            }
            holder.itemView.setOnClickListener(otherClickListener)

            // The divider is reset first because holders are recycled. Position 0 also takes focus
            // each time it is bound. With 4 rows, only position 3 hides its divider.
            divider.visibility = View.VISIBLE
            if (position == 0) {
                container.requestFocus()
            } else if (position == itemCount - 1) {
                divider.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerAppProxyViewHolder {
        return PerAppProxyViewHolder(
            ItemRecyclerPerAppProxyBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_per_app_proxy, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: PerAppProxyViewHolder, position: Int) {
        bindItem(position, holder)
    }

    override fun onBindViewHolder(holder: PerAppProxyViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read; an empty list or a payload that is not a Bundle falls
        // back to a full bind.
        val diff = payloads.firstOrNull() as? Bundle
        if (diff == null) {
            bindItem(position, holder)
        } else {
            // Partial update: only the selection state changed
            if (diff.getBoolean("select")) {
                // Only the check box is touched here, leaving the text, icon, listeners and
                // divider as they were last bound.
                val appInfo = differ.currentList[position]
                holder.binding.apply {
                    checkBox.isChecked = appInfo.selected == 1
                }
            }
        }
    }
}
