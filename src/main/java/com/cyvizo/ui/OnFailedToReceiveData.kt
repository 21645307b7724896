package com.cyvizo.ui

import com.cyvizo.R

/**
 * Body of the coroutine launched from MainActivity.onFailedToReceiveData:
 * tells the user that nothing was received.
 */
suspend fun onFailedToReceiveData(activity: MainActivity) {
    // Shows only an OK button, with no title and no retry.
    DialogAlert.show(
        activity = activity,
        content = activity.getString(R.string.send_to_tv_failed_to_receive),
        positiveText = activity.getString(android.R.string.ok)
    )
}
