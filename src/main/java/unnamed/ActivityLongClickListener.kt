package unnamed

import android.view.View
import com.cyvizo.R
import com.cyvizo.extension.toast
import com.cyvizo.ui.SettingsActivity

/**
 * A long press on the settings' About row switches developer mode (pref_dev_mode), which the main
 * screen marks in its toolbar.
 */
class ActivityLongClickListener(private val activity: SettingsActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val enabled = !activity.settingsStorage().decodeBool("pref_dev_mode", false)
        activity.settingsStorage().encode("pref_dev_mode", enabled)
        activity.toast(if (enabled) R.string.dev_mode_enabled else R.string.dev_mode_disabled)
        return true
    }
}
