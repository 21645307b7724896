package com.cyvizo.util

import java.net.Proxy
import java.net.URL
import okhttp3.Response

private class ApiManagerGetSharedConfigsRequest(
    private val apiManager: ApiManager,
    private val requestUrl: String,
    private val hwid: String,
    private val versionOs: String,
    private val deviceModel: String,
) : (Proxy?) -> Response {
    override fun invoke(proxy: Proxy?): Response {
        val client = apiManager.client(9000, false, proxy)
        // Passes null as the token, unlike the provider check, which forwards its extra parameter.
        val builder = apiManager.request(URL(requestUrl), hwid, versionOs, deviceModel, null)
        builder.get()
        return client.newCall(builder.build()).execute()
    }
}
