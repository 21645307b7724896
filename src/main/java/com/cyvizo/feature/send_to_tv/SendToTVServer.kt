/*
 * Waits for a list of URLs sent from another device and passes each one to a Listener. The mobile
 * flow opens a local TCP server and shows its address as a code, then takes the result of
 * whichever finishes first: a direct socket connection or polling the API with the same uid. The
 * web flow only polls the API, using a short code that is replaced every five minutes. Each launch
 * cancels the previous serverJob, and `state` goes to RUNNING while waiting and to STOPPED
 * afterwards. Both flows end by calling the fragment's stopServerAndDismiss unless they are
 * cancelled.
 */
package com.cyvizo.feature.send_to_tv

import com.cyvizo.domain.UidGenerator
import com.cyvizo.dto.SocketServerInfo
import com.cyvizo.extension.decodeBase64
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.feature.subscription_sync.SubscriptionSyncDialogFragment
import com.cyvizo.feature.subscription_sync.SubscriptionSyncDialogFragment.DialogFlow
import com.cyvizo.util.ApiManager
import com.cyvizo.util.Utils
import java.io.IOException
import java.net.ServerSocket
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SendToTVServer(private val apiManager: ApiManager) {

    /**
     * Set to RUNNING when a flow starts waiting and to STOPPED when it ends, whether URLs arrived,
     * nothing arrived or an error was caught.
     */
    val state =
        MutableStateFlow(
            ServerState.UNDEFINED,
        )

    /**
     * Kept so that each launch can cancel the flow already running before it starts its own.
     */
    var serverJob: Job? = null

    suspend fun launchMobileFlow(listener: Listener) {
        coroutineScope {
            serverJob?.cancel()
            serverJob =
                launchWithDefaultHandler(Dispatchers.IO) {
                    runMobileFlow(listener)
                }
        }
    }

    suspend fun launchWebFlow(listener: Listener) {
        coroutineScope {
            serverJob?.cancel()
            serverJob =
                launchWithDefaultHandler {
                    runWebFlow(listener)
                }
        }
    }

    private suspend fun CoroutineScope.runMobileFlow(listener: Listener) {
        try {
            // Port 0 lets the system pick a free port, and `use` closes the socket when the block
            // ends, which also ends a pending accept.
            ServerSocket(0).use { serverSocket ->
                serverSocket.soTimeout = (15).minutes.inWholeMilliseconds.toInt()

                val uid = UidGenerator.generate()
                val ip = Utils.getWifiIpAddress()
                // The port is published only together with an address, so without a Wi-Fi IP both
                // fields stay null.
                val port = if (ip != null) serverSocket.localPort else null

                val configToTv =
                    SocketServerInfo(uid = uid, ip = ip, port = port)

                state.update { ServerState.RUNNING }

                // The uid, ip and port go to JSON and then to base64, and are shown as
                // DialogFlow.Mobile for the other device to read.
                val encodedInfo =
                    Utils.encodeBase64(
                        SubscriptionSyncDialogFragment.gson.toJson(configToTv),
                    )
                listener.fragment.dialogFlow.update {
                    DialogFlow.Mobile(encodedInfo)
                }

                val socketDeferred =
                    async(Dispatchers.IO) {
                        // Closing the socket ends a pending accept with an exception, which must
                        // not fail the flow that has moved on: it gives null, as a timeout does.
                        try {
                            waitForSocket(serverSocket)
                        } catch (e: IOException) {
                            null
                        }
                    }

                val serverDeferred =
                    async(Dispatchers.IO) {
                        waitForServer(uid)
                    }

                // select resumes with the first deferred to complete. If the socket wait ends
                // first with null, because of a timeout or a closed socket, urls is null and
                // onEmpty runs even while polling continues. The outer timeout also gives null.
                val urls =
                    withTimeoutOrNull(15.minutes) {
                        select<List<String>?> {
                            socketDeferred.onAwait { it }
                            serverDeferred.onAwait { it }
                        }
                    }

                if (urls != null) {
                    urls.forEach { listener.onUrl(it) }
                } else {
                    listener.onEmpty()
                }

                // Stop the wait job that is still running
                coroutineContext[Job]?.children?.forEach { it.cancel() }

                state.update { ServerState.STOPPED }
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (ie: InterruptedException) {
            throw ie
        } catch (e: Throwable) {
            state.update { ServerState.STOPPED }
        }

        // Runs after URLs were delivered, after onEmpty, or after a caught error.
        listener.fragment.stopServerAndDismiss()
    }

    private suspend fun runWebFlow(listener: Listener) {
        try {
            state.update { ServerState.RUNNING }
            waitForWebUrls(listener).forEach { listener.onUrl(it) }
            state.update { ServerState.STOPPED }
        } catch (ce: CancellationException) {
            throw ce
        } catch (ie: InterruptedException) {
            throw ie
        } catch (e: Throwable) {
            state.update { ServerState.STOPPED }
        }

        listener.fragment.stopServerAndDismiss()
    }

    /**
     * The outer loop creates a 5-character code, shows it as DialogFlow.Web and polls every 5
     * seconds for 5 minutes before switching to a new code. Failed results and blank data are
     * dropped, and `first` stops the whole loop at the first non-blank payload.
     */
    private suspend fun waitForWebUrls(listener: Listener): List<String> =
        withContext(Dispatchers.IO) {
            val encoded =
                flow {
                    while (true) {
                        // A new code is shown and polled for five minutes at a time
                        val uid = UidGenerator.generate(5)
                        listener.fragment.dialogFlow.update {
                            DialogFlow.Web(uid)
                        }
                        withTimeoutOrNull(5.minutes) {
                            while (true) {
                                emit(apiManager.getSharedConfigsFromMobile(uid))
                                delay(5000)
                            }
                        }
                    }
                }
                    .mapNotNull { result -> result.getOrNull()?.data?.takeIf { it.isNotBlank() } }
                    .first()
            // a browser posts standard base64, the phone URL-safe (encodeBase64(10))
            Utils.decode(encoded)
                .lines()
                .filter { it.isNotBlank() }
        }

    /**
     * Polls every 5 seconds with no limit of its own. It is bounded only by the 15-minute select
     * timeout and by cancellation of the sibling jobs. If decoding gives null, the result is an
     * empty list.
     */
    private suspend fun waitForServer(uid: String): List<String> {
        val encoded =
            flow {
                while (true) {
                    val response = apiManager.getSharedConfigsFromMobile(uid)
                    emit(response)
                    delay(5000)
                }
            }
                .mapNotNull { result -> result.getOrNull()?.data?.takeIf { it.isNotBlank() } }
                .first()
        return decodeBase64(encoded, 10)
            .orEmpty()
            .lines()
            .filter { it.isNotBlank() }
    }

    /**
     * Serves a single connection: it blocks until one client connects and reads lines until the
     * client closes its side, then drops blank lines.
     */
    private fun waitForSocket(serverSocket: ServerSocket): List<String> {
        serverSocket.accept()
            .use { socket ->
                socket.getInputStream().bufferedReader().use { reader ->
                    return reader.readLines().filter { it.isNotBlank() }
                }
            }
    }

    /**
     * onUrl is called once for each non-blank line received. Only the mobile flow calls onEmpty,
     * when no list arrived.
     */
    interface Listener {
        val fragment: SubscriptionSyncDialogFragment

        fun onUrl(url: String)

        fun onEmpty()
    }

    enum class ServerState {
        UNDEFINED,
        RUNNING,
        STOPPED,
    }
}
