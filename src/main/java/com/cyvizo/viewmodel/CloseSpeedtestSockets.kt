package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

suspend fun MainViewModel.closeSpeedtestSockets() {
    // Delegates wholly to SpeedtestUtil and leaves view model state unchanged.
    SpeedtestUtil.closeAllTcpSockets()
}
