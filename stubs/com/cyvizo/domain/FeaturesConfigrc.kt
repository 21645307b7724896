// Stands in for the remote features config (feature flags a config service sends to the app),
// which this build cannot reach. The flags are read from their own MMKV store, FEATURES_CONFIG,
// where a fetched config would be kept; nothing fills it here, so every flag is absent.
package com.cyvizo.domain

import android.content.Context
import com.tencent.mmkv.MMKV

class FeaturesConfigrc(private val store: MMKV) {
    /** Every flag as its text, by name. */
    fun getParams(): Map<String, String> =
        store.allKeys().orEmpty().mapNotNull { key -> store.decodeString(key)?.let { key to it } }.toMap()
}

fun Context.getFeaturesConfigrc(): FeaturesConfigrc =
    FeaturesConfigrc(MMKV.mmkvWithID("FEATURES_CONFIG", MMKV.MULTI_PROCESS_MODE))
