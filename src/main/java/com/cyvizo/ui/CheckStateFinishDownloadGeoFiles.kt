/*
 * Shows the outcome once geo file downloads end. Each file that failed or had an incorrect link
 * puts its error text on the status bar, and three seconds later the bar is hidden. With no files
 * it waits half a second, shows a profile-added message instead, then hides the bar three seconds
 * after that.
 */
package com.cyvizo.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cyvizo.R
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.enums.StateDownloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

internal suspend fun checkStateFinishDownloadGeoFiles(activity: MainActivity,
                                                      profileName: String?) {
    val geoFiles = activity.downloadGeoFilesManager.geoFiles
    if (geoFiles.isNotEmpty()) {
        // Files in any other state, success included, give an empty string and change nothing on
        // screen.
        geoFiles.forEach { downloadResult ->
            val text = when (downloadResult.state) {
                StateDownloadFile.FAILURE -> {
                    activity.getString(R.string.routing_downloading_geo_files_failure)
                }
                StateDownloadFile.LINK_NOT_CORRECT -> {
                    activity.getString(R.string.routing_downloading_geo_files_link_not_correct)
                }
                else -> ""
            }

            if (text.isNotEmpty()) {
                // A hidden layout starts the animation with the text. A visible one has its
                // toolbar text replaced.
                if (activity.binding.layoutGeoFilesStatus.visibility != View.VISIBLE) {
                    activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
                        showAnimStartDownload(activity, text)
                    }
                } else {
                    activity.animateToolbarGeoFilesText(text)
                }
            }
        }
        // The end animation runs even when no file reported an error, so a shown bar is always
        // hidden.
        delay(3000)
        activity.showAnimEndDownload()
    } else {
        delay(500)
        // profileName may be null; the "added and activated" text then appears only if
        // currentProfileName also returns null.
        val text = if (activity.routeSettingsRepository.currentProfileName() == profileName) {
            activity.getString(R.string.routing_profile_successfully_add_and_activate)
        } else {
            activity.getString(R.string.routing_profile_successfully_add)
        }
        activity.animateToolbarGeoFilesText(text)
        delay(3000)
        activity.showAnimEndDownload()
    }
}
