/*
 * Sets the activity's launch-pending flag and opens the subscription update dialog in its
 * parsing-error state.
 */
package com.cyvizo.ui

internal class ParseErrorTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.launchPending.getAndSet(true)

        DialogSubscriptionUpdateProgress.show(
            activity.supportFragmentManager,
            DialogSubscriptionUpdateProgress.State.ERROR_PARSING
        )
    }
}
