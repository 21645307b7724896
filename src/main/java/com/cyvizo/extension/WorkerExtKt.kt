/*
 * Looks up a string resource through the worker's application context.
 */
package com.cyvizo.extension

import androidx.work.ListenableWorker

fun ListenableWorker.getResourceString(resourceId: Int): String {
    return applicationContext.getString(resourceId)
}
