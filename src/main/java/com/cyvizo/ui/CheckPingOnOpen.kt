package com.cyvizo.ui

internal suspend fun checkPingOnOpen(activity: MainActivity) {
    // Only delegates to applyExtraFeatures; no ping is started here directly.
    activity.applyExtraFeatures()
}
