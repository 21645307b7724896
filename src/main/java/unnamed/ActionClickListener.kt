package unnamed

import android.view.View
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/** A card's buttons: 0 pings the subscription's servers, 1 pins the card to the top or unpins it. */
class ActionClickListener(
    private val adapter: ConfigGroupRecyclerAdapter,
    private val subId: String,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> adapter.configGroupActionsListener?.onPingSubClick(subId)
            1 -> adapter.activity?.viewModel?.pinSubscription(subId)
        }
    }
}
