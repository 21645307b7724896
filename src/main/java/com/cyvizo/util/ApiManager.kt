package com.cyvizo.util

import android.content.Context
import com.cyvizo.dto.HashedDomain
import com.cyvizo.dto.InstallId
import com.cyvizo.dto.SendTVGetResponse
import com.cyvizo.dto.SubscriptionExtraStatus
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.SubscriptionRestrictedStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Client of the provider API. Each request first goes through the running tunnel's local SOCKS
 * port and, only when that attempt throws, directly.
 */
class ApiManager(val context: Context) {

    /**
     * The API's two hosts. The `pref_api_base_url` setting, else the `api.base.url` system
     * property, replaces both, so that a run can point them at a server on this machine.
     */
    enum class ApiBaseUrl(private val defaultUrl: String) {
        CHECK_HAPP("https://check.api.example"),
        QLIMITED_LINK("https://link.api.example");

        val url: String
            get() = (SettingsUtils.settingsStorage().decodeString(PREF_API_BASE_URL)?.takeIf { it.isNotEmpty() }
                ?: System.getProperty("api.base.url")?.takeIf { it.isNotEmpty() }
                ?: defaultUrl).trimEnd('/')
    }

    /** What the install-id check told: null status when the subscription had nothing to ask about. */
    class RestrictedCheck(
        private val providerId: String?,
        private val status: Result<SubscriptionRestrictedStatus>?,
    ) {
        /** The provider id the subscription carried when it was checked. */
        fun providerId(): String? = providerId
        fun status(): Result<SubscriptionRestrictedStatus>? = status
        fun isRestricted(): Boolean = status?.getOrNull()?.isRestricted() == true
    }

    /** What the provider-id check told, with the extra parameter it was asked with. */
    class ExtraCheck(
        private val extra: String?,
        private val status: Result<SubscriptionExtraStatus>?,
    ) {
        fun extra(): String? = extra
        fun status(): Result<SubscriptionExtraStatus>? = status
    }

    /** A client with [timeoutMillis] for connect, read and write, through [proxy], or direct when it is null. */
    fun buildHttpClient(timeoutMillis: Int, retryOnConnectionFailure: Boolean, proxy: Proxy?): OkHttpClient =
        OkHttpClient.Builder()
            .proxy(proxy ?: Proxy.NO_PROXY)
            .connectTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(retryOnConnectionFailure)
            .build()

    /** A request to [url] that tells the API about the device and carries [token] when one is given. */
    fun buildRequest(url: URL, hwid: String, versionOs: String, deviceModel: String, token: String?): Request.Builder =
        Request.Builder()
            .url(url)
            .header("x-hwid", hwid)
            .header("x-ver-os", versionOs)
            .header("x-device-model", deviceModel)
            .apply { token?.let { header("x-token", it) } }

    /** Asks [apiBaseUrl] about the subscription's install id; the status is null when it has none. */
    suspend fun checkSubscriptionRestricted(apiBaseUrl: ApiBaseUrl, item: SubscriptionItem): RestrictedCheck {
        val installId = item.defaultInstallId()
        val hashedDomain = hashDomain(item).getOrNull()
        val status = if (installId != null && hashedDomain != null) {
            checkInstallId(apiBaseUrl, InstallId(installId), hashedDomain)
        } else {
            null
        }
        return RestrictedCheck(item.defaultProviderId(), status)
    }

    /** Asks about the subscription's provider id, with its hashed domain; the status is null when it has none. */
    suspend fun checkSubscriptionExtra(item: SubscriptionItem): ExtraCheck {
        val extra = hashDomain(item).getOrNull()?.hash
        return ExtraCheck(extra, item.defaultProviderId()?.let { checkProviderId(it, extra) })
    }

    /**
     * Asks [apiBaseUrl] about the install id of each stored subscription whose status is still
     * unknown, and hands every answer, failed ones too, to [callback] with the subscription's id.
     */
    suspend fun checkSubscriptionsWithUnknownImportStatus(
        apiBaseUrl: ApiBaseUrl,
        callback: suspend (String, SubscriptionItem, Result<SubscriptionRestrictedStatus>) -> Unit,
    ) {
        for ((subId, subscriptionItem) in MmkvManager.subscriptions()) {
            if ((subscriptionItem.status() ?: SubscriptionItem.Status.UNKNOWN) != SubscriptionItem.Status.UNKNOWN) continue
            val status = checkSubscriptionRestricted(apiBaseUrl, subscriptionItem).status() ?: continue
            callback(subId, subscriptionItem, status)
        }
    }

