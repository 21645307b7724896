package com.cyvizo.ui

/**
 * Imports the content of a send-to-device deeplink.
 */
suspend fun importFromSendToDeviceDeeplink(activity: MainActivity, content: String) {
    // Same batch import as add/crypto/routing deeplinks; only the entry differs.
    activity.importBatchConfig(content)
}
