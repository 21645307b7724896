/*
 * Saves settings from a subscription's header metadata into MMKV stores, and sets the HWID-sending
 * flag on request. storeSettings reads each nullable field of HeaderMetaParams and writes only the
 * non-null ones. The rules flag goes to the base store on any call, while the other fields reach
 * the extra store only when additionalIds is non-empty. Each store sits behind a lazily built use
 * case, so a store is opened only when a value is first written to it. setHwidEnabled runs through
 * StoreHWIDEnableUseCase on the IO dispatcher and returns whether that write succeeded.
 */
package com.cyvizo.domain.store_setting

import android.annotation.SuppressLint
import com.cyvizo.dto.HeaderMetaParams
import com.cyvizo.service.SubscriptionUpdater
import com.cyvizo.util.Utils
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.concurrent.CancellationException

class StoreSettingsInteractor {

    /**
     * Each use case is built on first use; when additionalIds is null or empty, the extra use case
     * is never built.
     */
    private val baseSettingsLazy: Lazy<StoreBaseSettingsUseCase> = lazy {
        StoreBaseSettingsUseCase()
    }

    private val extraSettingsLazy: Lazy<StoreExtraSettingsUseCase> = lazy {
        StoreExtraSettingsUseCase()
    }

    private val hwidEnableLazy: Lazy<StoreHWIDEnableUseCase> = lazy {
        StoreHWIDEnableUseCase()
    }

