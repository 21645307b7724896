package com.cyvizo.util

import com.cyvizo.dto.SendTVRequest
import com.cyvizo.extension.base64Try
import java.net.Proxy
import java.net.URL
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

private class ApiManagerShareConfigsWithTV2Request(
    private val apiManager: ApiManager,
    private val requestUrl: String,
    private val hwid: String,
    private val versionOs: String,
    private val deviceModel: String,
    private val configLines: Array<String>
) : (Proxy?) -> Response {
    override fun invoke(proxy: Proxy?): Response {
        val client = apiManager.client(9000, false, proxy)
        val builder = apiManager.request(URL(requestUrl), hwid, versionOs, deviceModel, null)
        val json = ApiManager.gson.toJson(
            SendTVRequest(
                configLines.joinToString(separator = "\n").base64Try(10)
            )
        )
        // Sent as a POST whose JSON body holds the encoded text, whichever proxy the attempt uses.
        builder.post(json.toRequestBody("application/json".toMediaType()))
        return client.newCall(builder.build()).execute()
    }
}
