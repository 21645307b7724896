package com.cyvizo.interfaces

import com.cyvizo.dto.SubscriptionItem
import unnamed.RefreshCallback

/**
 * Callbacks from the group list. Each identifies the group by its string id; onSubscriptionAction
 * also receives the item and a RefreshCallback.
 */
interface ConfigGroupActionsListener {
    /**
     * Triggered when user clicks on group
     * [subId] - id of the subscription
     */
    fun onSubscriptionClick(subId: String)

    /**
     * Triggered when user clicks to edit group
     * [subId] - id of the subscription
     */
    fun onEditSubscriptionClick(subId: String)

    /**
     * Triggered when user clicks to delete group
     * [subId] - id of the subscription
     */
    fun onDeleteSubscriptionClick(subId: String)

    /**
     * Triggered when user clicks to ping the group's servers
     * [subId] - id of the subscription
     */
    fun onPingSubClick(subId: String)

    /**
     * Triggered when user performs subscription action
     * [subId] - id of the subscription
     * [subItem] - SubscriptionItem object
     * [onFinished] - runs once the refresh has finished
     */
    fun onRefreshSubscriptionClick(subId: String?, subItem: SubscriptionItem?, onFinished: RefreshCallback)
}
