/*
 * Immutable snapshot of the send-to-TV screen: the target receiver, the config groups, the checked
 * items and optional strings to send.
 */
package com.cyvizo.feature.send_to_tv

import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.dto.SocketServerInfo
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter.CheckArg

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

data class SendToTVState(
    val socketServerInfo: SocketServerInfo,
    val configList: ImmutableList<ConfigGroupsCache>,
    val checkedList: ImmutableSet<CheckArg>,
    val dataToSend: ImmutableSet<String>?,
) {
    /**
     * Computed once in the constructor, and copy() recomputes it from the new checkedList.
     */
    val hasChecked: Boolean =
        checkedList.isNotEmpty()
}
