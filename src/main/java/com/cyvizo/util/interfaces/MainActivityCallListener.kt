package com.cyvizo.util.interfaces

import com.cyvizo.dto.CoreRoutingError
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.viewmodel.RezervUpdateCallback

interface MainActivityCallListener {

    fun onRoutingError(error: CoreRoutingError)

    fun onSubscriptionUpdated(urlSub: String, result: SubscriptionItem, callback: RezervUpdateCallback)

    fun onCancelled()

    fun onDismissed()

    /**
     * result is nullable, so implementations must also handle being called with null.
     */
    fun onProfileImported(result: ResultImportProfile?)

}
