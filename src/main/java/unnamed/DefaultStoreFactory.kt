package unnamed

import com.cyvizo.HappApplication
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

/** The store's update manager for this application, made where its holder first reads it. */
class DefaultStoreFactory : AppUpdateManager by AppUpdateManagerFactory.create(HappApplication.instance)
