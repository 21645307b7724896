/*
 * Passes the web flow's server events to the dialog's host listener: a received URL as
 * onUrlReceived, and an empty result as onServerStopped.
 */
package com.cyvizo.feature.subscription_sync

import com.cyvizo.feature.send_to_tv.SendToTVServer

class WebFlowListener(
    override val fragment: SubscriptionSyncDialogFragment
) : SendToTVServer.Listener {

    override fun onUrl(url: String) {
        fragment.listener?.onUrlReceived(url)
    }

    override fun onEmpty() {
        fragment.listener?.onServerStopped()
    }
}
