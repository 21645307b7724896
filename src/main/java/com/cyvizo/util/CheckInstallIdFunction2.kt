package com.cyvizo.util

import com.cyvizo.dto.HashedDomain
import com.cyvizo.dto.InstallId

/**
 * Only delegates; the declared type widens the value to Result<Any?>.
 */
private suspend fun ApiManager.checkInstallIdFunction2(installId: InstallId, hashedDomain: HashedDomain): Result<Any?> =
    checkInstallIdCheckHapp(installId, hashedDomain)
