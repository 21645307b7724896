/*
 * Starts the send-to-TV server's mobile or web flow in viewModelScope, so each flow is tied to
 * this view model's lifetime, and passes the caller's listener through to the server.
 */
package com.cyvizo.feature.subscription_sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cyvizo.feature.send_to_tv.SendToTVServer

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class SubscriptionSyncViewModel : ViewModel() {
    /**
     * The server is looked up in Koin on first access, not when the view model is built.
     */
    val sendToTvServer: SendToTVServer by lazy {
        KoinJavaComponent.get<SendToTVServer>(SendToTVServer::class.java)
    }

    fun launchMobileFlow(listener: SendToTVServer.Listener) {
        viewModelScope.launch {
            sendToTvServer.launchMobileFlow(
                listener = listener,
            )
        }
    }

    fun launchWebFlow(listener: SendToTVServer.Listener) {
        viewModelScope.launch {
            sendToTvServer.launchWebFlow(
                listener = listener,
            )
        }
    }
}
