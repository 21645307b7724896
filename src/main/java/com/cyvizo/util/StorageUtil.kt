/*
 * Wraps the default SharedPreferences, using the application instance unless a context is given.
 * putString writes through one editor created at construction and applies it asynchronously.
 */
package com.cyvizo.util

import com.cyvizo.HappApplication
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class StorageUtil(context: Context = HappApplication.instance) {

    val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    val editor: SharedPreferences.Editor = preferences.edit()

    fun putString(key: String, value: String) {
        editor.putString(key, value)
        editor.apply()
    }

    companion object {
        /**
         * A missing key yields an empty string instead of null.
         */
        fun getPreference(util: StorageUtil, key: String): String? =
            util.preferences.getString(key, "")
    }
}
