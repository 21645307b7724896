package com.cyvizo.util.interfaces

import com.cyvizo.dto.DownloadFilesInfo

interface DownloadGeoFilesListener {

    fun onSuccess(download: DownloadFilesInfo)

    /**
     * Besides the message, isSubs lets the listener tell apart two kinds of error.
     */
    fun onError(message: String, isSubs: Boolean)

    fun onStart()

}
