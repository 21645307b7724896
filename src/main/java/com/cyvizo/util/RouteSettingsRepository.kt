package com.cyvizo.util

import com.cyvizo.HappApplication
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.RouteSettings
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.enums.StateCreateProfile
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The routing profiles: each is stored as JSON of its [RouteSettingsCache] under its name, and the
 * active one's name is the setting `pref_routing_profile`. [updates] holds the list, re-read after
 * every change. The core reads the active profile through [getCurrentRouteSettings].
 */
class RouteSettingsRepository {
    private val gson = Gson()

    private fun storage(): MMKV = MMKV.mmkvWithID(ID_ROUTE_SETTINGS, MMKV.MULTI_PROCESS_MODE)

    private val mutableUpdates = MutableStateFlow(loadAll())

    /** Every profile, sorted by name; the active one has isSelected set. */
    val updates: StateFlow<List<RouteSettingsCache>> = mutableUpdates

    fun getActiveProfileName(): String? = MmkvManager.settingsStorage().decodeString(KEY_ACTIVE_PROFILE)

    fun getRouteSettings(profileName: String?): RouteSettingsCache? {
        profileName ?: return null
        val json = storage().decodeString(profileName) ?: return null
        return runCatching { gson.fromJson(json, RouteSettingsCache::class.java) }.getOrNull()
            ?.copy(isSelected = profileName == getActiveProfileName())
    }

    /** The active profile, the one the core routes by; null when none is active. */
    fun getCurrentRouteSettings(): RouteSettingsCache? = getRouteSettings(getActiveProfileName())

    fun saveCache(cache: RouteSettingsCache) {
        storage().encode(cache.name, gson.toJson(cache))
        publish()
    }

    /** Makes [profileName] the active profile; a running core reloads its routing. */
    fun activateProfile(profileName: String) {
        MmkvManager.settingsStorage().encode(KEY_ACTIVE_PROFILE, profileName)
        publish()
        reloadActiveProfile()
    }

    /** Deletes the profile with its geo files; deleting the active one leaves none active. */
    fun removeProfile(profileName: String) {
        getRouteSettings(profileName)?.settings?.geoFilesDir?.takeIf { it.isNotEmpty() }
            ?.let { File(it).deleteRecursively() }
        storage().removeValueForKey(profileName)
        if (getActiveProfileName() == profileName) {
            MmkvManager.settingsStorage().removeValueForKey(KEY_ACTIVE_PROFILE)
            reloadActiveProfile()
        }
        publish()
    }

    /**
     * Gives [cache] the name [newName] and moves its geo files folder along; false when the name is
     * empty or another profile has it.
     */
    fun renameProfile(cache: RouteSettingsCache, newName: String): Boolean {
        if (newName.isEmpty() || storage().containsKey(newName)) return false
        val oldName = cache.name
        val newDir = profileDir(newName)
        File(cache.settings.geoFilesDir).renameTo(newDir)
        cache.settings.geoFilesDir = newDir.path
        storage().removeValueForKey(oldName)
        cache.name = newName
        if (getActiveProfileName() == oldName) {
            MmkvManager.settingsStorage().encode(KEY_ACTIVE_PROFILE, newName)
        }
        saveCache(cache)
        return true
    }

    /** Tells a running core to build its routing from the active profile again. */
    fun reloadActiveProfile() {
        MessageUtil.sendMessageToService(HappApplication.instance, 5, "")
    }

    /**
     * When [profileName] is the active profile, a running core reloads it (its geo files have
     * changed); returns whether it is the active one.
     */
    fun resetProfileIfCurrent(profileName: String): Boolean {
        if (getActiveProfileName() != profileName) return false
        reloadActiveProfile()
        return true
    }

    /** Whether a geo file the profile routes by is missing: its own when it has urls, else the bundled one. */
    fun shouldShowGeoWarning(cache: RouteSettingsCache): Boolean {
        val dir = geoFilesDir(cache)
        return GeoFileType.entries.any { !File(dir, it.fileName).exists() }
    }

    /** The folder of the geo files [cache] routes by: its own when it has urls, else the bundled ones. */
    fun geoFilesDir(cache: RouteSettingsCache?): String =
        cache?.settings?.takeIf { it.geoFilesSource != null }?.geoFilesDir ?: Utils.userAssetPath(HappApplication.instance)

    /**
     * Stores the profile in [json], an object of [RouteSettings] fields with its `name`, in place
     * of one of the same name; its values become the profile's defaults. [activate] makes it the
     * active profile. A text that is no such object gives FAILURE.
     */
    fun importProfile(json: String, activate: Boolean): ResultImportProfile {
        val parsed = runCatching {
            val obj = JsonParser.parseString(json).asJsonObject
            obj.get("name").asString.trim() to gson.fromJson(obj, RouteSettings::class.java)
        }.getOrNull()
        if (parsed == null || parsed.first.isEmpty()) {
            return ResultImportProfile(StateCreateProfile.FAILURE, parsed?.first.orEmpty())
        }
        val (name, settings) = parsed
        val state = if (storage().containsKey(name)) StateCreateProfile.UPDATE else StateCreateProfile.CREATE
        settings.geoFilesDir = profileDir(name).path
        val defaults = gson.fromJson(gson.toJson(settings), RouteSettings::class.java)
        saveCache(RouteSettingsCache(name, settings, defaults, false))
        if (activate) activateProfile(name)
        return ResultImportProfile(state, name)
    }

    private fun profileDir(name: String) = File(Utils.userAssetPath(HappApplication.instance), name)

    private fun loadAll(): List<RouteSettingsCache> =
        storage().allKeys().orEmpty().sorted().mapNotNull { getRouteSettings(it) }

    private fun publish() {
        mutableUpdates.value = loadAll()
    }

    companion object {
        private const val ID_ROUTE_SETTINGS = "ROUTE_SETTINGS"
        private const val KEY_ACTIVE_PROFILE = "pref_routing_profile"
    }
}
