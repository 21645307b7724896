/*
 * A single-method interface, so a lambda can serve as the listener; onFinish carries no result.
 */
package com.cyvizo.interfaces

fun interface ImportConfigViaSubResultListener {
    fun onFinish()
}
