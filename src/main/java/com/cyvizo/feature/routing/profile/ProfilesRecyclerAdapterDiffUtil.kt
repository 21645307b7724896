/*
 * Diff callback for route profiles that treats items as the same by full equality and as unchanged
 * by name. When names differ it returns a Bundle with the update flag, which the adapter's payload
 * bind reads. Otherwise it returns no payload.
 */
package com.cyvizo.feature.routing.profile

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.cyvizo.dto.RouteSettingsCache

class ProfilesRecyclerAdapterDiffUtil : DiffUtil.ItemCallback<RouteSettingsCache>() {
    override fun areItemsTheSame(oldItem: RouteSettingsCache, newItem: RouteSettingsCache): Boolean {
        return oldItem.equals(newItem)
    }

    override fun getChangePayload(oldItem: RouteSettingsCache, newItem: RouteSettingsCache): Any? {
        val update = oldItem.name != newItem.name
        return if (update) {
            Bundle().apply { putBoolean("update", true) }
        } else {
            null
        }
    }

    override fun areContentsTheSame(oldItem: RouteSettingsCache, newItem: RouteSettingsCache): Boolean {
        return oldItem.name == newItem.name
    }
}
