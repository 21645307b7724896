/*
 * Tracks downloads of a route profile's geo files (one per GeoFileType), keyed by the file's path
 * under the profile's geo files folder, and keeps each entry's path and state in MMKV as a JSON
 * list. downloadFiles replaces any entry for the same path, notifies listeners and collects a
 * DownloadsUtil flow on the main dispatcher. That flow's terminal states go through endDownload,
 * which stamps the profile's update time and tells listeners. Entries restored in init have no job
 * or listeners, and downloads that were running become failures. Global listeners are copied onto
 * each new download and added to running ones by addListener.
 */
package com.cyvizo.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvizo.HappApplication
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.enums.StateCreateProfile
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
import unnamed.MmkvStoreInitializer

class DownloadGeoFilesManager {

    /**
     * One download entry; path is mutable so updateIfProfileRenamed can move it, while job and
     * listeners stay null for entries restored from storage.
     */
    data class DataDownloadGeoFiles(
        var path: String,
        var job: Job?,
        var state: StateDownloadFile,
        val listeners: ArrayList<DownloadGeoFilesListener>?
    )

    private val geoFiles: ArrayList<DataDownloadGeoFiles> = ArrayList()

    /**
     * Returns the backing list itself, not a copy, so readers see later additions and removals.
     */
    val downloads: List<DataDownloadGeoFiles>
        get() = geoFiles

    /** The main screen's listeners, told of every download: running ones and those started later. */
    private val globalListeners = ArrayList<DownloadGeoFilesListener>()

    private val mmkvLazy = lazy(MmkvStoreInitializer(15))
    private val mmkv: MMKV get() = mmkvLazy.value

