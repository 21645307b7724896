package unnamed

import android.view.View
import com.cyvizo.R
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.ui.WebViewActivity
import com.cyvizo.ui.fragments.AboutSettingsFragment

/**
 * Click listeners that hold an item, one constructor per kind of call site; the index tells the
 * lambda within it.
 */
class CacheClickListener private constructor(private val action: (View) -> Unit) : View.OnClickListener {

    /** The FAQ row of the settings' About section (index 1) opens the FAQ page. */
    constructor(fragment: AboutSettingsFragment, index: Int, activity: SettingsActivity) : this({
        WebViewActivity.open(activity, fragment.getString(R.string.faq_url), fragment.getString(R.string.settings_faq))
    })

    override fun onClick(v: View) = action(v)
}
