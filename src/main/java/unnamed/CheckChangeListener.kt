package unnamed

import android.widget.CompoundButton
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/**
 * A card's check box in selection mode ticks or unticks all its servers: index 1 for a
 * subscription's card, 0 for the card of servers without one.
 */
class CheckChangeListener(
    private val adapter: ConfigGroupRecyclerAdapter,
    private val holder: ConfigGroupRecyclerAdapter.MainViewHolder,
    private val item: ConfigGroupsCache,
    private val index: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        adapter.updateCheckedState(holder, item, isChecked)
    }
}
