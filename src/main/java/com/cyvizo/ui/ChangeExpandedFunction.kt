/*
 * Adapts onChangeExpanded into a String-to-Unit function object; each call launches it with the
 * subscription id on the IO dispatcher, tied to the activity's lifecycle.
 */
package com.cyvizo.ui

import androidx.lifecycle.lifecycleScope
import com.cyvizo.extension.launchWithDefaultHandler
import kotlinx.coroutines.Dispatchers

internal class ChangeExpandedFunction(private val activity: MainActivity): Function1<String, Unit> {
    override operator fun invoke(subscriptionId: String) {
        activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.IO) {
            activity.onChangeExpanded(from = activity, subscriptionId = subscriptionId)
        }
    }
}
