/*
 * Writes the HWID-sending flag on the IO dispatcher to the multi-process store opened under
 * ID_SETTING_HWID, and forces it on whenever that store's always-enable flag is set.
 */
package com.cyvizo.domain.store_setting

import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StoreHWIDEnableUseCase {

    val mmkvLazy: Lazy<MMKV> = lazy {
        MMKV.mmkvWithID(
            ID_SETTING_HWID,
            MMKV.MULTI_PROCESS_MODE
        )
    }

    suspend operator fun invoke(isEnabled: Boolean): Boolean = withContext(Dispatchers.IO) {
        val mmkvHWID = mmkvLazy.value
        val isAlwaysHwidEnabled =
            mmkvHWID.decodeBool("subscription_always_hwid_enable", false)
        // Returns the result of MMKV's write; for example, isEnabled false with the stored always
        // flag true writes true.
        mmkvHWID.encode("pref_send_hwid_enabled_subscription", isEnabled || isAlwaysHwidEnabled)
    }

}
