package unnamed

import android.view.View
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

/** A server row's check box in selection mode (index 1): reports the flipped state. */
class ServerCheckClickListener(
    private val index: Int,
    private val callback: (ConfigGroupRecyclerAdapter.CheckArg.GuId, Boolean) -> Unit,
    private val guid: String,
    private val checked: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        callback(ConfigGroupRecyclerAdapter.CheckArg.GuId(guid), !checked)
    }
}
