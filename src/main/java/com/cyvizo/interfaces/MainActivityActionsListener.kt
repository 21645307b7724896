package com.cyvizo.interfaces

import com.cyvizo.dto.ResultImportProfile

interface MainActivityActionsListener {
    /**
     * onImportProfile carries the imported result, while onImportCancel carries nothing.
     */
    fun onImportProfile(data: ResultImportProfile)
    fun onImportCancel()
}
