package com.cyvizo.util

import com.tencent.mmkv.MMKV

/** The settings store and the local ports the core listens on while it runs. */
object SettingsUtils {
    private const val DEFAULT_SOCKS_PORT = 10808
    private const val DEFAULT_HTTP_PORT = 10809

    fun settingsStorage(): MMKV = MmkvManager.settingsStorage()

    fun getSocksPort(): Int =
        settingsStorage().decodeString("pref_socks_port")?.toIntOrNull() ?: DEFAULT_SOCKS_PORT

    fun getHttpPort(): Int =
        settingsStorage().decodeString("pref_http_port")?.toIntOrNull() ?: DEFAULT_HTTP_PORT
}
