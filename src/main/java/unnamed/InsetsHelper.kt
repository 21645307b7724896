package unnamed

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

/** Window inset calls of API 23, kept apart so older devices never load them. */
@RequiresApi(Build.VERSION_CODES.M)
object InsetsHelper {
    fun requestApplyInsets(view: View) = view.requestApplyInsets()
}
