package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/** Opens a provider's link: 0 the profile web page, 1 the support page. */
class LinkClickListener(
    private val url: String,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // nothing on the device opens such a link
        }
    }
}
