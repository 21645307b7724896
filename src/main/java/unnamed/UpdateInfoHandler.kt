package unnamed

import com.cyvizo.util.UpdateUtil
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/** The store's answer to an update check: offers the update when one can be downloaded in the background. */
class UpdateInfoHandler(private val updateUtil: UpdateUtil) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            updateUtil.showUpdateDialog()
        }
    }
}
