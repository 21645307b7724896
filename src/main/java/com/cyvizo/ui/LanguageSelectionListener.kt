/*
 * Saves the tapped code under the key the activity reads, then recreates it to rebuild the list.
 */
package com.cyvizo.ui

internal class LanguageSelectionListener(private val activity: LanguageActivitySettings) :
    (String) -> Unit {
    override fun invoke(languageCode: String) {
        activity.mmkv.encode("pref_language", languageCode)
        activity.recreate()
    }
}