    /**
     * SupervisorJob keeps one failed download from cancelling the other downloads in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        val jsonListData = mmkv.decodeString(LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE)
        if (jsonListData != null) {
            geoFiles.clear()
            try {
                // TypeToken of the raw ArrayList class makes Gson produce a list of string maps,
                // one per entry written by saveData.
                Gson().fromJson(
                    jsonListData, TypeToken.get(ArrayList<Map<String, String>>().javaClass)
                )?.forEach {
                    // A missing or unrecognised state name falls back to SUCCESS.
                    val state = it["state"]?.let { value ->
                        StateDownloadFile.entries.find { entry -> entry.name == value }
                    } ?: StateDownloadFile.SUCCESS
                    // An entry without a path is skipped by returning from this forEach step only.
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
                // Interruption and cancellation are rethrown; any other parse error drops the
                // stored list so the next start begins empty.
                if (e is InterruptedException || e is CancellationException) throw e
                mmkv.remove(LIST_DATA_DOWNLOAD_GEO_FILES_IN_STORAGE)
            }
        }
    }

    /**
     * Downloads the profile's geo file of [geoFileType] from its url into its geo files folder;
     * [listener] and the global listeners follow it.
     */
    suspend fun downloadFiles(
        geoFileType: GeoFileType,
        routeProfile: RouteSettingsCache,
        listener: DownloadGeoFilesListener? = null,
    ) {
        val fileName = geoFileType.fileName
        val url = when (geoFileType) {
            GeoFileType.GEOIP -> routeProfile.settings.geoipUrl
            GeoFileType.GEOSITE -> routeProfile.settings.geositeUrl
        }
        val path = getFilePath(geoFileType, routeProfile)
        // A second request for the same file cancels the earlier job and drops its entry, so each
        // path has at most one entry.
        cancelAndRemove(path, cancel = true)
        val downloadGeoFiles = DataDownloadGeoFiles(
            path,
            null,
            StateDownloadFile.START,
            ArrayList(listOfNotNull(listener) + globalListeners)
        )
        geoFiles.add(downloadGeoFiles)

        downloadGeoFiles.listeners?.forEach { it.onStart() }
        // An invalid url still runs inside the launched job, so listeners always get onStart
        // before onFinished.
        val job = scope.launchWithDefaultHandler(Dispatchers.Main) {
            if (Utils.isValidUrl(url)) {
                val localPath =
                    File(routeProfile.settings.geoFilesDir, fileName).path
                DownloadsUtil.downloadFile(fileTabId = geoFileType.ordinal.toLong(), path = localPath, url = url)
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        when (it.state) {
                            StateDownloadFile.SUCCESS -> {
                                endDownload(geoFileType, routeProfile, true)
                                // A running core reloads the active profile to read the new file.
                                HappApplication.instance.routeSettingsRepository.resetProfileIfCurrent(routeProfile.name)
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
                        // Looked up by path on each emission because the entry can be replaced or
                        // removed while the flow runs.
                        val dataDownload = geoFiles.find { geo -> geo.path == path }
                        dataDownload?.listeners?.forEach { listener ->
                            listener.onProgress(info = it)
                        }
                        dataDownload?.state = StateDownloadFile.PROGRESS
                    }
            } else {
                // A bad url clears the stored update time and saves the profile, so the file no
                // longer counts as updated.
                when (geoFileType) {
                    GeoFileType.GEOIP -> routeProfile.settings.geoipUpdateTime = null
                    GeoFileType.GEOSITE -> routeProfile.settings.geositeUpdateTime = null
                }
                saveProfile(routeProfile)
                val dataDownload = geoFiles.find { geo -> geo.path == path }
                dataDownload?.state = StateDownloadFile.LINK_NOT_CORRECT
                dataDownload?.listeners?.forEach {
                    it.onFinished(routeProfile.name, success = false)
                }
                saveData()
            }
        }
        // Found by path rather than through downloadGeoFiles, so an entry already removed by the
        // job keeps no job reference.
        val dataDownload = geoFiles.find { geo -> geo.path == path }
        dataDownload?.job = job
        saveData()
    }

    /** Adds [listener] to every running download and to those started later. */
    fun addListener(listener: DownloadGeoFilesListener) {
        if (!globalListeners.contains(listener)) globalListeners.add(listener)
        // Entries with null listeners (restored ones) give null, not false, and are skipped;
        // finished entries only get an immediate onFinished.
        geoFiles.filter { it.listeners?.contains(listener) == false }.forEach { registerListener(it.path, listener) }
    }

    /** Whether a geo file of [profileName] is downloading. */
    fun isDownloading(profileName: String): Boolean = geoFiles.any {
        // Matches by the parent folder's name, so the geo files folder is assumed to be named
        // after the profile.
        File(it.path).parentFile?.name == profileName &&
            (it.state == StateDownloadFile.START || it.state == StateDownloadFile.PROGRESS)
    }

    /**
     * Downloads both geo files of the profile just imported ([profile]) when it has its own; null
     * or a failed import downloads nothing.
     */
    suspend fun checkAndDownload(profile: ResultImportProfile?) {
        if (profile == null || profile.state == StateCreateProfile.FAILURE) return
        val cache = HappApplication.instance.routeSettingsRepository.getRouteSettings(profile.name) ?: return
        // A profile without its own geo files source downloads nothing.
        if (cache.settings.geoFilesSource == null) return
        GeoFileType.entries.forEach { downloadFiles(it, cache) }
    }

    /**
     * Returns true only when the listener is attached to a running download; finished downloads
     * answer at once and keep no reference.
     */
    fun registerListener(path: String, listener: DownloadGeoFilesListener): Boolean {
        val downloadData = geoFiles.find { geo -> geo.path == path }
        downloadData ?: return false
        // Name of the directory that holds the file
        val profileName = path.reversed()
            .let { it.drop(it.indexOf("/") + 1) }
            .let { it.take(it.indexOf("/")) }
            .reversed()
        return when (downloadData.state) {
            StateDownloadFile.SUCCESS -> {
                listener.onFinished(profileName, true)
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
                listener.onFinished(profileName, false)
                false
            }
        }
    }

    /**
     * With cancel false the job keeps running after its entry is gone.
     */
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

    /** Removes [listener] from every download and from those started later. */
    fun removeListener(listener: DownloadGeoFilesListener) {
        globalListeners.remove(listener)
        for (geo in geoFiles) {
            geo.listeners?.remove(listener)
        }
    }

    suspend fun checkIfProfileRemove(routeProfile: RouteSettingsCache) {
        // Entries are dropped without cancelling their jobs; a job that finishes later finds no
        // entry in endDownload and only sets the update time.
        cancelAndRemove(getFilePath(GeoFileType.GEOSITE, routeProfile), cancel = false)
        cancelAndRemove(getFilePath(GeoFileType.GEOIP, routeProfile), cancel = false)
    }

    private suspend fun endDownload(geoFileType: GeoFileType, routeProfile: RouteSettingsCache, success: Boolean) {
        val path = getFilePath(geoFileType, routeProfile)
        // Success stores the current epoch millis; failure clears the time, but only the success
        // branch saves the profile.
        val updateTime = if (success) Date().time else null
        when (geoFileType) {
            GeoFileType.GEOIP -> routeProfile.settings.geoipUpdateTime = updateTime
            GeoFileType.GEOSITE -> routeProfile.settings.geositeUpdateTime = updateTime
        }
        // Without an entry, listeners are not notified.
        val dataDownload = geoFiles.find { geo -> geo.path == path } ?: return
        when {
            success.not() -> {
                dataDownload.state = StateDownloadFile.FAILURE
            }

            else -> {
                // A successful download is removed from the list before its state is set, so the
                // SUCCESS state reaches listeners but is not stored.
                cancelAndRemove(dataDownload.path, false)
                saveProfile(routeProfile)
                dataDownload.state = StateDownloadFile.SUCCESS
            }
        }
        dataDownload.listeners?.forEach {
            it.onFinished(routeProfile.name, success)
        }
        saveData()
    }

    /**
     * The repository write runs on the IO dispatcher while callers stay on the main dispatcher.
     */
    private suspend fun saveProfile(routeProfile: RouteSettingsCache) {
        withContext(Dispatchers.IO) {
            HappApplication.instance.routeSettingsRepository.saveCache(routeProfile)
        }
    }

    /**
     * Moves the entries of a renamed profile from its old geo files folder [oldDir] to [newDir].
     * Each matching entry is saved as soon as its path is updated.
     */
    suspend fun updateIfProfileRenamed(oldDir: String, newDir: String) {
        // Each file type is matched against the exact old path built from oldDir, so entries in
        // any other folder are untouched.
        val site = geoFiles.find { it.path == buildFilePath(GeoFileType.GEOSITE, oldDir) }
        site?.let {
            it.path = buildFilePath(GeoFileType.GEOSITE, newDir)
            saveData()
        }
        val ip = geoFiles.find { it.path == buildFilePath(GeoFileType.GEOIP, oldDir) }
        ip?.let {
            it.path = buildFilePath(GeoFileType.GEOIP, newDir)
            saveData()
        }
    }

    /**
     * An empty list removes the key instead of storing an empty JSON array. It writes on the
     * caller's (main) thread, so the stored list follows the changes in their order.
     */
    suspend fun saveData() {
        // Only path and state are stored; job and listeners are rebuilt as null by init.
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

        /**
         * Joins the profile's geo files folder and the type's file name with "/", as in "dir/p1"
         * giving "dir/p1/" plus the file name; this string is the key used for every lookup in the
         * list.
         */
        fun getFilePath(geoFileType: GeoFileType, routeProfile: RouteSettingsCache): String {
            return buildFilePath(geoFileType, routeProfile.settings.geoFilesDir)
        }

        private fun buildFilePath(geoFileType: GeoFileType, geoDirectory: String): String {
            return "$geoDirectory/${geoFileType.fileName}"
        }
    }
}
