/*
 * Filters for VIEW intents and routes them. A content-scheme intent first goes to the activity's
 * file-import check. Any intent the check does not take has its data decoded and sorted by
 * deeplink type. Import types start an IO coroutine for a batch import, and action types post a
 * delayed runnable to the main thread.
 */
package com.cyvizo.ui

import android.content.ContentResolver
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.cyvizo.dto.enums.EDeeplinkType
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.DeeplinkUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import unnamed.DeeplinkRunnable

/**
 * Body of the coroutine launched from MainActivity.onNewIntent:
 * handles content imports and deeplinks of a VIEW intent.
 */
suspend fun handleNewIntent(intent: Intent, activity: MainActivity) {
    try {
        if (intent.action != Intent.ACTION_VIEW) {
            return
        }

        if (intent.scheme == ContentResolver.SCHEME_CONTENT) {
            // When this check returns false, the intent falls through to the deeplink parsing
            // below, using its content URI as the string.
            if (activity.checkFileForImport(intent)) {
                return
            }
        }

        // Undo the escaping of reserved characters in the deeplink
        var parsedString = intent.data.toString()
            .replace("%7C", "|")
            .replace("%2F", "/")
            .replace("%5C", "\\")
            .replace("a_n_d", "&")
            .trim()
        val eDeeplink = DeeplinkUtil.parseDeeplinkType(parsedString)
        when (eDeeplink) {
            EDeeplinkType.ADD,
            EDeeplinkType.CRYPTO,
            EDeeplinkType.CRYPTO2,
            EDeeplinkType.ROUTING -> {
                // The import runs in its own coroutine on the activity's lifecycle scope, so this
                // function returns without waiting, and that coroutine's failures never reach the
                // catch blocks below.
                activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.IO) {
                    importFromDeeplink(activity, parsedString)
                }
            }

            EDeeplinkType.SEND_TO_DEVICE -> {
                activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.IO) {
                    importFromSendToDeviceDeeplink(activity, parsedString)
                }
            }

            EDeeplinkType.OPEN,
            EDeeplinkType.CONNECT,
            EDeeplinkType.CLOSE,
            EDeeplinkType.DISCONNECT,
            EDeeplinkType.TOGGLE -> {
                // Action deeplinks run one second later on the main looper, not right away.
                Handler(Looper.getMainLooper()).postDelayed(
                    DeeplinkRunnable(eDeeplink, 22, activity),
                    1000L
                )
            }

            // A null type from the parser is ignored here, the same as an unsupported one.
            EDeeplinkType.NOT_SUPPORTED, null -> {}
        }
    } catch (e: InterruptedException) {
        // Cancellation and interruption are rethrown so the enclosing coroutine still stops; every
        // other error is only printed and swallowed.
        throw e
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
