/*
 * Produces a context whose resources follow one given locale. applyLocale writes the locale into
 * the context's configuration; on Android N and later it also builds a one-entry locale list and
 * sets it as the configuration's list, then wraps a context created from that configuration.
 */
package com.cyvizo.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale
import unnamed.LocaleApiHelper

class HappContextWrapper protected constructor() : ContextWrapper(null) {
    companion object {

        fun applyLocale(context: Context, locale: Locale): ContextWrapper {
            val configuration: Configuration = context.resources.configuration

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
                LocaleApiHelper.ensureLocaleListApi()
                val localeList = LocaleApiHelper.localeListOf(arrayOf<Locale>(locale))
                // Also makes this list the process-wide default, beyond the returned context.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                context.createConfigurationContext(configuration)
            } else {
                configuration.setLocale(locale)
                context.createConfigurationContext(configuration)
            }

            return ContextWrapper(context.createConfigurationContext(configuration))
        }
    }

}
