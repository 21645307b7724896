/*
 * Copies the bundled geosite.dat and geoip.dat assets into the given directory when they are
 * missing or when the stored size differs from the bundled one. Failures, per asset and overall,
 * are swallowed, except interruption and cancellation, which are rethrown.
 */
package com.cyvizo.ui

import unnamed.AssetCopyAction

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException

internal class CopyAssetsTask(private val activity: MainActivity, private val directory: String) {
    fun run() {
        runCatching {
            val assetNames = listOf("geosite.dat", "geoip.dat")
            // With no asset listing, the task returns without copying anything.
            val assets = activity.assets.list("") ?: return
            assets
                .filter { it in assetNames }
                .forEach { asset ->
                    runCatching {
                        val dstFile = File(directory, asset)
                        val assetCopyAction = AssetCopyAction(0, activity, asset, dstFile)
                        if (!dstFile.exists()) {
                            assetCopyAction()
                            return@forEach
                        }

                        // Copy again when the stored file differs in size from the bundled asset
                        val oldSize = FileInputStream(dstFile).use { it.readBytes().size }
                        // Both sizes are found by reading the whole file into memory.
                        val newSize = activity.assets.open(asset).use { it.readBytes().size }
                        if (oldSize != newSize) assetCopyAction()
                    }.onFailure {
                        // The rethrow leaves the inner runCatching and is caught by the outer one,
                        // whose handler rethrows it again.
                        if (it is InterruptedException || it is CancellationException) throw it
                    }
                }
        }.onFailure {
            if (it is InterruptedException || it is CancellationException) throw it
        }
    }
}
