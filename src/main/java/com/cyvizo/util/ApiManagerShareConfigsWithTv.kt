/*
 * Sends config strings to the TV identified by tvId and reports the HTTP status code the server
 * answered with. shareConfigsWithTV runs on the IO dispatcher and builds one ShareConfigsRequest.
 * It invokes that request through the local SOCKS proxy, then directly if that attempt throws. The
 * body must parse into SendTVGetResponse for a success, but only the code is returned.
 * Interruption and coroutine cancellation are rethrown at every catch; any other error becomes
 * Result.failure.
 */
package com.cyvizo.util

import com.google.gson.reflect.TypeToken
import com.cyvizo.dto.SendTVGetResponse
import com.cyvizo.dto.SendTVRequest
import com.cyvizo.extension.encodeBase64
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

suspend fun ApiManager.shareConfigsWithTV(tvId: String, configs: Array<String>): Result<Int> =
    withContext(Dispatchers.IO) {
        val result: Result<Pair<Int, SendTVGetResponse>> = try {
            // tvId is appended without encoding as the last path segment.
            val url: String = ApiManager.ApiBaseUrl.CHECK_HAPP.url + "/sendtv/" + tvId

            val (hwid, versionOS, deviceModel) = Utils.getDeviceInfo(context)
            val request = ShareConfigsRequest(
                this@shareConfigsWithTV,
                url = url,
                hwid = hwid.value,
                versionOS = versionOS.value,
                deviceModel = deviceModel.value,
                configs = configs
            )
            // 先经本地 SOCKS 代理请求，失败后直连重试
            val response: Response? = try {
                // The SOCKS port is read from settings at call time, so the attempt uses whatever
                // port is stored then.
                request.invoke(
                    Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", SettingsUtils.getSocksPort()))
                )
            } catch (e: Throwable) {
                if (e is InterruptedException || e is CancellationException) throw e
                try {
                    request.invoke(null)
                } catch (e1: Throwable) {
                    if (e1 is InterruptedException || e1 is CancellationException) throw e1
                    // If both attempts throw, response stays null and becomes a failure just
                    // below, which carries that message rather than the network error.
                    null
                }
            }
            val body = response?.body ?: throw Exception("response.body Empty")
            val bodyString = body.string()
            Utils.isDevMode()
            // Any status code is accepted: a 4xx or 5xx answer whose body still parses yields
            // success with that code, so callers must check the value.
            val code = response.code
            // A body that is JSON null parses to null and fails here.
            val sendTVGetResponse = requireNotNull(
                ApiManager.gson.fromJson(bodyString, TypeToken.get(SendTVGetResponse::class.java))
            )
            Result.success(Pair(code, sendTVGetResponse))
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) throw e
            Result.failure(e)
        }
        result.map { (code, _) -> code }
    }

private class ShareConfigsRequest(
    private val apiManager: ApiManager,
    private val url: String,
    private val hwid: String,
    private val versionOS: String,
    private val deviceModel: String,
    private val configs: Array<String>
) : (Proxy?) -> Response {
    /**
     * Joins the configs with newlines, applies encodeBase64(10), wraps the result in SendTVRequest
     * and POSTs it as JSON. Each call builds its own client and request, so the two attempts share
     * only the captured fields.
     */
    override fun invoke(proxy: Proxy?): Response {
        val client = apiManager.buildHttpClient(9000, false, proxy)
        val builder = apiManager.buildRequest(URL(url), hwid, versionOS, deviceModel, null)
        val json = ApiManager.gson.toJson(
            SendTVRequest(
                configs.joinToString(separator = "\n").encodeBase64(10)
            )
        )
        builder.post(json.toRequestBody("application/json".toMediaType()))
        return client.newCall(builder.build()).execute()
    }
}
