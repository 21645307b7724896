package unnamed

import android.view.View
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/**
 * Opens or closes a card's server list. The three indexes are the card's row (0), its arrow (1)
 * and its name (2); all do the same.
 */
class ExpandClickListener(
    private val adapter: ConfigGroupRecyclerAdapter,
    private val item: ConfigGroupsCache,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.activity?.viewModel?.toggleExpand(item.subId)
    }
}
