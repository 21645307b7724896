package com.cyvizo.ui

/**
 * Body of the coroutine launched from MainActivity.onPingSubClick.
 */
suspend fun pingSubscriptionClick(activity: MainActivity, subscriptionId: String) {
    // Delegates to the view model, passing subscriptionId through unchanged.
    activity.viewModel.pingSubscription(subscriptionId)
}
