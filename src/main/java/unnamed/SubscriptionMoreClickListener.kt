/*
 * Hands the actions dialog the subscription id, marks the card as a subscription, and passes the
 * empty flag and whether access is restricted.
 */
package unnamed

import android.view.View
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/** "More" on the card of a subscription: opens its actions dialog. */
class SubscriptionMoreClickListener(
    private val adapter: ConfigGroupRecyclerAdapter,
    private val item: ConfigGroupsCache,
    private val subId: String,
    private val isEmptyConfigGroup: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Restricted only when accessAllowed is false; a null subscription item counts as allowed.
        adapter.adapterActionsListener?.showConfigGroupActions(
            subId, true, isEmptyConfigGroup, item.subscriptionItem?.accessAllowed == false
        )
    }
}
