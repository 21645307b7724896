package com.cyvizo.util

import com.cyvizo.dto.HashedDomain
import com.cyvizo.dto.InstallId

/**
 * Pure delegation; callers get the result typed as Result<Any?>.
 */
private suspend fun ApiManager.checkInstallIdFunction3(
    installId: InstallId,
    hashedDomain: HashedDomain
): Result<Any?> =
    checkInstallIdQLimited(installId, hashedDomain)
