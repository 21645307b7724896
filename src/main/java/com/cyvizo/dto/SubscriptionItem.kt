package com.cyvizo.dto

import android.net.Uri
import com.google.gson.annotations.SerializedName

/**
 * One stored subscription, kept as JSON in the subscription store under its id. Callers reach the
 * same fields both as properties and through Java-style accessors, so the accessors that would
 * clash with a property getter carry their own JVM names.
 */
class SubscriptionItem(
    @SerializedName("id") private var id: String = "",
    @get:JvmName("remarksValue") @set:JvmName("remarksValue")
    @SerializedName("remarks") var remarks: String = "",
    @SerializedName("url") private var url: String = "",
    @SerializedName("enabled") var enabled: Boolean = true,
) {
    @SerializedName("added_at") var addedAt: Long = System.currentTimeMillis()
    /** -1 while the subscription was never downloaded. */
    @SerializedName("last_updated") var lastUpdated: Long = -1L
    /** The provider wants the card open whatever the user chose. */
    @SerializedName("expand_by_default") var expandByDefault: Boolean = false
    @SerializedName("expanded") private var expanded: Boolean = true
    @SerializedName("access_allowed") var accessAllowed: Boolean = true
    @SerializedName("protected") var isProtected: Boolean = false
    @SerializedName("read_only") var isReadOnly: Boolean = false
    @SerializedName("locked") var isLocked: Boolean = false
    @SerializedName("stale") var isStale: Boolean = false
    @SerializedName("etag") var etag: String? = null
    @SerializedName("hide_settings") var hideSettings: Boolean = false
    @get:JvmName("headerMetaParamsValue") @set:JvmName("headerMetaParamsValue")
    @SerializedName("meta") var headerMetaParams: HeaderMetaParams? = null
    /** The provider and install ids the subscription carries; null when it has none. */
    val additionalIds: List<String>? get() = listOfNotNull(defaultProviderId(), defaultInstallId()).ifEmpty { null }
    @SerializedName("remarks_custom") private var remarksCustom: Boolean = false
    @SerializedName("server_settings_hidden") private var serverSettingsHidden: Boolean = false
    @SerializedName("crypto_link") private var cryptoLink: Boolean = false
    @SerializedName("crypto_version") private var cryptoVersion: Int? = null
    @SerializedName("encrypted") private var encrypted: Boolean = false
    @SerializedName("allow_insecure") private var allowInsecure: Boolean = false
    @SerializedName("uid") private var uid: String? = null
    @SerializedName("uid_from_deeplink") private var uidFromDeeplink: Boolean = false
    @SerializedName("install_id") private var installId: String? = null
    @SerializedName("import_id") private var importId: String? = null
    @SerializedName("import_allowed") private var importAllowed: Boolean? = null
    @SerializedName("provider_id") private var providerId: String? = null
    @SerializedName("provider_extra") private var providerExtra: String? = null
    @SerializedName("status") private var status: Status? = null
    @SerializedName("restricted") private var restricted: Boolean = false
    @SerializedName("domain") private var domain: String? = null
    @SerializedName("domain_hash") private var domainHash: String? = null
    @SerializedName("last_check") private var lastCheck: Long = 0L

    /** Status the provider API reports for a subscription, by its numeric code. */
    enum class Status(val code: Int) {
        UNKNOWN(0),
        ACTIVE(1),
        RESTRICTED(2),
        EXTRA(3)
    }

    fun getId(): String = id
    fun setId(value: String) { id = value }

    fun getRemarks(): String = remarks
    fun setRemarks(value: String, custom: Boolean) {
        remarks = value
        remarksCustom = custom
    }

    fun getUrl(): String = url
    fun setUrl(value: String) { url = value }
    fun url(): String = url
    fun currentUrl(): String = customHostUrl() ?: url
    fun getSourceUrl(): String = url

    /** The url with its host replaced by the provider's custom host, when one is set. */
    fun customHostUrl(): String? {
        val host = headerMetaParams?.customHost() ?: return null
        return Uri.parse(url).buildUpon().authority(host).build().toString()
    }

    /** Hidden or encrypted subscriptions keep the url they were imported with. */
    fun canEditUrl(): Boolean = !serverSettingsHidden && !encrypted && !cryptoLink

    /** True when the subscription was imported from [link], compared without a trailing slash. */
    fun matchesUrl(link: String): Boolean =
        url.isNotEmpty() && url.trimEnd('/') == link.trim().trimEnd('/')

    fun isEnabled(): Boolean = enabled
    fun isExpanded(): Boolean = expanded
    fun setExpanded(value: Boolean) { expanded = value }

    fun headerMetaParams(): HeaderMetaParams? = headerMetaParams
    fun headerParams(): HeaderMetaParams? = headerMetaParams
    fun getHeaderMetaParams(): HeaderMetaParams? = headerMetaParams
    fun setHeaderMetaParams(value: HeaderMetaParams?) { headerMetaParams = value }

    fun isServerSettingsHidden(): Boolean = serverSettingsHidden
    fun setServerSettingsHidden(value: Boolean) { serverSettingsHidden = value }
    fun isCryptoLink(): Boolean = cryptoLink
    fun setCryptoLink(value: Boolean) { cryptoLink = value }
    fun setCryptoVersion(value: Int?) { cryptoVersion = value }
    fun isEncrypted(): Boolean = encrypted
    fun setEncrypted(value: Boolean) { encrypted = value }
    fun isAllowInsecure(): Boolean = allowInsecure
    fun setAllowInsecure(value: Boolean) { allowInsecure = value }

    /** Forgets what the last download told, so the next update fetches everything again. */
    fun resetUpdateState() {
        etag = null
        isStale = false
        lastUpdated = -1L
    }

    /** Drops the provider-side state tied to the old url. */
    fun resetServerCache() {
        accessAllowed = true
        status = null
        domain = null
        domainHash = null
    }

    /** A uid from a deeplink is kept until a non-empty uid comes from the provider's headers. */
    fun setUid(value: String, isDeeplink: Boolean = false) {
        if (isDeeplink || value.isNotEmpty() || !uidFromDeeplink) {
            uid = value.ifEmpty { null }
            uidFromDeeplink = isDeeplink
        }
    }

    fun uid(): String? = uid

    fun providerId(): String? = providerId
    fun getProviderId(): String? = providerId
    fun hasProviderId(): Boolean = !providerId.isNullOrEmpty()
    fun defaultProviderId(): String? = providerId ?: headerMetaParams?.providerId()
    fun defaultInstallId(): String? = installId ?: headerMetaParams?.installId()
    fun installIdOrNull(): String? = installId

    fun setStatus(value: Status?) { status = value }
    fun updateStatus(value: Status?) { status = value }
    fun status(): Status? = status
    fun setRestricted(value: Boolean) {
        restricted = value
        accessAllowed = !value
    }
    fun setDomainInfo(domain: String?, hash: String?) {
        this.domain = domain
        domainHash = hash
    }
    fun domain(): String? = domain
    fun setLastCheck(time: Long) { lastCheck = time }
    fun updateLastCheckTime(time: Long) { lastCheck = time }
    fun lastCheck(): Long = lastCheck

    /** A disallowed import restricts the subscription; null leaves the access unknown. */
    fun updateImportAllowed(value: Boolean?) {
        importAllowed = value
        accessAllowed = value != false
        restricted = value == false
    }
    fun updateImportId(value: String) { importId = value }
    fun updateProviderInfo(providerId: String?, extra: String?) {
        this.providerId = providerId
        providerExtra = extra
    }

    companion object {
        fun toStatus(code: Int): Status = Status.entries.firstOrNull { it.code == code } ?: Status.UNKNOWN
        fun statusFromCode(code: Int): Status = toStatus(code)
    }
}
