/*
 * Gives callers a running Service: stop it, read its start time, start it with an optional
 * ServerConfig (which may throw NameNotFoundException or IOException) and protect a socket by its
 * descriptor.
 */
package com.cyvizo.service

import android.app.Service
import android.content.pm.PackageManager
import com.cyvizo.dto.ServerConfig
import java.io.IOException

interface ServiceControl {
    fun getService(): Service
    fun stop()
    fun getStartTime(): Long
    @Throws(
        PackageManager.NameNotFoundException::class,
        IOException::class
    )
    fun start(config: ServerConfig?)
    fun protectSocket(fd: Int): Boolean
}
