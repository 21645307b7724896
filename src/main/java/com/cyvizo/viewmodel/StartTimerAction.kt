package com.cyvizo.viewmodel

import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update

class StartTimerAction(
    private val viewModel: MainViewModel,
    private val intervalMillis: Long
) {
    suspend fun run() {
        val vm = viewModel
        // Loops until the collecting coroutine is cancelled; onCompletion then clears timerMillis.
        flow {
            while (true) {

                // Millis left to the next interval boundary, e.g. interval 60000 at clock 125000
                // gives 60000 - 5000 = 55000.
                emit(abs(intervalMillis - System.currentTimeMillis() % intervalMillis))
                delay(1000)
            }


        }
            .conflate()
            .onCompletion {

                vm.timerMillis.update { null }
            }
            .collect {
                vm.timerMillis.update { _ -> it }
            }
    }
}
