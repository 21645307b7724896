/*
 * A closed set of send-to-TV outcomes: success, an unknown or no-internet failure, or an API or
 * socket failure with its code.
 */
package com.cyvizo.feature.send_to_tv

sealed interface SendToTvResult {
    data object Success : SendToTvResult
    data object UnknownError : SendToTvResult
    data object ApiNoInternetError : SendToTvResult

    data class ApiSendError(
        val statusCode: Int,
    ) : SendToTvResult

    data class SocketSendError(
        val reasonRes: Int,
    ) : SendToTvResult
}
