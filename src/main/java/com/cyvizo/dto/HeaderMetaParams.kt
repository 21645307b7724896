/*
 * Holds the per-subscription settings a provider can send and builds them from raw key and value
 * pairs. fromPairs normalises keys, drops empty values, turns text into booleans, numbers, traffic
 * counts and enum constants, and returns null when no known key gave a value. merge then lays
 * freshly parsed params over the stored ones, so a later response that leaves a key out does not
 * erase a value sent earlier. Some fields are private and read through accessor functions, and
 * customHost is the only field that can change after construction; the SerializedName keys match
 * the keys fromPairs reads.
 */
package com.cyvizo.dto

import com.cyvizo.dto.enums.EPingType
import com.cyvizo.dto.enums.FragmentationInterval
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.google.gson.annotations.SerializedName

/**
 * Parameters a provider sends with a subscription, as response headers or as `key=value` pairs
 * after `?` in the subscription's title. Every field is optional; a null field leaves the app's
 * own value alone.
 */
data class HeaderMetaParams(
    @SerializedName("profile-web-page-url") val profileWebPageUrl: String? = null,
    @SerializedName("support-url") val supportUrl: String? = null,
    @SerializedName("subscription-userinfo") val userInfo: UserInfo? = null,
    @SerializedName("announce") val announce: String? = null,
    /** Hours between automatic updates. */
    @SerializedName("profile-update-interval") val autoUpdateInterval: Int? = null,
    @SerializedName("uid") private val uid: String? = null,
    @SerializedName("provider-id") private val providerId: String? = null,
    @SerializedName("install-id") private val installId: String? = null,
    @SerializedName("domain-override") private val domainOverride: String? = null,
    @SerializedName("custom-host") private var customHost: String? = null,
    @SerializedName("url-override") private val urlOverride: String? = null,
    @SerializedName("hide-settings") private val hideSettings: Boolean? = null,
    @SerializedName("config-url") private val configUrl: String? = null,
    @SerializedName("enable-rules") val enableRules: Boolean? = null,
    @SerializedName("fragment-enabled") val fragmentEnabled: Boolean? = null,
    @SerializedName("fragment-packets") val fragmentPackets: FragmentationInterval? = null,
    @SerializedName("fragment-length") val fragmentLength: String? = null,
    @SerializedName("fragment-interval") val fragmentInterval: String? = null,
    @SerializedName("fragment-type") val fragmentType: FragmentationInterval? = null,
    @SerializedName("antifilter-params") val antifilterParams: String? = null,
    @SerializedName("local-dns-enabled") val localDnsEnabled: Boolean? = null,
    @SerializedName("auto-update") val autoUpdateSubscription: Boolean? = null,
    @SerializedName("auto-update-on-open") val openAutoUpdateSubscription: Boolean? = null,
    @SerializedName("send-hwid") val sendHwidEnabledSubscription: Boolean? = null,
    @SerializedName("always-hwid") val subscriptionAlwaysHwidEnable: Boolean? = null,
    @SerializedName("connect-on-open") val connectOnOpenSubscription: Boolean? = null,
    @SerializedName("ping-on-open") val pingOnOpenSubscription: Boolean? = null,
    @SerializedName("connect-to") val connectToSubscription: SubscriptionAutoConnectType? = null,
    @SerializedName("ping-type") val pingType: EPingType? = null,
    @SerializedName("user-agent") val userAgentSubscription: String? = null,
    @SerializedName("delay-test-url") val delayTestUrl: String? = null,
    @SerializedName("auto-start") val autoStartVpn: Boolean? = null,
    @SerializedName("resolve-before-start") val resolveServerBeforeStartEnabled: Boolean? = null,
    @SerializedName("resolve-dns-ip") val resolveServerBeforeStartDnsIp: String? = null,
    @SerializedName("resolve-dns-domain") val resolveServerBeforeStartDnsDomain: String? = null,
) {
    /** Traffic in bytes and the expiry in seconds since the epoch; -1 or 0 when unknown. */
    data class UserInfo(
        val upload: Long = -1L,
        val download: Long = -1L,
        val total: Long = -1L,
        val expire: Long = 0L,
    )

    // Accessors for the private fields; each returns the stored value, which is null when the
    // provider did not send that key.
    fun uid(): String? = uid
    fun providerId(): String? = providerId
    fun installId(): String? = installId
    fun domainOverride(): String? = domainOverride
    fun customHost(): String? = customHost
    // Changes this instance in place; since customHost takes part in the data class equals and
    // hashCode, comparisons and hash lookups give different results after the call.
    fun setCustomHost(host: String) { customHost = host }
    fun urlOverride(): String? = urlOverride
    fun hideSettings(): Boolean? = hideSettings
    fun configUrl(): String? = configUrl
    // Returns the same value as autoUpdateInterval, in hours.
    fun updateInterval(): Int? = autoUpdateInterval

    companion object {
        /**
         * Lower-cased values that count as true; any other non-empty value, such as "0", "no" or
         * "false", gives false rather than null.
         */
        private val BOOLEAN_TRUE = setOf("1", "true", "yes", "on")

        /**
         * Builds the params from header or query pairs; keys are matched without case. Null when
         * no pair is known.
         */
        fun fromPairs(pairs: List<Pair<String, String>>): HeaderMetaParams? {
            // Keys are trimmed and lower-cased and values trimmed; when a key appears twice,
            // associate keeps the last pair. Example: (" Hide-Settings ", " 1 ") becomes
            // hide-settings mapped to 1.
            val map = pairs.associate { (key, value) -> key.trim().lowercase() to value.trim() }
            // An empty value counts as absent, so "announce=" leaves announce null rather than an
            // empty string.
            fun string(key: String) = map[key]?.takeIf { it.isNotEmpty() }
            // Null when the key is absent or empty, true for a value in BOOLEAN_TRUE in any letter
            // case, false for anything else; "TRUE" gives true, "2" gives false.
            fun bool(key: String) = string(key)?.let { it.lowercase() in BOOLEAN_TRUE }
            // A profile-update-interval that is not a whole number, such as "12h", gives null.
            // connect-to and ping-type pick the enum constant whose name matches while ignoring
            // case, and give null when none does. fragment-packets and fragment-type are passed as
            // given to FragmentationInterval.
            val params = HeaderMetaParams(
                profileWebPageUrl = string("profile-web-page-url"),
                supportUrl = string("support-url"),
                userInfo = string("subscription-userinfo")?.let { parseUserInfo(it) },
                announce = string("announce"),
                autoUpdateInterval = string("profile-update-interval")?.toIntOrNull(),
                uid = string("uid"),
                providerId = string("provider-id"),
                installId = string("install-id"),
                domainOverride = string("domain-override"),
                customHost = string("custom-host"),
                urlOverride = string("url-override"),
                hideSettings = bool("hide-settings"),
                configUrl = string("config-url"),
                enableRules = bool("enable-rules"),
                fragmentEnabled = bool("fragment-enabled"),
                fragmentPackets = string("fragment-packets")?.let { FragmentationInterval(it) },
                fragmentLength = string("fragment-length"),
                fragmentInterval = string("fragment-interval"),
                fragmentType = string("fragment-type")?.let { FragmentationInterval(it) },
                antifilterParams = string("antifilter-params"),
                localDnsEnabled = bool("local-dns-enabled"),
                autoUpdateSubscription = bool("auto-update"),
                openAutoUpdateSubscription = bool("auto-update-on-open"),
                sendHwidEnabledSubscription = bool("send-hwid"),
                subscriptionAlwaysHwidEnable = bool("always-hwid"),
                connectOnOpenSubscription = bool("connect-on-open"),
                pingOnOpenSubscription = bool("ping-on-open"),
                connectToSubscription = string("connect-to")?.let { v ->
                    SubscriptionAutoConnectType.entries.firstOrNull { it.name.equals(v, true) }
                },
                pingType = string("ping-type")?.let { v -> EPingType.entries.firstOrNull { it.name.equals(v, true) } },
                userAgentSubscription = string("user-agent"),
                delayTestUrl = string("delay-test-url"),
                autoStartVpn = bool("auto-start"),
                resolveServerBeforeStartEnabled = bool("resolve-before-start"),
                resolveServerBeforeStartDnsIp = string("resolve-dns-ip"),
                resolveServerBeforeStartDnsDomain = string("resolve-dns-domain"),
            )
            // Compares against an all-default instance, in which every field is null, so pairs
            // with only unknown keys, empty values or unparsable numbers and enum names return
            // null. "hide-settings=no" still yields params, because false is not null.
            return params.takeIf { it != HeaderMetaParams() }
        }

        /** `upload=1; download=2; total=3; expire=4`; a missing value stays unknown. */
        private fun parseUserInfo(value: String): UserInfo {
            // Each part between semicolons must split into exactly two pieces on '='; a part with
            // no '=' or with a second one is dropped, and a value that is not a Long maps to null.
            // Example: "upload=10; total=abc; expire" gives upload 10 and total null, and drops
            // expire. A repeated key keeps its last value.
            val parts = value.split(';').mapNotNull {
                val kv = it.split('=')
                if (kv.size == 2) kv[0].trim().lowercase() to kv[1].trim().toLongOrNull() else null
            }.toMap()
            // A missing or unparsable count falls back to -1 and expire to 0, the same as
            // UserInfo's defaults; the example above yields UserInfo(10, -1, -1, 0).
            return UserInfo(
                upload = parts["upload"] ?: -1L,
                download = parts["download"] ?: -1L,
                total = parts["total"] ?: -1L,
                expire = parts["expire"] ?: 0L,
            )
        }

        /**
         * The new params win field by field; a field the new params leave null keeps the old
         * value, unless [force] is set, when the new params replace the old ones whole.
         */
        fun merge(newParams: HeaderMetaParams, oldParams: HeaderMetaParams?, force: Boolean): HeaderMetaParams {
            // With no stored params, or with force, the new params are returned unchanged, so
            // under force every key the provider left out becomes null again.
            if (oldParams == null || force) return newParams
            // Only null defers to the old value, so an explicit false replaces an old true: old
            // enableRules true with new null stays true, with new false becomes false. userInfo is
            // taken whole from one side, never combined count by count.
            return HeaderMetaParams(
                profileWebPageUrl = newParams.profileWebPageUrl ?: oldParams.profileWebPageUrl,
                supportUrl = newParams.supportUrl ?: oldParams.supportUrl,
                userInfo = newParams.userInfo ?: oldParams.userInfo,
                announce = newParams.announce ?: oldParams.announce,
                autoUpdateInterval = newParams.autoUpdateInterval ?: oldParams.autoUpdateInterval,
                uid = newParams.uid ?: oldParams.uid,
                providerId = newParams.providerId ?: oldParams.providerId,
                installId = newParams.installId ?: oldParams.installId,
                domainOverride = newParams.domainOverride ?: oldParams.domainOverride,
                customHost = newParams.customHost ?: oldParams.customHost,
                urlOverride = newParams.urlOverride ?: oldParams.urlOverride,
                hideSettings = newParams.hideSettings ?: oldParams.hideSettings,
                configUrl = newParams.configUrl ?: oldParams.configUrl,
                enableRules = newParams.enableRules ?: oldParams.enableRules,
                fragmentEnabled = newParams.fragmentEnabled ?: oldParams.fragmentEnabled,
                fragmentPackets = newParams.fragmentPackets ?: oldParams.fragmentPackets,
                fragmentLength = newParams.fragmentLength ?: oldParams.fragmentLength,
                fragmentInterval = newParams.fragmentInterval ?: oldParams.fragmentInterval,
                fragmentType = newParams.fragmentType ?: oldParams.fragmentType,
                antifilterParams = newParams.antifilterParams ?: oldParams.antifilterParams,
                localDnsEnabled = newParams.localDnsEnabled ?: oldParams.localDnsEnabled,
                autoUpdateSubscription = newParams.autoUpdateSubscription ?: oldParams.autoUpdateSubscription,
                openAutoUpdateSubscription = newParams.openAutoUpdateSubscription ?: oldParams.openAutoUpdateSubscription,
                sendHwidEnabledSubscription = newParams.sendHwidEnabledSubscription ?: oldParams.sendHwidEnabledSubscription,
                subscriptionAlwaysHwidEnable = newParams.subscriptionAlwaysHwidEnable ?: oldParams.subscriptionAlwaysHwidEnable,
                connectOnOpenSubscription = newParams.connectOnOpenSubscription ?: oldParams.connectOnOpenSubscription,
                pingOnOpenSubscription = newParams.pingOnOpenSubscription ?: oldParams.pingOnOpenSubscription,
                connectToSubscription = newParams.connectToSubscription ?: oldParams.connectToSubscription,
                pingType = newParams.pingType ?: oldParams.pingType,
                userAgentSubscription = newParams.userAgentSubscription ?: oldParams.userAgentSubscription,
                delayTestUrl = newParams.delayTestUrl ?: oldParams.delayTestUrl,
                autoStartVpn = newParams.autoStartVpn ?: oldParams.autoStartVpn,
                resolveServerBeforeStartEnabled = newParams.resolveServerBeforeStartEnabled ?: oldParams.resolveServerBeforeStartEnabled,
                resolveServerBeforeStartDnsIp = newParams.resolveServerBeforeStartDnsIp ?: oldParams.resolveServerBeforeStartDnsIp,
                resolveServerBeforeStartDnsDomain = newParams.resolveServerBeforeStartDnsDomain ?: oldParams.resolveServerBeforeStartDnsDomain,
            )
        }
    }
}
