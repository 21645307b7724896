/*
 * Resets the view model's timerMillis to null whenever run is called.
 */
package com.cyvizo.viewmodel

import kotlinx.coroutines.flow.update

class TimerErrorHandler(
    private val viewModel: MainViewModel
) {
    suspend fun run() {
        viewModel.timerMillis.update { _ -> null  }
    }
}
