package com.cyvizo.domain.check_extra

import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.SubscriptionRestrictedStatus

// Passes the key and the status on to the action, only when the status was loaded
internal fun unknownImportStatusCallback(
    action: (String, SubscriptionRestrictedStatus) -> Any?,
): suspend (String, SubscriptionItem, Result<SubscriptionRestrictedStatus>) -> Unit =
    { guid, _, result ->
        result.onSuccess { action(guid, it) }
    }
