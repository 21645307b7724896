package unnamed

import android.view.View
import com.cyvizo.R
import com.cyvizo.ui.DialogAlert
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.ui.WebViewActivity

/**
 * Click listeners that hold a screen, one constructor per kind of screen; the index tells the
 * lambda within it.
 */
class ActivityClickListener private constructor(private val action: (View) -> Unit) : View.OnClickListener {

    /**
     * The rows of the settings' About section: 0 opens the URL schemes page, 1 shows the app's
     * version.
     */
    constructor(activity: SettingsActivity, index: Int) : this({
        when (index) {
            0 -> WebViewActivity.open(
                activity,
                activity.getString(R.string.url_schemes_url),
                activity.getString(R.string.settings_url_schemes)
            )
            1 -> DialogAlert.show(
                activity,
                title = activity.getString(R.string.app_name),
                content = activity.getString(
                    R.string.about_version,
                    activity.aboutViewModel.state.value.versionName
                ),
                positiveText = activity.getString(android.R.string.ok)
            )
        }
    })

    override fun onClick(v: View) = action(v)
}
