package unnamed

import android.view.View
import com.cyvizo.dto.ServerConfig
import com.cyvizo.feature.main.ui.adapter.ConfigRecyclerAdapter

/** A server row's edit button (index 0): edits the subscription the server came with. */
class ServerEditClickListener(
    private val index: Int,
    private val guid: String,
    private val config: ServerConfig,
    private val adapter: ConfigRecyclerAdapter,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.parentAdapter.configGroupActionsListener?.onEditSubscriptionClick(config.subscriptionId)
    }
}
