package com.cyvizo.viewmodel

import kotlinx.coroutines.flow.update

class TimerErrorHandler(
    private val viewModel: MainViewModel
) {
    suspend fun run() {
        val vm = viewModel
        // Resets to null, the same value set when the timer flow completes.
        vm.timerMillis.update { _ -> null  }
    }
}
