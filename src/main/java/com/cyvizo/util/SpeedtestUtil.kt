/*
 * Measures reachability and latency in three ways. A one-shot ICMP ping reports through a
 * listener. Libxray measures the outbound delay for a proxy config. A TCP probe times the socket
 * connect. While a connect is pending, its socket sits in a shared list guarded by a mutex, so
 * closeAllTcpSockets can close it from another coroutine. Interruption and cancellation are
 * rethrown; any other failure becomes -1 or a listener callback.
 */
package com.cyvizo.util

import com.cyvizo.util.pingIcmp.PingIcmp
import com.cyvizo.util.pingIcmp.PingListener
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import libxray.Libxray
import unnamed.NoOpCallback

object SpeedtestUtil {
    /**
     * Holds the sockets that are currently connecting. It is read and changed only while holding
     * socketMutex.
     */
    private val openSockets: MutableList<Socket?> = ArrayList()
    private val socketMutex = Mutex()

    fun runIcmpPing(url: String, listener: PingListener) {
        try {
            val pingIcmp = PingIcmp(InetAddress.getByName(url), listener, NoOpCallback(27))
            pingIcmp.count = 1
            pingIcmp.run()
        } catch (e: Throwable) {
            // Cancellation must reach the caller. Any other error, including an unresolvable host,
            // goes to onPingException instead.
            if (e is InterruptedException || e is CancellationException) throw e
            listener.onPingException()
        }
    }

    fun measureDelay(
        config: String
    ): Long {
        val delay = try {
            // An unset or empty preference falls back to the fixed generate_204 probe URL.
            val url = Utils.getSettingsStorage().decodeString("pref_delay_test_url")
            Libxray.measureOutboundDelay(
                config,
                if (url.isNullOrEmpty()) "https://www.gstatic.com/generate_204" else url
            )
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) throw e
            -1L
        }

        return delay
    }

    suspend fun closeAllTcpSockets() {
        socketMutex.withLock {
            openSockets.forEach {
                    socket: Socket? -> socket?.close()
            }
            openSockets.clear()
        }
    }

    /**
     * Returns the milliseconds taken by one connect with a 3000 ms timeout, or -1 on failure.
     * block runs on the unconnected socket first.
     */
    suspend fun socketConnectTime(ip: String?, port: Int, block: (Socket) -> Unit): Long {
        return try {
            SocketChannel.open().socket().use { socket ->
                socketMutex.withLock {
                    openSockets.add(socket)
                }
                block(socket)
                val time = try {
                    measureTimeMillis {
                        socket.connect(InetSocketAddress(ip, port), 3000)
                    }
                } finally {
                    // A failed attempt leaves the list as well.
                    socketMutex.withLock {
                        openSockets.remove(socket)
                    }
                }
                time
            }
        } catch (e: Throwable) {
            // Traces that mention util.protection are not printed.
            if (!e.stackTraceToString().contains("util.protection")) {
                e.printStackTrace()
            }
            if (e is InterruptedException || e is CancellationException) throw e
            -1L
        }
    }

    /**
     * Tries at most two connects, stopping once the job is inactive, and returns the fastest
     * success. For example, -1 then 42 gives 42, and two failures give -1.
     */
    suspend fun tcpPing(url: String?, port: Int, block: (Socket) -> Unit): Long {
        var minimumTime = -1L
        var timesRan = 0
        var time = socketConnectTime(url, port, block)
        while (coroutineContext[Job]?.isActive != false) {
            if (time != -1L && (minimumTime == -1L || time < minimumTime)) minimumTime = time
            timesRan++
            if (timesRan >= 2) break
            time = socketConnectTime(url, port, block)
        }
        return minimumTime
    }
}
