package com.cyvizo.util.pingIcmp

import java.net.InetAddress

/**
 * Sends [count] echo requests to [address], one at a time, and reports each to [listener].
 * [beforeEcho] runs before every request.
 */
class PingIcmp(
    private val address: InetAddress,
    private val listener: PingListener,
    private val beforeEcho: () -> Unit,
) {
    var count = 4
    var timeoutMs = 3000

    fun run() {
        repeat(count) {
            beforeEcho()
            val start = System.nanoTime()
            if (address.isReachable(timeoutMs)) {
                listener.onPing((System.nanoTime() - start) / 1_000_000)
            } else {
                listener.onPingException()
            }
        }
    }
}
