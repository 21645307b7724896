/*
 * Shows a progress dialog for one download that the user can only leave through its Cancel button.
 * show records the total size, builds the views and opens the dialog. updateProgress then sets the
 * bar, the percent and the megabyte text from each byte count. show has to run first, because
 * dialog and the lateinit views are set only there. Cancel closes the dialog before calling
 * downloadCallback.
 */
package com.cyvizo.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyvizo.databinding.DialogDownloadProgressBinding
import com.google.android.material.button.MaterialButton
import unnamed.DialogClickListener

internal class DialogDownloadProgress {
    private var progressBar: ProgressBar? = null
    private var percentText: TextView? = null
    private var sizeText: TextView? = null
    private lateinit var statusText: TextView
    private lateinit var cancelButton: MaterialButton

    private var downloadedBytes = 0L
    private var totalBytes = 0L
    private var fileName = ""

    lateinit var dialog: AlertDialog
    var downloadCallback: DialogClickListener? = null

    /** Shows the dialog for a download of [totalBytes]; Cancel closes it and calls [downloadCallback]. */
    fun show(context: Context, totalBytes: Long) {
        this.totalBytes = totalBytes
        val binding = DialogDownloadProgressBinding.inflate(LayoutInflater.from(context))
        progressBar = binding.progressBar
        percentText = binding.tvPercent
        sizeText = binding.tvSize
        statusText = binding.tvStatus
        cancelButton = binding.btnCancel
        dialog = AlertDialog.Builder(context).setView(binding.root).setCancelable(false).show()
        cancelButton.setOnClickListener {
            dismiss()
            downloadCallback?.invoke()
        }
    }

    fun updateProgress(bytes: Long) {
        // Negative counts are ignored, and the last shown progress stays.
        if (bytes >= 0) {
            downloadedBytes = bytes
            // For 2,500,000 of 10,000,000 bytes this gives 25.0, so the bar gets 25 (truncated)
            // and the text reads "25.0%".
            val percent = (100 * bytes.toDouble() / totalBytes).toFloat()
            progressBar?.progress = percent.toInt()
            percentText?.text = "%.1f".format(percent) + "%"

            // Sizes are in decimal megabytes with two places, so the same example reads
            // "2.50/10.00 Mb".
            sizeText?.text = "%.2f".format((bytes / 1_000_000.0).toFloat()) + "/" +
                    "%.2f".format((totalBytes / 1_000_000.0).toFloat()) + " Mb"
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
