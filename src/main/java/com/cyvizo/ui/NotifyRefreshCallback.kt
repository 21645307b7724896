package com.cyvizo.ui

import unnamed.RefreshCallback

/**
 * Runs the refresh callback, if any, once the subscription import has finished.
 */
suspend fun notifyRefreshCallback(callback: RefreshCallback?) {
    // A null callback is skipped, so callers may pass none.
    callback?.invoke()
}
