package com.cyvizo.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvizo.HappApplication
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.enums.StateDownloadFile
import com.cyvizo.util.interfaces.DownloadGeoFilesListener
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import unnamed.DefaultCallback

class DownloadGeoFilesManager {

    /**
     * Entries restored from storage have a null job and null listeners, because only path and
     * state are persisted.
     */
    data class DataDownloadGeoFiles(
        var path: String,
        var job: Job?,
        var state: StateDownloadFile,
        val listeners: ArrayList<DownloadGeoFilesListener>?
    )

    private val geoFiles: ArrayList<DataDownloadGeoFiles> = ArrayList()

    val downloads: List<DataDownloadGeoFiles>
        get() = geoFiles

    private val mmkvLazy = lazy(DefaultCallback(15))
    private val mmkv: MMKV get() = mmkvLazy.value

    /**
     * SupervisorJob keeps one failed download from cancelling the others running in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        val jsonListData = mmkv.decodeString(LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE)
        if (jsonListData != null) {
            geoFiles.clear()
            try {
                Gson().fromJson(
                    jsonListData, TypeToken.get(ArrayList<Map<String, String>>().javaClass)
                )?.forEach {
                    // A missing or unrecognised state name is read as SUCCESS.
                    val state = it["state"]?.let { value ->
                        StateDownloadFile.entries.find { entry -> entry.name == value }
                    } ?: StateDownloadFile.SUCCESS
                    geoFiles.add(
                        DataDownloadGeoFiles(
                            it["path"] ?: return@forEach,
                            null,
                            // Downloads interrupted by a restart are treated as failed
                            when (state) {
                                StateDownloadFile.START,
                                StateDownloadFile.PROGRESS -> StateDownloadFile.FAILURE

                                else -> state
                            },
                            null
                        )
                    )
                }
            } catch (e: Throwable) {
                // Interruption and cancellation are rethrown rather than swallowed. Any other
                // parse error drops the stored list, so the next start begins empty.
                if (e is InterruptedException || e is CancellationException) throw e
                mmkv.remove(LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE)
            }
        }
    }

    suspend fun downloadFiles(
        geoFileType: GeoFileType,
        routeProfile: RouteSettingsCache,
        listener: DownloadGeoFilesListener,
    ) {
        val fileName = geoFileType.fileName
        val url = when (geoFileType) {
            GeoFileType.GEOIP -> routeProfile.settings.geoipUrl
            GeoFileType.GEOSITE -> routeProfile.settings.geositeUrl
        }
        val path = getFilePath(geoFileType, routeProfile)
        // Any earlier entry for the same path is cancelled and dropped first, so at most one entry
        // exists per path.
        cancelAndRemove(path, cancel = true)
        val downloadGeoFiles = DataDownloadGeoFiles(
            path,
            null,
            StateDownloadFile.START,
            arrayListOf(listener)
        )
        geoFiles.add(downloadGeoFiles)

        val happApplication = HappApplication.instance
        val routeSettingsRepo = happApplication.routeSettingsRepository
        val profileName = routeProfile.name
        // The result decides whether the profile is removed after a successful download, if it is
        // no longer current by then.
        val autoRemoveProfile = routeSettingsRepo.resetProfileIfCurrent(profileName)
        listener.onStart()
        val job = scope.launchWithDefaultHandler(Dispatchers.Main) {
            if (Utils.isValidUrl(url)) {
                val localPath =
                    File(routeProfile.settings.geoDirectory, fileName).path
                DownloadsUtil.downloadFile(url = url, localPath = localPath)
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        when (it.state) {
                            StateDownloadFile.SUCCESS -> {
                                endDownload(geoFileType, routeProfile, true)
                                val isProfileCurrent =
                                    HappApplication.instance.routeSettingsRepository.isCurrent(routeProfile)
                                if (autoRemoveProfile && !isProfileCurrent) {
                                    HappApplication.instance.routeSettingsRepository.removeProfile(routeProfile.name)
                                }
                            }

                            StateDownloadFile.FAILURE,
                            StateDownloadFile.LINK_NOT_CORRECT -> {
                                endDownload(geoFileType, routeProfile, false)
                                HappApplication.instance.routeSettingsRepository.resetProfileIfCurrent(routeProfile.name)
                            }

                            else -> Unit
                        }
                    }
                    .takeWhile {
                        !(it.state == StateDownloadFile.SUCCESS || it.state == StateDownloadFile.FAILURE)
                    }
                    .collect {
                        // The entry is looked up again on each item instead of captured. Once it
                        // has been removed, no listener calls are made.
                        val dataDownload = geoFiles.find { geo -> geo.path == path }
                        dataDownload?.listeners?.forEach { listener ->
                            listener.onSuccess(fileProgress = it)
                        }
                        dataDownload?.state = StateDownloadFile.PROGRESS
                    }
            } else {
                // On an invalid URL, the update time is cleared and the entry stays in the list as
                // LINK_NOT_CORRECT.
                when (geoFileType) {
                    GeoFileType.GEOIP -> routeProfile.settings.geoipUpdateTime = null
                    GeoFileType.GEOSITE -> routeProfile.settings.geositeUpdateTime = null
                }
                saveProfile(routeProfile)
                val dataDownload = geoFiles.find { geo -> geo.path == path }
                dataDownload?.state = StateDownloadFile.LINK_NOT_CORRECT
                dataDownload?.listeners?.forEach {
                    it.onError(routeProfile.name, success = false)
                }
                saveData()
            }
        }
        // The job is stored so that a later download of the same path can cancel it through
        // cancelAndRemove.
        val dataDownload = geoFiles.find { geo -> geo.path == path }
        dataDownload?.job = job
        saveData()
    }

    fun registerListener(path: String, listener: DownloadGeoFilesListener): Boolean {
        val downloadData = geoFiles.find { geo -> geo.path == path }
        downloadData ?: return false
        // Name of the directory that holds the file
        val profileName = path.reversed()
            .let { it.drop(it.indexOf("/") + 1) }
            .let { it.take(it.indexOf("/")) }
            .reversed()
        // A listener is kept only while the download is running. Finished states are reported at
        // once and return false.
        return when (downloadData.state) {
            StateDownloadFile.SUCCESS -> {
                listener.onError(profileName, true)
                false
            }

            StateDownloadFile.START,
            StateDownloadFile.PROGRESS -> {
                listener.onStart()
                downloadData.listeners?.add(listener)
                true
            }

            StateDownloadFile.FAILURE,
            StateDownloadFile.LINK_NOT_CORRECT -> {
                listener.onError(profileName, false)
                false
            }
        }
    }

    private suspend fun cancelAndRemove(path: String, cancel: Boolean) {
        val downloadData = geoFiles.find { geo -> geo.path == path }
        downloadData ?: return
        if (cancel) downloadData.job?.cancel()
        geoFiles.remove(downloadData)
        saveData()
    }

    fun removeListener(geoFileType: GeoFileType, profile: RouteSettingsCache, listener: DownloadGeoFilesListener) {
        val path = getFilePath(geoFileType, profile)
        geoFiles.find { it.path == path }?.listeners?.remove(listener)
    }

    /**
     * Stops after the first entry the listener was removed from. Later entries keep it.
     */
    fun removeListenerFromAll(listener: DownloadGeoFilesListener) {
        for (geo in geoFiles) {
            val removedListener = geo.listeners?.remove(listener) ?: false
            if (removedListener) break
        }
    }

