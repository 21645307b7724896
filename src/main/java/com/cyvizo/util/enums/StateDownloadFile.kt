/*
 * Stages and results a file download can report, including an incorrect link.
 */
package com.cyvizo.util.enums

enum class StateDownloadFile {
    START,
    PROGRESS,
    SUCCESS,
    FAILURE,
    LINK_NOT_CORRECT
}
