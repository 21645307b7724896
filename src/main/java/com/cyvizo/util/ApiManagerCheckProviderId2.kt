package com.cyvizo.util

import com.google.gson.reflect.TypeToken
import com.cyvizo.dto.SubscriptionExtraStatus
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CancellationException
import okhttp3.Response

/**
 * Fetches the status for providerId. It tries the local SOCKS port first and falls back to a
 * direct connection.
 */
private class ApiManagerCheckProviderId2(
    private val providerId: String,
    private val apiManager: ApiManager,
    private val extraParam: String?,
) {
    suspend operator fun invoke(): Result<SubscriptionExtraStatus> {
        val providerUrl = ApiManager.ApiBaseUrl.CHECK_HAPP.url + "/provider?id=$providerId"

        val response: Result<Pair<Int, SubscriptionExtraStatus>> = try {
            val (hwid, versionOs, deviceModel) = Utils.getDeviceInfo(apiManager.context)
            val originalCall = ApiManagerCheckProviderId2Request(
                apiManager,
                providerUrl,
                hwid.value,
                versionOs.value,
                deviceModel.value,
                extraParam,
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
                // Rethrow cancellation and interrupts so they stop the coroutine instead of
                // setting off the direct retry.
                if (t is InterruptedException || t is CancellationException) throw t
                Result.failure(t)
            }

            // Only a thrown error leads to the direct attempt. A response with an HTTP error
            // status still counts as success.
            if (callResult.exceptionOrNull() != null) {
                callResult = try {
                    Result.success(originalCall(null))
                } catch (t: Throwable) {
                    if (t is InterruptedException || t is CancellationException) throw t
                    Result.failure(t)
                }
            }

            val response = callResult.getOrNull()
            // If both attempts threw, response is null and this exception is the one reported.
            val body = response?.body ?: throw Exception("response.body Empty")
            // string() reads the whole body and closes it, so it can be read only once.
            val json = body.string()
            Utils.isDevBuild

            Result.success(
                response.code to requireNotNull(
                    ApiManager.gson.fromJson(
                        json,
                        TypeToken.get(SubscriptionExtraStatus::class.java),
                    )
                )
            )
        } catch (t: Throwable) {
            if (t is InterruptedException || t is CancellationException) throw t
            Result.failure(t)
        }

        // The status code is dropped here, so callers get only the parsed body.
        return response.map {
            it.second
        }
    }
}
