/*
 * Runs a batch import of a subscription link under the given id and name, then posts follow-up UI
 * work to the main dispatcher.
 */
package com.cyvizo.ui

import androidx.lifecycle.lifecycleScope
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.interfaces.ImportConfigViaSubResultListener
import kotlinx.coroutines.Dispatchers

internal suspend fun importConfigViaSubCoroutine(
    activity: MainActivity,
    link: String,
    id: String,
    name: String,
    showDialog: Boolean,
    callback: ImportConfigViaSubResultListener?
) {
    val success = activity.importBatchConfigDefaults(link, id, name)
    val lifecycleScope = activity.lifecycleScope
    lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
        // The progress dialog opens only when the import succeeded and showDialog is false.
        if (!showDialog && success) {
            DialogSubscriptionUpdateProgress.show(activity.supportFragmentManager)
        }
        // The listener is called whether or not the import succeeded.
        if (callback != null) {
            callback.onImportResult()
        }
        return@launchWithDefaultHandler
    }
    return
}
