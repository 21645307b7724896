package com.cyvizo.util

import com.cyvizo.HappApplication
import com.cyvizo.domain.UidGenerator
import com.cyvizo.dto.ServerAffiliationInfo
import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.SubscriptionItem
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.mmkv.MMKV

/**
 * The app's MMKV stores. Subscriptions are kept as JSON under their id in the default store,
 * servers as JSON under their guid, and each server's last delay under its guid in its own store.
 */
object MmkvManager {
    const val ID_MAIN = "MAIN"
    const val ID_SETTING = "SETTING"
    private const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    private const val ID_SERVER_AFF = "SERVER_AFF"

    private val gson = Gson()

    /** Holds SELECTED_SERVER. */
    fun mainStorage(): MMKV = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)

    /** Holds the pref_* settings. */
    fun settingsStorage(): MMKV = MMKV.mmkvWithID(ID_SETTING, MMKV.MULTI_PROCESS_MODE)

    @JvmName("settingsMmkv")
    fun getMmkv(): MMKV = settingsStorage()

    fun subscriptionStorage(): MMKV = MMKV.defaultMMKV()

    fun subscriptionStore(): MMKV = subscriptionStorage()

    val subStorage: MMKV? get() = subscriptionStorage()

    private fun serverStorage(): MMKV = MMKV.mmkvWithID(ID_SERVER_CONFIG, MMKV.MULTI_PROCESS_MODE)

    /** Server delays, JSON of ServerAffiliationInfo under the server's guid. */
    val serverAffiliationStorage: MMKV? get() = MMKV.mmkvWithID(ID_SERVER_AFF, MMKV.MULTI_PROCESS_MODE)

    val apiManager: ApiManager get() = HappApplication.instance.apiManager()

    // subscriptions

    fun decodeSubscription(subId: String): SubscriptionItem? =
        subscriptionStorage().decodeString(subId)?.let { parseSubscription(it) }

    fun getSubscription(subId: String): SubscriptionItem? = decodeSubscription(subId)

    /** Every stored subscription with its id, oldest first. Values that are no subscription are skipped. */
    fun decodeSubscriptions(): List<Pair<String, SubscriptionItem>> =
        subscriptionStorage().allKeys().orEmpty()
            .mapNotNull { key -> decodeSubscription(key)?.let { key to it } }
            .sortedBy { it.second.addedAt }

    fun subscriptions(): List<Pair<String, SubscriptionItem>> = decodeSubscriptions()

    fun loadSubscriptions(): List<Pair<String, SubscriptionItem>> = decodeSubscriptions()

    fun getSubsCount(): Int = decodeSubscriptions().size

    /** Stores the subscription under [subId]; a new id is generated when none is given. */
    fun saveSubscription(item: SubscriptionItem, subId: String?): String {
        val key = subId?.takeIf { it.isNotEmpty() } ?: item.getId().ifEmpty { UidGenerator.generate() }
        if (item.getId().isEmpty()) item.setId(key)
        subscriptionStorage().encode(key, gson.toJson(item))
        return key
    }

    /** Removes the subscription and its servers. */
    fun deleteSubscription(subId: String) {
        removeServersOfSubscription(subId)
        subscriptionStorage().removeValueForKey(subId)
    }

    private fun parseSubscription(json: String): SubscriptionItem? =
        try {
            gson.fromJson(json, SubscriptionItem::class.java)?.takeIf { json.trimStart().startsWith("{") }
        } catch (e: JsonSyntaxException) {
            null
        }

    // servers

    /** Guids of every stored server, in the order they were added. */
    fun loadConfigs(): List<String> =
        serverStorage().allKeys().orEmpty()
            .mapNotNull { guid -> decodeServerConfig(guid)?.let { guid to it } }
            .sortedBy { it.second.addedTime }
            .map { it.first }

    fun decodeServerConfig(guid: String?): ServerConfig? {
        if (guid.isNullOrEmpty()) return null
        return serverStorage().decodeString(guid)?.let {
            try {
                gson.fromJson(it, ServerConfig::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }

    /** Stores the server under [guid], or under a new guid when it is empty; returns the guid. */
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        val key = guid.ifEmpty { UidGenerator.generate() }
        serverStorage().encode(key, gson.toJson(config))
        return key
    }

    /** Removes every server of subscription [subId]; each stored server is read once. */
    fun removeServersOfSubscription(subId: String) {
        serverStorage().allKeys().orEmpty()
            .filter { decodeServerConfig(it)?.subscriptionId == subId }
            .forEach { removeServer(it) }
    }

    fun removeServer(guid: String) {
        if (guid.isEmpty()) return
        if (mainStorage().decodeString("SELECTED_SERVER") == guid) {
            mainStorage().removeValueForKey("SELECTED_SERVER")
        }
        serverStorage().removeValueForKey(guid)
        serverAffiliationStorage?.removeValueForKey(guid)
    }

    fun getServerAffiliationInfo(guid: String): ServerAffiliationInfo? =
        serverAffiliationStorage?.decodeString(guid)?.let {
            try {
                gson.fromJson(it, ServerAffiliationInfo::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
}
