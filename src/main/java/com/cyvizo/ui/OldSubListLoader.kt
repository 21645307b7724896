/*
 * Returns the subscription list from MmkvManager unchanged, as String and SubscriptionItem pairs.
 */
package com.cyvizo.ui

import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.util.MmkvManager

internal class OldSubListLoader() {
    suspend fun run(): List<Pair<String, SubscriptionItem>> {
        return MmkvManager.getSubscriptions()
    }
}
