/*
 * Implements a function from an optional proxy to an OkHttp response, passing the proxy, 0 and
 * false to ApiManager.client.
 */
package com.cyvizo.util

import java.net.Proxy
import okhttp3.Response

private class ApiManagerMakeRequest2RunWithProxy1 : (Proxy?) -> Response {
    override fun invoke(proxy: Proxy?): Response {
        // Always fails: no manager is captured.
        val apiManager: ApiManager? = null
        apiManager!!.client(0, false, proxy)
        throw NullPointerException()
    }
}
