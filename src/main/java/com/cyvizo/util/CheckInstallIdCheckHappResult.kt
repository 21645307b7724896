/*
 * Counts a poll as finished once its status request succeeded.
 */
package com.cyvizo.util

import com.cyvizo.dto.SubscriptionRestrictedStatus

val Result<SubscriptionRestrictedStatus>.checkInstallIdCheckHappResult: Boolean
    get() = isSuccess
