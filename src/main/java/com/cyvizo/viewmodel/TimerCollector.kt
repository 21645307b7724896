/*
 * Writes each emitted Long into the view model's timerMillis, replacing the previous value even
 * when it was null.
 */
package com.cyvizo.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class TimerCollector(
    private val viewModel: MainViewModel
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        viewModel.timerMillis.update { it: Long? -> value  }
    }
}
