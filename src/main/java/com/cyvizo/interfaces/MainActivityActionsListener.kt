package com.cyvizo.interfaces

import com.cyvizo.dto.ResultImportProfile

interface MainActivityActionsListener {
    /**
     * checkDownloadGeoFiles carries the imported profile (null checks the active one), while
     * runWithoutRouting carries nothing.
     */
    fun checkDownloadGeoFiles(profile: ResultImportProfile?)
    fun runWithoutRouting()
}
