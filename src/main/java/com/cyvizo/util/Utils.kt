package com.cyvizo.util

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.util.Base64
import androidx.appcompat.app.AppCompatDelegate
import com.cyvizo.HappApplication
import com.cyvizo.domain.UidGenerator
import com.cyvizo.dto.DeviceModel
import com.cyvizo.dto.HWID
import com.cyvizo.dto.OsVersion
import com.cyvizo.extension.decodeBase64
import com.cyvizo.extension.encodeBase64
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request

object Utils {

    fun toEditable(text: String?): Editable = Editable.Factory.getInstance().newEditable(text ?: "")

    /** Base64 of either alphabet, with or without padding; empty when [text] is no base64. */
    fun decode(text: String): String {
        val trimmed = text.trim().replace("\n", "").replace("\r", "")
        // Android's decoder skips the characters of the other alphabet, so the text picks its own.
        val alphabet = if (trimmed.any { it == '-' || it == '_' }) Base64.URL_SAFE else Base64.DEFAULT
        return decodeBase64(trimmed, Base64.NO_WRAP or alphabet) ?: ""
    }

    fun urlDecode(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }

    fun urlEncode(text: String): String = URLEncoder.encode(text, "UTF-8").replace("+", "%20")

    /** Adds https:// to a url given without a scheme. */
    fun normalizeUrl(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.contains("://")) trimmed else "https://$trimmed"
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            val uri = java.net.URI(url)
            (uri.scheme == "http" || uri.scheme == "https") && !uri.host.isNullOrEmpty()
        } catch (e: java.net.URISyntaxException) {
            false
        }
    }

    fun isDevMode(): Boolean = MmkvManager.settingsStorage().decodeBool("pref_dev_mode", false)

    /** True for an IP address (IPv6 with or without brackets) or a domain name of valid labels. */
    fun isValidHost(host: String?): Boolean {
        val value = host?.trim()?.removePrefix("[")?.removeSuffix("]") ?: return false
        if (value.contains(':')) return value.matches(Regex("[0-9A-Fa-f:.]+"))
        return value.length in 1..253 &&
            value.split('.').all { it.matches(Regex("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?")) }
    }

    /** The device id: Android's id for the app, or one generated once and kept. */
    @SuppressLint("HardwareIds")
    fun getHwid(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val storage = MmkvManager.mainStorage()
        return storage.decodeString("hwid") ?: UidGenerator.generate().take(16).also { storage.encode("hwid", it) }
    }

    /** What the provider API is told about this device: its HWID, Android version and model. */
    fun getDeviceInfo(context: Context): Triple<HWID, OsVersion, DeviceModel> =
        Triple(HWID(getHwid(context)), OsVersion(Build.VERSION.RELEASE), DeviceModel(Build.MODEL))

    fun getClipboard(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        return clipboard.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString().orEmpty()
    }

    fun setClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** The emoji in [text] in order; two regional indicators in a row make one flag. */
    fun getEmojis(text: String): List<String> {
        val emojis = ArrayList<String>()
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            val size = Character.charCount(cp)
            if (isRegionalIndicator(cp) && i + size < text.length && isRegionalIndicator(text.codePointAt(i + size))) {
                val next = i + size + Character.charCount(text.codePointAt(i + size))
                emojis.add(text.substring(i, next))
                i = next
                continue
            }
            if (cp >= 0x1F000 || Character.getType(cp) == Character.OTHER_SYMBOL.toInt()) {
                emojis.add(text.substring(i, i + size))
            }
            i += size
        }
        return emojis
    }

    private fun isRegionalIndicator(cp: Int) = cp in 0x1F1E6..0x1F1FF

    /** The language picked in the settings, else the device's. */
    fun getAppLocale(): Locale =
        MMKV.defaultMMKV().decodeString("pref_language")?.takeIf { it.isNotEmpty() }?.let { Locale(it) }
            ?: Locale.getDefault()

    /** Night mode from pref_ui_mode_night: 0 follows the system, 1 light, 2 dark. */
    fun applyUiMode() {
        val mode = when (MmkvManager.settingsStorage().decodeString("pref_ui_mode_night", "0")) {
            "1" -> AppCompatDelegate.MODE_NIGHT_NO
            "2" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    /** The folder for the core's files (geo files); created when missing. */
    fun userAssetPath(context: Context): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "assets")
        dir.mkdirs()
        return dir.absolutePath
    }

    fun getSettingsStorage(): MMKV = MmkvManager.settingsStorage()

    fun hasInternetConnection(): Boolean {
        val cm = HappApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The device's IPv4 address on its Wi-Fi network, as other devices there reach it; null
     * without Wi-Fi.
     */
    @Suppress("DEPRECATION")
    fun getWifiIpAddress(): String? {
        val wifi = HappApplication.instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // Little-endian: the first octet is the lowest byte.
        val ip = wifi?.connectionInfo?.ipAddress ?: 0
        if (ip == 0) return null
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }

    /** URL-safe base64 of [text] on one line, as a deeplink carries it. */
    fun encodeBase64(text: String): String = text.encodeBase64(Base64.NO_WRAP or Base64.URL_SAFE)

    /** Asks the core service to stop. */
    fun stopVpnService(context: Context) {
        MessageUtil.sendMessageToService(context, 42, "")
    }

    /** Asks the main screen to stop the running server tests. */
    fun stopTest(context: Context) {
        MessageUtil.sendMessageToUi(context, 72, "")
    }

    /** The body of a GET of [url]; throws when the request fails or the answer is no success. */
    fun getUrlContent(url: String): UrlContent =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            UrlContent(response.body?.string().orEmpty())
        }

    class UrlContent(val urlContent: String)
}
