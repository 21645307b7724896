/*
 * Holds one ReportState that outlives configuration changes, starting with empty report text.
 */
package com.cyvizo.feature.report

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class ReportViewModel(application: Application) : AndroidViewModel(application) {
    val reportState = ReportState().apply {
        reportText = ""
    }
}
