/*
 * Holds the extra MMKV store, opened in multi-process mode under ID_SETTING_EXTRA on first access;
 * getMmkv hands that same store out.
 */
package com.cyvizo.domain.store_setting

import com.tencent.mmkv.MMKV

internal class StoreExtraSettingsUseCase {

    val mmkvLazy: Lazy<MMKV> = lazy {
        MMKV.mmkvWithID(
            ID_SETTING_EXTRA,
            MMKV.MULTI_PROCESS_MODE
        )
    }

    fun getMmkv(): MMKV = mmkvLazy.value

}
