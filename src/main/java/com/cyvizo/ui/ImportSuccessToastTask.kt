/*
 * Shows the generic success toast on the activity after an import.
 */
package com.cyvizo.ui

import com.cyvizo.R
import com.cyvizo.extension.showToast

internal class ImportSuccessToastTask(private val activity: MainActivity) {
    suspend fun run() {
        showToast(activity, R.string.toast_success)
    }
}
