/*
 * Groups a subscription's cached server configs with mutable expand and pin flags, which default
 * to expanded and unpinned.
 */
package com.cyvizo.dto

data class ConfigGroupsCache(
    val subId: String,
    val subscriptionItem: SubscriptionItem?,
    val configs: MutableList<ServersCache>,
    var isExpand: Boolean = true,
    var isPinned: Boolean = false
)
