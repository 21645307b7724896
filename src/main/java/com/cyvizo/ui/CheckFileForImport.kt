package com.cyvizo.ui

/**
 * Calls importFromIntent with null rather than an incoming intent.
 */
internal suspend fun checkFileForImport(activity: MainActivity) {
    activity.importFromIntent(null)
}
