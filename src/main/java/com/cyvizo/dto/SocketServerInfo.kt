package com.cyvizo.dto

/**
 * Where a TV waits for links, as its send-to-device link carries it: [uid] is its code on the
 * API's `/sendtv/{uid}`; [ip] and [port] are its local socket, both null when it has no Wi-Fi
 * address.
 */
data class SocketServerInfo(
    val uid: String,
    val ip: String? = null,
    val port: Int? = null,
)
