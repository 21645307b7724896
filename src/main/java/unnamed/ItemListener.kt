package unnamed

import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.dto.ServersCache
import com.cyvizo.dto.SubscriptionItem

/** Callbacks told apart by [index]. Index 0: a server of [group] was ticked in selection mode. */
class ItemListener(
    private val index: Int,
    private val groupCallback: (ConfigGroupsCache, SubscriptionItem?, ServersCache) -> Unit,
    private val group: ConfigGroupsCache,
    private val subscriptionItem: SubscriptionItem?,
) {
    fun onServerChecked(server: ServersCache) {
        groupCallback(group, subscriptionItem, server)
    }
}
