/*
 * Passes auto-connect straight to the activity's requestVpnStart, adding nothing else.
 */
package com.cyvizo.ui

internal fun autoConnect(activity: MainActivity) {
    activity.requestVpnStart()
}