    /**
     * Asks about the provider id of each stored subscription not checked within a day, and hands
     * every answer, failed ones too, to [callback] with the subscription's id.
     */
    suspend fun checkSubscriptionsWithOutdatedExtraStatus(
        callback: suspend (String, Result<SubscriptionExtraStatus>) -> Unit,
    ) {
        for ((subId, subscriptionItem) in MmkvManager.subscriptions()) {
            if (System.currentTimeMillis() - subscriptionItem.lastCheck() < EXTRA_STATUS_MAX_AGE) continue
            val status = checkSubscriptionExtra(subscriptionItem).status() ?: continue
            callback(subId, status)
        }
    }

    /** CHECK_HAPP is polled until it answers; QLIMITED_LINK is asked once. */
    private suspend fun checkInstallId(
        apiBaseUrl: ApiBaseUrl,
        installId: InstallId,
        hashedDomain: HashedDomain,
    ): Result<SubscriptionRestrictedStatus> = when (apiBaseUrl) {
        ApiBaseUrl.CHECK_HAPP -> checkInstallIdCheckHapp(installId, hashedDomain)
        ApiBaseUrl.QLIMITED_LINK -> checkInstallIdQLimited(installId.value(), hashedDomain.hash)
    }

    /**
     * Fetches the status for providerId. It tries the local SOCKS port first and falls back to a
     * direct connection.
     */
    private suspend fun checkProviderId(providerId: String, extraParam: String?): Result<SubscriptionExtraStatus> {
        val providerUrl = ApiManager.ApiBaseUrl.CHECK_HAPP.url + "/provider?id=$providerId"

        val response: Result<Pair<Int, SubscriptionExtraStatus>> = try {
            val (hwid, versionOs, deviceModel) = Utils.getDeviceInfo(context)
            val originalCall = ApiManagerCheckProviderIdRequest(
                this,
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
            Utils.isDevMode()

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

    /**
     * Fetches what was shared under sendTvId. It tries the local SOCKS port first and falls back
     * to a direct connection.
     */
    suspend fun getSharedConfigsFromMobile(sendTvId: String): Result<SendTVGetResponse> {
        val requestUrl = ApiManager.ApiBaseUrl.CHECK_HAPP.url + "/sendtv/$sendTvId"

        val response: Result<Pair<Int, SendTVGetResponse>> = try {
            val (hwid, versionOs, deviceModel) = Utils.getDeviceInfo(context)
            val originalCall = ApiManagerGetSharedConfigsRequest(
                this,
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
            Utils.isDevMode()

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

    companion object {
        const val PREF_API_BASE_URL = "pref_api_base_url"
        private val EXTRA_STATUS_MAX_AGE = TimeUnit.DAYS.toMillis(1)

        val gson = Gson()

        /** The hashed host of the subscription's url; a failure when the url has no host. */
        fun hashDomain(item: SubscriptionItem): Result<HashedDomain> = runCatchingCancellable {
            val host = requireNotNull(URI(item.url().trim()).host) { "no host" }.lowercase()
            val digest = MessageDigest.getInstance("SHA-256").digest(host.toByteArray(Charsets.UTF_8))
            HashedDomain(digest.joinToString("") { "%02x".format(it) })
        }
    }
}

private class ApiManagerCheckProviderIdRequest(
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
        val client = apiManager.buildHttpClient(9000, false, proxy)
        val builder = apiManager.buildRequest(URL(url), hwid, versionOs, deviceModel, token)
        builder.get()
        return client.newCall(builder.build()).execute()
    }
}

private class ApiManagerGetSharedConfigsRequest(
    private val apiManager: ApiManager,
    private val requestUrl: String,
    private val hwid: String,
    private val versionOs: String,
    private val deviceModel: String,
) : (Proxy?) -> Response {
    override fun invoke(proxy: Proxy?): Response {
        val client = apiManager.buildHttpClient(9000, false, proxy)
        // Passes null as the token, unlike the provider check, which forwards its extra parameter.
        val builder = apiManager.buildRequest(URL(requestUrl), hwid, versionOs, deviceModel, null)
        builder.get()
        return client.newCall(builder.build()).execute()
    }
}
