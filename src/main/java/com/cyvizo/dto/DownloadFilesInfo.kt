/*
 * Holds one download's state, byte counts and progress, compared by value.
 */
package com.cyvizo.dto

import com.cyvizo.util.enums.StateDownloadFile

data class DownloadFilesInfo(
    val id: Long,
    val state: StateDownloadFile,
    val downloadBytes: Long,
    val totalBytes: Long,
    val progress: Int,
)
