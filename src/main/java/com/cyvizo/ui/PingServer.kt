package com.cyvizo.ui

/**
 * Body of the coroutine launched from MainActivity.onPingServerClick.
 */
suspend fun pingServerClick(activity: MainActivity, configId: String) {
    // Delegates to the view model, passing configId through unchanged.
    activity.viewModel.pingServer(configId)
}