    /**
     * Fields left null keep their stored value. Rules go to the base store on every call; every
     * other field is written to the extra store only for a subscription that carries provider ids
     * ([additionalIds]).
     */
    @SuppressLint("UseKtx")
    fun storeSettings(settings: HeaderMetaParams, additionalIds: List<String>?) {
        // Null and empty lists both give false, so in that case only the rules flag can be
        // written.
        val isForcedSaveExtra = !additionalIds.isNullOrEmpty()
        val baseSettingsUseCase = baseSettingsLazy.value
        // base
        val enableRules = settings.enableRules
        enableRules?.let {
            // Written whatever additionalIds holds, unlike every field below.
            baseSettingsUseCase.mmkvLazy.value.encode("pref_enable_rules", it)
        }


        // extra settings
        if (isForcedSaveExtra) {
            // Fetched once here; each getMmkv call below returns the same lazily opened store.
            val extraSettingsUseCase = extraSettingsLazy.value
            // fragment enabled
            val fragmentEnabled = settings.fragmentEnabled
            fragmentEnabled?.let {
                extraSettingsUseCase.getMmkv().encode("pref_fragment_enabled", it)
            }
            //  packet
            val packet = settings.fragmentPackets
            packet?.let {
                // Stores the object's value property, not the object itself; the fragment type
                // below is stored the same way.
                extraSettingsUseCase.getMmkv().encode("pref_fragment_packets", it.value)
            }
            // length
            val length = settings.fragmentLength
            length?.let {
                extraSettingsUseCase.getMmkv().encode("pref_fragment_length", it)
            }
            // interval
            val interval = settings.fragmentInterval
            interval?.let {
                extraSettingsUseCase.getMmkv().encode("pref_fragment_interval", it)
            }
            // fragment type
            val type = settings.fragmentType
            type?.let {
                extraSettingsUseCase.getMmkv().encode("pref_fragment_type", it.value)
            }
            // antifilter params
            val antiFilterparams = settings.antifilterParams
            antiFilterparams?.let {
                extraSettingsUseCase.getMmkv().encode("pref_antifilter_params", it)
            }
            // local dns enable
            val localDnsEnabled = settings.localDnsEnabled
            localDnsEnabled?.let {
                extraSettingsUseCase.getMmkv().encode("pref_local_dns_enabled", it)
            }
            // auto update
            val autoUpdateSubscription = settings.autoUpdateSubscription
            autoUpdateSubscription?.let {
                extraSettingsUseCase.getMmkv().encode("pref_auto_update_subscription", it)
                // Scheduling follows the write and runs for any non-null value, true or false.
                SubscriptionUpdater.scheduleAutoUpdate()
            }

            // open auto update
            val openAutoUpdateSubscription = settings.openAutoUpdateSubscription
            openAutoUpdateSubscription?.let {
                extraSettingsUseCase.getMmkv().encode("pref_open_auto_update_subscription", it)
            }

            // send hwid enabled
            val sendHwidEnabledSubscription = settings.sendHwidEnabledSubscription
            sendHwidEnabledSubscription?.let {
                extraSettingsUseCase.getMmkv().encode("pref_send_hwid_enabled_subscription", it)
            }

            // always hwid
            val alwaysHwid = settings.subscriptionAlwaysHwidEnable
            alwaysHwid?.let {
                // The flag is sticky: a stored true outlives an incoming false, since true ||
                // false = true, so only an incoming true can change what is stored.
                val isAlwaysHwid =
                    extraSettingsUseCase.getMmkv().decodeBool("subscription_always_hwid_enable", false) || it
                extraSettingsUseCase.getMmkv().encode("subscription_always_hwid_enable", isAlwaysHwid)
                // This block runs after the send-HWID field above, so an always-on flag overrides
                // a false sent in the same header; if the two blocks swapped places, that false
                // would overwrite the true.
                if (isAlwaysHwid) {
                    extraSettingsUseCase.getMmkv()
                        .encode("pref_send_hwid_enabled_subscription", true)
                }
            }

            // connect to on open
            val connectToOnOpen = settings.connectOnOpenSubscription
            connectToOnOpen?.let {
                extraSettingsUseCase.getMmkv().encode("pref_connect_on_open_subscription", it)
            }
            // on open ping on subscription
            val pingOnOpen = settings.pingOnOpenSubscription
            pingOnOpen?.let {
                extraSettingsUseCase.getMmkv().encode("pref_ping_on_open_subscription", it)
            }

            // connect to subscription type
            val connectToSubscriptionsType = settings.connectToSubscription
            connectToSubscriptionsType?.let {
                // Saved as the enum's ordinal, so the stored int depends on the order the
                // constants are declared in; ping type below is saved the same way.
                extraSettingsUseCase.getMmkv().encode("pref_connect_to_subscription", it.ordinal)
            }
            // ping type
            val pingType = settings.pingType
            pingType?.let {
                extraSettingsUseCase.getMmkv().encode("pref_ping_type", it.ordinal)
            }
            // user agent
            val userAgent = settings.userAgentSubscription
            userAgent?.let {
                extraSettingsUseCase.getMmkv().encode("pref_user_agent_subscription", it)
            }
            // delay test url
            val delayTestUrl = settings.delayTestUrl
            delayTestUrl?.let {
                // A string that cannot be parsed yields null and nothing is written, so the
                // earlier value stays; a valid one is saved in HttpUrl's toString form, which may
                // differ from the input text.
                val convertUrl = convertStringToUrl(it)
                convertUrl?.let {
                    extraSettingsUseCase.getMmkv().encode("pref_delay_test_url", it.toString())
                }
            }
            // auto start vpn
            val autoStartVpn = settings.autoStartVpn
            autoStartVpn?.let {
                extraSettingsUseCase.getMmkv().encode("pref_auto_start_vpn", it)
            }
            // resolve server before connect
            val resolveServerBeforeConnect = settings.resolveServerBeforeStartEnabled
            resolveServerBeforeConnect?.let {
                extraSettingsUseCase.getMmkv().encode("pref_resolve_server_before_start_enabled", it)
            }
            // dns server
            val dnsServer = settings.resolveServerBeforeStartDnsIp
            dnsServer?.let {
                extraSettingsUseCase.getMmkv().encode("pref_resolve_server_before_start_dns_ip", it)
            }
            // dns domain
            val dnsDomain = settings.resolveServerBeforeStartDnsDomain
            dnsDomain?.let {
                extraSettingsUseCase.getMmkv().encode("pref_resolve_server_before_start_dns_domain", it)
            }
        }
    }

    /**
     * Writes to the HWID store, not the extra store that storeSettings uses for the same key.
     */
    suspend fun setHwidEnabled(isEnabled: Boolean): Boolean =
        hwidEnableLazy.value.invoke(isEnabled)

    // Null when the string is not a valid URL; interruption and cancellation are rethrown
    private fun convertStringToUrl(url: String): HttpUrl? =
        try {
            // The output of Utils.normalizeUrl is parsed by OkHttp, which throws for strings that
            // are not valid http or https URLs.
            Utils.normalizeUrl(url).toHttpUrl()
        } catch (e: Throwable) {
            // The catch takes every Throwable, so these two are rethrown before returning null;
            // kotlinx coroutine cancellation uses this same CancellationException type, so it
            // passes through as well.
            if (e is InterruptedException || e is CancellationException) throw e
            null
        }
}
