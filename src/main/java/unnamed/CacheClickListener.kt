package unnamed

import android.view.View
import com.cyvizo.feature.main.ui.adapter.ConfigRecyclerAdapter

/** Click handlers told apart by their receivers and [index]. */
class CacheClickListener private constructor(
    private val index: Int,
    private val configAdapter: ConfigRecyclerAdapter?,
    private val guid: String?,
) : View.OnClickListener {

    /** A server row (index 3): selects the server. */
    constructor(adapter: ConfigRecyclerAdapter, index: Int, guid: String) : this(index, adapter, guid)

    override fun onClick(view: View) {
        val configAdapter = configAdapter
        if (configAdapter != null && index == 3) {
            configAdapter.parentAdapter.onConfigAction(guid!!)
        }
    }
}
