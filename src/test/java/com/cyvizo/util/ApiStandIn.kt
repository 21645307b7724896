package com.cyvizo.util

import apiserver.ApiServer
import com.cyvizo.dto.HeaderMetaParams
import com.cyvizo.dto.SubscriptionItem
import com.sun.net.httpserver.HttpServer
import java.io.File

/**
 * Starts the API stand-in of stubs/apiserver on 127.0.0.1 with [lines] as its data file and points
 * ApiManager's hosts at it.
 */
fun startApiStandIn(vararg lines: String): HttpServer {
    val data = File.createTempFile("ids", ".txt").apply {
        writeText(lines.joinToString("\n"))
        deleteOnExit()
    }
    val server = ApiServer.start(0, data.toPath())
    MmkvManager.settingsStorage().encode(ApiManager.PREF_API_BASE_URL, "http://127.0.0.1:${server.address.port}")
    return server
}

/** A subscription of https://[subId].example/sub with the given provider headers, stored under [subId]. */
fun storeSubscription(subId: String, addedAt: Long, vararg headers: Pair<String, String>): SubscriptionItem =
    SubscriptionItem(subId, subId, "https://$subId.example/sub").apply {
        this.addedAt = addedAt
        headerMetaParams = HeaderMetaParams.fromPairs(headers.toList())
        MmkvManager.saveSubscription(this, subId)
    }
