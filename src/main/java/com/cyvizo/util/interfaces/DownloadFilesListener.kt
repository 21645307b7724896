/*
 * A pair of callbacks that report whether the requested files are ready or failed.
 */
package com.cyvizo.util.interfaces

interface DownloadFilesListener {

    fun onFilesReady()

    fun onFilesFailed()

}
