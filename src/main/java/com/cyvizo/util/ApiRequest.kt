/*
 * Sends one HTTP call to a status endpoint. ApiRequest maps an optional proxy to an OkHttp
 * response, building the client and request through ApiManager on each call. sendWithFallback
 * tries a localhost SOCKS proxy first, then a direct connection, turning failures into Result
 * values without swallowing cancellation.
 */
package com.cyvizo.util

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.util.concurrent.CancellationException

import okhttp3.Response

internal class ApiRequest(
    private val apiManager: ApiManager,
    private val url: String,
    private val hwid: String,
    private val versionOs: String,
    private val deviceModel: String,
    private val token: String
) : (Proxy?) -> Response {

    override fun invoke(proxy: Proxy?): Response {
        val client = with(apiManager) { buildHttpClient(9000, true, proxy) }
        val fullUrl = URL(url)
        val requestBuilder = with(apiManager) { buildRequest(fullUrl, hwid, versionOs, deviceModel, token) }
        // execute() blocks until a response arrives or an I/O exception is thrown, and
        // sendWithFallback records that exception as a failed Result.
        return client.newCall(requestBuilder.build()).execute()
    }
}

// Like runCatching, but lets interruption and coroutine cancellation propagate.
internal inline fun <R> runCatchingCancellable(block: () -> R): Result<R> =
    try {
        Result.success(block())
    } catch (e: Throwable) {
        if (e is InterruptedException || e is CancellationException) throw e
        Result.failure(e)
    }

// Tries through the local SOCKS proxy first, then without a proxy.
internal fun Function1<Proxy?, Response>.sendWithFallback(): Response? {
    val result1 = runCatchingCancellable {
        invoke(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", SettingsUtils.getSocksPort())))
    }
    // A response with any HTTP status counts as success, so the direct attempt runs only when the
    // proxied call throws.
    if (result1.isSuccess) return result1.getOrNull()

    val result2 = runCatchingCancellable { invoke(null) }
    // Null when both attempts threw; the second exception is dropped.
    return result2.getOrNull()
}
