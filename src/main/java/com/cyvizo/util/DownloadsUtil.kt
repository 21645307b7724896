package com.cyvizo.util

import com.cyvizo.dto.DownloadFilesInfo
import com.cyvizo.util.enums.StateDownloadFile
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object DownloadsUtil {
    /**
     * Emits one progress item per chunk read, then SUCCESS once the file is in place at [path];
     * flowOn moves the blocking network and file work onto the IO dispatcher.
     */
    fun downloadFile(fileTabId: Long, path: String, url: String) = flow {
        val fileNameTmp = "${path}_temp"
        val newFile = File(path)
        val tempFile = File(fileNameTmp)
        val logStackTrace = false

        // Go through the local HTTP proxy only when something is listening on its port
        var xrayProxy = false
        try {
            // A successful connect on the HTTP port only shows a listener is there; any failure
            // falls back to a direct connection.
            Socket("127.0.0.1", SettingsUtils.getHttpPort()).close()
            xrayProxy = true
        } catch (ex: Throwable) {
            // Interrupts and cancellation are rethrown so collector cancellation still stops the
            // flow.
            if (ex is InterruptedException || ex is CancellationException) throw ex
        }

        var conn: HttpURLConnection? = null
        var failed = false
        try {
            conn = if (xrayProxy) {
                URL(url).openConnection(
                    Proxy(
                        Proxy.Type.HTTP,
                        InetSocketAddress(
                            "127.0.0.1",
                            SettingsUtils.getHttpPort()
                        )
                    )
                ) as HttpURLConnection
            } else {
                URL(url).openConnection() as HttpURLConnection
            }

            // 180000 ms is three minutes, for both connecting and each read.
            conn.connectTimeout = 180000
            conn.readTimeout = 180000
            // The size reported by the server (-1 when it sends none); the percentage is measured
            // against it and stays 0 without it.
            val length = conn.contentLength.toLong()
            conn.inputStream.use { input ->
                tempFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
                // Bytes go to the temp path first, so the final path appears only through the
                // rename.
                if (!tempFile.exists()) tempFile.createNewFile()
                tempFile.outputStream().use { output ->
                    val responseCode = conn.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        var byteDone: Long = 0
                        val buffer = ByteArray(4096)
                        var n = 0
                        // read returns -1 at end of stream; n holds the bytes filled in this pass.
                        while (-1 != input.read(buffer).also { n = it }) {
                            byteDone += n.toLong()
                            output.write(buffer, 0, n)
                            // Example: length 10000 with 4096-byte reads emits 4096 (40%), 8192
                            // (81%), then 10000 (100%). Integer division truncates: 8192 * 100 /
                            // 10000 gives 81.
                            val percentDone = if (length > 0) (byteDone * 100 / length).toInt() else 0

                            emit(
                                DownloadFilesInfo(
                                    fileTabId,
                                    StateDownloadFile.PROGRESS,
                                    byteDone,
                                    length,
                                    percentDone
                                )
                            )
                        }
                        // Reached only with a 200 response after the stream is read to the end;
                        // SUCCESS follows the rename, so the file is in place when it arrives; a
                        // failed rename ends in FAILURE.
                        if (!tempFile.renameTo(newFile)) throw IOException("rename to $newFile failed")
                        emit(DownloadFilesInfo(fileTabId, StateDownloadFile.SUCCESS, byteDone, length, 100))
                    } else {
                        // A non-200 response emits a single FAILURE with no bytes counted.
                        emit(
                            DownloadFilesInfo(
                                fileTabId,
                                StateDownloadFile.FAILURE,
                                0,
                                length,
                                0
                            )
                        )
                    }
                    output.flush()
                }
            }
        } catch (ex: Throwable) {
            if (ex is InterruptedException || ex is CancellationException) throw ex
            // Printing is switched off by the local flag; traces mentioning util.protection are
            // never printed.
            if (logStackTrace && !ex.stackTraceToString().contains("util.protection")) {
                ex.printStackTrace()
            }
            // The failure item is emitted after finally, once the connection is disconnected.
            failed = true
        } finally {
            conn?.disconnect()
        }
        if (failed) {
            // Sizes are zero because the error may come before the length is known.
            emit(DownloadFilesInfo(fileTabId, StateDownloadFile.FAILURE, 0, 0, 0))
        }
    }.flowOn(Dispatchers.IO)
}
