/*
 * Links a finished subscription import to an optional refresh: each result launches a coroutine on
 * the main dispatcher in the activity's lifecycle scope, which invokes the callback only when it
 * is non-null.
 */
package com.cyvizo.ui

import androidx.lifecycle.lifecycleScope
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.interfaces.ImportConfigViaSubResultListener
import kotlinx.coroutines.Dispatchers
import unnamed.RefreshCallback

class RefreshSubscriptionListener(
    private val activity: MainActivity,
    private val callback: RefreshCallback?
) : ImportConfigViaSubResultListener {
    override fun onImportConfigViaSubResult() {
        activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            notifyRefreshCallback(callback)
        }
    }
}
