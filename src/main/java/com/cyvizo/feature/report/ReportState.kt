package com.cyvizo.feature.report

import androidx.databinding.BaseObservable

/**
 * Plain fields with no setters, so assigning them raises no change notification.
 */
class ReportState : BaseObservable() {
    var sent: Boolean = false
    var message: String = ""
}
