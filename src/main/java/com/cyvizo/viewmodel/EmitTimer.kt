/*
 * Emits a value that starts at timerJob and grows by 1000 about once a second, with no end.
 */
package com.cyvizo.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Long>.emitTimer(timerJob: Long) {
    var startTime = timerJob
    while (true) {
        emit(startTime)
        startTime += 1000
        delay(1000)
    }
}
