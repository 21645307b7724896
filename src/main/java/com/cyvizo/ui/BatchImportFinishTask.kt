/*
 * After a batch import, reloads the server list, sets the activity's launch-pending flag, then
 * redraws the last config group on the main thread.
 */
package com.cyvizo.ui

import com.cyvizo.extension.launchWithDefaultHandler

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers

internal class BatchImportFinishTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.reloadServerList()
        activity.launchPending.getAndSet(true)

        activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            activity.configGroupAdapter.notifyItemChanged(activity.configGroupAdapter.itemCount - 1)
        }
    }
}
