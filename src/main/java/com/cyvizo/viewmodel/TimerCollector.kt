package com.cyvizo.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class TimerCollector(
    private val viewModel: MainViewModel
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        val vm = viewModel
        // The previous value is ignored; each tick replaces it outright.
        vm.timerMillis.update { it: Long? -> value  }
    }
}
