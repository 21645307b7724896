/*
 * Fetches the URL's content and hands it to the activity's JSON import on the main dispatcher.
 */
package com.cyvizo.ui

import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.Utils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal suspend fun importConfigCustomUrlCoroutine(
    scope: CoroutineScope,
    activity: MainActivity,
    url: String
) {
    val result = runCatching {
        Utils.getUrlContent(url).urlContent
    }.onFailure {
        // Interruption and cancellation are rethrown so the coroutine stops; other failures just
        // become null.
        if (it is InterruptedException || it is CancellationException) throw it
    }.getOrNull()
    // A failed fetch still starts the import, with empty text.
    val content = result ?: ""
    scope.launchWithDefaultHandler(Dispatchers.Main) {
        activity.importJsonText(content)
    }
}
