/*
 * Reads the hide_settings_via_meta_param_enabled feature param once, on first access, and enables
 * only when it equals 2.
 */
package com.cyvizo.domain

import android.content.Context

class HideSettingsViaMetaParamUseCase(context: Context) {
    val hideSettingsEnabled by lazy {
        context.getFeaturesConfigrc()
            .getParams()["hide_settings_via_meta_param_enabled"]
            ?.toInt() == 2
    }
}
