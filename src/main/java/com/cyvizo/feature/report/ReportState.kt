package com.cyvizo.feature.report

import androidx.databinding.BaseObservable

/**
 * Plain fields with no setters, so assigning them raises no change notification; the screen calls
 * notifyChange after it changes them.
 */
class ReportState : BaseObservable() {
    var sent: Boolean = false
    @JvmField var reportText: String = ""
    @JvmField var sendDataChecked: Boolean = false
}
