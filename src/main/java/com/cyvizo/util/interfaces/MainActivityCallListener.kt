package com.cyvizo.util.interfaces

import com.cyvizo.dto.CoreRoutingError
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.interfaces.ImportConfigViaSubResultListener

interface MainActivityCallListener {

    fun showCoreRoutingError(error: CoreRoutingError)

    fun onReserveUpdate(subId: String, subItem: SubscriptionItem, listener: ImportConfigViaSubResultListener)

    fun dismissSubscriptionUpdateProgress()

    fun showSubscriptionUpdateProgress()

    /** A routing profile was imported (or its import failed); sent as message 61 to the screens. */
    fun onProfileImported(result: ResultImportProfile)

}
