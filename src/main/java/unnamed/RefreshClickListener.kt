/*
 * Spins the refresh view on a tap and asks the group adapter's actions listener to refresh the
 * subscription, handing it a callback that clears the animation, so the spin lasts until the
 * listener calls back.
 */
package unnamed

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/** A card's refresh button: downloads the subscription again, turning the button meanwhile. */
class RefreshClickListener(
    private val adapter: ConfigGroupRecyclerAdapter,
    private val subId: String,
    private val subscriptionItem: SubscriptionItem,
    private val refreshView: View,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val rotation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // One turn per second, repeated without end: only clearAnimation in the callback below
            // stops it.
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        refreshView.startAnimation(rotation)
        adapter.configGroupActionsListener?.onRefreshSubscriptionClick(subId, subscriptionItem) {
            refreshView.clearAnimation()
        }
    }
}
