/*
 * Stores the provider id under "current_provider_id" and then reads it back. The same value is
 * written again if that read gives null, or if no saved subscription has a different provider id.
 */
package com.cyvizo.domain.last_provider_id

import com.cyvizo.util.MmkvManager
import com.cyvizo.util.StorageUtil

class SaveLastProviderIdUseCase {
    private val storage by lazy { StorageUtil() }

    operator fun invoke(providerId: String)  {
        storage.putString("current_provider_id", providerId)
        val currentProviderId = StorageUtil.getPreference(storage, "current_provider_id") ?: run {
            SaveLastProviderIdUseCase::class.simpleName
            storage.putString("current_provider_id", providerId)
            return
        }

        MmkvManager.subscriptions().firstOrNull { it.second.providerId() != currentProviderId } ?: run {
            SaveLastProviderIdUseCase::class.simpleName
            storage.putString("current_provider_id", providerId)
        }
    }

    companion object
}
