package com.cyvizo.util.pingIcmp

/** Result of one echo: its time in milliseconds, or a failure. */
interface PingListener {
    fun onPing(latency: Long)
    fun onPingException()
}
