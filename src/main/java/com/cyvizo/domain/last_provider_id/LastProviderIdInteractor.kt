/*
 * Passes a provider id to SaveLastProviderIdUseCase, which is created lazily on the first save.
 */
package com.cyvizo.domain.last_provider_id

import com.cyvizo.util.StorageUtil

class LastProviderIdInteractor {
    private val storage by lazy { StorageUtil() }
    private val saveUseCase by lazy { SaveLastProviderIdUseCase() }


    fun saveProviderId(providerId: String){
        saveUseCase(providerId)
    }
}
