package unnamed

import android.view.View
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/** "More" on the card of the servers that belong to no subscription (index 0): its actions dialog. */
class MoreClickListener(
    private val index: Int,
    private val adapter: ConfigGroupRecyclerAdapter,
    private val subId: String,
    private val isEmptyConfigGroup: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.adapterActionsListener?.showConfigGroupActions(subId, false, isEmptyConfigGroup, false)
    }
}
