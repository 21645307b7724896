package com.cyvizo.viewmodel

import com.cyvizo.R

suspend fun MainViewModel.notifyServicesFailure() {
    // Shows the services-failure toast and leaves view model state unchanged.
    showToast(R.string.toast_services_failure)
}
