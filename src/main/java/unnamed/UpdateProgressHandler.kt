/*
 * Runs with the store's update info once the user accepts, and starts the flexible update flow
 * from the helper's current activity.
 */
package unnamed

import android.app.Activity
import com.cyvizo.util.UpdateUtil
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType

/** Starts the background download of the update the user accepted; its progress reaches UpdateStateListener. */
class UpdateProgressHandler(private val updateUtil: UpdateUtil) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        // Without a live Activity the flow cannot start, so this answer is dropped.
        val activity = updateUtil.activity as? Activity ?: return
        updateUtil.appUpdateManager.startUpdateFlow(
            info,
            activity,
            AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
        )
    }
}
