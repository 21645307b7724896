package com.cyvizo.util

import java.net.Proxy
import java.net.URL
import okhttp3.Response

private class ApiManagerCheckProviderId2Request(
    private val apiManager: ApiManager,
    private val url: String,
    private val hwid: String,
    private val versionOs: String,
    private val deviceModel: String,
    private val token: String?,
) : (Proxy?) -> Response {
    /**
     * Called once per attempt, and only proxy differs between attempts. Null means a direct
     * connection, and execute() blocks until the response arrives.
     */
    override fun invoke(proxy: Proxy?): Response {
        val client = apiManager.client(9000, false, proxy)
        val builder = apiManager.request(URL(url), hwid, versionOs, deviceModel, token)
        builder.get()
        return client.newCall(builder.build()).execute()
    }
}
