package com.cyvizo.util

import com.google.gson.reflect.TypeToken
import com.cyvizo.dto.SendTVGetResponse
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CancellationException
import okhttp3.Response

private class ApiManagerGetSharedConfigsFromMobile2(
    private val apiManager: ApiManager,
    private val sendTvId: String
) {
    /**
     * Fetches what was shared under sendTvId. It tries the local SOCKS port first and falls back
     * to a direct connection.
     */
    suspend operator fun invoke(): Result<SendTVGetResponse> {
        val requestUrl = ApiManager.ApiBaseUrl.CHECK_HAPP.url + "/sendtv/$sendTvId"

        val response: Result<Pair<Int, SendTVGetResponse>> = try {
            val (hwid, versionOs, deviceModel) = Utils.getDeviceInfo(apiManager.context)
            val originalCall = ApiManagerGetSharedConfigsRequest(
                apiManager,
                requestUrl,
                hwid.value,
                versionOs.value,
                deviceModel.value,
            )

            // Try through the local SOCKS proxy first, then directly
            var callResult: Result<Response> = try {
                Result.success(
                    originalCall(
                        Proxy(
                            Proxy.Type.SOCKS,
                            InetSocketAddress("127.0.0.1", SettingsUtils.getSocksPort()),
                        )
                    )
                )
            } catch (t: Throwable) {
                // Cancellation and interrupts propagate. Any other error becomes a failure and
                // triggers the direct retry.
                if (t is InterruptedException || t is CancellationException) throw t
                Result.failure(t)
            }

            // The retry runs only when the proxied call threw. A non-2xx response is parsed like
            // any other.
            if (callResult.exceptionOrNull() != null) {
                callResult = try {
                    Result.success(originalCall(null))
                } catch (t: Throwable) {
                    if (t is InterruptedException || t is CancellationException) throw t
                    Result.failure(t)
                }
            }

            val response = callResult.getOrNull()
            // A null response from two failed attempts also ends here.
            val body = response?.body ?: throw Exception("response.body Empty")
            val json = body.string()
            Utils.isDevBuild

            // Gson yields null for an empty body, and requireNotNull turns that into a failure.
            Result.success(
                response.code to requireNotNull(
                    ApiManager.gson.fromJson(
                        json,
                        TypeToken.get(SendTVGetResponse::class.java),
                    )
                )
            )
        } catch (t: Throwable) {
            if (t is InterruptedException || t is CancellationException) throw t
            Result.failure(t)
        }

        return response.map {
            it.second
        }
    }
}
