package com.cyvizo

import android.app.Application
import android.content.IntentFilter
import com.cyvizo.domain.UidGenerator
import com.cyvizo.domain.check_extra.CheckExtraIdsInteractor
import com.cyvizo.domain.last_provider_id.LastProviderIdInteractor
import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.extension.registerReceiverCompat
import com.cyvizo.util.ActivityCallbacks
import com.cyvizo.util.ApiManager
import com.cyvizo.util.DownloadGeoFilesManager
import com.cyvizo.util.CoreInfoRepository
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.RouteSettingsRepository
import com.cyvizo.util.Utils
import com.tencent.mmkv.MMKV
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The process-wide singleton: storage, dependency injection and the repositories and interactors
 * the screens share, each created on first use.
 */
class HappApplication : Application() {
    val activityTracker = ActivityCallbacks()
    private val apiManager by lazy { ApiManager(this) }
    val storeSettingsInteractor by lazy { StoreSettingsInteractor() }
    val lastProviderIdInteractor by lazy { LastProviderIdInteractor() }
    val routeSettingsRepository by lazy { RouteSettingsRepository() }
    val downloadGeoFilesManager by lazy { DownloadGeoFilesManager() }
    val checkExtraIdsInteractor by lazy { CheckExtraIdsInteractor() }
    val coreInfoRepository by lazy { CoreInfoRepository() }

    fun apiManager(): ApiManager = apiManager

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(activityTracker)
        installId = MmkvManager.mainStorage().decodeString(KEY_INSTALL_ID)
            ?: UidGenerator.generate().also { MmkvManager.mainStorage().encode(KEY_INSTALL_ID, it) }
        // A new process (a test's fresh application too) replaces the previous container.
        stopKoin()
        startKoin {
            modules(module {
                single<MMKV> { MmkvManager.settingsStorage() }
                single { storeSettingsInteractor }
            })
        }
        Utils.applyUiMode()
        registerReceiverCompat(coreInfoRepository.msgReceiver, IntentFilter(MessageUtil.ACTION_ACTIVITY))
    }

    companion object {
        private const val KEY_INSTALL_ID = "install_id"

        lateinit var instance: HappApplication

        /** Identifies this installation to the provider API; set in onCreate. */
        var installId: String? = null

        /** Cleared once the main screen has checked for an update in this process. */
        var needCheckUpdate = true

        /** Whether the core service reports that it runs. */
        var isRunning = false
    }
}
