/*
 * Checks for an app update through AppUpdateManager, asks the user to install it and starts the
 * update. checkForUpdates stores the context that showUpdateDialog later reads. Confirming the
 * dialog runs startUpdate, which registers updateListener and then fetches the update info again.
 */
package com.cyvizo.util

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.cyvizo.R
import com.cyvizo.ui.BaseActivity
import com.cyvizo.ui.DialogDownloadProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.DefaultStoreFactory
import unnamed.UpdateFailureHandler
import unnamed.UpdateInfoHandler
import unnamed.UpdateProgressHandler
import unnamed.UpdateStateListener

class UpdateUtil {

    /**
     * Built on first access, so only when an update call first runs.
     */
    internal val appUpdateManager: AppUpdateManager by lazy { DefaultStoreFactory() }

    var activity: Context? = null
    /**
     * Not assigned here, so reading it before another class sets it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var progressDialog: DialogDownloadProgress

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later ones, and each
     * launch here switches to IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val updateListener = UpdateStateListener(this)

    fun checkForUpdates(context: Context) {
        this.activity = context
        scope.launch(Dispatchers.IO) {
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener(UpdateInfoHandler(this@UpdateUtil))
                .addOnFailureListener(UpdateFailureHandler())
        }
    }

    fun showUpdateDialog() {
        (activity as? BaseActivity)?.run {
            val message = getString(R.string.update_notification_title)
            val confirmButtonTitle = getString(R.string.update_notification_install)

            alertUtil.showConfirmDialog(
                dialogTitle = null,
                dialogMessage = message,
                confirmText = confirmButtonTitle,
                neutralText = null,
                confirmAction = ::startUpdate,
                neutralAction = null
            )
        }
    }

    private fun startUpdate() {
        scope.launch(Dispatchers.IO) {
            // Registered before the fetch, so the listener is attached when the success handler
            // runs.
            appUpdateManager.registerListener(updateListener)
            val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
            appUpdateInfoTask.addOnSuccessListener(UpdateProgressHandler(this@UpdateUtil)).addOnFailureListener {
                // Undoes the registration above so that a failed fetch leaves no listener
                // attached.
                appUpdateManager.unregisterListener(updateListener)
            }
        }
    }

    companion object
}
