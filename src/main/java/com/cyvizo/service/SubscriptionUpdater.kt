package com.cyvizo.service

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsViewModel.Companion.AUTO_UPDATE
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsViewModel.Companion.AUTO_UPDATE_DELAY
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsViewModel.Companion.AUTO_UPDATE_INTERVAL
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsViewModel.Companion.AUTO_UPDATE_NOTIFICATIONS
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.HappContextWrapper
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
    private const val AUTO_UPDATE_WORK = "subscription_auto_update"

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

    /**
     * While the settings' auto-update is on, updates every stored subscription each interval
     * (minutes, default 60), the first time after the first delay (minutes, default 0); else
     * cancels that work.
     */
    fun scheduleAutoUpdate() {
        val workManager = WorkManager.getInstance(HappApplication.instance)
        val settings = MmkvManager.settingsStorage()
        if (!settings.decodeBool(AUTO_UPDATE, false)) {
            workManager.cancelUniqueWork(AUTO_UPDATE_WORK)
            return
        }
        val interval = settings.decodeString(AUTO_UPDATE_INTERVAL)?.toLongOrNull() ?: 60
        val delay = settings.decodeString(AUTO_UPDATE_DELAY)?.toLongOrNull() ?: 0
        val request = PeriodicWorkRequestBuilder<UpdateWorker>(interval, TimeUnit.MINUTES)
            .setInitialDelay(delay, TimeUnit.MINUTES)
            .build()
        workManager.enqueueUniquePeriodicWork(AUTO_UPDATE_WORK, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    /**
     * Downloads one subscription, or without one every stored subscription, and imports its
     * servers in place of the old ones and its provider's headers into it.
     */
    class UpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result {
            val subIds = inputData.getString(KEY_SUB_ID)?.let { listOf(it) }
                ?: MmkvManager.decodeSubscriptions().map { it.first }
            var retry = false
            for (subId in subIds) {
                // A deleted subscription ends its schedule.
                val item = MmkvManager.decodeSubscription(subId)
                if (item == null) {
                    WorkManager.getInstance(applicationContext).cancelUniqueWork(workName(subId))
                    continue
                }
                if (!item.enabled || !item.accessAllowed) continue
                val content = download(item, false, null)
                if (content == null) {
                    retry = true
                    continue
                }
                val result = HappConfigManager.importBatchConfig(content, subId, false)
                if (result.count > 0) {
                    item.lastUpdated = System.currentTimeMillis()
                    // The provider's headers, as the main screen's update applies them.
                    result.headerMetaParams?.let { params ->
                        val app = HappApplication.instance
                        app.applySubscriptionPropertiesInteractor.applyProperties(item, params, false, subId, null)
                        item.headerMetaParams?.let { app.storeSettingsInteractor.storeSettings(it, item.additionalIds) }
                    }
                    MmkvManager.saveSubscription(item, subId)
                    if (MmkvManager.settingsStorage().decodeBool(AUTO_UPDATE_NOTIFICATIONS, false)) {
                        notifyUpdated(subId, item)
                    }
                }
            }
            return if (retry) Result.retry() else Result.success()
        }

        private fun notifyUpdated(subId: String, item: SubscriptionItem) {
            val strings = HappContextWrapper.applyLocale(applicationContext, Utils.getAppLocale())
            val channel = XRayAntiFilterServiceManager.notificationChannel(strings)
            val notification = NotificationCompat.Builder(applicationContext, channel)
                .setSmallIcon(R.drawable.ic_glob)
                .setContentTitle(item.remarks)
                .setContentText(strings.getString(R.string.sub_auto_update_notification))
                .build()
            applicationContext.getSystemService(NotificationManager::class.java).notify(subId.hashCode(), notification)
        }
    }
}
