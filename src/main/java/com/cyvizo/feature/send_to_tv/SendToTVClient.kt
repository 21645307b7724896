package com.cyvizo.feature.send_to_tv

import com.cyvizo.dto.SocketServerInfo
import com.cyvizo.util.ApiManager
import com.cyvizo.util.shareConfigsWithTV

import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class SendToTVClient(
    private val apiManager: ApiManager
) {

    /**
     * Goes through ApiManager by server id; ip and port are not used on this path.
     */
    suspend fun sendDataToServerViaApi(
        socketServerInfo: SocketServerInfo,
        dataToSend: Array<String>
    ): Result<Unit?> = apiManager.shareConfigsWithTV(
        socketServerInfo.serverId,
        dataToSend
    ).map { }

    suspend fun sendDataToServerViaSocket(
        socketServerInfo: SocketServerInfo,
        dataToSend: Array<String>
    ): Result<Unit> = coroutineScope {
        // Blocking socket connect and write run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            try {
                Socket().use { socket ->
                    val ip = socketServerInfo.ip
                    val port = socketServerInfo.port
                    // If ip or port is null, nothing is sent, yet the result is still success.
                    if (ip != null && port != null) {
                        // The connect call throws if it takes longer than 15000 ms.
                        socket.connect(InetSocketAddress(ip, port.toInt()), 15000)
                        // Auto-flush makes println push the data out before the socket closes.
                        PrintWriter(socket.getOutputStream(), true).use { writer ->
                            val data = dataToSend.joinToString("\n")
                            writer.println(data)
                        }
                    }
                }
                Result.success(Unit)
            } catch (e: Throwable) {
                // Interruption and cancellation propagate instead of becoming a failed result
                if (e is InterruptedException || e is CancellationException) throw e
                Result.failure(e)
            }
        }
    }
}
