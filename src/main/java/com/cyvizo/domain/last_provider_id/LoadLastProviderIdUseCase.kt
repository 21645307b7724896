/*
 * Creates a StorageUtil lazily, on first access of its storage field.
 */
package com.cyvizo.domain.last_provider_id

import com.cyvizo.util.StorageUtil

class LoadLastProviderIdUseCase {
    private val storage by lazy { StorageUtil()  }
}
