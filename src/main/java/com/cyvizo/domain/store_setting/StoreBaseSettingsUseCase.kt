/*
 * Holds the base MMKV store, opened in multi-process mode under ID_SETTING_BASE on first access.
 */
package com.cyvizo.domain.store_setting

import com.tencent.mmkv.MMKV

internal class StoreBaseSettingsUseCase {

    val mmkvLazy: Lazy<MMKV> = lazy {
        MMKV.mmkvWithID(
            ID_SETTING_BASE,
            MMKV.MULTI_PROCESS_MODE
        )
    }

}
