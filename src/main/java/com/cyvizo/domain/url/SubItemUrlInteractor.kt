/*
 * Holds two multi-process MMKV stores, under ID_SUB_ITEM_URL_CACHE and ID_SUB_ITEM_CONTENT_CACHE,
 * each opened lazily on first access.
 */
package com.cyvizo.domain.url

import com.tencent.mmkv.MMKV

class SubItemUrlInteractor {
    private val urlCacheLazy = lazy {
        MMKV.mmkvWithID(
            ID_SUB_ITEM_URL_CACHE,
            MMKV.MULTI_PROCESS_MODE
        )
    }

    private val subItemLazy = lazy {
        MMKV.mmkvWithID(
            ID_SUB_ITEM_CONTENT_CACHE,
            MMKV.MULTI_PROCESS_MODE
        )
    }
}
