package com.cyvizo.dto

import unnamed.DownloadState

/**
 * Immutable snapshot of one download; equality compares every field.
 */
data class DownloadFilesInfo(
    val id: Long,
    val state: DownloadState,
    val downloadBytes: Long,
    val totalBytes: Long,
    val progress: Int,
)
