/*
 * Reacts to each install state report: while downloading it creates the progress dialog once and
 * feeds it progress; once downloaded it tears down and asks the update manager to install; failure
 * or cancel only tears down.
 */
package unnamed

import com.cyvizo.ui.DialogDownloadProgress
import com.cyvizo.util.UpdateUtil
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Follows the update download: shows its progress, installs it once downloaded, and stops
 * listening when it ends either way.
 */
class UpdateStateListener(private val updateUtil: UpdateUtil) : InstallStateUpdatedListener {
    private var dialog: DialogDownloadProgress? = null

    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> {
                // Without an activity this progress report is skipped.
                val activity = updateUtil.activity ?: return
                // The dialog is made on the first progress report, sized by the total bytes, and
                // shared with the helper through progressDialog; later reports reuse it.
                val progress = dialog ?: DialogDownloadProgress().also {
                    it.downloadCallback = DialogClickListener(this)
                    it.show(activity, state.totalBytesToDownload())
                    updateUtil.progressDialog = it
                    dialog = it
                }
                progress.updateProgress(state.bytesDownloaded())
            }

            InstallStatus.DOWNLOADED -> {
                // Torn down before completing, so the dialog is gone and no further reports reach
                // this listener.
                stop()
                updateUtil.appUpdateManager.completeUpdate()
            }

            InstallStatus.FAILED, InstallStatus.CANCELED -> stop()
        }
    }

    /** Closes the progress dialog and stops following the download. */
    fun stop() {
        dialog?.dismiss()
        dialog = null
        updateUtil.appUpdateManager.unregisterListener(this)
    }
}
