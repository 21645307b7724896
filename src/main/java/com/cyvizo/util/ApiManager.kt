package com.cyvizo.util

import android.content.Context
import com.google.gson.Gson

/** Client of the provider API. */
class ApiManager(val context: Context) {

    /** The API's two hosts. */
    enum class ApiBaseUrl(private val defaultUrl: String) {
        CHECK_HAPP("https://check.api.example"),
        QLIMITED_LINK("https://link.api.example");

        val url: String get() = defaultUrl
    }

    companion object {
        val gson = Gson()
    }
}
