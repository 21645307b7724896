package com.cyvizo.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cyvizo.HappApplication
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads subscriptions, and refreshes in the background each one whose provider sets an
 * update interval.
 */
object SubscriptionUpdater {
    private const val KEY_SUB_ID = "subId"

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    /**
     * The subscription's servers as share links, one per line, after its provider's response
     * headers as `#name: value` lines. A base64 body is decoded. Null when the download fails or,
     * unless [forceUpdate], when nothing changed since the last one. [overrideUrl] is used instead
     * of the subscription's url when it is a url.
     */
    suspend fun download(subItem: SubscriptionItem, forceUpdate: Boolean, overrideUrl: String?): String? =
        withContext(Dispatchers.IO) {
            val url = overrideUrl?.takeIf { Utils.isValidUrl(it) } ?: subItem.currentUrl()
            val settings = MmkvManager.settingsStorage()
            val request = Request.Builder().url(url)
            settings.decodeString("pref_user_agent_subscription")?.takeIf { it.isNotBlank() }
                ?.let { request.header("User-Agent", it) }
            if (settings.decodeBool("pref_send_hwid_enabled_subscription", false)) {
                request.header("x-hwid", Utils.getHwid(HappApplication.instance))
            }
            if (!forceUpdate) subItem.etag?.let { request.header("If-None-Match", it) }
            try {
                client.newCall(request.build()).execute().use { response ->
                    if (!response.isSuccessful) return@withContext null
                    subItem.etag = response.header("ETag")
                    val body = response.body?.string().orEmpty().trim()
                    val links = if (body.contains("://") || body.startsWith("{") || body.startsWith("[")) body else Utils.decode(body)
                    val headers = response.headers.joinToString("") { (name, value) -> "#${name.lowercase()}: $value\n" }
                    headers + links
                }
            } catch (e: java.io.IOException) {
                null
            }
        }

    /**
     * Schedules the background update of [subId] by its interval, or cancels it when it has none.
     * Runs fall on the interval's boundaries of the clock, where the main screen's timer ends.
     */
    fun updateSubscription(subId: String) {
        val workManager = WorkManager.getInstance(HappApplication.instance)
        val hours = MmkvManager.decodeSubscription(subId)?.headerMetaParams?.autoUpdateInterval
        if (hours == null || hours <= 0) {
            workManager.cancelUniqueWork(workName(subId))
            return
        }
        val intervalMillis = TimeUnit.HOURS.toMillis(hours.toLong())
        val request = PeriodicWorkRequestBuilder<UpdateWorker>(hours.toLong(), TimeUnit.HOURS)
            .setInitialDelay(intervalMillis - System.currentTimeMillis() % intervalMillis, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf(KEY_SUB_ID to subId))
            .build()
        workManager.enqueueUniquePeriodicWork(workName(subId), ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    private fun workName(subId: String) = "subscription_update_$subId"

    /** Downloads one subscription and imports its servers in place of the old ones. */
    class UpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result {
            val subId = inputData.getString(KEY_SUB_ID) ?: return Result.failure()
            // A deleted subscription ends its schedule.
            val item = MmkvManager.decodeSubscription(subId)
                ?: return Result.success().also { WorkManager.getInstance(applicationContext).cancelUniqueWork(workName(subId)) }
            if (!item.enabled || !item.accessAllowed) return Result.success()
            val content = download(item, false, null) ?: return Result.retry()
            val result = HappConfigManager.importBatchConfig(content, subId, false)
            if (result.count > 0) {
                item.lastUpdated = System.currentTimeMillis()
                MmkvManager.saveSubscription(item, subId)
            }
            return Result.success()
        }
    }
}
