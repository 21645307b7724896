package unnamed

import com.cyvizo.util.UpdateUtil
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

/** Makes UpdateUtil's store update manager on first use, for the screen it was last given. */
class DefaultStoreFactory(private val updateUtil: UpdateUtil) : () -> AppUpdateManager {
    override fun invoke(): AppUpdateManager =
        AppUpdateManagerFactory.create(checkNotNull(updateUtil.activity).applicationContext)
}
