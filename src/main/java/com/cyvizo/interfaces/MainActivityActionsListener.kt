package com.cyvizo.interfaces

import com.cyvizo.dto.ResultImportProfile

interface MainActivityActionsListener {
    /**
     * Follows the geo file downloads again and downloads those of [profile], a routing profile just
     * imported; null only follows the running ones.
     */
    fun checkDownloadGeoFiles(profile: ResultImportProfile?)

    /** Starts the core once without the routing profile. */
    fun runWithoutRouting()
}