    /**
     * Drops both entries without cancelling their jobs.
     */
    suspend fun checkIfProfileRemove(routeProfile: RouteSettingsCache) {
        cancelAndRemove(getFilePath(GeoFileType.GEOSITE, routeProfile), cancel = false)
        cancelAndRemove(getFilePath(GeoFileType.GEOIP, routeProfile), cancel = false)
    }

    private suspend fun endDownload(geoFileType: GeoFileType, routeProfile: RouteSettingsCache, success: Boolean) {
        val path = getFilePath(geoFileType, routeProfile)
        // The update time is written to the profile even when no entry exists for the path. On
        // failure it is cleared to null.
        val updateTime = if (success) Date().time else null
        when (geoFileType) {
            GeoFileType.GEOIP -> routeProfile.settings.geoipUpdateTime = updateTime
            GeoFileType.GEOSITE -> routeProfile.settings.geositeUpdateTime = updateTime
        }
        val dataDownload = geoFiles.find { geo -> geo.path == path } ?: return
        when {
            success.not() -> {
                dataDownload.state = StateDownloadFile.FAILURE
            }

            else -> {
                // The running job itself calls this, so it is removed without cancelling.
                // Cancelling here would cancel the code that is executing. The held reference
                // still gets its state and listener calls, but saveData no longer stores it.
                cancelAndRemove(dataDownload.path, false)
                saveProfile(routeProfile)
                dataDownload.state = StateDownloadFile.SUCCESS
            }
        }
        dataDownload.listeners?.forEach {
            it.onError(routeProfile.name, success)
        }
        saveData()
    }

    private suspend fun saveProfile(routeProfile: RouteSettingsCache) {
        withContext(Dispatchers.IO) {
            HappApplication.instance.routeSettingsRepository.saveProfile(routeProfile)
        }
    }

    /**
     * Each matching entry is saved as soon as its path is updated.
     */
    suspend fun updateIfProfileRenamed(oldName: String, newName: String) {
        val site = geoFiles.find { it.path == buildFilePath(GeoFileType.GEOSITE, oldName) }
        site?.let {
            it.path = buildFilePath(GeoFileType.GEOSITE, newName)
            saveData()
        }
        val ip = geoFiles.find { it.path == buildFilePath(GeoFileType.GEOIP, oldName) }
        ip?.let {
            it.path = buildFilePath(GeoFileType.GEOIP, newName)
            saveData()
        }
    }

    /**
     * An empty list removes the key instead of storing an empty JSON array.
     */
    suspend fun saveData() = withContext(Dispatchers.IO) {
        if (geoFiles.isEmpty()) {
            mmkv.remove(LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE)
        } else {
            val list = mutableListOf<Map<String, String>>()
            for (geo in geoFiles) {
                list.add(
                    mapOf(
                        "path" to geo.path,
                        "state" to geo.state.name
                    )
                )
            }
            mmkv.encode(LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE, Gson().toJson(list))
        }

    }

    companion object {
        private const val LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE = "listDataDownloadGeoFilesInStorage"

        fun getFilePath(geoFileType: GeoFileType, routeProfile: RouteSettingsCache): String {
            return buildFilePath(geoFileType, routeProfile.settings.geoDirectory)
        }

        /**
         * Joins the directory and the type's file name with "/", e.g. directory "dir" gives "dir/"
         * followed by the file name.
         */
        private fun buildFilePath(geoFileType: GeoFileType, geoDirectory: String): String {
            return "$geoDirectory/${geoFileType.fileName}"
        }
    }
}
