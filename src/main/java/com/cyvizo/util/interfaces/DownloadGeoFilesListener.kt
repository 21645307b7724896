package com.cyvizo.util.interfaces

import com.cyvizo.dto.DownloadFilesInfo

interface DownloadGeoFilesListener {

    fun onProgress(info: DownloadFilesInfo)

    /**
     * The download of a geo file of [profileName] has ended; [success] tells whether the new file
     * is in place.
     */
    fun onFinished(profileName: String, success: Boolean)

    fun onStart()

}
