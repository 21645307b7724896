/*
 * Counts down a pending-import counter kept in a Ref.IntRef. Once the count reaches zero or below,
 * it posts the current groups and hides the update progress.
 */
package com.cyvizo.viewmodel

import com.cyvizo.interfaces.ImportConfigViaSubResultListener
import kotlin.jvm.internal.Ref

class RezervUpdateImportListener(
    private val pendingCount: Ref.IntRef,
    private val viewModel: MainViewModel
) : ImportConfigViaSubResultListener {
    override fun onFinish() {
        pendingCount.element--
        if (pendingCount.element <= 0) {
            with(viewModel) {
                configGroupsLiveData.postValue(configGroups)
                mainActivityCallListener?.dismissSubscriptionUpdateProgress()
            }
        }
    }
}
