/*
 * Delegates to Utils.notifyStart with the activity and does nothing else.
 */
package com.cyvizo.ui

import com.cyvizo.util.Utils

fun showConfigTextStart(activity: MainActivity) {
    Utils.notifyStart(activity)
    return
}
