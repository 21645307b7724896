package com.cyvizo.ui

/**
 * Imports the content of an add/crypto/routing deeplink.
 */
suspend fun importFromDeeplink(activity: MainActivity, content: String) {
    // Same batch import as send-to-device deeplinks; only the entry differs.
    activity.importBatchConfig(content)
}
