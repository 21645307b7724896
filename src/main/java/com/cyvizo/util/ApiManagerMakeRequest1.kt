/*
 * Identity step for an OkHttp request builder that returns the same builder unchanged.
 */
package com.cyvizo.util

import okhttp3.Request

private class ApiManagerMakeRequest1 : (Request.Builder) -> Request.Builder {
    override fun invoke(it: Request.Builder): Request.Builder {
        return it
    }
}
