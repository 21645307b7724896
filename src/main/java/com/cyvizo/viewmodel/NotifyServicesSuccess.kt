package com.cyvizo.viewmodel

import com.cyvizo.R

suspend fun MainViewModel.notifyServicesSuccess() {
    // Shows the services-success toast and leaves view model state unchanged.
    showToast(R.string.toast_services_success)
}
