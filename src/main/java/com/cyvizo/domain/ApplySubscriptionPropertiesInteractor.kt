package com.cyvizo.domain

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.cyvizo.HappApplication
import com.cyvizo.domain.check_extra.CheckExtraIdsInteractor
import com.cyvizo.dto.HeaderMetaParams
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.util.HappConfigManager
import com.tencent.mmkv.MMKV
import java.util.concurrent.CancellationException

/**
 * Applies header meta params to a stored subscription, runs the extra id checks, then updates its
 * uid, url and flags from the merged params.
 */
class ApplySubscriptionPropertiesInteractor(
    context: Context,
) {
    private val hideSettingsUseCase by lazy { HideSettingsViaMetaParamUseCase(context) }
    private val mmkv by lazy { MMKV.defaultMMKV() }
    private val gson by lazy { Gson() }

    suspend fun applyProperties(
        storedItem: SubscriptionItem,
        newParams: HeaderMetaParams?,
        force: Boolean,
        subId: String,
        firebaseUid: String?,
    ): CheckExtraIdsInteractor.ImportStatus {
        // Если заголовки не приходят - то ничего не применяем и оставляем старые значения
        if (newParams == null) {
            // Without headers only the caller's uid is set, as a deeplink uid, and the item is
            // saved as JSON under subId. No other path here writes to MMKV.
            firebaseUid?.let { storedItem.setUid(it, isDeeplink = true) }
            mmkv.encode(subId, gson.toJson(storedItem))
            return CheckExtraIdsInteractor.ImportStatus.Success
        }

        val oldParams = storedItem.headerMetaParams()
        val resultParams = if (oldParams == null) {
            newParams
        } else {
            // Existing params are merged with the new ones, and force is passed through to the
            // merge.
            HeaderMetaParams.merge(newParams, oldParams, force)
        }


        // Устанавливаем к подписке обновленные значения
        storedItem.setHeaderMetaParams(resultParams)

        // Проверяем есть ли нам что-то у чего нужно прочекать статус
        val status = HappApplication.instance
            .checkExtraIdsInteractor
            .invoke(storedItem, subId)

        // Подставляем uid из заголовков подписки
        storedItem.setUid(
            value = storedItem.headerMetaParams()?.uid().orEmpty(),
            isDeeplink = false
        )

        // Если пришел домен оверрайд - подставляем его в урл подписки
        val domainOverriden = storedItem.headerMetaParams()?.domainOverride()
        // The domain override applies only when it is non-empty and the url is editable.
        if (!domainOverriden.isNullOrEmpty() && storedItem.canEditUrl()) {
            val currentUrl = storedItem.url()
            val customDeeplinkDomain = storedItem.headerMetaParams()?.customHost()
            // The override can arrive percent-encoded, so it is decoded before being used as a
            // host.
            val decodedDomain = Uri.decode(domainOverriden)
            try {
                // When the item uses a custom host, the override replaces that host and the url
                // stays as it is.
                if (customDeeplinkDomain != null && storedItem.customHostUrl() != null) {
                    storedItem.headerMetaParams()?.setCustomHost(decodedDomain)
                } else {
                    // Меняем в урле только хост, схема остается прежней
                    val uri = Uri.parse(currentUrl)
                    val newUrl = uri.buildUpon().scheme(uri.scheme).authority(decodedDomain).build()
                    storedItem.setUrl(newUrl.toString())
                }

                // Сбрасываем флаг staleness если он был установлен
                if (storedItem.isStale) {
                    // Leaving the stale state also drops the etag and turns hideSettings on.
                    storedItem.isStale = false
                    storedItem.etag = null
                    storedItem.hideSettings = true
                }
            } catch (e: Throwable) {
                // Failures leave the url unchanged. Interruption and cancellation are rethrown so
                // that coroutine cancellation still propagates.
                if (e is InterruptedException || e is CancellationException) {
                    throw e
                }
            }
        }

        // Если хедер урл оверрайд пришел - подставляем его
        val adjustedUrl = storedItem.headerMetaParams()?.urlOverride()
        // This runs after the domain override, so a full url override wins when both are present.
        if (!adjustedUrl.isNullOrEmpty() && adjustedUrl != storedItem.currentUrl() && storedItem.canEditUrl()) {
            storedItem.setUrl(adjustedUrl)

            // Сбрасываем флаг staleness если он был установлен
            if (storedItem.isStale) {
                storedItem.isStale = false
                // Также очищаем etag при установке нового урла
                storedItem.etag = null
                storedItem.hideSettings = true
            }
        }

        if (storedItem.headerMetaParams()?.hideSettings() != null) {
            // Меняем флаг, только если урл подписки можно редактировать
            // или включено скрытие настроек через мета-параметр
            if (storedItem.canEditUrl() || hideSettingsUseCase.hideSettingsEnabled) {
                // This is non-null because the check just above read the same params.
                val newHideSettings = storedItem.headerMetaParams()!!.hideSettings()!!
                storedItem.hideSettings = newHideSettings
            }
        }

        val configUrl = storedItem.headerMetaParams()?.configUrl()
        if (!configUrl.isNullOrEmpty()) {
            HappConfigManager.fetchConfig(configUrl, startProfileAfter = true)
        }

        // The status comes from before the url changes, so a Restricted result still lets the url,
        // flags and config be applied.
        return status
    }
}
