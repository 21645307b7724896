package com.cyvizo.interfaces

import android.graphics.Bitmap
import com.cyvizo.ui.DialogSubscriptionShare

/**
 * What the main screen's list asks of its host: server row actions, a card's actions dialog and
 * the result of a share.
 */
interface ConfigGroupAdapterActionsListener {
    fun onServerClick(guid: String)
    fun onPingServerClick(guid: String)
    fun onDeleteServerClick(guid: String)
    fun showConfigGroupActions(subId: String, isSubConfigGroup: Boolean, isEmptyConfigGroup: Boolean, isRestrictedAccess: Boolean)
    fun showSubscriptionShare(state: DialogSubscriptionShare.State, bitmap: Bitmap?)
}
