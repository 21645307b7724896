/*
 * Decides what the geo-files status bar shows after a routing profile import. When the download
 * manager still holds geo files, it attaches the activity's geoip or geosite listener to each file
 * not yet finished, so later download progress drives the UI. With no files but an import result,
 * it shows a create or update message for three seconds. With neither, it clears and hides the
 * status layout.
 */
package com.cyvizo.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cyvizo.R
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.enums.StateCreateProfile
import com.cyvizo.util.enums.StateDownloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

internal suspend fun checkDownloadGeoFiles(activity: MainActivity,
                                           resultImportProfile: ResultImportProfile?) {
    val geoFiles = activity.downloadGeoFilesManager.geoFiles
    if (geoFiles.isNotEmpty()) {
        geoFiles.forEach {
            // A file is matched by its path containing the type's file name as a substring; files
            // already in SUCCESS get no listener.
            if (it.path.contains(GeoFileType.GEOIP.fileName) && it.state != StateDownloadFile.SUCCESS) {
                activity.downloadGeoFilesManager.registerListener(it.path, activity.ipDownloadListener)
            }
            if (it.path.contains(GeoFileType.GEOSITE.fileName) && it.state != StateDownloadFile.SUCCESS) {
                activity.downloadGeoFilesManager.registerListener(it.path, activity.siteDownloadListener)
            }
        }
    } else if (resultImportProfile != null) {
        // CREATE reports "added and activated" only when the imported profile is now the current
        // one; any state other than CREATE or UPDATE yields an empty string, so nothing is shown.
        val text = when (resultImportProfile.state) {
            StateCreateProfile.CREATE -> {
                if (activity.routeSettingsRepository.currentProfileName() == resultImportProfile.profileName) {
                    activity.getString(R.string.routing_profile_successfully_add_and_activate)
                } else {
                    activity.getString(R.string.routing_profile_successfully_add)
                }
            }
            StateCreateProfile.UPDATE -> {
                activity.getString(R.string.routing_profile_successfully_update)
            }
            else -> ""
        }

        // A layout that is already visible is left alone, so a message on screen is not restarted.
        if (text.isNotEmpty() && activity.binding.layoutGeoFilesStatus.visibility != View.VISIBLE)  {
            activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
                showAnimStartDownload(activity, text)
            }
            // This delay runs in the calling coroutine, not the launched one, so the end animation
            // follows about three seconds after the start animation was queued.
            delay(3000)
            activity.showAnimEndDownload()
        }
    } else {
        activity.binding.tvGeoFilesStatus.text = ""
        activity.binding.tvGeoFilesStatus.visibility = View.GONE
        activity.binding.layoutGeoFilesStatus.visibility = View.GONE
    }
}
