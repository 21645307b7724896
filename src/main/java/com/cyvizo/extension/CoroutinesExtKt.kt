package com.cyvizo.extension

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Runs block on IO by default. A CoroutineExceptionHandler only receives failures that the parent
 * job does not handle itself.
 */
fun CoroutineScope.launchWithDefaultHandler(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // Uncaught exceptions are swallowed
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.toString()
    }
    return this.launch(dispatcher + exceptionHandler, block = block)
}

/**
 * Runs block in this scope's own dispatcher unless [context] names another; uncaught failures are
 * swallowed, as with launchWithDefaultHandler.
 */
fun CoroutineScope.launchSafe(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context + CoroutineExceptionHandler { _, throwable -> throwable.toString() }, block = block)
