/*
 * Copies the cached server groups, sorts each group's configs by the stored sort preference, moves
 * the pinned subscription group to the front and posts the result to the live data.
 */
package com.cyvizo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.dto.enums.EConfigSortType

/**
 * Update the server list action.
 *
 * @param data The live data that receives the updated groups.
 */
fun updateListAction(groups: List<ConfigGroupsCache>, viewModel: MainViewModel, data: MutableLiveData<List<ConfigGroupsCache>>) {
    // Copies each group and its entries into a new list, so the in-place sorts below never reorder
    // the caller's lists.
    val copiedGroups = groups.map { group ->
        group.copy(
            configs = group.configs.mapTo(ArrayList(group.configs.size)) { it.copy() }
        )
    }.toMutableList()
    val sortType = EConfigSortType.fromString(viewModel.settingsStorage()?.decodeString("pref_subscription_config_sort_type"))
    when (sortType) {
        EConfigSortType.UNSORTED -> {
        }
        EConfigSortType.PING -> {
            copiedGroups.forEach { group ->
                if (group.configs.size > 1) {
                    // Missing or non-positive pings map to Long.MAX_VALUE, so untested or failed
                    // servers sink to the end; for example, pings 120, -1 and 80 end up ordered
                    // 80, 120, -1.
                    group.configs.sortBy { it.affiliationInfo?.ping?.let { delay -> if (delay > 0) delay else Long.MAX_VALUE } ?: Long.MAX_VALUE }
                }
            }
        }
        EConfigSortType.ALPHABET -> {
            copiedGroups.forEach { group ->
                if (group.configs.size > 1) {
                    group.configs.sortBy { it.config.name  }
                }
            }
        }
    }

    // Move the pinned subscription group to the top
    val pinnedSubId = viewModel.storageUtil.preferences.getString("pinSubIdInStorage", null)
    if (pinnedSubId != null) {
        // A single group is already first, so it is only copied.
        if (copiedGroups.size == 1) {
            copiedGroups[0] = copiedGroups[0].copy()
        } else if (copiedGroups.size > 1) {
            val removeIndex = copiedGroups.withIndex().firstOrNull {
                    group -> group.value.subId == pinnedSubId
            }?.index
            if (removeIndex != null) {
                val pinnedGroup = copiedGroups[removeIndex].copy()
                copiedGroups.removeAt(removeIndex)
                val reorderedGroups: MutableList<ConfigGroupsCache> = mutableListOf()
                reorderedGroups.add(pinnedGroup)
                // With the pinned group removed, take and drop at the same index restore the other
                // groups in their original order behind it.
                reorderedGroups.addAll(copiedGroups.take(removeIndex))
                reorderedGroups.addAll(copiedGroups.drop(removeIndex))
                copiedGroups.clear()
                copiedGroups.addAll(reorderedGroups)
            }
        }
    }
    data.value = copiedGroups
}
