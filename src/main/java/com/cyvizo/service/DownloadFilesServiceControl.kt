/*
 * Gives callers the running DownloadFilesService and a way to stop it.
 */
package com.cyvizo.service

internal interface DownloadFilesServiceControl {
    fun getService(): DownloadFilesService
    fun stop()
}
