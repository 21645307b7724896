/*
 * Trims the text and passes it to the activity's batch import.
 */
package com.cyvizo.ui

private suspend fun importClipboardCoroutine(
    activity: MainActivity,
    str: String
) {
    val clipboard = str.trim()
    activity.importBatchConfigDefaults(clipboard)
    return
}
