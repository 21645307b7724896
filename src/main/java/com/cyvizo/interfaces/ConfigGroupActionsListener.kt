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
     * [groupId] - id of the group
     */
    fun onGroupClick(groupId: String)

    /**
     * Triggered when user clicks to edit group
     * [groupId] - id of the group
     */
    fun onGroupEdit(groupId: String)

    /**
     * Triggered when user clicks to delete group
     * [groupId] - id of the group
     */
    fun onGroupDelete(groupId: String)

    /**
     * Triggered when user clicks to update group
     * [groupId] - id of the group
     */
    fun onGroupUpdate(groupId: String)

    /**
     * Triggered when user performs subscription action
     * [groupId] - id of the group
     * [subscriptionItem] - SubscriptionItem object
     * [refreshCallback] - callback for refreshing the data
     */
    fun onSubscriptionAction(groupId: String, subscriptionItem: SubscriptionItem, refreshCallback: RefreshCallback)
}
